/*
 * Plain data for one sentence: text, begin and end positions, index, duration, score and Word
 * list.
 */
package com.velvalix.booksdk.event;

import java.util.ArrayList;

public class Sentence {
    public int beg_pos;
    public String content;
    public int end_pos;
    public int index;
    public int time_len;
    public float total_score;
    public ArrayList<Word> words;
    public int word_count;
}
