/*
 * Walks a list of evaluated sentences and their words, and for Chinese also their syllables,
 * appending one line per item to a StringBuilder. Pause and noise markers are skipped through
 * isSilence, and numeric fault codes become Chinese labels through getDpMessage. Each line starts
 * with a newline, so non-empty output begins with a blank line.
 */
package com.velvalix.booksdk.tool;

import com.velvalix.booksdk.event.Sentence;
import com.velvalix.booksdk.event.Syll;
import com.velvalix.booksdk.event.Word;

import java.util.ArrayList;

/**
 * Turns evaluated sentences into readable text, one line per word.
 */
public class ResultFormatUtil {

    /**
     * Chinese details: every word with its pinyin syllables, reading time and reading fault.
     */
    public static String formatDetails_CN(ArrayList<Sentence> sentences) {
        StringBuilder buffer = new StringBuilder();
        // A null list gives an empty string rather than null, so callers can show the result
        // directly.
        if (sentences == null) {
            return buffer.toString();
        }
        for (Sentence sentence : sentences) {
            if (sentence.words == null) {
                continue;
            }
            for (Word word : sentence.words) {
                // Skipping a silent word here also drops its syllables, since they are only read
                // inside this word's branch.
                if (isSilence(word.content)) {
                    continue;
                }
                // A null symbol prints as empty text, and time_len is printed as stored, with no
                // unit conversion.
                buffer.append("\n词语[").append(word.content).append("] ").append(word.symbol == null ? "" : word.symbol)
                        .append(" 时长：").append(word.time_len);
                if (word.sylls != null) {
                    for (Syll syll : word.sylls) {
                        if (isSilence(syll.content)) {
                            continue;
                        }
                        buffer.append("\n└音节[").append(syll.content).append("] ")
                                .append(syll.symbol == null ? "" : syll.symbol)
                                .append(" 时长：").append(syll.time_len)
                                .append(" 朗读：").append(getDpMessage(syll.dp_message));
                    }
                }
            }
        }
        return buffer.toString();
    }

    /**
     * English details: every word with its score and reading fault.
     */
    public static String formatDetails_EN(ArrayList<Sentence> sentences) {
        StringBuilder buffer = new StringBuilder();
        if (sentences == null) {
            return buffer.toString();
        }
        for (Sentence sentence : sentences) {
            if (sentence.words == null) {
                continue;
            }
            for (Word word : sentence.words) {
                if (isSilence(word.content)) {
                    continue;
                }
                // English lines carry only the word-level fault and score, with no syllables even
                // when the word has them.
                buffer.append("\n单词[").append(word.content).append("] ")
                        .append("朗读：").append(getDpMessage(word.dp_message))
                        .append(" 得分：").append(word.total_score);
            }
        }
        return buffer.toString();
    }

    /**
     * "sil", "silv" and "fil" mark pauses and noise, not words.
     */
    private static boolean isSilence(String content) {
        return "sil".equals(content) || "silv".equals(content) || "fil".equals(content);
    }

    /**
     * Any code other than the five listed, including a sum of several of them, gives the unknown
     * label.
     */
    private static String getDpMessage(int dpMessage) {
        switch (dpMessage) {
            case 0:
                return "正常";
            case 16:
                return "漏读";
            case 32:
                return "增读";
            case 64:
                return "回读";
            case 128:
                return "替换";
            default:
                return "未知";
        }
    }
}
