/*
 * Streams the evaluator XML once with a pull parser and builds a Result as it goes, keeping a few
 * values across events. The inPaper flag tells whether the current element lies inside rec_paper,
 * and sentence and word hold the open parents to which child word and syll elements are attached.
 * An element whose name starts with read_ creates the Result outside rec_paper and fills its
 * totals inside it, while a FinalResult root takes ret and total_score from child elements
 * instead. The readX helpers copy attributes of the current start tag, using getInt and getFloat
 * so that missing numbers become 0.
 */
package com.velvalix.booksdk.tool;

import android.text.TextUtils;
import android.util.Xml;

import com.velvalix.booksdk.event.FinalResult;
import com.velvalix.booksdk.event.ReadSentenceResult;
import com.velvalix.booksdk.event.Result;
import com.velvalix.booksdk.event.Sentence;
import com.velvalix.booksdk.event.Syll;
import com.velvalix.booksdk.event.Word;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the evaluator's XML result into a Result: the root element names the category and
 * language, the element of that name inside rec_paper holds the totals, and the sentence, word and
 * syll elements under it the details.
 */
public class XmlResultParser {

    /**
     * Returns null for empty or unreadable XML.
     */
    public Result parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        // Stays null if no FinalResult or read_ element appears, so a well-formed document of
        // other elements also returns null.
        Result result = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            boolean inPaper = false;
            Sentence sentence = null;
            Word word = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // A FinalResult root replaces any earlier result; its ret and total_score come
                    // from later child elements, which are only honoured while result is a
                    // FinalResult.
                    if ("FinalResult".equals(tag)) {
                        result = new FinalResult();
                    } else if ("ret".equals(tag) && result instanceof FinalResult) {
                        ((FinalResult) result).ret = getInt(parser, "value");
                    } else if ("total_score".equals(tag) && result instanceof FinalResult) {
                        result.total_score = getFloat(parser, "value");
                    } else if (tag.startsWith("read_")) {
                        // The same read_ name appears twice: a root <read_sentence lan="en"> makes
                        // a ReadSentenceResult with category read_sentence, and the read_sentence
                        // element inside rec_paper then supplies beg_pos, total_score and the
                        // other totals.
                        if (!inPaper) {
                            // Root of the result: its name is the category.
                            result = "read_sentence".equals(tag) ? new ReadSentenceResult() : new Result();
                            result.category = tag;
                            result.language = parser.getAttributeValue(null, "lan");
                        } else if (result != null) {
                            readTotals(parser, result);
                        }
                    } else if ("rec_paper".equals(tag)) {
                        // Only this flag tells the root read_ element apart from the totals
                        // element of the same name; it is cleared again at the rec_paper end tag.
                        inPaper = true;
                    } else if ("sentence".equals(tag) && result != null) {
                        // A sentence is only attached once a result exists; words that arrive
                        // while no sentence is open are dropped by the sentence != null check
                        // below.
                        sentence = readSentence(parser);
                        if (result.sentences == null) {
                            result.sentences = new ArrayList<>();
                        }
                        result.sentences.add(sentence);
                    } else if ("word".equals(tag) && sentence != null) {
                        word = readWord(parser);
                        if (sentence.words == null) {
                            sentence.words = new ArrayList<>();
                        }
                        sentence.words.add(word);
                    } else if ("syll".equals(tag) && word != null) {
                        // Syllables attach to the word that is still open, so a syll element
                        // outside any word is ignored.
                        if (word.sylls == null) {
                            word.sylls = new ArrayList<>();
                        }
                        word.sylls.add(readSyll(parser));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    // Clearing the open sentence and word at their end tags keeps a later stray
                    // word or syll from attaching to a closed parent.
                    String tag = parser.getName();
                    if ("rec_paper".equals(tag)) {
                        inPaper = false;
                    } else if ("sentence".equals(tag)) {
                        sentence = null;
                    } else if ("word".equals(tag)) {
                        word = null;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Any exception, malformed XML included, drops the partly built result and returns
            // null.
            Logger.e("XmlResultParser", "parse error: " + e);
            return null;
        }
        return result;
    }

    private static void readTotals(XmlPullParser parser, Result result) {
        result.beg_pos = getInt(parser, "beg_pos");
        result.end_pos = getInt(parser, "end_pos");
        result.content = parser.getAttributeValue(null, "content");
        result.total_score = getFloat(parser, "total_score");
        result.time_len = getInt(parser, "time_len");
        result.except_info = parser.getAttributeValue(null, "except_info");
        // Boolean.parseBoolean yields false for a missing attribute and for any text other than
        // true, ignoring case.
        result.is_rejected = Boolean.parseBoolean(parser.getAttributeValue(null, "is_rejected"));
    }

    private static Sentence readSentence(XmlPullParser parser) {
        Sentence sentence = new Sentence();
        sentence.beg_pos = getInt(parser, "beg_pos");
        sentence.end_pos = getInt(parser, "end_pos");
        sentence.content = parser.getAttributeValue(null, "content");
        sentence.index = getInt(parser, "index");
        sentence.time_len = getInt(parser, "time_len");
        sentence.total_score = getFloat(parser, "total_score");
        sentence.word_count = getInt(parser, "word_count");
        return sentence;
    }

    private static Word readWord(XmlPullParser parser) {
        Word word = new Word();
        word.beg_pos = getInt(parser, "beg_pos");
        word.end_pos = getInt(parser, "end_pos");
        word.content = parser.getAttributeValue(null, "content");
        word.symbol = parser.getAttributeValue(null, "symbol");
        word.dp_message = getInt(parser, "dp_message");
        word.global_index = getInt(parser, "global_index");
        word.index = getInt(parser, "index");
        word.time_len = getInt(parser, "time_len");
        word.total_score = getFloat(parser, "total_score");
        return word;
    }

    private static Syll readSyll(XmlPullParser parser) {
        Syll syll = new Syll();
        syll.beg_pos = getInt(parser, "beg_pos");
        syll.end_pos = getInt(parser, "end_pos");
        syll.content = parser.getAttributeValue(null, "content");
        syll.symbol = parser.getAttributeValue(null, "symbol");
        syll.dp_message = getInt(parser, "dp_message");
        syll.time_len = getInt(parser, "time_len");
        syll.syll_score = getFloat(parser, "syll_score");
        return syll;
    }

    /**
     * A missing or malformed attribute reads as 0.
     */
    private static int getInt(XmlPullParser parser, String name) {
        // parseInt rejects decimals, so a value like "12.7" falls back to getFloat and is
        // truncated toward zero to 12; text that is no number at all ends as 0.
        String value = parser.getAttributeValue(null, name);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return (int) getFloat(parser, name);
        }
    }

    private static float getFloat(XmlPullParser parser, String name) {
        // Missing, empty or unparsable text all give 0, so a real score of 0 cannot be told apart
        // from an absent one.
        String value = parser.getAttributeValue(null, name);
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
