/*
 * Describes one chapter of a listen-text audio: number, title, start and end time in milliseconds,
 * and its sub-chapters as items of the same class, so chapters nest into a tree. Text fields start
 * as "" and times start at -1.
 */
package com.evrovo.yyb.book.listentext.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 听课文的一个章节: 编号, 标题, 在音频中的起止时间 (毫秒) 和它的小节
 */
public class ListenTextChapterItem {

    /**
     * 章节编号, 未设时为 ""
     */
    private String chapterNo = "";
    /**
     * 章节标题
     */
    private String chapterTitle = "";
    /**
     * 开始时间, 毫秒; -1 表示还未设定
     */
    private int startPoint = -1;
    /**
     * 结束时间, 毫秒
     */
    private int endPoint = -1;
    /**
     * 小节列表
     */
    private List<ListenTextChapterItem> childs = new ArrayList<>();

    /**
     * Returns "" rather than null when no number was set.
     */
    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    /**
     * -1 means the start time was never set; real values are milliseconds into the audio.
     */
    public int getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    /**
     * Also -1 until set, in milliseconds like the start time.
     */
    public int getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(int endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Returns the held list itself, which starts empty, so adding to it changes this chapter.
     */
    public List<ListenTextChapterItem> getChilds() {
        return childs;
    }

    public void setChilds(List<ListenTextChapterItem> childs) {
        this.childs = childs;
    }
}
