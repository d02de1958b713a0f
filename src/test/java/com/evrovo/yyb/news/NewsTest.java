/*
 * Drives the news screens under Robolectric against the in-process StubServer. It opens the main
 * screen on its extracurricular tab, then follows into the full news list, a news page and that
 * page's reply list. Along the way it checks title order, the URL the WebView loaded, the script
 * it evaluated, and the reply records kept in StubServer.STORE. Because every screen loads
 * asynchronously, each check first waits with await until the expected text appears. The helpers
 * titles and extracurricular serve both tests.
 */
package com.evrovo.yyb.news;

import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.TEACHER;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.tab;
import static com.evrovo.yyb.contest.ContestTest.addReply;
import static com.evrovo.yyb.contest.ContestTest.clickRow;
import static com.evrovo.yyb.contest.ContestTest.dialog;
import static com.evrovo.yyb.contest.ContestTest.texts;
import static com.evrovo.yyb.main.MainJobsTest.click;
import static com.evrovo.yyb.main.MainJobsTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.message.EditDialog;
import com.evrovo.yyb.news.replyList.NewsReplyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * The news lists (latest and hottest), a news page, and its replies read and added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NewsTest {

    /**
     * The four fixture titles. titles() keeps only these strings, so any other title on screen is
     * invisible to the order assertions.
     */
    private static final String ANT = "The Ant and the Grasshopper 蚂蚁和蚱蜢";
    private static final String HEN = "The Little Red Hen 小红母鸡";
    private static final String FESTIVAL = "英语节开幕啦";
    private static final String WORDS = "背单词的三个好方法";

    /** The news titles a list tab shows, top down. */
    private static List<String> titles(Fragment tab) {
        // The filter keeps the on-screen order that texts returns and drops everything else, such
        // as counts and dates. The result is the known titles top down; a title rendered twice
        // appears twice.
        List<String> all = Arrays.asList(ANT, HEN, FESTIVAL, WORDS);
        return texts(tab.getView()).stream().filter(all::contains).collect(Collectors.toList());
    }

    /** The main screen on its extracurricular tab, whose reading list shows the newest news. */
    private static MainActivity extracurricular(String account) {
        MainActivity main = openMain(account);
        // Tab index 2 is the extracurricular tab. Waiting for HEN means the reading list has
        // loaded before a caller clicks into it.
        tab(main, 2);
        await("the reading list", () -> texts(main.getWindow().getDecorView()).contains(HEN));
        return main;
    }

    @Test
    public void latestAndHottestListsNewsPageAndReplies() throws Exception {
        MainActivity main = extracurricular(STUDENT);
        click(main.getWindow().getDecorView(), "趣味阅读");
        NewsAllListActivity list = follow(main, NewsAllListActivity.class);
        List<Fragment> tabs = list.getSupportFragmentManager().getFragments();
        await("the latest news", () -> texts(tabs.get(0).getView()).contains(FESTIVAL));
        // Only the first three entries are compared, so later rows are allowed. WORDS may follow
        // FESTIVAL or be missing without failing this check.
        assertEquals(Arrays.asList(ANT, HEN, FESTIVAL), titles(tabs.get(0)).subList(0, 3));

        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The hottest tab loads only once the pager shows it. Its view-count text marks that its
        // rows are in.
        await("the hottest news", () -> texts(tabs.get(1).getView()).contains("1.6万"));
        // The hottest order differs from the latest one: WORDS leads here, while the latest list
        // leads with ANT.
        assertEquals(Arrays.asList(WORDS, HEN, FESTIVAL), titles(tabs.get(1)).subList(0, 3));

        // The page: the device loads the page and its client fills it with the news.
        clickRow(tabs.get(1).getView(), FESTIVAL);
        NewsActivity page = follow(list, NewsActivity.class);
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The page loads a fixed local asset; the news itself is not in the URL and arrives only
        // by script.
        assertEquals("file:///android_asset/html/index.html", shadow.getLastLoadedUrl());
        // Robolectric never finishes loading a page on its own, so the test calls the client's
        // onPageFinished to make it inject the news.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        // The body text reaches the page URL-encoded as UTF-8, so the expectation is encoded the
        // same way before searching the script.
        assertTrue(shadow.getLastEvaluatedJavascript().contains(URLEncoder.encode("本周五下午，英语节在操场开幕。", "UTF-8")));

        page.findViewById(R.id.btn_reply).performClick();
        NewsReplyListActivity replies = follow(page, NewsReplyListActivity.class);
        assertEquals("评论", ((TextView) replies.findViewById(R.id.tv_toolbar_title)).getText().toString());
        await("the replies", () -> texts(replies.findViewById(R.id.recyclerview)).contains("欢迎同学们踊跃参加！"));
        // The existing reply is shown together with its author's name.
        assertTrue(texts(replies.findViewById(R.id.recyclerview)).contains("王老师"));

        addReply(replies, "我也要参加 English Day!");
        assertTrue(texts(replies.findViewById(R.id.recyclerview)).contains("李明"));
        // Exactly one record must match news g-n1, user s1 and this content. A reply posted twice
        // would give 2 and fail.
        assertEquals(1, StubServer.STORE.filter("newsReplies", r -> "g-n1".equals(r.getString("newsId"))
                && "s1".equals(r.getString("puserId")) && "我也要参加 English Day!".equals(r.getString("content"))).size());
    }

    @Test
    public void readingListArticleRepliesAndTheTeachersBilingualNews() throws Exception {
        MainActivity main = extracurricular(TEACHER);
        // From the reading list a title opens the news page directly, without passing through the
        // full list.
        click(main.getWindow().getDecorView(), HEN);
        NewsActivity page = follow(main, NewsActivity.class);
        WebView web = page.findViewById(R.id.webview);
        // Same manual onPageFinished as above; the check is that the article's date reached the
        // injected script.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("2026-12-05"));
        page.findViewById(R.id.btn_reply).performClick();
        NewsReplyListActivity replies = follow(page, NewsReplyListActivity.class);
        replies.findViewById(R.id.news_reply_box).performClick();
        EditDialog edit = dialog(replies, EditDialog.class);
        // Store size before the empty submit, so the refusal can be shown to add no record.
        int before = StubServer.STORE.list("newsReplies").size();
        edit.rootView.findViewById(R.id.edit_dialog_btn).performClick();
        assertEquals("请输入您的评论", ShadowToast.getTextOfLatestToast());
        // An empty reply only toasts; the dialog stays attached so the user can type.
        assertTrue(edit.isAdded());
        assertEquals(before, StubServer.STORE.list("newsReplies").size());
        ((EditText) edit.rootView.findViewById(R.id.edit_dialog_et)).setText("小红母鸡真勤劳。");
        edit.rootView.findViewById(R.id.edit_dialog_btn).performClick();
        // The second submit, now with text, posts and the reply appears in the list.
        await("the reply to the article", () -> texts(replies.findViewById(R.id.recyclerview)).contains("小红母鸡真勤劳。"));

        // The teacher's advanced tab offers the bilingual news: news of that type only.
        tab(main, 1);
        // Tab index 1 is the advanced tab. Its news module loads asynchronously, so the test waits
        // for its label before clicking.
        await("the news module", () -> texts(main.getWindow().getDecorView()).contains("英语新闻"));
        click(main.getWindow().getDecorView(), "英语新闻");
        NewsListActivity bilingual = follow(main, NewsListActivity.class);
        await("the bilingual news", () -> texts(bilingual.findViewById(R.id.recyclerview)).contains(HEN));
        List<String> shown = texts(bilingual.findViewById(R.id.recyclerview));
        assertTrue(shown.contains(ANT));
        // Only the bilingual type is listed: both English titles appear, while the two
        // Chinese-only items do not.
        assertTrue(!shown.contains(FESTIVAL) && !shown.contains(WORDS));
    }
}
