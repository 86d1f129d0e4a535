/*
 * Holds app-wide mutable static state shared by the player service and its callers: the current
 * track's asset paths and title, its list position, the play mode and the screen-off pause delay.
 * It also holds the broadcast action strings used to drive and report playback.
 */
package com.bradanix.xingainianyingyu.javabean;

import android.content.Intent;

import java.util.List;

//全局变量
public class OverAll {
    public static String QjlrcTitle = "Lesson 1 Excuse me!";//当前歌词标题
    public static String QjlrcPlayTitle ="";

    public static String QjlrcName = "voide/001&002－Excuse Me.lrc";//当前歌词名称
    public static String QjSongName = "voide/001&002－Excuse Me.mp3";//当前歌曲名称
    /**
     * Stays null until the lyric list is loaded; PlayService.playAt calls LrcUtils.loadLrcList
     * when it finds it null.
     */
    public static List<LrcInfo> QjlistLrcInfo = null;

    public static int Qjposition = 0;//当前播放歌曲的位置
    public static int Qjorder = 1; //1-顺序播放;2-列表循环;3-单曲循环
    public static String QjcurSongName = "voide/001&002－Excuse Me.mp3";
    /**
     * For example, 3 minutes becomes 180000 ms in ControlPlayReceiver.
     */
    public static float QjCountDown = 3;//熄屏后定时暂停播放的时间（分钟）
    public static final String PlayStart = "com.bradanix.xingainianyingyu.PlayStart";
    public static final String PlayPause = "com.bradanix.xingainianyingyu.PlayPause";
    public static final String Exit = "com.bradanix.xingainianyingyu.Exit";
    /**
     * pause and start are the actions PlayService's control receiver listens for, while PlayStart
     * and PlayPause are the ones the service sends out.
     */
    public static final String pause = "com.bradanix.xingainianyingyu.pause";
    public static final String start = "com.bradanix.xingainianyingyu.start";
    public static Intent serviceIntent ;

}
