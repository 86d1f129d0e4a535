/*
 * Rebuilds OverAll.QjlistLrcInfo from the assets root. Each name containing "lrc" in any case
 * becomes a lesson titled from its first two timed lines. Each other name is matched only against
 * lessons added earlier, so a song listed before its lyric never gets attached. Afterwards
 * Qjposition falls back to 0 when it no longer indexes the list.
 */
package com.bradanix.xingainianyingyu.tools;

import android.content.Context;
import android.util.Log;

import com.bradanix.xingainianyingyu.javabean.LrcInfo;
import com.bradanix.xingainianyingyu.javabean.OverAll;
import com.bradanix.xingainianyingyu.view.LrcLine;
import com.bradanix.xingainianyingyu.view.LrcParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LrcUtils {

    //读取 assets 中文件的文字（UTF-8），读不到时返回空串
    public static String readFileText(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoding all the collected bytes in one go keeps a multi-byte UTF-8 character intact
            // when it straddles two 4096-byte reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("LrcUtils", name + ": " + e.getMessage());
            return "";
        }
    }

    public static void loadLrcList(Context context) {   //加载歌词文件列表与其对应的大标题
        OverAll.QjlistLrcInfo = new ArrayList<LrcInfo>();
        LrcInfo lrcinfo;
        try {
            String[] names = context.getResources().getAssets().list("");
            for (int i = 0; i < names.length; i++) {
                if (names[i].toLowerCase().indexOf("lrc".toLowerCase()) < 0) {   //非歌词文件，找到对应的歌词并设置歌曲文件名
                    for (LrcInfo tmp : OverAll.QjlistLrcInfo) {
                        // Every "mp3" and "lrc" is cut out after lowercasing: "001 Excuse me.mp3"
                        // and "001 Excuse me.lrc" both become "001 excuse me.", so they match.
                        if (names[i].toLowerCase().replace("mp3".toLowerCase(), "").equals(tmp.getLrcname().toLowerCase().replace("lrc".toLowerCase(), ""))) {
                            tmp.setSongname(names[i]);
                            break;
                        }
                    }
                } else {
                    lrcinfo = new LrcInfo();
                    String strLrcContent = readFileText(context, names[i]);
                    String title = "";
                    List<LrcLine> listLrcLine = new LrcParser().parse(strLrcContent);   //获取LRC并转换为list
                    // Needs at least two timed lines; with fewer, get throws
                    // IndexOutOfBoundsException, which the IOException handler below does not
                    // catch.
                    LrcLine englishTitleLine = listLrcLine.get(0);  //英文标题行
                    LrcLine chineseTitleLine = listLrcLine.get(1);  //中文标题行
                    title = englishTitleLine.content + " " + chineseTitleLine.content;
                    title = title.replace("英 : ", "");
                    // Example: "Lesson 3 A walk in the park on a sunny afternoon ..." keeps its
                    // first 39 characters, ending with the space after "sunny", and then gets
                    // "...".
                    if (title.length() > 39) {
                        try {
                            title = TextEllipsizer.ellipsize(title, 0, 39);
                        } catch (ArrayIndexOutOfBoundsException e) {

                        }
                    }
                    lrcinfo.setTitle(title);
                    lrcinfo.setLrcname(names[i]);
                    OverAll.QjlistLrcInfo.add(lrcinfo);
                }
            }

            // Also resets to 0 when the list is empty, since 0 <= 0.
            if (OverAll.QjlistLrcInfo.size() <= OverAll.Qjposition) {
                OverAll.Qjposition = 0;
            }
        } catch (IOException e) {
            // Only the asset listing can throw here, because readFileText catches its own errors;
            // the list is then left empty and Qjposition is not checked.
            System.out.print(e.getMessage());
        }
    }
}
