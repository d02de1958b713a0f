/*
 * One syllable of a word, holding timing, text, pronunciation and its phonemes, plus a helper that
 * renders the text as IPA.
 */
package com.evrovo.yyb.base.bean;

import java.util.ArrayList;

public class Syllable {
    public int index;

    public int startTime;

    public int endTime;

    public String text;

    public String pronunciation;

    public int count;

    public ArrayList<Phoneme> phonemes;

    /**
     * Splits text on single spaces and joins each piece's IPA form, so "k ae t" gives "kæt". A
     * double space yields an empty piece that adds nothing, and a null text throws.
     */
    public String getIpaText(){
        String result = "";
        String[] phonemeCodes = text.split(" ");
        for(int i=0;i<phonemeCodes.length;i++){
            result += Phoneme.toIpa(phonemeCodes[i]);
        }
        return result;
    }
}
