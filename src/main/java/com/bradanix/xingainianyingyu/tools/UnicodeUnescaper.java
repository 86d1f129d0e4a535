/*
 * Decodes every backslash-u escape that has exactly four hex digits into one char and copies all
 * other text unchanged.
 */
package com.bradanix.xingainianyingyu.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeUnescaper {
    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    //把 \\uXXXX 转成对应的字符，其余原样保留
    public static String unescape(String text) {
        Matcher m = ESCAPE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            char c = (char) Integer.parseInt(m.group(1), 16);
            // quoteReplacement stops a decoded backslash or dollar sign from being read as
            // replacement syntax.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
