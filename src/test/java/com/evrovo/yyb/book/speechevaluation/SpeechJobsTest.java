/*
 * Tests speech evaluation with a fake microphone. reader makes each recording hear a tone for a
 * set time and then silence, and quiet clears that source after every test. openUnit goes from the
 * shelf tile through the unit list to the sentence list, and evaluate taps a sentence's evaluate
 * button and returns its score view. The first test scores a sentence, checks its word colouring
 * and runs the dialogue until its result screen starts. On that screen, share must upload
 * recordings. The second test checks what silence and a short voice produce.
 */
package com.evrovo.yyb.book.speechevaluation;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.started;
import static com.evrovo.yyb.book.word.WordJobsTest.LEARNER;
import static com.evrovo.yyb.book.word.WordJobsTest.fromShelf;
import static com.evrovo.yyb.book.word.WordJobsTest.tapFirstEntry;
import static com.evrovo.yyb.book.word.WordJobsTest.texts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioRecord;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * Speech evaluation: the sentence list, a sentence read aloud and scored, the man-machine
 * dialogue and its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = ServerTestSupport.DeviceMediaPlayer.class)
public class SpeechJobsTest {

    /**
     * The microphone as the reader uses it: every recording hears a voice (a 440 Hz tone) for
     * voicedMs, then silence.
     */
    static void reader(int voicedMs) {
        // Each AudioRecord gets its own source, so every recording counts its samples from zero.
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new HashMap<>();
        // computeIfAbsent hands repeated reads of one recording the same source, so the sample
        // count carries on across reads.
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // At 16000 samples a second, voicedMs * 16 samples last voicedMs milliseconds:
                    // reader(1500) voices the first 24000 samples and reader(300) the first 4800.
                    // The tone is a 440 Hz sine of amplitude 8000.
                    data[offset + i] = sample < voicedMs * 16
                            ? (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0)) : 0;
                }
                // Every read is filled to the requested size, so the recorder never gets a short
                // read.
                return size;
            }
        }));
    }

    @After
    public void quiet() {
        // Clearing the source keeps a later test from hearing this test's microphone.
        ShadowAudioRecord.clearSource();
    }

    /** Opens the speech list from the shelf's tile (module 20), then its unit. */
    private static SpeechActivity openUnit() throws Exception {
        SpeechListActivity list = open(SpeechListActivity.class,
                fromShelf(LEARNER, "语音评测", SpeechListActivity.class));
        ExpandableListView units = list.findViewById(R.id.expandlistview);
        // The unit must show "Unit 1 Hello" and its first entry "Let's talk".
        tapFirstEntry(units, "the speech units", "Unit 1 Hello", "Let's talk");
        SpeechActivity speech = open(SpeechActivity.class, started(list, SpeechActivity.class));
        RecyclerView sentences = speech.findViewById(R.id.recyclerview);
        // The unit holds exactly two sentences; the first is checked by its text.
        await("the sentences", () -> sentences.getChildCount() == 2);
        assertTrue(texts(sentences.getChildAt(0)).contains("Hello, I'm Mike."));
        return speech;
    }

    /** The result screen, once both roles of the dialogue are spoken (it takes a while: up to 30 s). */
    private static Intent afterTheDialogue(ManMachineDialogueActivity dialogue) {
        // started is tried at most three times (i = 0, 1, 2). An AssertionError on the first two
        // tries is swallowed, and the third one is rethrown.
        for (int i = 0; ; i++) {
            try {
                return started(dialogue, ManMachineDialogueResultActivity.class);
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    private static TextView evaluate(SpeechActivity speech, int row) {
        RecyclerView sentences = speech.findViewById(R.id.recyclerview);
        // The row is looked up again after the click to return its score view.
        sentences.getChildAt(row).findViewById(R.id.speech_image_evaluation).performClick();
        return sentences.getChildAt(row).findViewById(R.id.speech_score);
    }

    @Test
    public void sentenceReadAloudIsScoredAndTheDialogueEndsInItsResult() throws Exception {
        reader(1500);
        SpeechActivity speech = openUnit();
        TextView score = evaluate(speech, 0);
        // The score text becomes all digits once a number is shown; a low score shows a word
        // instead, as the second test shows.
        await("the score", () -> score.getText().toString().matches("\\d+"));
        // 1.5 s of voice is expected to score at least 70.
        assertTrue(Integer.parseInt(score.getText().toString()) >= 70);
        // Each word of "Hello, I'm Mike." is coloured by its score.
        TextView content = ((RecyclerView) speech.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.speech_content);
        await("the words coloured", () -> content.getText() instanceof Spanned
                && ((Spanned) content.getText()).getSpans(0, content.length(), ForegroundColorSpan.class).length == 3);

        // The unit has a dialogue, so its button shows.
        assertTrue(speech.findViewById(R.id.speech_btn_confirm).isShown());
        speech.findViewById(R.id.speech_btn_confirm).performClick();
        ManMachineDialogueActivity dialogue = open(ManMachineDialogueActivity.class,
                started(speech, ManMachineDialogueActivity.class));
        // setup() takes the result screen through create, start and resume before its views are
        // checked.
        ManMachineDialogueResultActivity result = Robolectric.buildActivity(ManMachineDialogueResultActivity.class,
                afterTheDialogue(dialogue)).setup().get();
        assertTrue(result.findViewById(R.id.ll_challenge_success).getVisibility() == View.VISIBLE);
        // Counting first means the wait below notices new uploads whatever records were seeded.
        int before = StubServer.STORE.list("oralRecords").size();
        result.findViewById(R.id.speech_result_share).performClick();
        await("the dialogue recordings uploaded", () -> StubServer.STORE.list("oralRecords").size() > before);
    }

    @Test
    public void scoringRules() throws Exception {
        // reader(0) leaves every sample silent, so the evaluation reports no voice.
        reader(0);
        SpeechActivity speech = openUnit();
        evaluate(speech, 1);
        await("no speech told", () -> "无语音或音量太小".equals(ShadowToast.getTextOfLatestToast()));

        // Calling reader again installs a new map, so the next recording starts its 300 ms of
        // voice from sample zero.
        reader(300);
        TextView score = evaluate(speech, 1);
        await("a low score", () -> "加油".equals(score.getText().toString()));
    }
}
