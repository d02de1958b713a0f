/*
 * One evaluated word, holding its score, timing, pronunciation, stress, syllable count and the
 * syllables that make it up.
 */
package com.evrovo.yyb.base.bean;

import java.util.ArrayList;

public class WordResult {
    public int id;

    public int index;

    public String text;

    public float score;

    public int startTime;

    public int endTime;

    public String pronunciation;

    public int syllableCount;

    public int stress;

    public ArrayList<Syllable> syllables;
    
}
