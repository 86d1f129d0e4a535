/*
 * One lesson as the list shows it: a display title plus the asset names of its lyric file and its
 * audio file, each null until set.
 */
package com.bradanix.xingainianyingyu.javabean;

//一课的信息：标题、歌词文件名、歌曲文件名
public class LrcInfo {
    private String title, lrcname, songname;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLrcname() {
        return lrcname;
    }

    public void setLrcname(String lrcname) {
        this.lrcname = lrcname;
    }

    public String getSongname() {
        return songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }
}
