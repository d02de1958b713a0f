package com.evrovo.yyb.framework.utils.result;

import com.evrovo.yyb.base.bean.SentenceResult;
import com.evrovo.yyb.base.bean.Syllable;
import com.evrovo.yyb.base.bean.WordResult;

import java.util.List;

/**
 * Writes the sentence details of an evaluation result as readable lines.
 */
public class ResultFormatter {

    /**
     * Chinese text: each word with its pinyin and score, each syllable with its pinyin.
     */
    public static String formatCn(List<SentenceResult> sentences) {
        StringBuilder sb = new StringBuilder();
        if (sentences == null) {
            return sb.toString();
        }
        for (SentenceResult sentence : sentences) {
            if (sentence.words == null) {
                continue;
            }
            for (WordResult word : sentence.words) {
                sb.append("\n词语[").append(word.text).append("] ")
                        .append(word.pronunciation == null ? "" : word.pronunciation)
                        .append(" 得分：").append(Math.round(word.score * 20));
                if (word.syllables != null) {
                    for (Syllable syllable : word.syllables) {
                        sb.append("\n└音节[").append(syllable.text).append("] ")
                                .append(syllable.pronunciation == null ? "" : syllable.pronunciation);
                    }
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * English text: each word with its score, each syllable in phonetic symbols.
     */
    public static String formatEn(List<SentenceResult> sentences) {
        StringBuilder sb = new StringBuilder();
        if (sentences == null) {
            return sb.toString();
        }
        for (SentenceResult sentence : sentences) {
            sb.append("\n句子[").append(sentence.index).append("] ")
                    .append(sentence.text == null ? "" : sentence.text)
                    .append(" 得分：").append(Math.round(sentence.score * 20));
            if (sentence.words == null) {
                continue;
            }
            for (WordResult word : sentence.words) {
                sb.append("\n单词[").append(word.text).append("] 得分：").append(Math.round(word.score * 20));
                if (word.syllables != null) {
                    for (Syllable syllable : word.syllables) {
                        sb.append("\n└音节[").append(syllable.text == null ? "" : syllable.getIpaText()).append("]");
                    }
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
