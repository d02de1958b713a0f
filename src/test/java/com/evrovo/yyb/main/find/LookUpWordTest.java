/*
 * Opens LookUpWordActivity as the logged-in student before each test, types into search_et, clicks
 * search_btn and reads result views by id. Answers arrive later, so each test awaits a non-empty
 * target view before asserting; only blank input is checked at once through the latest toast.
 */
package com.evrovo.yyb.main.find;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.login;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Find, a word looked up in the dictionary and a text translated. */
@RunWith(RobolectricTestRunner.class)
public class LookUpWordTest {

    private LookUpWordActivity screen;

    @Before
    public void open() {
        login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        screen = Robolectric.buildActivity(LookUpWordActivity.class,
                LookUpWordActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void wordLookUpShowsMeaningsAndForms() {
        // Typed capitalised but shown lowercased in word_tv.
        search("Go");
        await("the word's meanings", () -> text(R.id.means_tv).length() > 0);
        assertEquals("go", text(R.id.word_tv));
        assertEquals("vi. 去；走\nn. 尝试", text(R.id.means_tv));
        assertEquals("过去分词-gone\n现在分词-going\n过去式-went\n第三人称单数-goes", text(R.id.exchange_tv));
    }

    @Test
    public void textIsTranslatedEitherWay() {
        search("good morning to my friend");
        await("the Chinese translation", () -> text(R.id.translate_tv).length() > 0);
        // Words without a Chinese entry, "to my", are kept as typed inside the translation.
        assertEquals("好早上 to my 朋友", text(R.id.translate_tv));
        search("苹果");
        await("the English translation", () -> text(R.id.translate_tv).length() > 0);
        assertEquals("apple", text(R.id.translate_tv));
    }

    @Test
    public void emptyOrUnknownWordIsTold() {
        // A single space counts as empty and is turned down by toast straight away.
        search(" ");
        assertEquals("请输入要查的单词或句子", ShadowToast.getTextOfLatestToast());
        // An unknown word still fills means_tv, with the not-found text.
        search("zzzq");
        await("the look-up's answer", () -> text(R.id.means_tv).length() > 0);
        assertEquals("没有找到释义", text(R.id.means_tv));
    }

    private void search(String keywords) {
        ((EditText) screen.findViewById(R.id.search_et)).setText(keywords);
        screen.findViewById(R.id.search_btn).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
