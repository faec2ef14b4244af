/*
 * Detects whether text contains an HTML tag or character entity, using one precompiled pattern;
 * null text counts as plain.
 */
package app.sync;

import java.util.regex.Pattern;

/**
 * Tells markup from plain text, so screens render server texts (banners, agreements) as HTML only
 * when they carry tags or character entities.
 */
public class HtmlUtils {

    // An opening, closing or self-closing tag such as <b>, </p> or <br/>, or an entity such as &nbsp; or &#169;.
    private static final Pattern HTML = Pattern.compile("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?\\s*>|&(#[0-9]+|#x[0-9a-fA-F]+|[a-zA-Z]+);");

    public static boolean containsHtml(String text) {
        // find looks for a match anywhere in the text, so "a < b" stays plain while "x &amp; y"
        // counts as markup.
        return text != null && HTML.matcher(text).find();
    }
}
