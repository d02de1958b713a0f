/*
 * One evaluated sentence, holding its text, an integer score, its time span and the word results
 * inside it.
 */
package com.evrovo.yyb.base.bean;

import java.util.ArrayList;

public class SentenceResult {
    public int id;

    public int index;

    public String text;

    public int score;

    public int startTime;

    public int endTime;

    public ArrayList<WordResult> words;
}
