package com.evrovo.yyb.framework.utils.label;

import android.text.TextUtils;
import android.util.Xml;

import com.evrovo.yyb.base.bean.EvaluationResult;
import com.evrovo.yyb.base.bean.Phoneme;
import com.evrovo.yyb.base.bean.ReadResult;
import com.evrovo.yyb.base.bean.SentenceResult;
import com.evrovo.yyb.base.bean.Syllable;
import com.evrovo.yyb.base.bean.WordResult;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the XML result of the speech evaluation engine into an EvaluationResult: the overall
 * score of the read text, then its sentences, their words, syllables and phonemes. Times are in
 * the engine's frames of 10 ms; silence and noise markers are left out of the words.
 */
public class ResultParser {

    /**
     * The result of the XML, or null for an empty or unreadable text.
     */
    public EvaluationResult parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        ReadResult result = new ReadResult();
        result.sentences = new ArrayList<>();
        SentenceResult sentence = null;
        WordResult word = null;
        Syllable syllable = null;
        boolean inPaper = false;
        boolean totalRead = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("rec_paper".equals(name)) {
                        inPaper = true;
                    } else if (name.startsWith("read_") && !inPaper) {
                        // The outer read_xxx tag names the kind of evaluation and the language.
                        result.evalType = name;
                        result.language = attr(parser, "lan");
                    } else if (inPaper && !totalRead && name.startsWith("read_")) {
                        readTotal(parser, result);
                        totalRead = true;
                    }
                    if (inPaper && "sentence".equals(name)) {
                        sentence = new SentenceResult();
                        sentence.id = result.sentences.size();
                        sentence.index = intAttr(parser, "index", sentence.id);
                        sentence.text = attr(parser, "content");
                        sentence.score = Math.round(floatAttr(parser, "total_score"));
                        sentence.startTime = intAttr(parser, "beg_pos", 0);
                        sentence.endTime = intAttr(parser, "end_pos", 0);
                        sentence.words = new ArrayList<>();
                        result.sentences.add(sentence);
                    } else if ("word".equals(name) && sentence != null) {
                        String content = attr(parser, "content");
                        if (isSilence(content)) {
                            word = null;
                        } else {
                            word = new WordResult();
                            word.id = sentence.words.size();
                            word.index = intAttr(parser, "global_index", intAttr(parser, "index", word.id));
                            word.text = content;
                            word.score = floatAttr(parser, "total_score");
                            word.startTime = intAttr(parser, "beg_pos", 0);
                            word.endTime = intAttr(parser, "end_pos", 0);
                            word.pronunciation = attr(parser, "symbol");
                            word.syllables = new ArrayList<>();
                            sentence.words.add(word);
                            if (intAttr(parser, "dp_message", 0) != 0) {
                                result.errorWords++;
                            }
                        }
                    } else if ("syll".equals(name) && word != null) {
                        syllable = new Syllable();
                        syllable.index = word.syllables.size();
                        syllable.text = attr(parser, "content");
                        syllable.pronunciation = attr(parser, "symbol");
                        syllable.startTime = intAttr(parser, "beg_pos", 0);
                        syllable.endTime = intAttr(parser, "end_pos", 0);
                        syllable.phonemes = new ArrayList<>();
                        word.syllables.add(syllable);
                        word.syllableCount = word.syllables.size();
                        if (intAttr(parser, "syll_accent", 0) == 1) {
                            word.stress = syllable.index + 1;
                        }
                    } else if ("phone".equals(name) && syllable != null) {
                        Phoneme phoneme = new Phoneme();
                        phoneme.begin = intAttr(parser, "beg_pos", 0);
                        phoneme.end = intAttr(parser, "end_pos", 0);
                        phoneme.beginTime = phoneme.begin * 10;
                        phoneme.endTime = phoneme.end * 10;
                        phoneme.ipa = attr(parser, "content");
                        syllable.phonemes.add(phoneme);
                        syllable.count = syllable.phonemes.size();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("sentence".equals(name)) {
                        sentence = null;
                    } else if ("word".equals(name)) {
                        word = null;
                    } else if ("syll".equals(name)) {
                        syllable = null;
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        if (result.totalWords == 0) {
            for (SentenceResult s : result.sentences) {
                result.totalWords += s.words.size();
            }
        }
        return result;
    }

    /**
     * The overall figures sit on the first read_xxx tag inside rec_paper.
     */
    private void readTotal(XmlPullParser parser, EvaluationResult result) {
        result.content = attr(parser, "content");
        result.score = floatAttr(parser, "total_score");
        result.totalWords = intAttr(parser, "word_count", 0);
        result.exceptInfo = attr(parser, "except_info");
        result.hasException = "true".equals(attr(parser, "is_rejected"));
        result.duration = intAttr(parser, "time_len", intAttr(parser, "end_pos", 0) - intAttr(parser, "beg_pos", 0));
    }

    private static boolean isSilence(String content) {
        return "sil".equals(content) || "silv".equals(content) || "fil".equals(content);
    }

    private static String attr(XmlPullParser parser, String name) {
        return parser.getAttributeValue(null, name);
    }

    private static int intAttr(XmlPullParser parser, String name, int defValue) {
        String value = attr(parser, name);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static float floatAttr(XmlPullParser parser, String name) {
        String value = attr(parser, name);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
