/*
 * Sorts HTML tag names into inline, void and block sets, and the child- and sibling-scoped checks
 * delegate to the block and inline tests. Names are compared with ==, so only interned strings
 * match: literals or results of String.intern(), in lowercase. A copy with the same characters, or
 * an upper-case name, returns false.
 */
package prirono.util;

final public class HtmlTags
{
    public static boolean isInlineTag(String tagName)
    {
        return (tagName=="tt" ||
            tagName=="i" ||
            tagName=="b" ||
            tagName=="big" ||
            tagName=="small" ||
            tagName=="em" ||
            tagName=="strong" ||
            tagName=="dfn" ||
            tagName=="code" ||
            tagName=="samp" ||
            tagName=="kbd" ||
            tagName=="var" ||
            tagName=="cite" ||
            tagName=="abbr" ||
            tagName=="acronym" ||
            tagName=="q" ||
            tagName=="sub" ||
            tagName=="sup" ||
            tagName=="span" ||
            tagName=="bdo" ||
            tagName=="a" ||
            tagName=="object" ||
            tagName=="script" ||
            tagName=="map" ||
            tagName=="textarea" ||
            tagName=="label" ||
            tagName=="button" ||
            tagName=="img" ||
            tagName=="br" ||
            tagName=="input" ||
            tagName=="param");
    }

    /** Whether text inside the tag makes whitespace count for its children (block tags). */
    public static boolean isChildScoped(String tagName)
    {
        // Only the block list counts, so tags in no list, such as div or ul, are not child-scoped.
        return isBlockTag(tagName);
    }

    /** Whether the tag stands in running text, so whitespace counts for its siblings too (inline tags). */
    public static boolean isSiblingScoped(String tagName)
    {
        return isInlineTag(tagName);
    }

    public static boolean isVoidTag(String tagName)
    {
        // img, br, input and param appear here and in the inline list, so they are both inline and
        // void.
        return (tagName=="img" ||
            tagName=="br" ||
            tagName=="hr" ||
            tagName=="input" ||
            tagName=="param" ||
            tagName=="area" ||
            tagName=="link" ||
            tagName=="col" ||
            tagName=="base" ||
            tagName=="meta");
    }

    public static boolean isBlockTag(String tagName)
    {
        return (tagName=="p" ||
            tagName=="pre" ||
            tagName=="h1" ||
            tagName=="h2" ||
            tagName=="h3" ||
            tagName=="h4" ||
            tagName=="h5" ||
            tagName=="h6" ||
            tagName=="address" ||
            tagName=="legend" ||
            tagName=="fieldset");
    }
}
