/*
 * Holds one phoneme's span, timing and code, and turns lowercase phoneme codes into IPA symbols
 * through one static table. Both getIpa and Syllable.getIpaText go through toIpa, so the table
 * decides every IPA string shown for a phoneme.
 */
package com.evrovo.yyb.base.bean;

import java.util.HashMap;

public class Phoneme {
    public int begin;
    public int end;
    public String ipa;

    public int beginTime;
    public int endTime;

    /**
     * The ipa field is passed through toIpa, so it is expected to hold a code: "ae" comes back as
     * "æ", and a value not in the table comes back unchanged.
     */
    public String getIpa(){
        return toIpa(ipa);
    }

    /**
     * Filled once by the static block when the class loads and shared by every caller. It is
     * public and mutable, so any entry added at runtime changes all later lookups.
     */
    public static HashMap<String,String> phonemeMap = new HashMap<>();
    static{
        phonemeMap.put("aa","ɑ:");
        phonemeMap.put("oo","ɔ");
        phonemeMap.put("ae","æ");
        phonemeMap.put("ah","ʌ");
        phonemeMap.put("ao","ɔ:");
        phonemeMap.put("aw","aʊ");
        phonemeMap.put("ax","ə");
        phonemeMap.put("ay","aɪ");
        phonemeMap.put("eh","e");
        phonemeMap.put("er","ə:");
        phonemeMap.put("ey","eɪ");
        phonemeMap.put("ih","ɪ");
        phonemeMap.put("iy","i:");
        phonemeMap.put("ow","əʊ");
        phonemeMap.put("oy","ɔɪ");
        phonemeMap.put("uh","ʊ");
        phonemeMap.put("uw","u:");
        phonemeMap.put("ch","tʃ");
        phonemeMap.put("dh","ð");
        phonemeMap.put("hh","h");
        phonemeMap.put("jh","dʒ");
        phonemeMap.put("ng","ŋ");
        phonemeMap.put("sh","ʃ");
        phonemeMap.put("th","θ");
        phonemeMap.put("zh","ʒ");
        phonemeMap.put("y","j");
        phonemeMap.put("d","d");
        phonemeMap.put("k","k");
        phonemeMap.put("l","l");
        phonemeMap.put("m","m");
        phonemeMap.put("n","n");
        phonemeMap.put("b","b");
        phonemeMap.put("f","f");
        phonemeMap.put("g","g");
        phonemeMap.put("p","p");
        phonemeMap.put("r","r");
        phonemeMap.put("s","s");
        phonemeMap.put("t","t");
        phonemeMap.put("v","v");
        phonemeMap.put("w","w");
        phonemeMap.put("z","z");
        phonemeMap.put("ar","eə");
        phonemeMap.put("ir","iə");
        phonemeMap.put("ur","ʊə");
        phonemeMap.put("tr","tr");
        phonemeMap.put("dr","dr");
        phonemeMap.put("ts","ts");
        phonemeMap.put("dz","dz");




    }

    /**
     * Lookup is exact and case-sensitive. "sh" gives "ʃ", but "SH" or an unknown code such as "q"
     * misses and is returned as given. A null phoneme also misses and returns null.
     */
    public static String toIpa(String phoneme){
        String result = phonemeMap.get(phoneme);
        if(result==null){
            return phoneme;
        } else {
            return result;
        }
    }
}
