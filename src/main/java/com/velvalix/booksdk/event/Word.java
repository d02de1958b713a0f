/*
 * Plain data for one word: text, positions, indexes, duration, score, symbol, dp_message and its
 * Syll list.
 */
package com.velvalix.booksdk.event;

import java.util.ArrayList;

public class Word {
    public int beg_pos;
    public String content;
    public int dp_message;
    public int end_pos;
    public int global_index;
    public int index;
    public ArrayList<Syll> sylls;
    public String symbol;
    public int time_len;
    public float total_score;
}
