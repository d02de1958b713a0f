/*
 * Covers the listening-materials module, opened from its shelf tile through
 * WordJobsTest.fromShelf. One test downloads a material unit and opens its details. Another has a
 * student set the management password, enter it and open an answer image. A third checks the
 * password rules. The password is read back from StubServer.STORE, and a check on the HttpUtil log
 * makes sure it never appears there. dialogWith waits for the latest shown dialog that contains a
 * given view, which tells the set-password dialog (with a confirm field) from the enter-password
 * one.
 */
package com.evrovo.yyb.book.grounding;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.started;
import static com.evrovo.yyb.book.word.WordJobsTest.LEARNER;
import static com.evrovo.yyb.book.word.WordJobsTest.fromShelf;
import static com.evrovo.yyb.book.word.WordJobsTest.row;
import static com.evrovo.yyb.book.word.WordJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.base.SimplePhotoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Listening materials: the material list, a unit's download and details, the answers, and
 * the management password that guards them from a student.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = ServerTestSupport.DeviceMediaPlayer.class)
public class GroundingJobsTest {

    /** The module page as the student opens it from the shelf's tile (module 31). */
    private static GroundingActivity openGrounding(String account) throws Exception {
        // fromShelf yields the intent that the shelf tile started, and open builds and sets up the
        // activity from it.
        return open(GroundingActivity.class,
                fromShelf(account, "听力材料", GroundingActivity.class));
    }

    private static Dialog dialogWith(int viewId) {
        // Waiting for the given view, not just any dialog, keeps an earlier dialog from being
        // taken.
        await("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void materialUnitDownloadsAndOpensItsDetails() throws Exception {
        GroundingActivity grounding = openGrounding(LEARNER);
        grounding.findViewById(R.id.rl_material).performClick();
        ListenerMaterialActivity materials = open(ListenerMaterialActivity.class,
                started(grounding, ListenerMaterialActivity.class));
        ListView list = materials.findViewById(R.id.listview);
        // The server lists two material units.
        await("the material units", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(texts(row(list, 0)).contains("Unit 1 基础训练"));

        list.performItemClick(row(list, 0), 0, 0);
        // The mobile-data question may not appear; only when it is a shown support AlertDialog is
        // its positive button pressed, otherwise the download simply goes on.
        Dialog mobile = ShadowDialog.getLatestDialog();
        if (mobile instanceof AlertDialog && mobile.isShowing()) {
            ((AlertDialog) mobile).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ListenerMaterialDetailsActivity details = open(ListenerMaterialDetailsActivity.class,
                started(materials, ListenerMaterialDetailsActivity.class));
        // The details screen opens on the first of two pages.
        assertEquals("1/2", ((TextView) details.findViewById(R.id.tv_pager_number)).getText().toString());
    }

    @Test
    public void studentSetsThePasswordThenEntersItToSeeTheAnswers() throws Exception {
        GroundingActivity grounding = openGrounding(LEARNER);
        // LEARNER has no management password yet, so the answer tile asks to set one.
        grounding.findViewById(R.id.rl_answer).performClick();
        Dialog set = dialogWith(R.id.et_confirm_password);
        ((EditText) set.findViewById(R.id.et_setting_pwd)).setText("abcd");
        ((EditText) set.findViewById(R.id.et_confirm_password)).setText("abcd");
        set.findViewById(R.id.btn_sure).performClick();
        // The password is saved on the server for uid lu1.
        await("the password stored", () -> "abcd".equals(StubServer.STORE.find("users", "uid", "lu1").getString("managePassword")));

        // Once set, the password must be entered before the answers open.
        Dialog enter = dialogWith(R.id.et_enter_pwd);
        ((EditText) enter.findViewById(R.id.et_enter_pwd)).setText("abcd");
        enter.findViewById(R.id.btn_sure).performClick();
        AnswerActivity answers = open(AnswerActivity.class, started(grounding, AnswerActivity.class));
        // The password goes in the request body, not in the address that the app logs.
        assertTrue(ShadowLog.getLogsForTag("HttpUtil").stream().noneMatch(log -> log.msg.contains("abcd")));
        ExpandableListView units = answers.findViewById(R.id.expand_list_view);
        // Three answer units, the second titled "Unit 2 基础训练".
        await("the answer units", () -> units.getExpandableListAdapter() != null
                && units.getExpandableListAdapter().getGroupCount() == 3);
        assertTrue(texts(units.getExpandableListAdapter().getGroupView(1, false, null, units)).contains("Unit 2 基础训练"));
        units.expandGroup(0);
        // After expanding group 0, flat position 1 is that group's first child; clicking it opens
        // the photo viewer with an answer.png in its intent.
        units.performItemClick(units.getExpandableListAdapter().getChildView(0, 0, true, null, units), 1, 0);
        assertTrue(started(answers, SimplePhotoViewActivity.class).toUri(0).contains("answer.png"));
    }

    @Test
    public void passwordRules() throws Exception {
        // This account already has a password other than 1357, so the enter dialog appears and the
        // wrong-password toast follows.
        GroundingActivity grounding = openGrounding("13800000052");
        grounding.findViewById(R.id.rl_answer).performClick();
        Dialog enter = dialogWith(R.id.et_enter_pwd);
        ((EditText) enter.findViewById(R.id.et_enter_pwd)).setText("1357");
        enter.findViewById(R.id.btn_sure).performClick();
        await("the wrong password told", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // This account has none, so the set dialog appears.
        GroundingActivity other = openGrounding("13800000053");
        other.findViewById(R.id.rl_answer).performClick();
        Dialog set = dialogWith(R.id.et_confirm_password);
        ((EditText) set.findViewById(R.id.et_setting_pwd)).setText("ab");
        ((EditText) set.findViewById(R.id.et_confirm_password)).setText("ab");
        // "ab" is too short: a password must be 4 to 16 digits or letters.
        set.findViewById(R.id.btn_sure).performClick();
        assertEquals("密码必须为4-16数字或字母！", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.et_setting_pwd)).setText("abcd");
        ((EditText) set.findViewById(R.id.et_confirm_password)).setText("abce");
        // Entries of valid length that differ are refused with the mismatch toast.
        set.findViewById(R.id.btn_sure).performClick();
        assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the server: lu3's password stays an empty string.
        assertEquals("", StubServer.STORE.find("users", "uid", "lu3").getString("managePassword"));
    }
}
