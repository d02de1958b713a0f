/*
 * Serializable data for a click-to-read book: a base file directory, an MP3 name and pages, each
 * page holding an image title and a list of word regions. Each WordSegment keeps a rectangle and
 * an audio time span, and segments are compared, tested for equality and hashed by their order
 * field alone.
 */
package com.evrovo.yyb.book.clickread;

import java.io.Serializable;
import java.util.ArrayList;

public class ClickRead implements Serializable {

    public String mBaseFilePath;  //文件root目录
    public String mMp3Name; //对应的MP3名称
    public ArrayList<Page> mPages; //页码对象


    /**
     * 页码对象
     */
    public static class Page implements Serializable {
        public ArrayList<WordSegment> words;//单词分段
        public String title; //图片名称
    }


    /**
     * 单词分段
     */
    public static class WordSegment implements Comparable, Serializable {
        public int id; //单词编号
        public String word; //单词
        public int order; //语序
        public float left; //四个点的坐标
        public float right;
        public float top;
        public float bottom;
        public float startTime; //音频的开始时间点
        public float endTime; //音频的结束时间点
        public boolean marked; //是否已阅读

        @SuppressWarnings("unchecked")
        @Override
        public int compareTo(Object another) {

            // Casts without checking, so comparing with anything other than a WordSegment throws
            // ClassCastException.
            return this.compareOrder((WordSegment) another);
        }

        /**
         * 语序的比较器
         */
        public int compareOrder(WordSegment another) {
            // Starts at -1, so a null argument sorts this segment first; otherwise it returns 1, 0
            // or -1 by order, e.g. order 3 against 5 gives -1.
            int result = -1;
            if(another != null){
                if(this.order > another.order){
                    result = 1;
                }else if(this.order >= another.order){
                    result = 0;
                }
            }
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof WordSegment){
                WordSegment other = (WordSegment) obj;
                // Only order is compared, so segments with the same order but different words or
                // coordinates are equal and collapse to one in a HashSet; hashCode agrees with
                // this.
                return this.order == other.order ;
            }else{
                return false;
            }
        }

        @Override
        public int hashCode() {
            return this.order;
        }
    }
}
