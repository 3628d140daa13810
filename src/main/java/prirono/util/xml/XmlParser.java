/*
 * Parses XML text into XmlNode trees by recursive descent over the characters of the CharReader
 * superclass, where current is the look-ahead and advance consumes one character. parseString and
 * parse build a parser, parseDocument loads the entity table, and parseContent recurses once per
 * element, handing each finished child to an XmlContentBuilder. A DOCTYPE internal subset can
 * declare string entities; references to them are parsed by a nested XmlParser that shares the
 * entity table and the expansion counters, and that is linked through parent so recursion can be
 * detected. parseElement then requires exactly one top-level node.
 */
package prirono.util.xml;

import java.io.File;
import java.io.UnsupportedEncodingException;

import prirono.Assert;
import prirono.collect.util.ArrayMap;
import prirono.collect.util.HashMap;
import prirono.util.CharBuffer;
import prirono.util.CharDecodeException;
import prirono.util.CharDecoder;
import prirono.util.CharReader;
import prirono.util.CharStream;
import prirono.util.HtmlTags;
import prirono.util.IndexedLocation;
import prirono.util.SourceLocation;
import prirono.util.StringCharReader;
import prirono.util.StringMisc;
import prirono.util.WorkingDirectory;

/**
 * Parses XML into XmlNode trees, either from a string or from a CharDecoder
 * together with a source location used in error messages.
 */
public final class XmlParser extends CharReader {
    //**************Public static methods and values********************************************************
    public static final IndexedLocation UNSPECIFIED_SOURCE = new IndexedLocation("Unspecified XML stream");
    //**************State variables*****************************************************************************
    private boolean lenient;// Parse attribute names with no value
    private boolean htmlMode;// Look up tag names as HTML tags
    private File baseDirectory;
    private HashMap entities;
    private String unclosedTag; // A tag that has not yet been closed - lenient
                                // mode only!
    private boolean keepComments;
    private static final int ENTITY_EXPANSION_LIMIT = 64000;
    private static final int TOTAL_ENTITY_SIZE_LIMIT = 50000000;
    /**
     * Slot 0 counts the expansions and slot 1 sums the replacement lengths; the array is shared by
     * reference with every nested parser, so the limits apply to the whole document.
     */
    private int[] expansions = new int[2];// Number of entity expansions and their total length, shared with nested parsers
    private XmlParser parent;// The parser whose entity reference this parser is expanding
    private String expandedText;// The replacement text this parser is reading
    //**************Private static methods******************************************************************
    static final boolean isName(String s) {
        if (s.length() == 0) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c)) continue;
            if (".:+-_~".indexOf(c) >= 0) continue;
            return false;
        }
        return true;
    }
    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_' || c == ':';
    }
    
    /** Carriage returns, newlines and tabs in attribute values are replaced by spaces */
    private static char normalizeChar(char c) {
        // Applied to each attribute character, so a value spanning "a\nb" is read as "a b".
        return (c == '\n' || c == '\r' || c == '\t') ? ' ' : c;
    }

    private static boolean isNameChar(char c) {
        // Decides by Unicode category: letters, letter numbers, decimal digits and combining marks
        // are accepted, while among punctuation only '-', '_', ':' and '.' pass.
        switch (Character.getType(c)) {
            case Character.UPPERCASE_LETTER:
            case Character.LOWERCASE_LETTER:
            case Character.TITLECASE_LETTER:
            case Character.MODIFIER_LETTER:
            case Character.OTHER_LETTER:
            case Character.LETTER_NUMBER:
            case Character.DECIMAL_DIGIT_NUMBER:
            case Character.NON_SPACING_MARK:
            case Character.ENCLOSING_MARK:
            case Character.COMBINING_SPACING_MARK:
                return true;
            case Character.DASH_PUNCTUATION:
                return c == '-';
            case Character.CONNECTOR_PUNCTUATION:
                return c == '_';
            case Character.OTHER_PUNCTUATION:
                return c == ':' || c == '.';
        }
        return false;
    }
    //**************Quick access methods*****************************************************************  

    /**
     * Parse a string expected to contain just an XML element - typical for
     * unit testing.<br>
     * <br>
     * See {@link XmlParser#parse(SourceLocation, CharDecoder, boolean)} for the core
     * method.
     */
    public static XmlNode parseString(String element) throws CharDecodeException {
        return parse(UNSPECIFIED_SOURCE, new StringCharReader(element));
    }
    /**
     * Parse the supplied element data received from a  stream, given a location specification
     * 
     * @param location
     *            the location of the read stream.
     * @param src
     *            a decoder for converting binary stream data to characters.
     * @return the parsed and structured element
     * 
     * See {@link XmlParser#parse(SourceLocation, CharDecoder, boolean)} for the core method.
     */
    public static XmlNode parse(SourceLocation location, CharDecoder src) throws CharDecodeException {
        return parse(location, src, false);
    }
    /** The location is not used for reading but reported in error messages */
    public static XmlNode parse(SourceLocation location, CharDecoder src, boolean trackComments) throws CharDecodeException {
        XmlParser r = new XmlParser(location, src);
        // Must be set before parsing starts, since readComment checks it to decide whether to
        // collect comment text.
        r.keepComments=trackComments;
        XmlNode node = r.parseElement();
        return node;
    }
    //********************Constructors********************************************************************************************************************************************    
    /**
     * Creates a parser for entity replacement text, sharing the entity table
     * of the given parser
     */
    private XmlParser(XmlParser mother, CharDecoder data) throws CharDecodeException {
        // Reuses the outer parser's location for error messages. Sharing entities and expansions
        // means that nested expansions see the same declarations and add to the same limits.
        this(mother.location, data);
        this.entities = mother.entities;
        this.expansions = mother.expansions;
    }
    private XmlParser(SourceLocation location, CharDecoder data) throws CharDecodeException {
        super(location, data, true);
        // Passing its own location triggers setLocation, which derives baseDirectory from the
        // location's file.
        setLocation(this.location);
    }
    //********************Accept states from Xml Preamble ********************************************************************************************************************************************    

    /**
     * start a document parsing
     * 
     * @return a XmlDocument holding the parsed top-level nodes and preamble
     * @throws CharDecodeException
     */
    private XmlDocument parseDocument() throws CharDecodeException {
        XmlDocument doc = new XmlDocument();
        XmlContentBuilder contentBuilder = new XmlContentBuilder(this);
        // Predefined entities are copied in before parsing, so DOCTYPE declarations read later can
        // override them by name.
        loadEntities();
        parseTopLevel(doc, contentBuilder);
        doc.nodes = contentBuilder.takeNodes();
        return doc;
    }

    private void loadEntities() {
        if (entities == null) {
            entities = new HashMap(XmlEntities.PREDEFINED_ENTITIES.size());
        }
        entities.putAll(XmlEntities.PREDEFINED_ENTITIES);
    }
    
    private void parseTopLevel(XmlDocument doc, XmlContentBuilder contentBuilder) throws CharDecodeException {
        // A non-null result means an end tag was found with no matching start tag at top level.
        String tag = parseContent(doc, contentBuilder);
        if (tag != null) {
            // In lenient mode, unclosedTag holds the first tag left unclosed, which gives a better
            // message than the stray end tag alone.
            if (unclosedTag != null) throw new CharDecodeException(location, "Expected </" + unclosedTag + ">, not </" + tag + ">");
            throw new CharDecodeException(location, "Expected EOF, not </" + tag + ">");
        }
    }
    
    /**
     * Parses content until an end tag or the end of input. Returns the name of
     * the end tag, "" for an empty end tag, or null at the end of input.
     */
    private String parseContent(XmlDocument doc, XmlContentBuilder contentBuilder) throws CharDecodeException {
        while (true) {
            // Whitespace is handed to the content builder one character at a time instead of being
            // dropped.
            switch (current) {
                case '\r':
                case ' ':
                case '\t':
                case '\n':
                    contentBuilder.appendChar(advance());
                    continue;
            }
            switch (current) {
                case '<':
                    advance();
                    // Records the position just after '<', which is used as the location of
                    // whatever node follows.
                    final SourceLocation nodeLocation = location;
                    switch (current) {
                        case '!':
                            advance();
                            if (current == '-') {
                                String comment = readComment(nodeLocation);
                                // readComment returns null unless comments are kept, so unkept
                                // comments vanish; kept ones become "!--" nodes whose text
                                // attribute holds the comment.
                                if(comment!=null){
                                    ArrayMap attributes=new ArrayMap(1);
                                    attributes.put("text",comment);
                                    contentBuilder.addNode(new XmlNode("!--", attributes, nodeLocation));
                                }
                                continue;
                            } else if (current == '[') {
                                advance();
                                String sectionName = readName();
                                if (!sectionName.equals("CDATA")) throw new CharDecodeException(nodeLocation, "<![" +sectionName+ "[...]]> sections are not supported");
                                // By this point readName has consumed "CDATA" and any whitespace
                                // after it, so the next character must be '['.
                                expect("<![CDATA", '[');
                                SourceLocation cdataLocation = location;
                                CharBuffer buf = new CharBuffer();
                                while (true) {
                                    char c = advance();
                                    // Once "]]" is seen, each further ']' belongs to the content
                                    // and the last two end the section; for example, "]]]>" adds
                                    // one ']' and closes.
                                    if (c == ']' && current == ']') {
                                        advance();
                                        // Extra ']' before "]]>" belong to the content
                                        while (c == current) {
                                            buf.appendChar2(advance());
                                        }
                                        if (current == '>') {
                                            advance();
                                            contentBuilder.addNode(new XmlText(cdataLocation, buf.toString()));
                                            break;
                                        }
                                        // When "]]" is not followed by '>', this append and the
                                        // one below put back both consumed brackets as content.
                                        buf.appendChar2(c);
                                    }
                                    buf.appendChar2(c);
                                    checkTerminated(nodeLocation, "CDATA");
                                }
                                continue;
                            } else {
                                String keyword = readName();
                                // doc is null for nested content and entity text, so DOCTYPE is
                                // accepted only at the document's top level.
                                if (doc == null) throw new CharDecodeException(nodeLocation, "<!" + keyword + "...> not allowed inside element");
                                if (!keyword.equals("DOCTYPE")) throw new CharDecodeException(location, "<!" + keyword + "...> cannot be parsed");
                                doc.doctypeName = readName();
                                if (current != '[' && current != '>') {
                                    // Any external identifier fails here, since readExternalEntity
                                    // always throws.
                                    doc.internalSubset = readExternalEntity();
                                }
                                if (current == '[') {
                                    advance();
                                    parseDtdFragment(location, false);
                                    expect("internal DTD fragment", ']');
                                }
                                expect("<!DOCTYPE...", '>');
                                continue;
                            }
                        case '/':
                            advance();
                            String endTag;
                            if (current != '>') {
                                endTag = readName();
                            } else {
                                endTag = "";
                            }
                            // Any end tag clears the pending lenient-mode tag before control
                            // returns to the caller that compares names.
                            unclosedTag = null;
                            return endTag;
                        case '?':
                            advance();
                            String elementName = readName();
                            if (elementName.equals("xml")) {
                                // Declaration attributes go into the document when there is one,
                                // and otherwise into a map that is thrown away.
                                HashMap attlist=doc!=null?doc.declaration:new HashMap(8);
                                readAttributes(attlist);
                                expect("<?xml...", '?');
                                if (source.isSupported()) {
                                    Object enc = attlist.get("encoding");
                                    if (enc instanceof String) {
                                        try {
                                            // If the source can switch encoding, the one named in
                                            // the declaration replaces it for the rest of the
                                            // input; an unknown encoding name is ignored.
                                            CharDecoder override = source.fallback((String) enc);
                                            if (override != null) source = override;
                                        } catch (UnsupportedEncodingException e) {}
                                    }
                                }
                                expect("<?xml...?", '>');
                                continue;
                            } else {
                                CharBuffer buf = new CharBuffer();
                                while (true) {
                                    char c = advance();
                                    if (c == '?' && current=='>'){
                                        advance();
                                        buf.trimTrailing().toString();
                                        HashMap attributes = new HashMap(1);
                                        attributes.put("data", buf.toString());
                                        // Other processing instructions become nodes named "?"
                                        // plus the target, with the body stored in a data
                                        // attribute.
                                        contentBuilder.addNode(new XmlNode("?" + elementName, attributes, null, nodeLocation));
                                        break;
                                    }
                                    checkTerminated(nodeLocation,"Processing instruction");
                                    buf.appendChar2(c);
                                }
                                continue;
                            }
                    }
                    {//CHILD ELEMENT
                        String tag = readName();
                        XmlContentBuilder childContentBuilder = new XmlContentBuilder(this);
                        // wroteText is passed down to the child so that HTML scoping already in
                        // effect applies inside it.
                        childContentBuilder.wroteText=contentBuilder.wroteText;
                        if(htmlMode && !contentBuilder.wroteText){
                            String htmlTag=StringMisc.normalize(tag).intern();
                            if(HtmlTags.isChildScoped(htmlTag)){
                                childContentBuilder.wroteText=true;//Pass to children but not to siblings
                            }else if(HtmlTags.isSiblingScoped(htmlTag)){
                                childContentBuilder.wroteText=true;//Pass to children and to siblings
                                contentBuilder.wroteText=true;
                            }
                        }
                        HashMap attlist=new HashMap(8);
                        readAttributes(attlist);
                        if(current=='/'){
                            advance();
                            expect("<"+tag+".../",'>');
                        }else{
                            expect("<"+tag+"...",'>');
                            String endTag = parseContent(null, childContentBuilder);
                            // Both names come from readName and are interned, and "" is a literal,
                            // so reference comparison is enough; "</>" closes any element.
                            if (endTag == tag || endTag == "") {
                                expect("</"+endTag, '>');
                            } else if (lenient) {
                                // In lenient mode, the unclosed element is kept as a "-tag" marker
                                // node holding its attributes, and its content is flattened into
                                // the parent. The mismatched end tag is then passed up so an outer
                                // element can match it.
                                contentBuilder.addNode(new XmlNode("-" + tag, attlist, null, nodeLocation));
                                contentBuilder.addContent(childContentBuilder);
                                if (unclosedTag == null) unclosedTag = tag;
                                return endTag;
                            } else {
                                if (endTag == null) throw new CharDecodeException(location, "EOF with missing </" + tag + ">");
                                throw new CharDecodeException(location, "Expected </" + tag + ">, not </" + endTag + ">");
                            }
                        }
                        XmlNode e = new XmlNode(tag, attlist, childContentBuilder.takeNodes(), nodeLocation);
                        contentBuilder.addNode(e);
                    }
                    break;
                case '&':
                    advance();
                    if (current == '#') {
                        // A character reference is appended to the current text run, which
                        // beginText opens or continues.
                        CharBuffer cb = contentBuilder.beginText(location);
                        cb.appendCodePoint2(readCharReference());
                    } else {
                        Object c = readEntityReference();
                        if (c instanceof Character) {
                            CharBuffer cb = contentBuilder.beginText(location);
                            cb.appendChar2(((Character) c).charValue());
                        } else {
                            // A string entity is parsed as markup by a nested parser that adds its
                            // nodes to the same builder; passing a null doc there forbids DOCTYPE.
                            XmlParser r = expandEntity((String) c);
                            r.parseTopLevel(null, contentBuilder);
                        }
                    }
                    break;
                // 0xfffe is the end-of-input marker, as checkTerminated also treats it; it ends
                // the content with a null tag.
                case 0xfffe:
                    unclosedTag = null;
                    return null;
                default: //text up to the next markup
                    // Text runs until the next '<', '&' or end of input, so character data stays
                    // in one buffer.
                    CharBuffer cb = contentBuilder.beginText(location);
                    do {
                        cb.appendChar2(advance());
                    } while (current != '<' && current != '&' && current != 0xfffe);
                    continue;
            }
        }
    }

    private String readAttributeValue(int contentType) throws CharDecodeException {
        String delim;
        skipWhitespace(true);
        SourceLocation loc = location;
        switch (current) {
            case '\'':
                delim = "'";
                advance();
                break;
            case '\"':
                delim = "\"";
                advance();
                break;
            case '>':
                advance();
                throw new CharDecodeException(this, "String expected");
            default:
                // An unquoted value stops at whitespace, a quote, '=', '<' or '>', and needs no
                // closing character.
                delim = " \"'=\t\r\n<>";
                break;
        }
        CharBuffer cb = new CharBuffer();
        readText(contentType, delim, cb);
        // The reference test detects the unquoted case by the exact string assigned above; quoted
        // values must find their closing quote, which is then consumed.
        if (delim != " \"'=\t\r\n<>") {
            checkTerminated(loc, delim + "-delimited string");
            advance();
        }
        skipWhitespace(true);
        return cb.toString();
    }

    private String readName() throws CharDecodeException {
        // The first character must be a letter, '_' or ':'; after that isNameChar governs, and
        // whitespace or comments after the name are skipped.
        char first = advance();
        if (!isNameStart(first))
            throw new CharDecodeException(this, "An XML name was expected here");
        CharBuffer id = new CharBuffer();
        id.appendChar2(first);
        while (isNameChar(current)) {
            id.appendChar2(advance());
        }
        skipWhitespace(true);
        // Interning is what allows end tags and child lookups to compare names with ==.
        return id.toString().intern();
    }
    private void checkTerminated(SourceLocation nodeLocation, String what) throws CharDecodeException {
        if (current==0xfffe) throw new CharDecodeException(nodeLocation, what + " does not termintate until EOF");
    }

    private int readCharReference() throws CharDecodeException {
        advance();
        // Decimal digits build the value directly, so "&#65;" gives 65. Otherwise an 'x' must
        // follow and hex digits are read, so "&#x41;" also gives 65; an 'x' with no digits gives
        // 0.
        int i = 0;
        if (Character.isDigit(current)) { 
            do  {//decimal
                i = i * 10 + Character.digit(advance(),10);
            } while (Character.isDigit(current));
        } else {
            expect("&#", 'x');
            //hex
            for(;;){
                int v=Character.digit(current,16);
                if(v==-1)break;
                i=16*i+v;
                advance();
            }
        }
        expect("&#xxx", ';');
        return i;
    }

    private XmlParser expandEntity(String text) throws CharDecodeException {
        // Walks the chain of enclosing expansions, so an entity whose text leads back to itself is
        // rejected rather than expanded without end.
        for (XmlParser p = this; p != null; p = p.parent) {
            if (p.expandedText == text) throw new CharDecodeException(location, "Recursive entity reference");
        }
        // At most 64000 expansions are allowed, with a total replacement length of 50000000; the
        // length check is written as a subtraction to stay in range.
        if (expansions[0] >= ENTITY_EXPANSION_LIMIT || text.length() > TOTAL_ENTITY_SIZE_LIMIT - expansions[1])
            throw new CharDecodeException(location, "Too many entity expansions");
        expansions[0]++;
        expansions[1] += text.length();
        XmlParser r = new XmlParser(this, new StringCharReader(text));
        r.parent = this;
        r.expandedText = text;
        return r;
    }

    private Object readEntityReference() throws CharDecodeException {
        String id = readName();
        expect("&"+id, ';');
        Object def=entities.get(id);
        if (def==null) throw new CharDecodeException(location, "Unknown entity reference &" + id + ";");
        return def;
    }

    /**
     * contentType 11 reads attribute values, resolving entities and normalizing whitespace. 12
     * reads entity declaration values, where character references are resolved but '&' before a
     * name is kept literally. 10 turns off '&' handling altogether.
     */
    private void readText(int contentType, String stop, CharBuffer cb) throws CharDecodeException {
        while (true) {
            if (stop!=null && stop.indexOf(current) != -1) break;
            if (current==0xfffe) break;
            char c = advance();
            if (c == '&' && contentType != 10) {
                if (current == '#') {
                    cb.appendCodePoint2(readCharReference());
                } else {
                    if (contentType == 12) {
                        cb.appendChar2('&');
                    } else {
                        if (contentType != 11) Assert.isTrue(false, "prirono.util.xml.XmlParser.java(XmlParser.java:460)");
                        Object def = readEntityReference();
                        if (def instanceof Character) {
                            cb.appendChar2(normalizeChar(((Character) def).charValue()));//Makes sure attribute values don't contain newlines or tabs
                        } else if (def instanceof String) {
                            XmlParser resolution=expandEntity((String) def);
                            // The nested parser reads the whole replacement text into the same
                            // buffer, because a null stop set only ends at end of input.
                            resolution.readText(contentType, null, cb);
                        } else {//external entity
                            throw new CharDecodeException(location, "External entities not allowed in attributes");
                        }
                    }
                }
            } else {
                if (contentType == 11) { //Attribute handling
                    if (c == '<')throw new CharDecodeException(this, "< must be escaped as &lt; in attribute strings");
                    cb.appendChar2(normalizeChar(c));//Makes sure attribute values don't contain newlines or tabs
                } else {
                    cb.appendChar2(c);
                }
            }
        }
    }

    private void readAttributes(HashMap attributes) throws CharDecodeException {
        // Attributes are read as long as the next character can start a name, which stops at '>',
        // '/' or '?'.
        while (isNameStart(current)) {
            String key = readName().intern();
            String defaultValue;
            // Lenient mode allows a bare attribute name, whose value becomes the empty string.
            if (lenient && current != '=') {
                defaultValue = "";
            } else {
                expect(key, '=');
                defaultValue = readAttributeValue(11);
            }
            // A duplicate key is an error instead of overwriting the first value.
            if (attributes.containsKey(key)) throw new CharDecodeException(location, "\n" + key + " attribute multiply defined");
            attributes.put(key, defaultValue);
        }
    }
    //**************Low level support***************************************************************************************************************************************************   
    private void expect(String reason, char verify) throws CharDecodeException {
        // Always consumes one character, even when it is not the expected one.
        char iwish=advance();
        if (iwish!=verify)
            throw new CharDecodeException(this, "Expected '" + verify + "' after " + reason);
    }

    private void setLocation(SourceLocation location){
        this.location = location;
        File tmp = location.getFile();
        if (tmp != null) {
            baseDirectory = tmp.getParentFile();
            // A file with no parent directory resolves against the working directory.
            if (baseDirectory == null) baseDirectory = WorkingDirectory.DIR;
        }
    }
    private XmlNode parseElement() throws CharDecodeException {
        XmlDocument doc = parseDocument();
        // Top-level whitespace, comments kept as nodes and processing instructions all count here,
        // so the count must be exactly one element-like node.
        if (doc.nodes.size() != 1) {
            CharStream l = location;
            // The error is reported at the first node's location when there is one, since that is
            // more precise than the stream's location.
            if (doc.nodes.size() > 0 && doc.nodes.get(0)instanceof CharStream)l = (CharStream) doc.nodes.get(0);
            throw new CharDecodeException(l, "XML file has " + doc.nodes.size() + " elements");
        }
        return (XmlNode) doc.nodes.get(0);
    }
    private ExternalEntity readExternalEntity() throws CharDecodeException {
        throw new CharDecodeException(location, "External entities are not supported");        
    }
    private void parseDtdFragment(SourceLocation outerLocation, boolean complete) throws CharDecodeException {
        for (;;) {
            // Run with inContent false, so '<' stops the skip and starts a declaration instead of
            // being read as a comment.
            skipWhitespace(false);
            if (!complete) checkTerminated(outerLocation, "Internal DTD fragment");
            if (current != '<') break;
            SourceLocation uberLocation = location;
            advance();
            expect("<", '!');
            if (current == '-') {
                readComment(uberLocation);
                continue;
            }
            String decl = readName();
            if (decl.equals("ENTITY")) {
                String name = readName();
                if (current == '\'' || current == '"') {
                    // Type 12 stores the text unexpanded, so '&' references in it are resolved
                    // only when the entity is used.
                    entities.put(name, readAttributeValue(12));//Don't normalize inside internal subset at declaration time
                } else {
                    entities.put(name, readExternalEntity());
                }
            } else {
                throw new CharDecodeException(uberLocation, "<!" + decl + "...> is not supported.");
            }
            expect("<!ENTITY...", '>');
        }
    }
    private void skipWhitespace(boolean inContent) throws CharDecodeException {
        for (;;) {
            switch (current) {
                case '<':
                    // In content mode, '<' here must begin a comment, which is skipped; '#' skips
                    // to the end of the line.
                    if (!inContent) return;
                    advance();
                    expect("<...<",'!');
                    readComment(location);//Comments here are skipped
                    continue;
                case '#':
                    //lexical line skipping:
                    while(current!='\n' && current!=0xfffe)advance();
                    continue;
                case '\r':
                case ' ':
                case '\n':
                case '\t':
                    advance();
                    continue;
                default:
                    return;
            }
        }
    }

    /**
     * * start a comment parsing * @return content of comment parsed (or null
     * when keepComments is false)
     * 
     * @throws CharDecodeException
     */
    private String readComment(SourceLocation nodeLocation) throws CharDecodeException {
        // The caller has already consumed "<!", so this consumes the two dashes.
        expect("<!", '-');
        expect("<!-", '-');
        String result = null;
        CharBuffer buf = null;
        if (keepComments) {
            buf = new CharBuffer();
        }
        while (true) {
            char c = advance();
            // "--" must be followed by '>', so "--" inside a comment is an error.
            if (c == '-' && current == '-') {
                advance();
                expect("<!--...--",'>');
                return buf != null ? buf.toString() : result;
            }
            if (buf != null) {
                buf.appendChar2(c);
            }
            // The end-of-input check follows the append, so a comment that never ends fails with
            // the location of where it started.
            checkTerminated(nodeLocation,"XML comment");
        }
    }
}
