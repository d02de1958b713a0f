/*
 * Plain data holder for one speech evaluation, carrying overall score, word counts, the exception
 * flag and the per-sentence results.
 */
package com.evrovo.yyb.base.bean;

import java.util.ArrayList;

public class EvaluationResult {
    public String evalType;

    public String content;

    public String language;

    public float score;

    public int totalWords;

    public int errorWords;

    public boolean hasException;

    public String exceptInfo;

    public int duration;

    public ArrayList<SentenceResult> sentences;

}
