/*
 * Contract for a lyric display that takes lines, time updates and one seek listener.
 */
package com.bradanix.xingainianyingyu.view.lrc;

import com.bradanix.xingainianyingyu.view.LrcLine;
import java.util.List;

public interface LrcView {


    void setLrc(List<LrcLine> lrcLines);

    void updateTime(long time);

    void setListener(LrcSeekListener listener);
}
