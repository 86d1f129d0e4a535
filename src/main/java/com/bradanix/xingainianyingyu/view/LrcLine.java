/*
 * A timed lyric line; LrcParser fills these and sorts them by time.
 */
package com.bradanix.xingainianyingyu.view;

//一行歌词：开始时间（毫秒）和内容
public class LrcLine {
    public long time;
    public String content;

    public LrcLine(long time, String content) {
        this.time = time;
        this.content = content;
    }
}
