package com.velvalix.booksdk.event;

/**
 * One evaluated syllable of a word: position range, text, symbol and score.
 */
public class Syll {
    public int beg_pos;
    public String content;
    public int dp_message;
    public int end_pos;
    public String symbol;
    public int time_len;
    public float syll_score;
}
