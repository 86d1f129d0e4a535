package com.bradanix.xingainianyingyu.tools;

public class TextEllipsizer {
    //截取 start 到 end 的文字，末尾加省略号
    public static String ellipsize(String text, int start, int end) {
        return text.substring(start, end) + "...";
    }
}
