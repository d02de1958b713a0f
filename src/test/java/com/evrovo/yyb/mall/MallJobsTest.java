/*
 * Walks the book mall from the main screen's fourth tab through to a product page, checking each
 * step against what the screen shows. The mall list is read whole through the texts helper, and
 * the subject filter is applied by tapping labels by their text. Buying opens the product page,
 * whose web view must have loaded the product's exact address.
 */
package com.evrovo.yyb.mall;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.main.MainJobsTest.click;
import static com.evrovo.yyb.main.MainJobsTest.tapOnTab;
import static com.evrovo.yyb.main.MainJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The book mall: the list from the stand-in, a filter from its dictionaries, a product's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MallJobsTest {

    @Test
    public void filterTheMallAndOpenAProduct() {
        // Tab index 3 is the tab labelled as shown; the labelled tab is what opens the mall list.
        MainActivity main = tapOnTab(3, "一学书城");
        MallBookListActivity mall = follow(main, MallBookListActivity.class);
        View root = mall.getWindow().getDecorView();
        // The list fills only after the server answers, so the first book's title is polled.
        await("the mall's books", () -> texts(root).contains("小学数学口算天天练"));

        // The subject entries come from a dictionary request, so they are awaited before one is
        // tapped.
        click(root, "学科");
        await("the subjects", () -> texts(root).contains("数学"));
        click(root, "数学");
        // Both halves are needed, because the math book alone would also appear in the unfiltered
        // list.
        await("the math books only", () -> texts(root).contains("小学数学口算天天练") && !texts(root).contains("英语三年级上册课本"));

        // Any view whose text equals the buy label is what click taps.
        click(root, "购买");
        MallTaoBaoWebView page = follow(mall, MallTaoBaoWebView.class);
        assertTrue(texts(page.getWindow().getDecorView()).contains("小学数学口算天天练"));
        // Only the address last handed to the web view is checked, since the page itself is not
        // fetched.
        assertEquals("https://item.taobao.com/item.htm?id=600003",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
