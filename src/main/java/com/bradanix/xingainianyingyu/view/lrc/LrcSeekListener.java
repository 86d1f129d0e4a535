/*
 * Callback that receives a new position together with its matching lyric line.
 */
package com.bradanix.xingainianyingyu.view.lrc;

import com.bradanix.xingainianyingyu.view.LrcLine;

public interface LrcSeekListener {
    void onLrcSeeked(int newPosition, LrcLine lrcLine);
}
