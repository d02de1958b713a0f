// Part of the stand-in for the iFlytek speech SDK (com.iflytek.cloud, not served by Maven
// Central): turns the text the app hands in and the audio it recorded into the result XML.
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Scores a reading from the recorded audio alone: the voiced part of the recording is shared out
 * evenly over the words of the text in order, and each word scores by how much of its share is
 * voiced and whether the whole reading is long enough for the number of words. Scores are out of
 * 5; times are in frames of 10 ms. The XML has the layout the app's result parsers read: a root
 * element named after the category, rec_paper, a totals element, then sentence, word and syll
 * elements; a word's content is in lower case, as the engine gives it.
 */
final class EvaluationScorer {

    /** Frames of speech one word takes when read at an ordinary pace (350 ms). */
    private static final int FRAMES_PER_WORD = 35;

    /** A word whose share has less voice than this fraction counts as missed. */
    private static final float MISSED_WORD_VOICE = 0.2f;

    /** dp_message of a missed word. */
    private static final int DP_OMISSION = 16;

    private EvaluationScorer() {
    }

    /**
     * Builds the result XML.
     *
     * @param category the "category" parameter (read_word, read_sentence, read_chapter, ...)
     * @param language the "language" parameter (en_us, zh_cn, ...)
     * @param text     the text handed to startEvaluating
     * @param voiced   for each 10 ms frame of the recording, whether it holds speech
     */
    static String buildXml(String category, String language, String text, boolean[] voiced) {
        List<List<String>> sentences = splitText(category, text);
        int wordCount = 0;
        for (List<String> sentence : sentences) {
            wordCount += sentence.size();
        }
        int first = -1;
        int last = -1;
        int voicedFrames = 0;
        for (int i = 0; i < voiced.length; i++) {
            if (voiced[i]) {
                if (first < 0) {
                    first = i;
                }
                last = i;
                voicedFrames++;
            }
        }
        int spanBeg = first < 0 ? 0 : first;
        int spanEnd = first < 0 ? 0 : last + 1;
        // Reading much faster than an ordinary pace lowers every word's score.
        float paceFactor = wordCount == 0 ? 0f
                : Math.min(1f, voicedFrames / (float) (wordCount * FRAMES_PER_WORD * 0.5f));

        String tag = category == null || !category.startsWith("read_") ? "read_sentence" : category;
        String lan = language != null && language.startsWith("zh") ? "cn" : "en";
        StringBuilder body = new StringBuilder();
        float total = 0f;
        int globalIndex = 0;
        int sentenceIndex = 0;
        for (List<String> sentence : sentences) {
            StringBuilder words = new StringBuilder();
            float sentenceTotal = 0f;
            int sentenceBeg = -1;
            int sentenceEnd = 0;
            int wordIndex = 0;
            for (String word : sentence) {
                int beg = spanBeg + (spanEnd - spanBeg) * globalIndex / Math.max(1, wordCount);
                int end = spanBeg + (spanEnd - spanBeg) * (globalIndex + 1) / Math.max(1, wordCount);
                float voice = voicedFraction(voiced, beg, end);
                float score = round1(5f * voice * paceFactor);
                int dp = voice < MISSED_WORD_VOICE ? DP_OMISSION : 0;
                if (sentenceBeg < 0) {
                    sentenceBeg = beg;
                }
                sentenceEnd = end;
                sentenceTotal += score;
                words.append("<word beg_pos=\"").append(beg).append("\" end_pos=\"").append(end)
                        .append("\" content=\"").append(escape(word.toLowerCase())).append("\" symbol=\"\" dp_message=\"")
                        .append(dp).append("\" global_index=\"").append(globalIndex).append("\" index=\"")
                        .append(wordIndex).append("\" time_len=\"").append(end - beg)
                        .append("\" total_score=\"").append(score).append("\">")
                        .append("<syll beg_pos=\"").append(beg).append("\" end_pos=\"").append(end)
                        .append("\" content=\"").append(escape(word)).append("\" symbol=\"\" dp_message=\"")
                        .append(dp).append("\" time_len=\"").append(end - beg).append("\" syll_score=\"")
                        .append(score).append("\"/></word>");
                globalIndex++;
                wordIndex++;
            }
            float sentenceScore = sentence.isEmpty() ? 0f : round1(sentenceTotal / sentence.size());
            total += sentenceTotal;
            body.append("<sentence beg_pos=\"").append(Math.max(0, sentenceBeg)).append("\" end_pos=\"")
                    .append(sentenceEnd).append("\" content=\"").append(escape(join(sentence, lan)))
                    .append("\" index=\"").append(sentenceIndex).append("\" time_len=\"")
                    .append(sentenceEnd - Math.max(0, sentenceBeg)).append("\" total_score=\"")
                    .append(sentenceScore).append("\" word_count=\"").append(sentence.size()).append("\">")
                    .append(words).append("</sentence>");
            sentenceIndex++;
        }
        float totalScore = wordCount == 0 ? 0f : round1(total / wordCount);
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml_result>")
                .append("<").append(tag).append(" lan=\"").append(lan).append("\" type=\"study\">")
                .append("<rec_paper>")
                .append("<").append(tag).append(" beg_pos=\"").append(spanBeg).append("\" end_pos=\"")
                .append(spanEnd).append("\" content=\"").append(escape(text == null ? "" : text.trim()))
                .append("\" except_info=\"0\" is_rejected=\"false\" time_len=\"").append(voiced.length)
                .append("\" total_score=\"").append(totalScore).append("\" word_count=\"").append(wordCount)
                .append("\">")
                .append(body)
                .append("</").append(tag).append(">")
                .append("</rec_paper>")
                .append("</").append(tag).append(">")
                .append("</xml_result>");
        return xml.toString();
    }

    /**
     * The text's sentences and their words. For read_word the lines after a "[word]" header are
     * the words, one sentence each; otherwise sentences end at . ! ? and their Chinese forms or a
     * line break, Latin words are split at spaces and each Chinese character is a word.
     */
    static List<List<String>> splitText(String category, String text) {
        List<List<String>> sentences = new ArrayList<>();
        if (text == null) {
            return sentences;
        }
        if ("read_word".equals(category)) {
            for (String line : text.split("\n")) {
                String word = line.trim();
                if (!word.isEmpty() && !word.startsWith("[")) {
                    List<String> one = new ArrayList<>();
                    one.add(stripPunctuation(word));
                    sentences.add(one);
                }
            }
            return sentences;
        }
        for (String part : text.split("[.!?。！？\\n]+")) {
            List<String> words = new ArrayList<>();
            StringBuilder latin = new StringBuilder();
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (isChinese(c)) {
                    addWord(words, latin);
                    words.add(String.valueOf(c));
                } else if (Character.isLetterOrDigit(c) || c == '\'') {
                    latin.append(c);
                } else {
                    addWord(words, latin);
                }
            }
            addWord(words, latin);
            if (!words.isEmpty()) {
                sentences.add(words);
            }
        }
        return sentences;
    }

    private static void addWord(List<String> words, StringBuilder latin) {
        if (latin.length() > 0) {
            words.add(latin.toString());
            latin.setLength(0);
        }
    }

    private static String stripPunctuation(String word) {
        return word.replaceAll("^[\\p{Punct}\\s]+|[\\p{Punct}\\s]+$", "");
    }

    private static boolean isChinese(char c) {
        return c >= '\u4E00' && c <= '\u9FFF';
    }

    private static float voicedFraction(boolean[] voiced, int beg, int end) {
        if (end <= beg) {
            return 0f;
        }
        int count = 0;
        for (int i = beg; i < end && i < voiced.length; i++) {
            if (voiced[i]) {
                count++;
            }
        }
        return count / (float) (end - beg);
    }

    private static String join(List<String> words, String lan) {
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (sb.length() > 0 && "en".equals(lan)) {
                sb.append(' ');
            }
            sb.append(word);
        }
        return sb.toString();
    }

    private static float round1(float value) {
        return Math.round(value * 10f) / 10f;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
