/*
 * Contract that turns one raw lyric string into a list of lyric lines.
 */
package com.bradanix.xingainianyingyu.view.lrc;

import com.bradanix.xingainianyingyu.view.LrcLine;
import java.util.List;

public interface LrcParser {
    List<LrcLine> parse(String lrcString);
}
