/*
 * Runs spoken-pronunciation evaluation through the iFlytek SpeechEvaluator and colours the words
 * of a sentence by their per-word scores. The constructor initialises the speech utility with the
 * app id and builds one evaluator with default endpoint settings. Before each run, evaluate
 * overwrites the language, category, audio output path and timeouts, then starts the evaluator
 * half a second after a cue sound. The static highlightWords needs no instance: it turns an
 * EvaluationResult into a SpannableString with green or red spans over the matched words.
 */
package com.evrovo.yyb.main.sentence.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.evrovo.yyb.R;
import com.evrovo.yyb.base.bean.EvaluationResult;
import com.evrovo.yyb.base.bean.SentenceResult;
import com.evrovo.yyb.base.bean.WordResult;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.audio.SoundEffects;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;

/**
 * 语音评测，并对句子中的单词按评测结果进行高亮处理
 */
public class SentenceHighlighter {
    private Activity activity;
    private SpeechEvaluator evaluator;
    private String audioDir;
    private String sentenceId;

    public SentenceHighlighter(Activity activity, String audioDir, String sentenceId) {
        this.audioDir = audioDir;
        this.sentenceId = sentenceId;
        this.activity = activity;

        // Runs before setupEvaluator, so the utility already has the app id string resource when
        // the evaluator is created from the same activity.
        SpeechUtility.createUtility(this.activity, "appid=" + this.activity.getResources().getString(R.string.iflytek_appid));

        this.setupEvaluator();
    }

    /** 初始化评测参数 */
    private void setupEvaluator() {
        evaluator = SpeechEvaluator.createEvaluator(activity, null);
        //设置文本编码
        evaluator.setParameter("text_encoding", "utf-8");
        //设置前端点
        evaluator.setParameter("vad_bos", "5000");
        //设置后端点
        evaluator.setParameter("vad_eos", "1800");
        // These timing values are only defaults, because evaluate replaces speech_timeout, vad_bos
        // and vad_eos on every call.
        evaluator.setParameter("speech_timeout", "-1");
        evaluator.setParameter("result_level", "complete");
    }

    /**
     * category is an index into the category_values array, and language is always index 0 of
     * ise_language_values. The recording is saved to buildAudioPath(fileId). A wait above zero is
     * used for all three timing parameters: wait 4000 sets each of them to 4000. A wait of zero or
     * less falls back to 3000, 5000 and 1800.
     */
    public void evaluate(int category, String fileId, String sentence, int wait, final EvaluatorListener listener) {
        // 设置参数
        this.setLanguage(0);
        this.setCategory(category);
        this.setAudioPath(this.buildAudioPath(fileId));

        // Reads back the category that was just set: read_word text gets a "[word]" header line.
        // Every hyphen becomes a space, so "well-known" is sent as "well known".
        final String textToEvaluate = (evaluator.getParameter("category").equals("read_word") ? "[word]\n" + sentence : sentence).replaceAll("-", " ");

        evaluator.setParameter("speech_timeout", (wait > 0 ? wait : 3000) + "");
        evaluator.setParameter("vad_bos", (wait > 0 ? wait : 5000) + "");
        evaluator.setParameter("vad_eos", (wait > 0 ? wait : 1800) + "");

        SoundEffects.playDingAlt();
        // The start is delayed 500 ms so it follows the cue sound. new Handler() binds to the
        // calling thread's looper, so evaluate must be called on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the start if the activity began finishing during the delay.
                if (activity.isFinishing()) return;

                if (evaluator != null)
                    evaluator.startEvaluating(textToEvaluate, null, listener);
            }
        }, 500);
    }

    /** 停止评测 */
    public void stopEvaluating() {
        if (evaluator != null && evaluator.isEvaluating())
            evaluator.stopEvaluating();
    }

    public boolean isEvaluating() {
        if (evaluator != null) {
            return evaluator.isEvaluating();
        }

        return false;
    }

    private void setLanguage(int position) {
        String[] languageValues = activity.getResources().getStringArray(R.array.ise_language_values);
        // An index past the end of the array throws ArrayIndexOutOfBoundsException; setCategory
        // behaves the same way.
        evaluator.setParameter("language", languageValues[position]);
    }

    private void setCategory(int position) {
        String[] categoryValues = activity.getResources().getStringArray(R.array.category_values);
        evaluator.setParameter("category", categoryValues[position]);
    }

    private void setAudioPath(String audioPath) {
        // The same saveVoiceType string is the file extension in buildAudioPath, so the saved
        // file's extension matches audio_format.
        evaluator.setParameter("audio_format", activity.getResources().getString(R.string.saveVoiceType));
        evaluator.setParameter("ise_audio_path", audioPath);
    }

    public String buildAudioPath(String fileId) {
        // Joins the parts with no separator, so audioDir must end with one. For example, "/x/",
        // "s1" and a format of wav give "/x/s1.wav".
        return audioDir + fileId + "." + activity.getResources().getString(R.string.saveVoiceType);
    }

    /**
     * Walks the words of every sentence in order and finds each one in the lowercased sentence,
     * starting after the previous match, so a repeated word maps to its next occurrence. Only the
     * sentence is lowercased, so word text must already be lowercase to match. A word that is not
     * found gets no span and does not move searchStart. Any exception shows a toast and returns
     * the spans built so far.
     */
    public static SpannableString highlightWords(Context context, String sentence, EvaluationResult result) {
        String lowerSentence = sentence.toLowerCase();
        int searchStart = 0;
        SpannableString span = null;

        try {
            span = new SpannableString(sentence);

            for (int sentenceCount = 0, i = searchStart; sentenceCount < result.sentences.size(); sentenceCount++) {
                SentenceResult sentenceResult = result.sentences.get(sentenceCount);
                for (int wordCount = 0; wordCount < sentenceResult.words.size(); wordCount++) {
                    ForegroundColorSpan colorSpan;
                    ForegroundColorSpan cSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.textPrimary));
                    WordResult wordResult = sentenceResult.words.get(wordCount);

                    // Example: in "i like it, i do", "i" matches at 0, "like" at 2 and "it" at 7.
                    // searchStart is then 9, so the second "i" matches at 11.
                    i = lowerSentence.indexOf(wordResult.text, searchStart);

                    // 尝试以弯引号形式的撇号匹配
                    if (i == -1) {
                        // Retries with a curly apostrophe for sentences typed that way. The curly
                        // mark is one char, so the span length taken from wordResult.text still
                        // fits.
                        i = lowerSentence.indexOf(wordResult.text.replaceAll("'", "’"), searchStart);
                    }

                    // A score of 3.5 or above is green; anything lower is red.
                    if (wordResult.score >= 3.5) {
                        colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green9));
                    } else {
                        colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red));
                    }

                    if (i != -1) {
                        // Moving searchStart past the match makes the next word's search begin
                        // after it.
                        searchStart = i + wordResult.text.length();
                        span.setSpan(colorSpan, i, searchStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }
        } catch (Exception ex) {
            CommonUtils.showToast(context, ex.getMessage());
            ex.printStackTrace();
        }

        return span;
    }
}
