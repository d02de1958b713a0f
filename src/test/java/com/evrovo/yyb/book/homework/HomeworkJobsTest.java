/*
 * Drives the homework screens end to end under Robolectric against the stub server, checking both
 * what the screens show and what the stub server's STORE ends up holding. Small helpers wrap the
 * common moves: row and rowWith wait for a RecyclerView row to be bound and find it by its text,
 * tap and studentHomework open an account's main screen and follow a shelf tile, and chooseFirst
 * and firstListRow walk a module's pickers from the homework screen. Each test logs in through
 * those helpers or directly, moves on by following the activity each screen starts, and reads the
 * store to confirm what was saved or handed in.
 */
package com.evrovo.yyb.book.homework;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.TEACHER;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.bindDownloader;
import static com.evrovo.yyb.ServerTestSupport.confirm;
import static com.evrovo.yyb.ServerTestSupport.dialogText;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.picked;
import static com.evrovo.yyb.ServerTestSupport.png;
import static com.evrovo.yyb.ServerTestSupport.rowShowing;
import static com.evrovo.yyb.ServerTestSupport.started;
import static com.evrovo.yyb.main.MainJobsTest.click;
import static com.evrovo.yyb.main.MainJobsTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.yyb.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.yyb.book.homework.presenter.SpeechShowPresenter;
import com.evrovo.yyb.book.homework.view.SpeechShowView;
import com.evrovo.yyb.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.yyb.book.homework.student.HomeworkReportActivity;
import com.evrovo.yyb.book.homework.student.PhotoSubmitActivity;
import com.evrovo.yyb.book.homework.student.StudentHomeworkDetailActivity;
import com.evrovo.yyb.book.homework.student.StudentHomeworkListActivity;
import com.evrovo.yyb.book.speechevaluation.SpeechHomeworkShowActivity;
import com.evrovo.yyb.book.word.WordDictationListActivity;
import com.evrovo.yyb.book.word.WordDictationShowActivity;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.main.MainJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Teacher and student homework: the teacher sets homework of every kind for the
 * seeded class and reads its status and completion; the student does a homework and the teacher
 * sees it done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeworkJobsTest {

    /**
     * Waits until the list has an adapter and a holder is bound at that position, then returns its
     * item view; a position off the screen has no holder, so callers that walk the list scroll
     * first, as rowWith does.
     */
    static View row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        await("row " + position, () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView; the text comes back as
     * a plain String so assertEquals can compare it.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The number of students of the seeded class. */
    static int members() {
        // Counts users of type 1 in class c1 in the stub server's store, so the expected
        // "submitted x/n" text follows the seeded data rather than a fixed number.
        return StubServer.STORE.filter("users", u -> u.getIntValue("type") == 1 && "c1".equals(u.getString("clazzId"))).size();
    }

    /**
     * Used for screens opened straight from an intent rather than from the shelf; only id and name
     * are set.
     */
    static BookInfoItem book() {
        BookInfoItem book = new BookInfoItem();
        book.setId("b1");
        book.setName("英语三年级上册");
        return book;
    }

    /** Opens the main screen of the account and taps the shelf's tile with the text. */
    static MainActivity tap(String account, String tile) {
        // The shelf may fill in after the main screen opens, so the tile's text is awaited before
        // the click.
        MainActivity main = openMain(account);
        View shelf = main.getWindow().getDecorView();
        await("the tile " + tile, () -> MainJobsTest.texts(shelf).contains(tile));
        click(shelf, tile);
        return main;
    }

    /** The account's homework list, opened from the shelf's tile. */
    static StudentHomeworkListActivity studentHomework(String account) {
        // Used for the seeded student and, in the no-class check, for another account.
        return follow(tap(account, "做作业"), StudentHomeworkListActivity.class);
    }

    /** Taps the homework of that name on the student's list. */
    static void tapHomework(StudentHomeworkListActivity list, String name) {
        // rowWith finds the position, then row fetches the bound view at that position to click
        // it.
        row(list, R.id.recyclerview, rowWith(list, R.id.recyclerview, R.id.tv_homework_name, name)).performClick();
    }

    /** The seeded student's homework of that name, opened from the list. */
    static StudentHomeworkDetailActivity openHomework(String name) {
        StudentHomeworkListActivity list = studentHomework(STUDENT);
        tapHomework(list, name);
        return follow(list, StudentHomeworkDetailActivity.class);
    }

    /** Chooses the first question of a unit on a module's unit and question screens; its title is the one given. */
    static void chooseFirst(HomeworkActivity home, String module, String unit, String first) {
        // Each call starts from the homework screen's own decor view, so the test can chain
        // several modules on the same home; the assertion stops the test if the first row is not
        // the question expected.
        click(home.getWindow().getDecorView(), module);
        GameHomeworkListActivity units = follow(home, GameHomeworkListActivity.class);
        rowShowing(units, unit).performClick();
        GameHomeworkDetailActivity choice = follow(units, GameHomeworkDetailActivity.class);
        assertEquals(first, text(row(choice, R.id.recyclerview, 0), R.id.tv_title));
        // Row 0 is tapped to select it before btn_choose hands the choice in.
        row(choice, R.id.recyclerview, 0).performClick();
        choice.findViewById(R.id.btn_choose).performClick();
    }

    /** Taps the first row of the list view of the screen the module opens. */
    static <T extends Activity> T firstListRow(HomeworkActivity home, String module, Class<T> screen) {
        click(home.getWindow().getDecorView(), module);
        T list = follow(home, screen);
        android.widget.ListView rows = list.findViewById(R.id.listview);
        // A ListView needs no holder check: only a non-empty adapter is awaited, then
        // performItemClick is called with a null view, position 0 and id 0.
        await("the " + module + " list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        return list;
    }

    @Test
    public void teacherSetsEveryKindFromTheShelfAndReadsStatusAndCompletion() {
        // The teacher's tile starts the homework screen that collects the chosen modules.
        MainActivity main = tap(TEACHER, "布置作业");
        HomeworkActivity home = follow(main, HomeworkActivity.class);

        // Speech, game and listen to texts: the unit, then its question (sentence group, package, chapter).
        chooseFirst(home, "语音评测", "Unit 1 Hello", "Let's talk");
        chooseFirst(home, "趣味练习", "Unit 1 Hello!", "Unit 1 趣味练习");
        chooseFirst(home, "听课文", "Unit 1 Hello!", "Unit 1 Hello!");
        // Word dictation: the unit's words, all of them, saved with the listening times.
        WordDictationListActivity wordUnits = firstListRow(home, "单词听写", WordDictationListActivity.class);
        WordDictationShowActivity words = follow(wordUnits, WordDictationShowActivity.class);
        // The words panel turns visible only once the unit's words have loaded, so the checkbox is
        // not pressed too early.
        await("the unit's words", () -> words.findViewById(R.id.ll_homework).getVisibility() == View.VISIBLE);
        words.findViewById(R.id.checkbox).performClick();
        words.findViewById(R.id.btn_choose).performClick();
        follow(words, WordDictationHomeworkSaveActivity.class)
                .findViewById(R.id.hw_cr_save).performClick();
        // Listening: the exercise, then its question.
        ListenExerciseListActivity exercises = firstListRow(home, "听力训练", ListenExerciseListActivity.class);
        ListenExerciseHomeworkActivity questions = follow(exercises, ListenExerciseHomeworkActivity.class);
        assertEquals("听录音，选择正确的答案。", text(row(questions, R.id.recyclerview, 0), R.id.tv_title));
        row(questions, R.id.recyclerview, 0).performClick();
        questions.findViewById(R.id.btn_choose).performClick();
        // The await expects ten adapter items for the five chosen modules; the count is polled
        // because the last choice may land after the click returns.
        await("five kinds listed", () -> ((RecyclerView) home.findViewById(R.id.homework_details)).getAdapter().getItemCount() == 10);

        // Save: the class and a date, then publish.
        home.findViewById(R.id.homework_create_btn).performClick();
        HomeworkLayoutActivity layout = follow(home, HomeworkLayoutActivity.class);
        // nanoTime makes the name unique, so STORE.find by name picks this homework and not a
        // seeded or earlier one.
        String name = "作业" + System.nanoTime();
        ((TextView) layout.findViewById(R.id.homework_title)).setText(name);
        // Without a class the publish is refused, as publishingNeedsModulesANameAndAClass checks.
        rowShowing(layout, "三年级一班").performClick();
        layout.findViewById(R.id.homework_create_btn).performClick();
        // The publish goes through only once the confirm dialog is accepted.
        confirm("the confirm dialog");
        // started returns the intent of the class's list; Robolectric does not launch it, so it is
        // opened below with open.
        Intent listIntent = started(layout, HomeworkListActivity.class);
        JSONObject saved = StubServer.STORE.find("homeworks", "name", name);
        assertEquals("c1", saved.getString("clazzId"));
        List<String> parts = new ArrayList<>();
        // Each detail becomes moduleId:resourceId:chapterNo; a missing chapterNo concatenates as
        // "null", which is why the word dictation part reads 23:lw1:null.
        for (JSONObject d : saved.getJSONArray("details").toJavaList(JSONObject.class)) {
            parts.add(d.getString("moduleId") + ":" + d.getString("resourceId") + ":" + d.getString("chapterNo"));
        }
        // The parts come in the order the modules were chosen above: speech, game, texts,
        // dictation, listening.
        assertEquals("[20:lo1:lo1, 25:bu1:bp1, 32:br1:Unit 1, 23:lw1:null, 26:le1:lq1]", parts.toString());
        assertTrue(saved.getLongValue("endTime") > saved.getLongValue("publishTime"));

        // The class's list shows the new one on top; its status names book and unit of each part.
        HomeworkListActivity list = open(HomeworkListActivity.class, listIntent);
        // Row 0 is the newest homework, so it must be the one just published.
        View first = row(list, R.id.recyclerview, 0);
        assertEquals(name, text(first, R.id.tv_homework_name));
        // No student has handed it in yet: 0 over the count members() gives.
        assertEquals("已提交0/" + members(), text(first, R.id.tv_commit_count));
        first.performClick();
        HomeworkDetailsActivity details = follow(list, HomeworkDetailsActivity.class);
        details.findViewById(R.id.rl_homework_status).performClick();
        HomeworkStatusActivity status = follow(details, HomeworkStatusActivity.class);
        assertEquals("语音评测", text(row(status, R.id.recyclerview, 0), R.id.tv_title));
        assertEquals("英语三年级上册 Unit 1 Hello", text(row(status, R.id.recyclerview, 0), R.id.tv_click_read_title));
        // On the teacher's status screen the complete button is hidden.
        assertEquals(View.GONE, row(status, R.id.recyclerview, 0).findViewById(R.id.btn_complete).getVisibility());
        // One status row per module, five in all, against ten items on the setup screen.
        assertEquals(5, ((RecyclerView) status.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Completion: both tabs, the students still to do it.
        details.findViewById(R.id.rl_complete_status).performClick();
        HomeworkCompleteStatusActivity complete = follow(details, HomeworkCompleteStatusActivity.class);
        // The pager's adapter is set after the screen loads, so it is awaited before its tabs are
        // counted.
        await("the completion tabs", () -> ((ViewPager) complete.findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals(2, ((ViewPager) complete.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    /** The position of the first row whose view shows the text. */
    static int rowWith(Activity activity, int recyclerId, int textId, String text) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Waits only for a non-empty list; if no row matches, the loop ends in an AssertionError
        // naming the text.
        await("a row showing " + text, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling first lets row() get a bound holder for positions past the visible part of
            // the list.
            list.scrollToPosition(i);
            View view = row(activity, recyclerId, i);
            // The first match wins, so duplicate names resolve to the topmost row.
            if (text.equals(text(view, textId))) {
                return i;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    @Test
    public void studentDoesHomeworkWithPhotosAndTheTeacherSeesItDone() throws Exception {
        bindDownloader();
        StudentHomeworkDetailActivity detail = openHomework("Unit 1 基础训练");
        // Row 0 of the click-read list is the homework's first part; its title joins book name and
        // unit.
        View part = row(detail, R.id.recyclerview_click_read, 0);
        assertEquals("英语三年级上册 Unit 1 Hello", text(part, R.id.tv_click_read_title));
        part.findViewById(R.id.btn_un_complete).performClick();

        // Two photos taken of the finished questions, then handed in.
        PhotoSubmitActivity photos = follow(detail, PhotoSubmitActivity.class);
        android.widget.GridView grid = photos.findViewById(R.id.gridView);
        // Tapping cell 0 starts a picker for a result; its intent is answered by picked with two
        // 20 by 20 PNG files written to the cache directory.
        grid.performItemClick(null, 0, 0);
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        picked(photos, pick, png(new java.io.File(photos.getCacheDir(), "answer0.png"), 20, 20),
                png(new java.io.File(photos.getCacheDir(), "answer1.png"), 20, 20));
        photos.findViewById(R.id.btn_submit).performClick();
        Intent report = started(photos, HomeworkReportActivity.class);
        // The hand-in is looked up by homework h1 and student s1; get(0) throws if the stub server
        // stored none.
        JSONObject handedIn = StubServer.STORE.filter("homeworkSubmits",
                r -> "h1".equals(r.getString("homeworkId")) && "s1".equals(r.getString("userId"))).get(0);
        // Two images, one for each picked file.
        assertEquals(2, handedIn.getJSONArray("images").size());

        // The report tells what was handed in.
        HomeworkReportActivity shown = open(HomeworkReportActivity.class, report);
        // The name is awaited because the report fills in after loading.
        await("the report's name", () -> "作业名称:Unit 1 基础训练".equals(text(shown.getWindow().getDecorView(), R.id.tv_homework_name)));
        assertEquals("基础训练：共2题，已提交2张照片", text(row(shown, R.id.recyclerview, 0), R.id.tv_complete_status));

        // The teacher's homework history of the class counts the student as done.
        MainActivity teacherMain = tap(TEACHER, "作业历史");
        ClazzListActivity clazzes = follow(teacherMain, ClazzListActivity.class);
        rowShowing(clazzes, "三年级一班").performClick();
        HomeworkListActivity teacher = follow(clazzes, HomeworkListActivity.class);
        View h1 = row(teacher, R.id.recyclerview, rowWith(teacher, R.id.recyclerview, R.id.tv_homework_name, "Unit 1 基础训练"));
        // After the single hand-in the count reads 1 over the class size.
        assertEquals("已提交1/" + members(), text(h1, R.id.tv_commit_count));
        // Its completion lists the student as done; the student's report shows the photos.
        h1.performClick();
        HomeworkDetailsActivity details = follow(teacher, HomeworkDetailsActivity.class);
        details.findViewById(R.id.rl_complete_status).performClick();
        HomeworkCompleteStatusActivity complete = follow(details, HomeworkCompleteStatusActivity.class);
        // The student's row on the completion screen opens the same report the student saw.
        rowShowing(complete, "李明").performClick();
        HomeworkReportActivity his = follow(complete, HomeworkReportActivity.class);
        assertEquals("基础训练：共2题，已提交2张照片", text(row(his, R.id.recyclerview, 0), R.id.tv_complete_status));
    }

    @Test
    public void studentPlaysGameHomeworkAndTheReportComputesTheResult() throws Exception {
        bindDownloader();
        StudentHomeworkListActivity list = studentHomework(STUDENT);
        tapHomework(list, "Unit 1 趣味练习作业");
        // The screen is turned first: the download is heard by the new screen alone.
        StudentHomeworkDetailActivity detail = Robolectric.buildActivity(StudentHomeworkDetailActivity.class,
                started(list, StudentHomeworkDetailActivity.class)).setup().recreate().get();
        View part = row(detail, R.id.recyclerview_click_read, 0);
        // The part's uncomplete button begins the game's download.
        part.findViewById(R.id.btn_un_complete).performClick();

        // Not on wifi: the student agrees to download; the game is opened; its page hands the answers to the app.
        confirm("the confirm dialog");
        // The game runs in the web view screen, which the test builds from the started intent.
        Intent game = started(detail, com.evrovo.yyb.base.WebViewActivity.class);
        com.evrovo.yyb.base.WebViewActivity page = open(com.evrovo.yyb.base.WebViewActivity.class, game);
        // jsCallAndroid takes the answers as the page would send them, here "1,0,1"; a second
        // dialog is confirmed after it.
        page.jsCallAndroid("1,0,1");
        confirm("the confirm dialog");
        // Robolectric does not carry a result from one activity back to another, so the page's
        // result code and intent are fed to the detail screen by hand.
        shadowOf(detail).receiveResult(game, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        HomeworkReportActivity shown = open(HomeworkReportActivity.class, started(detail, HomeworkReportActivity.class));
        assertEquals("趣味练习：已完成 Unit 1 趣味练习", text(row(shown, R.id.recyclerview, 0), R.id.tv_complete_status));
        JSONObject handedIn = StubServer.STORE.filter("homeworkSubmits",
                r -> "h4".equals(r.getString("homeworkId")) && "s1".equals(r.getString("userId"))).get(0);
        // The answers are stored unchanged in the tf field of the hand-in for h4 and s1.
        assertEquals("1,0,1", handedIn.getString("tf"));
    }

    @Test
    public void speechRecordingsHandedInAreListedWithTheirScores() throws Exception {
        // A direct login is enough because the presenter is driven without its screen.
        login(STUDENT, PASSWORD);
        // Two recordings of a speech part, sent as the speech screen sends them.
        byte[] wav = new byte[64];
        wav[0] = 'R';
        ArrayList<String> recordings = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each recording is a small .wav file in the cache directory, so the presenter has
            // real paths to upload.
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "sentence" + i + ".wav");
            java.nio.file.Files.write(file.toPath(), wav);
            recordings.add(file.getPath());
        }
        // The item holds what the speech screen hands in: unit and resource lo1, two sentence ids
        // and one score per id, in the same order.
        HomeworkSubmitItem item = new HomeworkSubmitItem();
        item.setUserId("s1");
        item.setHomeworkId("h5");
        item.setResourceId("lo1");
        item.setStatus("1");
        item.setVoicetestTimes("1");
        item.setChallengeTimes("0");
        item.setUnitId("lo1");
        item.setMp3Files(recordings.toArray(new String[0]));
        item.setUnitDetailIds("ls1,ls2");
        // Scores pair with unitDetailIds by position: ls1 gets 90 and ls2 gets 75, as report rows
        // 0 and 1 check below.
        item.setScores("90,75");
        SpeechView view = new SpeechView();
        SpeechShowPresenter presenter = new SpeechShowPresenter(view);
        presenter.submitHomework(item);
        // submitted stays null until showSubmitResult is called, so this waits for the presenter's
        // reply.
        await("the hand-in", () -> view.submitted != null);

        // The report's speech part lists each sentence with the score of its recording.
        HomeworkReportActivity report = open(HomeworkReportActivity.class,
                HomeworkReportActivity.newIntent(RuntimeEnvironment.getApplication(), "h5", false));
        // Row 0 of the report is the speech part; tapping it opens the per-sentence list.
        row(report, R.id.recyclerview, 0).performClick();
        SpeechHomeworkShowActivity shown = follow(report, SpeechHomeworkShowActivity.class);
        View first = row(shown, R.id.recyclerview, 0);
        assertEquals("Hello, I'm Mike.", text(first, R.id.speech_title));
        assertEquals("90", text(first, R.id.speech_score));
        assertEquals("75", text(row(shown, R.id.recyclerview, 1), R.id.speech_score));
    }

    /** Keeps what the speech presenter shows. */
    static class SpeechView implements SpeechShowView {
        /**
         * Boolean rather than boolean so null can mean no result yet; the other callbacks are
         * ignored.
         */
        Boolean submitted;

        @Override public void showProgress(String fullPath, int uploadCount, int totalCount, int percent) { }
        @Override public void showSubmitResult(boolean isSuccess) { submitted = isSuccess; }
        @Override public void showSpeechItems(List<HomeworkSpeechShowItem> list) { }
        @Override public void showMessage(String msg) { }
        @Override public void showToastRes(int resId) { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showToast(String content) { }
        @Override public void showPointGain(com.evrovo.yyb.point.model.PointRuleEnum rule, int point) { }
        @Override public void onData(Object object) { }
    }

    @Test
    public void publishingNeedsModulesANameAndAClass() {
        login(TEACHER, PASSWORD);
        // Opened straight from an intent with book(), so no module is chosen yet.
        HomeworkActivity home = open(HomeworkActivity.class, HomeworkActivity.createIntent(RuntimeEnvironment.getApplication(), book(), false));
        home.findViewById(R.id.homework_create_btn).performClick();
        assertEquals("请先选择模块，布置作业", ShadowToast.getTextOfLatestToast());

        // One listening item, module 26 and unit hu2, is enough to reach the layout screen without
        // the pickers.
        ListenExerciseHomeworkItem listen = new ListenExerciseHomeworkItem();
        listen.setMoudleId(26);
        listen.setUnitId("hu2");
        listen.setUnitName("Unit 2 Colours");
        ArrayList<com.evrovo.yyb.book.homework.model.item.BaseHomeworkItem> items = new ArrayList<>();
        items.add(listen);
        Intent intent = HomeworkLayoutActivity.createIntent(home, items, book());
        HomeworkLayoutActivity layout = open(HomeworkLayoutActivity.class, intent);
        // Waits until the item's row is bound, so the screen is ready before the checks.
        row(layout, R.id.homework_recyclerview, 0);
        // Taken here and compared at the end, so neither refused publish may have saved anything.
        int before = StubServer.STORE.list("homeworks").size();
        ((TextView) layout.findViewById(R.id.homework_title)).setText(" ");
        layout.findViewById(R.id.homework_create_btn).performClick();
        assertEquals("作业名不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) layout.findViewById(R.id.homework_title)).setText("无班级作业");
        // With a name but no class chosen, the class toast follows.
        layout.findViewById(R.id.homework_create_btn).performClick();
        assertEquals("请选择发布班级", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.STORE.list("homeworks").size());
    }

    @Test
    public void studentIsStoppedWithoutClassPastTheDeadlineAndWithoutPhotos() {
        // A student of no class is asked to join one.
        studentHomework("13800000092");
        await("the join question", () -> dialogText().contains("请先加入班级"));

        // Homework past its deadline is not opened.
        StudentHomeworkListActivity list = studentHomework(STUDENT);
        tapHomework(list, "Unit 2 已截止练习");
        assertEquals("作业已截止，不可再做！", ShadowToast.getTextOfLatestToast());
        // The deadline check happens on the tap: nextStarted returns null because no detail screen
        // was started.
        assertEquals(null, nextStarted(list, StudentHomeworkDetailActivity.class));

        // Handing in without a photo is refused.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("1. 给图画涂色");
        // Opened straight from createIntent with one question title for homework h2 and unit hu2,
        // so no photo is ever picked.
        PhotoSubmitActivity photos = open(PhotoSubmitActivity.class, PhotoSubmitActivity.createIntent(list, titles, "h2", "hu2",
                "Unit 2 Colours", "三年级英语上册"));
        photos.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择照片！", ShadowToast.getTextOfLatestToast());
    }
}
