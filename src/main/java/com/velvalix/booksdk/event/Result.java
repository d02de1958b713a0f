package com.velvalix.booksdk.event;

import java.util.ArrayList;

/**
 * Speech evaluation result read from the evaluator's XML: the whole text's score and its
 * sentences.
 */
public class Result {
    /**
     * "cn" or "en".
     */
    public String language;
    /**
     * Kind of evaluation, e.g. "read_sentence".
     */
    public String category;
    public int beg_pos;
    public int end_pos;
    public String content;
    public float total_score;
    public int time_len;
    /**
     * Set when the evaluator judged the reading as random reading.
     */
    public boolean is_rejected;
    public String except_info;
    public ArrayList<Sentence> sentences;
}
