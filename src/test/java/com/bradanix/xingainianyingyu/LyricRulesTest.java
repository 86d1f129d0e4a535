/*
 * Checks LrcParser and UnicodeUnescaper on literal strings, with no activity involved.
 */
package com.bradanix.xingainianyingyu;

import static org.junit.Assert.assertEquals;

import com.bradanix.xingainianyingyu.tools.UnicodeUnescaper;
import com.bradanix.xingainianyingyu.view.LrcLine;
import com.bradanix.xingainianyingyu.view.LrcParser;

import org.junit.Test;

import java.util.List;

/** The rules under the lesson list, the player's lyrics and the splash's config. */
public class LyricRulesTest {

    @Test
    public void parserOrdersTimedLinesAndLeavesOutTheRest() {
        List<LrcLine> lines = new LrcParser().parse("[ti:Lesson]\r\n"
                + "[01:02.50]later\n"
                + "no time at all\n"
                + "[00:01.00]first\n"
                + "[00:01.00]第一\n"
                + "[0a:01.00]malformed\n"
                + "[00:03]  whole seconds  \n");
        // The tag line, the untimed line and the "0a" minutes all fail the pattern, which leaves
        // four lines.
        assertEquals(4, lines.size());
        assertEquals("first", lines.get(0).content);
        assertEquals("第一", lines.get(1).content);   // same time: the order of the file
        assertEquals(1000, lines.get(1).time);
        assertEquals("whole seconds", lines.get(2).content);
        // "[00:03]" needs no fraction: 3 s gives 3000 ms, and the padding spaces are trimmed.
        assertEquals(3000, lines.get(2).time);
        // 1 × 60000 + round(2.50 × 1000) = 62500, so this line sorts last.
        assertEquals(62500, lines.get(3).time);
    }

    @Test
    public void unescapesUnicodeEscapesAndLeavesTheRest() {
        // Lowercase and uppercase hex both decode; the doubled backslash followed by only two
        // digits is no match and stays as it is.
        assertEquals("{\"show\":1,\"t\":\"推广 \\\\u12\"}",
                UnicodeUnescaper.unescape("{\"show\":1,\"t\":\"\\u63a8\\u5e7F \\\\u12\"}"));
    }
}
