package com.bradanix.xingainianyingyu.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses "[mm:ss.xx]text" lines. Lines without a time, such as "[ti:...]", are left out; lines
 * with the same time keep their order, so each English line stays before its translation.
 */
public class LrcParser implements com.bradanix.xingainianyingyu.view.lrc.LrcParser {

    private static final Pattern LINE = Pattern.compile("^\\[(\\d+):(\\d+(?:\\.\\d+)?)\\](.*)$");

    @Override
    public List<LrcLine> parse(String lrcString) {
        List<LrcLine> lines = new ArrayList<LrcLine>();
        for (String raw : lrcString.split("\\r?\\n")) {
            Matcher m = LINE.matcher(raw.trim());
            if (m.matches()) {
                long time = Long.parseLong(m.group(1)) * 60000 + Math.round(Double.parseDouble(m.group(2)) * 1000);
                lines.add(new LrcLine(time, m.group(3).trim()));
            }
        }
        Collections.sort(lines, new Comparator<LrcLine>() {
            @Override
            public int compare(LrcLine a, LrcLine b) {
                return Long.compare(a.time, b.time);
            }
        });
        return lines;
    }
}
