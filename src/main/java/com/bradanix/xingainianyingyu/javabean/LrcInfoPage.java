/*
 * Holds one page of a lyric listing: a page number plus the line numbers of that page's first and
 * last lines.
 */
package com.bradanix.xingainianyingyu.javabean;

//记录歌词分页信息：页码、该页首行和末行的行号
public class LrcInfoPage {
    private int page,fristLineNum,lastLineNum;

    //页码,首行,末行
    public LrcInfoPage(int page, int fristLineNum, int lastLineNum) {
        this.page = page;
        this.fristLineNum = fristLineNum;
        this.lastLineNum = lastLineNum;
    }

    public int getPage() {
        return page;
    }

    public int getFristLineNum() {
        return fristLineNum;
    }

    public int getLastLineNum() {
        return lastLineNum;
    }

    public void setPage(int page){
        this.page = page;
    }

    public void setFristLineNum(int fristLineNum){
        this.fristLineNum = fristLineNum;
    }

    public void setLastLineNum(int lastLineNum){
        this.lastLineNum = lastLineNum;
    }

}
