/*
 * Holds one problem id with optional string arguments and converts it to and from a pitem element
 * whose arguments are parg children with an arg attribute. parse and toXmlNode mirror each other,
 * including leaving args null when there are no arguments.
 */
package prirono.client.problem;

import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;
import prirono.util.CharDecodeException;
import prirono.util.CharBuffer;
import prirono.util.xml.XmlConvertible;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeHolder;
import prirono.util.xml.XmlNodeView;

public final class ProblemItem implements XmlConvertible, XmlNodeHolder {

    public final String problemId;
    public final String[] args;

    /**
     * With no parg children, args stays null rather than an empty array, so argOr and toXmlNode
     * treat the item as having no arguments; each parg must carry arg.
     */
    public static ProblemItem parse(XmlNodeView item) throws CharDecodeException {
        item.expectName("pitem");
        Collection argNodes = item.childrenNamed("parg");
        String[] args = null;
        if (!argNodes.isEmpty()) {
            args = new String[argNodes.size()];
            IIterator iter = argNodes.iterator();
            for (int i = 0; i < args.length; i++) {
                Object node1 = iter.next();
                XmlNodeView node = (XmlNodeView) node1;
                String arg = node.getRequiredAttribute("arg");
                args[i] = arg;
            }
        }
        ProblemItem ret = new ProblemItem(
                item.getRequiredAttribute("problemid"),
                args);
        return ret;
    }

    /**
     * The item as a pitem node, as XmlEscaper.unwrapNodes takes it out of a problem's item list.
     */
    @Override
    public Object getNode() {
        return toXmlNode();
    }

    @Override
    public XmlNode toXmlNode() {
        XmlNode ret = new XmlNode("pitem");
        ret.setAttribute("problemid", problemId);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                ret.addChild(new XmlNode("parg").setAttribute("arg", args[i]));
            }
        }
        return ret;
    }

    public ProblemItem(String problemId, String[] args) {
        this.problemId = problemId;
        this.args = args;
    }

    /**
     * Returns defaultArg when there are no arguments or idx is past the end; for example, args [a]
     * with idx 1 returns the default.
     */
    public String argOr(int idx, String defaultArg) {
        if(args == null || idx >= args.length){
            return defaultArg;
        }
        return args[idx];
    }

    @Override
    public String toString() {
        CharBuffer out = new CharBuffer();
        out.append(problemId);
        if (args != null) {
            out.append("{");
            for (int i = 0; i < args.length; i++) {
                if (i != 0) {
                    out.append(",");
                }
                String arg = args[i];
                out.append(arg);
            }
            out.append("}");
        }
        return out + "";
    }
}
