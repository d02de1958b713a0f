/*
 * Covers holiday homework at two levels. Model tests parse JSON with fastjson into ZybItem,
 * ZybDeailItem and ZzyListItem and check what their getters derive; PublicHomeworkPresenter is run
 * against RecordingView, which records toasts and counts loadings. Flow tests log in, open screens
 * from the shelf's holiday row through holidayRow, follow each started activity and then check the
 * records in StubServer.STORE. Tests that change seeded records, such as hq41's submit flags or an
 * inserted submission, put them back in finally or right after use so later tests see the seed.
 */
package com.evrovo.yyb.main.holidayhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.TEACHER;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.bindDownloader;
import static com.evrovo.yyb.ServerTestSupport.confirm;
import static com.evrovo.yyb.ServerTestSupport.dialogText;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.picked;
import static com.evrovo.yyb.ServerTestSupport.png;
import static com.evrovo.yyb.ServerTestSupport.rowOf;
import static com.evrovo.yyb.ServerTestSupport.rowShowing;
import static com.evrovo.yyb.ServerTestSupport.shown;
import static com.evrovo.yyb.main.MainJobsTest.openMain;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.os.Parcel;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.oss.OssUploadItem;
import com.evrovo.yyb.framework.utils.oss.OssUploader;
import com.evrovo.yyb.framework.utils.oss.UploadCallback;
import com.evrovo.yyb.book.practise.PractiseActivity;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.main.holidayhomework.bzzy.BzzyActivity;
import com.evrovo.yyb.main.holidayhomework.bzzy.YlzyActivity;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.CheckHolidayHomeworkCompletePeopleActivity;
import com.evrovo.yyb.main.holidayhomework.checkhomework.CheckHolidayHomeworkDetailActivity;
import com.evrovo.yyb.main.holidayhomework.checkhomework.CheckHolidayHomeworkListActivity;
import com.evrovo.yyb.main.holidayhomework.checkhomework.CheckHolidayHomeworkStatusActivity;
import com.evrovo.yyb.main.holidayhomework.checkhomework.CheckHolidaySingleStudentCompleteActivity;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.HolidayHomeworkDetailCompleteItem;
import com.evrovo.yyb.main.holidayhomework.publichomework.PublicHomeworkDetailsActivity;
import com.evrovo.yyb.main.holidayhomework.publichomework.PublicHomeworkListActivity;
import com.evrovo.yyb.main.holidayhomework.publichomework.PublicHomeworkModifiedActivity;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkPresenter;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkView;
import com.evrovo.yyb.main.holidayhomework.textpager.TextPagerListActivity;
import com.evrovo.yyb.main.holidayhomework.textpager.TextPaperActivity;
import com.evrovo.yyb.main.holidayhomework.zzy.ZzyActivity;
import com.evrovo.yyb.main.holidayhomework.zzy.ZzyDetailActivity;
import com.evrovo.yyb.main.holidayhomework.zzy.kw.ZzyKwActivity;
import com.evrovo.yyb.main.holidayhomework.zzy.kw.ZzyKwDetailActivity;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzySubmitItem;
import com.evrovo.yyb.point.model.PointRuleEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/**
 * Holiday homework, opened from the shelf's holiday row: the student does a package and
 * the teacher checks the student; the teacher sets a package; text papers; the open homework. Then
 * the rules: a package split into its reading, video and open parts, the video questions graded
 * and packed into the submission, the finished flag of the list, the checks before publishing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HolidayHomeworkTest {

    @Test
    public void serverPackageIsSplitByModule() {
        // Four details with moduleIds 8, 40, 41 and 25; the getters sort them into three groups.
        ZybItem item = JSON.parseObject("{\"id\":\"p1\",\"detail\":["
                + "{\"id\":\"d1\",\"moduleId\":\"8\"},"
                + "{\"id\":\"d2\",\"moduleId\":\"40\",\"resourceName\":\"Unit 1 video\"},"
                + "{\"id\":\"d3\",\"moduleId\":\"41\",\"sysCustomHomework\":{\"title\":\"Draw\","
                + "\"canSubmitAudio\":\"0\",\"canSubmitPic\":\"1\",\"canSubmitVedio\":\"0\"}},"
                + "{\"id\":\"d4\",\"moduleId\":\"25\"}]}", ZybItem.class);

        // Modules 8 and 25 go to the Kn group, whose title joins two names with "、"; 40 goes to
        // Kw, titled by its resourceName; 41 goes to Kf.
        assertEquals(2, item.getZybKnItems().size());
        assertEquals("趣味练习、课本点读", item.getKnTitle());
        assertEquals("d2", item.getZybKwItems().get(0).getId());
        assertEquals("Unit 1 video", item.getKwTitle());
        ZybKfItem open = item.getZybKfItems().get(0).getSysCustomHomework();
        // The "1"/"0" texts of sysCustomHomework are read as booleans: canSubmitPic "1" gives
        // true, audio and video "0" give false.
        assertTrue(open.isCanSubmitPicC());
        assertFalse(open.isCanSubmitAudioS() || open.isCanSubmitVedioS());
    }

    @Test
    public void videoAnswersAreGradedAndPackedInQuestionOrder() {
        // Three questions with two options each; q1's title carries a "<br>" that must be gone
        // after parsing.
        ZybDeailItem detail = JSON.parseObject("{\"id\":\"d2\",\"moduleId\":\"40\",\"bkVedio\":{"
                + "\"name\":\"Unit 1\",\"questionList\":["
                + "{\"id\":\"q1\",\"title\":\"Q1<br>\",\"questionOptionList\":["
                + "{\"content\":\"cat\",\"isRight\":false},{\"content\":\"dog\",\"isRight\":true}]},"
                + "{\"id\":\"q2\",\"title\":\"Q2\",\"questionOptionList\":["
                + "{\"content\":\"red\",\"isRight\":true},{\"content\":\"blue\",\"isRight\":false}]},"
                + "{\"id\":\"q3\",\"title\":\"Q3\",\"questionOptionList\":["
                + "{\"content\":\"one\",\"isRight\":false},{\"content\":\"two\",\"isRight\":true}]}]}}",
                ZybDeailItem.class);
        List<KwQuestionItem> questions = detail.getBkVedio().getQuestionList();
        // The student picks B (right), B (wrong) and leaves the third open, as the option list does.
        questions.get(0).getQuestionOptionList().get(1).setSelecd(true);
        // Index 1 is option B: q1's B is right, q2's B is wrong (its right answer is A), q3 stays
        // unanswered.
        questions.get(1).getQuestionOptionList().get(1).setSelecd(true);

        // The answered item travels to the detail screen in an Intent.
        Parcel parcel = Parcel.obtain();
        // setDataPosition(0) rewinds before reading; every assertion reads the copy, so the
        // selections must survive parcelling.
        parcel.writeParcelable(detail, 0);
        parcel.setDataPosition(0);
        ZybDeailItem passed = parcel.readParcelable(ZybDeailItem.class.getClassLoader());
        parcel.recycle();

        // Built as the detail screen builds it before sending.
        ZzySubmitItem answer = new ZzySubmitItem().setType("1").setHomeworkId("h1")
                .setModuleId(passed.getModuleId()).addDetailId(passed.getId());
        // Worked trace: q1 gives B, 1, B; q2 gives B, 0, A; q3 gives "未作答", 0, B. Joined in
        // question order these become "B,B,未作答", "1,0,0" and "B,A,B".
        for (KwQuestionItem q : passed.getBkVedio().getQuestionList()) {
            answer.addResult(q.getSelectStr());
            answer.addTf(q.isRight() ? "1" : "0");
            answer.addRightResults(q.getRightStr());
        }

        assertEquals("Q1", passed.getBkVedio().getQuestionList().get(0).getTitle());
        assertEquals("B,B,未作答", answer.getResultsStr());
        assertEquals("1,0,0", answer.getTfStr());
        assertEquals("B,A,B", answer.getRightResultsStr());
        assertEquals("d2", answer.getDetailIdsStr());
        assertEquals("40", answer.getModuleId());
        // Lists never filled are sent as empty text, not "null".
        assertEquals("", answer.getImagesStr());
        assertEquals("", answer.getAudiosStr());
    }

    @Test
    public void homeworkListReadsFinishedFlagFromServerText() {
        List<ZzyListItem> list = JSON.parseArray("[{\"id\":\"a\",\"status\":\"1\"},"
                + "{\"id\":\"b\",\"status\":\"0\"},{\"id\":\"c\"}]", ZzyListItem.class);

        // Only status "1" is finished; "0" and a missing status are both false.
        assertTrue(list.get(0).isStatus());
        assertFalse(list.get(1).isStatus());
        assertFalse(list.get(2).isStatus());
    }

    @Test
    public void publishingStopsAtFirstMissingPartWithoutSending() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingView view = new RecordingView();
        // Three submissions, each lacking one part: first no title, then empty content, then no
        // submit type with pictures switched off. Each call yields exactly one toast, in that
        // order, and showLoading is never called, so none reached the sending step.
        PublicHomeworkPresenter presenter = new PublicHomeworkPresenter(context, view);

        ZybKfItem item = new ZybKfItem();
        item.setContent("Write ten words");
        item.setCanSubmitPicC(true);
        presenter.submitHomework(item);

        item.setTitle("Words");
        item.setContent("");
        presenter.submitHomework(item);

        item.setContent("Write ten words");
        item.setCanSubmitPicC(false);
        presenter.submitHomework(item);

        List<String> expected = new ArrayList<>();
        expected.add(context.getString(R.string.public_homework_title));
        expected.add(context.getString(R.string.public_homework_content));
        expected.add(context.getString(R.string.at_last));
        assertEquals(expected, view.toasts);
        assertEquals(0, view.loadings);
    }

    /** Records what the presenter shows. */
    private static class RecordingView implements PublicHomeworkView {
        /**
         * Package-visible so the test reads them directly; only showToast and showLoading record,
         * the other callbacks do nothing.
         */
        final List<String> toasts = new ArrayList<>();
        int loadings;

        @Override public void showToast(String content) { toasts.add(content); }
        @Override public void showLoading() { loadings++; }
        @Override public void showToastRes(int resId) { }
        @Override public void hideLoading() { }
        @Override public void showPointGain(PointRuleEnum rule, int point) { }
        @Override public void onData(Object object) { }
        @Override public void onHomeworkSubmitted(String homeworkId) { }
        @Override public void showHomeworkList(List<ZybKfItem> listLoaded) { }
        @Override public void appendHomeworkList(List<ZybKfItem> items) { }
        @Override public void showError(String msg) { }
        @Override public void showCompleteDetail(HolidayHomeworkDetailCompleteItem completeItem) { }
        @Override public void showCustomHomework(ZybKfItem customItem, String detailId) { }
    }

    /** The views under root with that id, in layout order. */
    static List<View> all(View root, int id) {
        // Unlike texts and find it ignores visibility and includes root itself, collecting matches
        // depth first.
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The class check box whose label starts with the text, or null. */
    static View classBox(ViewGroup classes, String text) {
        // Only direct children are scanned; startsWith lets a label carrying extra text after the
        // class name, such as its part count, still match. Children that are not CheckBoxes are
        // skipped.
        for (int i = 0; i < classes.getChildCount(); i++) {
            View box = classes.getChildAt(i);
            if (box instanceof android.widget.CheckBox && ((TextView) box).getText().toString().startsWith(text)) {
                return box;
            }
        }
        return null;
    }

    /** The shown text in the latest dialog, once it shows. */
    static View inDialog(String text) {
        // The lambda cannot assign a local, so the one-slot array keeps the view found on the
        // check that succeeded, and the null test on the latest dialog guards the check before any
        // dialog shows.
        View[] found = new View[1];
        await("the dialog's " + text, () -> ShadowDialog.getLatestDialog() != null
                && (found[0] = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The seeded holiday student: in class c1, no book bought, so the shelf opens b1 with its holiday row. */
    public static final String HOLIDAY_STUDENT = "13800000091";

    /** Logs in and opens the holiday homework from the holiday row of the shelf, as the user taps it. */
    static Activity holidayRow(String account, int buttonId, Class<? extends Activity> screen) {
        MainActivity main = openMain(account);
        View[] button = new View[1];
        // The button is looked up again on each check, since it is absent until the holiday row is
        // on the shelf; it is then clicked directly.
        await("the holiday row", () -> (button[0] = main.findViewById(buttonId)) != null);
        button[0].performClick();
        return follow(main, screen);
    }

    public static ZzyActivity studentHoliday(String account) {
        // The cast matches the class handed to holidayRow.
        return (ZzyActivity) holidayRow(account, R.id.zyb_student_homework_btn, ZzyActivity.class);
    }

    /** The first package tile of the student's holiday homework, opened. */
    public static ZzyDetailActivity firstPackage(ZzyActivity home) {
        // Takes the first tile in layout order and clicks the row around its image.
        await("the package tiles", () -> all(home.getWindow().getDecorView(), R.id.zyb_zzy_item_iv).size() > 0);
        rowOf(all(home.getWindow().getDecorView(), R.id.zyb_zzy_item_iv).get(0)).performClick();
        return follow(home, ZzyDetailActivity.class);
    }

    @Test
    public void studentDoesAPackageFromTheShelfAndTheTeacherChecksTheStudent() throws Exception {
        // bindDownloader runs before any screen opens in the flow tests that load holiday content.
        bindDownloader();
        ZzyDetailActivity detail = firstPackage(studentHoliday(HOLIDAY_STUDENT));
        // The in-class practice: its page reports the answers, which are handed in.
        rowShowing(detail, "Unit 1 趣味练习").performClick();
        // The practice page's answers are handed over through jsCallAndroid, the bridge the page
        // uses, then the submit prompt is confirmed and the screen must finish.
        PractiseActivity practise = follow(detail, PractiseActivity.class);
        await("the practice page", () -> practise.findViewById(R.id.web_view_main).getVisibility() == View.VISIBLE);
        practise.jsCallAndroid("1,1");
        confirm("the submit question");
        await("the practice handed in", practise::isFinishing);

        // The video's questions: Tom (right) on the first page, red (wrong) on the second, then hand in.
        rowShowing(detail, "Unit 1 Hello 动画").performClick();
        // "2题" shows the video's question count before answering; picking an option must enable
        // next, and next on the last page hands in.
        ZzyKwActivity video = follow(detail, ZzyKwActivity.class);
        assertEquals("2题", ((TextView) video.findViewById(R.id.zyb_kw_num_tv)).getText().toString());
        video.findViewById(R.id.zyb_kw_question_box).performClick();
        ZzyKwDetailActivity questions = follow(video, ZzyKwDetailActivity.class);
        rowShowing(questions, "Tom").findViewById(R.id.zyb_zzy_kw_option_box).performClick();
        assertTrue(questions.findViewById(R.id.zyb_kw_detail_next_btn).isEnabled());
        questions.findViewById(R.id.zyb_kw_detail_next_btn).performClick();
        rowShowing(questions, "red").findViewById(R.id.zyb_zzy_kw_option_box).performClick();
        questions.findViewById(R.id.zyb_kw_detail_next_btn).performClick();
        await("the hand-in", () -> "作业已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The record for detail hhd2 and user hs2 keeps tf "1,0": first right, second wrong, the
        // same encoding as the model test.
        JSONObject handedIn = StubServer.STORE.filter("holidaySubmits",
                h -> "hhd2".equals(h.getString("detailId")) && "hs2".equals(h.getString("userId"))).get(0);
        assertEquals("1,0", handedIn.getString("tf"));

        // The teacher's check from the shelf's holiday row: the class, its people, the student's own progress.
        ZybActivity zyb = (ZybActivity) holidayRow(TEACHER, R.id.book_zyb_btn, ZybActivity.class);
        // holidayRow logs in again, so the teacher now holds the session; the path goes list,
        // class, status and people down to one student.
        zyb.findViewById(R.id.bottom_right_btn).performClick();
        CheckHolidayHomeworkListActivity check = follow(zyb, CheckHolidayHomeworkListActivity.class);
        rowShowing(check, "三年级一班寒假作业").performClick();
        CheckHolidayHomeworkDetailActivity clazz = follow(check, CheckHolidayHomeworkDetailActivity.class);
        clazz.findViewById(R.id.rl_homework_status).performClick();
        rowShowing(follow(clazz, CheckHolidayHomeworkStatusActivity.class), "寒假作业一");
        clazz.findViewById(R.id.rl_complete_status).performClick();
        CheckHolidayHomeworkCompletePeopleActivity people = follow(clazz, CheckHolidayHomeworkCompletePeopleActivity.class);
        rowShowing(people, "张华").performClick();
        CheckHolidaySingleStudentCompleteActivity student = follow(people, CheckHolidaySingleStudentCompleteActivity.class);
        View done = rowShowing(student, "寒假作业一");
        // Each package row's list_sub text tells finished from unfinished for that student.
        assertEquals("已完成", ((TextView) done.findViewById(R.id.list_sub)).getText().toString());
        assertEquals("未完成", ((TextView) rowShowing(student, "寒假作业二").findViewById(R.id.list_sub)).getText().toString());
    }

    @Test
    public void teacherSetsAPackageWithItsOwnOpenQuestionForTheClass() throws Exception {
        bindDownloader();
        ZybActivity zyb = (ZybActivity) holidayRow(TEACHER, R.id.book_zyb_btn, ZybActivity.class);
        // The holiday page comes as an offline package: downloaded from its url, unpacked under its version, shown.
        WebView page = (WebView) ((ViewGroup) zyb.findViewById(R.id.web_view_box)).getChildAt(0);
        // The page is the first child of web_view_box; its url must be a local file index.html
        // under the unpacked folder, with type=0 and the teacher's id t1.
        await("the unpacked page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl())
                .matches("file://.*/4/1/file/index\\.html\\?type=0&userId=t1"));
        zyb.findViewById(R.id.bottom_left_btn).performClick();
        BzzyActivity packages = follow(zyb, BzzyActivity.class);
        // The holiday books (type "2") open as a list under the title; the chosen one's packages show.
        packages.findViewById(R.id.title_right_box).performClick();
        // The title's right box opens a dialog of books; inDialog waits for the name and its row
        // is clicked.
        rowOf(inDialog("三年级英语寒假作业")).performClick();
        rowShowing(packages, "寒假作业一");
        packages.findViewById(R.id.bottom_btn).performClick();

        // The teacher writes an open question of their own and ticks it.
        PublicHomeworkListActivity open = follow(packages, PublicHomeworkListActivity.class);
        rowShowing(open, "画一画我的寒假");
        rowShowing(open, "+ 自定义开放作业").performClick();
        // Started for a result, so the new question comes back through receiveResult below.
        Intent writing = shadowOf(open).getNextStartedActivityForResult().intent;
        PublicHomeworkModifiedActivity write = open(PublicHomeworkModifiedActivity.class, writing);
        // The nanoTime suffix keeps the title unique, so the find by title later hits this test's
        // record only.
        String title = "寒假日记" + System.nanoTime();
        // The content takes the 120 characters its hint offers.
        ((TextView) write.findViewById(R.id.homework_content_edit)).setText(new String(new char[120]).replace('\0', '写'));
        // Checks the content field accepts all 120 characters; the real content replaces it next.
        assertEquals(120, ((TextView) write.findViewById(R.id.homework_content_edit)).length());
        ((TextView) write.findViewById(R.id.homework_title_edit)).setText(title);
        ((TextView) write.findViewById(R.id.homework_content_edit)).setText("写三篇英语日记。");
        // Ticking the photo box gives the question a submit type; without one the presenter stops
        // at the at_last toast, as the publishing test shows.
        write.findViewById(R.id.homework_cb_photo).performClick();
        write.findViewById(R.id.bottom_btn).performClick();
        await("the question saved", () -> write.isFinishing());
        shadowOf(open).receiveResult(writing, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        // getTop compares positions: the returned question must lie above the add row.
        assertTrue("the new question above the add row", rowShowing(open, title).getTop() < rowShowing(open, "+ 自定义开放作业").getTop());
        rowShowing(open, title).findViewById(R.id.item_cb).performClick();
        open.findViewById(R.id.bottom_btn).performClick();

        // The class and an end date, then publish.
        YlzyActivity publish = follow(open, YlzyActivity.class);
        ViewGroup classes = publish.findViewById(R.id.ylzy_clazz_box);
        // Shown with the number of parts the class already has.
        View[] c1 = new View[1];
        // The class label starts with its name followed by "（已有", the part count, and is awaited
        // until shown.
        await("the class", () -> (c1[0] = classBox(classes, "三年级一班（已有")) != null);
        c1[0].performClick();
        publish.findViewById(R.id.ylzy_endtime_tv).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The date dialog's positive button keeps its preset date, which must then show as
        // yyyy-MM-dd.
        TextView end = publish.findViewById(R.id.ylzy_endtime_tv);
        await("the end date", () -> end.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
        publish.findViewById(R.id.bottom_btn).performClick();
        await("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved question belongs to t1, and c1's new homework has it as its first detail's
        // resource with moduleIds "41"; get(0) fails if none was made.
        JSONObject question = StubServer.STORE.find("holidayQuestions", "title", title);
        assertEquals("t1", question.getString("teacherId"));
        List<JSONObject> given = StubServer.STORE.filter("holidayHomeworks", h -> "c1".equals(h.getString("clazzId"))
                && h.getJSONArray("details").getJSONObject(0).getString("resourceId").equals(question.getString("id")));
        assertEquals("41", given.get(0).getString("moduleIds"));
    }

    @Test
    public void textPapersOfTheChosenBookAreListed() {
        // The shelf's second banner links to the text papers (page:finalExamination).
        MainActivity main = openMain(STUDENT);
        // The banner's first child is its pager; once it holds more than one child, child 1 is the
        // second banner.
        ViewGroup[] pager = new ViewGroup[1];
        await("the banners", () -> main.findViewById(R.id.banner) != null
                && (pager[0] = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getChildCount() > 1);
        pager[0].getChildAt(1).performClick();
        TextPagerListActivity papers = follow(main, TextPagerListActivity.class);
        papers.findViewById(R.id.title_right_box).performClick();
        rowOf(inDialog("英语三年级上册")).performClick();
        rowShowing(papers, "三年级上册期末测试卷");
        rowShowing(papers, "三年级上册单元测试卷");
        // The paper page is asked for with the user's own id.
        TextPaperActivity paper = open(TextPaperActivity.class, new Intent(main, TextPaperActivity.class));
        // TextPaperActivity is opened directly; its page url must end with type=0 and the
        // student's id s1.
        WebView page = (WebView) ((ViewGroup) paper.findViewById(R.id.web_view_main)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("type=0&userId=s1"));
    }

    @Test
    public void studentHandsInTheOpenHomeworkWithAPhotoUploadedToStorage() throws Exception {
        bindDownloader();
        // The teacher used this phone first: the upload folder was read while the teacher was logged in.
        login(TEACHER, PASSWORD);
        // The return value is ignored; the call runs under the teacher's login, and the last
        // assertion then needs the student's key under /userfiles/uploadImg/hs2/.
        OssUploadItem.HOMEWORK_IMG.getFilePath();
        // This time the question also takes a video.
        JSONObject question = StubServer.STORE.find("holidayQuestions", "id", "hq41");
        // Video is allowed only until the video button is tapped, then set back to "0" for later
        // tests.
        question.put("canSubmitVedio", "1");
        ZzyActivity home = studentHoliday(HOLIDAY_STUDENT);
        home.findViewById(R.id.zyb_zzy_tab2).performClick();
        rowShowing(home, "画一画我的寒假").performClick();
        PublicHomeworkDetailsActivity open = follow(home, PublicHomeworkDetailsActivity.class);
        rowShowing(open, "视频作答").findViewById(R.id.btn_method).performClick();
        question.put("canSubmitVedio", "0");

        // A video in a format it takes no uploads of is picked and turned down.
        Intent video = shadowOf(open).getNextStartedActivityForResult().intent;
        // A 1024-byte .mov file of zero bytes is handed back as the picked video and must be
        // turned down by toast.
        File mov = new File(open.getCacheDir(), "holiday.mov");
        Files.write(mov.toPath(), new byte[1024]);
        shadowOf(open).receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mov)));
        await("the video turned down", () -> "只支持MP4格式视频上传！".equals(ShadowToast.getTextOfLatestToast()));

        // The photo answer: picked in the gallery, shown, then handed in through the storage bucket.
        rowShowing(open, "拍照作答").findViewById(R.id.btn_method).performClick();
        Intent pick = shadowOf(open).getNextStartedActivityForResult().intent;
        // A 20x20 PNG is written and returned as the gallery pick.
        picked(open, pick, png(new java.io.File(open.getCacheDir(), "holiday.png"), 20, 20));
        await("the photo shown", () -> all(open.getWindow().getDecorView(), R.id.photo).size() > 0);
        // One photo must add exactly one stored object, and the submission for hh2 by hs2 names it
        // in img1.
        int stored = StubServer.STORE.list("ossObjects").size();
        open.findViewById(R.id.bottom_btn).performClick();
        await("the hand-in", () -> open.isFinishing());
        assertEquals(stored + 1, StubServer.STORE.list("ossObjects").size());
        JSONObject handedIn = StubServer.STORE.filter("holidaySubmits",
                h -> "hh2".equals(h.getString("homeworkId")) && "hs2".equals(h.getString("userId"))).get(0);
        assertNotNull(StubServer.STORE.find("ossObjects", "key", handedIn.getString("img1")));
        assertTrue(handedIn.getString("img1").startsWith("/userfiles/uploadImg/hs2/"));
    }

    /** An upload started while the one before is still on its way: each reports its own file. */
    @Test
    public void uploadsThatOverlapReportTheirOwnFiles() throws Exception {
        // The first upload's progress blocks on slow, keeping it in flight while the second, whose
        // latch is already zero, runs to its end. Only then is the first released. Each result map
        // must hold only its own file name, so neither upload may report the other's file.
        login(HOLIDAY_STUDENT, PASSWORD);
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Map<String, String>> done = new ConcurrentHashMap<>();
        CountDownLatch slow = new CountDownLatch(1);
        OssUploader.getInstance().init(context).uploadByType(Collections.singletonList(
                png(new File(context.getCacheDir(), "first.png"), 20, 20).getPath()), uploadTo(done, "first", slow));
        OssUploader.getInstance().init(context).uploadByType(Collections.singletonList(
                png(new File(context.getCacheDir(), "second.png"), 20, 20).getPath()), uploadTo(done, "second", new CountDownLatch(0)));
        await("the second upload", () -> done.containsKey("second"));
        slow.countDown();
        await("the first upload", () -> done.containsKey("first"));
        assertEquals(Collections.singleton("first.png"), done.get("first").keySet());
        assertEquals(Collections.singleton("second.png"), done.get("second").keySet());
    }

    /** Keeps the upload's result under the name; its progress waits for the gate, as a slow network does. */
    static UploadCallback uploadTo(Map<String, Map<String, String>> done, String name, CountDownLatch gate) {
        // Progress blocks the calling thread until the gate opens; an interrupt becomes an
        // AssertionError.
        return new UploadCallback() {
            @Override
            public void onUploadProgress(long progress, long total, boolean isSingle) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onUploadFinished(Map<String, String> data, List<String> failData) {
                // The data is copied into a new HashMap, so the stored result keeps what this call
                // received.
                done.put(name, new HashMap<>(data));
            }
        };
    }

    @Test
    public void studentReopensAHandedInOpenHomeworkThatTakesNoFiles() {
        // The open question asks for no recording, photo or video, and the student has handed it in.
        JSONObject question = StubServer.STORE.find("holidayQuestions", "id", "hq41");
        // The question now takes no files and a hand-in is inserted directly; finally restores
        // canSubmitPic "1" and removes that same object from the list STORE.list returns.
        question.put("canSubmitPic", "0");
        JSONObject handedIn = JSON.parseObject("{\"homeworkId\":\"hh2\",\"detailId\":\"hhd3\",\"userId\":\"hs2\"}");
        StubServer.STORE.insert("holidaySubmits", handedIn);
        try {
            ZzyActivity home = studentHoliday(HOLIDAY_STUDENT);
            home.findViewById(R.id.zyb_zzy_tab2).performClick();
            rowShowing(home, "画一画我的寒假").performClick();
            PublicHomeworkDetailsActivity open = follow(home, PublicHomeworkDetailsActivity.class);
            rowShowing(open, "画一幅寒假生活的画，拍照上传。");
            // With it handed in and nothing to attach, bottom_box is GONE, so there is nothing to
            // hand in again.
            assertEquals(View.GONE, open.findViewById(R.id.bottom_box).getVisibility());
        } finally {
            question.put("canSubmitPic", "1");
            StubServer.STORE.list("holidaySubmits").remove(handedIn);
        }
    }

    @Test
    public void holidayPublishingNeedsAClassAndAnEndDate() {
        login(TEACHER, PASSWORD);
        ZybDeailItem open = new ZybDeailItem();
        open.setModuleId("41");
        ZybKfItem question = new ZybKfItem();
        question.setId("hq41");
        question.setTitle("画一画我的寒假");
        open.setSysCustomHomework(question);
        ArrayList<BzzyDetailItem> items = new ArrayList<>();
        // The items are built by hand: one view type 5 entry holding module 41 with question hq41,
        // published for book b1.
        items.add(new BzzyDetailItem().setItemViewType(5).setZybDeailItem(open));
        YlzyActivity publish = open(YlzyActivity.class, YlzyActivity.createIntent(RuntimeEnvironment.getApplication(), items, "b1"));
        ViewGroup classes = publish.findViewById(R.id.ylzy_clazz_box);
        await("the class", () -> classBox(classes, "三年级一班") != null);
        int before = StubServer.STORE.list("holidayHomeworks").size();

        // Without a class, publish shows "请选择班级"; with one ticked, it asks for the end time, and
        // the homework count stays the same, so neither attempt made a record.
        publish.findViewById(R.id.bottom_btn).performClick();
        assertTrue(dialogText().contains("请选择班级"));
        ShadowDialog.getLatestDialog().dismiss();
        ((android.widget.CheckBox) classBox(classes, "三年级一班")).setChecked(true);
        publish.findViewById(R.id.bottom_btn).performClick();
        assertTrue(dialogText().contains("请选择结束时间"));
        assertEquals(before, StubServer.STORE.list("holidayHomeworks").size());
    }
}
