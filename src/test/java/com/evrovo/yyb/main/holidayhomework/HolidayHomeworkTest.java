package com.evrovo.yyb.main.holidayhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.HolidayHomeworkDetailCompleteItem;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkPresenter;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkView;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzySubmitItem;
import com.evrovo.yyb.point.model.PointRuleEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holiday homework: a package from the server split into its reading, video and open parts, the
 * video questions graded and packed into the submission the student sends, the finished flag of
 * the homework list, and the teacher's check before an open homework is published.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayHomeworkTest {

    @Test
    public void serverPackageIsSplitByModule() {
        ZybItem item = JSON.parseObject("{\"id\":\"p1\",\"detail\":["
                + "{\"id\":\"d1\",\"moduleId\":\"8\"},"
                + "{\"id\":\"d2\",\"moduleId\":\"40\",\"resourceName\":\"Unit 1 video\"},"
                + "{\"id\":\"d3\",\"moduleId\":\"41\",\"sysCustomHomework\":{\"title\":\"Draw\","
                + "\"canSubmitAudio\":\"0\",\"canSubmitPic\":\"1\",\"canSubmitVedio\":\"0\"}},"
                + "{\"id\":\"d4\",\"moduleId\":\"25\"}]}", ZybItem.class);

        assertEquals(2, item.getZybKnItems().size());
        assertEquals("趣味练习、课本点读", item.getKnTitle());
        assertEquals("d2", item.getZybKwItems().get(0).getId());
        assertEquals("Unit 1 video", item.getKwTitle());
        ZybKfItem open = item.getZybKfItems().get(0).getSysCustomHomework();
        assertTrue(open.isCanSubmitPicC());
        assertFalse(open.isCanSubmitAudioS() || open.isCanSubmitVedioS());
    }

    @Test
    public void videoAnswersAreGradedAndPackedInQuestionOrder() {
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
        questions.get(1).getQuestionOptionList().get(1).setSelecd(true);

        // The answered item travels to the detail screen in an Intent.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(detail, 0);
        parcel.setDataPosition(0);
        ZybDeailItem passed = parcel.readParcelable(ZybDeailItem.class.getClassLoader());
        parcel.recycle();

        // Built as the detail screen builds it before sending.
        ZzySubmitItem answer = new ZzySubmitItem().setType("1").setHomeworkId("h1")
                .setModuleId(passed.getModuleId()).addDetailId(passed.getId());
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

        assertTrue(list.get(0).isStatus());
        assertFalse(list.get(1).isStatus());
        assertFalse(list.get(2).isStatus());
    }

    @Test
    public void publishingStopsAtFirstMissingPartWithoutSending() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingView view = new RecordingView();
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
        final List<String> toasts = new ArrayList<>();
        int loadings;

        @Override public void showToast(String content) { toasts.add(content); }
        @Override public void showLoading() { loadings++; }
        @Override public void showToastRes(int resId) { }
        @Override public void hideLoading() { }
        @Override public void showPointGain(PointRuleEnum rule, int point) { }
        @Override public void onData(Object object) { }
        @Override public void showMessage(String success) { }
        @Override public void showHomeworkList(List<ZybKfItem> listLoaded) { }
        @Override public void appendHomeworkList(List<ZybKfItem> items) { }
        @Override public void showError(String msg) { }
        @Override public void showCompleteDetail(HolidayHomeworkDetailCompleteItem completeItem) { }
        @Override public void showCustomHomework(ZybKfItem customItem, String detailId) { }
    }
}
