/*
 * Drives the class-members screen under Robolectric the way a user does. openAs stores a login of
 * a given user type and starts the activity, showMembers feeds it a parsed member page, and
 * openMenu taps the more button and fetches the popup that appears. The sort tests read the bean's
 * own list after each tap, so they depend on the activity reordering the list it was given in
 * place. The permission test opens a fresh activity for each user type, each with its own stored
 * login.
 */
package com.evrovo.yyb.me.clazz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.me.clazz.model.bean.ClazzMemberBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protects the class-members screen: the member list a teacher or student sees can be switched
 * between pinyin order of the students' names and the order they joined, and only teachers and
 * VIP users are offered the menu entry that removes members.
 */
@RunWith(RobolectricTestRunner.class)
public class ClazzMembersActivityTest {

    /** One page of members as the server sends it in "obj", in join order. */
    private static final String MEMBERS = "{\"count\":4,\"totalPage\":1,\"list\":["
            + "{\"id\":\"s1\",\"studentName\":\"张伟\"},"
            + "{\"id\":\"s2\",\"studentName\":\"李娜\"},"
            + "{\"id\":\"s3\",\"studentName\":\"王芳\"},"
            + "{\"id\":\"s4\",\"studentName\":\"安琪\"}]}";

    /**
     * Saves the login before building the activity, so the screen sees that user type from its
     * first lifecycle call; setup runs the activity through create, start and resume.
     */
    private static ClazzMembersActivity openAs(int userType) {
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.saveLogin(app, "{\"uid\":\"u1\",\"type\":" + userType + "}");
        return Robolectric.buildActivity(ClazzMembersActivity.class,
                ClazzMembersActivity.newIntent(app, "C100", "clazz-1")).setup().get();
    }

    /** Opens the toolbar's more menu as the user does and returns its content. */
    private static View openMenu(ClazzMembersActivity activity) {
        activity.findViewById(R.id.ib_more).performClick();
        // Runs any work the click posted to the main thread, so the popup is already shown when it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /**
     * Collects the names in the list's current order, which is how the tests observe the sorting.
     */
    private static List<String> names(ClazzMemberBean bean) {
        List<String> names = new ArrayList<>();
        for (ClazzMemberBean.ListBean member : bean.getList()) {
            names.add(member.getStudentName());
        }
        return names;
    }

    @Test
    public void sortToggleSwitchesBetweenPinyinAndJoinOrder() {
        ClazzMembersActivity activity = openAs(4);
        ClazzMemberBean bean = JSON.parseObject(MEMBERS, ClazzMemberBean.class);
        activity.showMembers(bean);
        // The 4 in the title is the count field of MEMBERS, not a count of the list entries.
        assertEquals("班级成员(4)",
                ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());

        View menu = openMenu(activity);
        TextView sortText = (TextView) menu.findViewById(R.id.tv_sort);
        // The label names the order a tap will apply, so before any tap it offers pinyin order.
        assertEquals("按姓名拼音排序", sortText.getText().toString());

        menu.findViewById(R.id.ll_rank).performClick();
        // Pinyin order by surname: an, li, wang, zhang.
        assertEquals(Arrays.asList("安琪", "李娜", "王芳", "张伟"), names(bean));
        assertEquals("按加入时间排序", sortText.getText().toString());

        openMenu(activity).findViewById(R.id.ll_rank).performClick();
        // A second tap restores the join order of MEMBERS rather than reversing the pinyin order.
        assertEquals(Arrays.asList("张伟", "李娜", "王芳", "安琪"), names(bean));
        // sortText still comes from the first opening, so this holds only if the activity keeps
        // updating that same view when the menu is opened again.
        assertEquals("按姓名拼音排序", sortText.getText().toString());
    }

    @Test
    public void freshLoadStartsAgainInJoinOrder() {
        ClazzMembersActivity activity = openAs(2);
        activity.showMembers(JSON.parseObject(MEMBERS, ClazzMemberBean.class));
        openMenu(activity).findViewById(R.id.ll_rank).performClick();

        // A fresh bean parsed from the same page plays a reload that arrives after the earlier
        // list was sorted.
        ClazzMemberBean reloaded = JSON.parseObject(MEMBERS, ClazzMemberBean.class);
        activity.showMembers(reloaded);
        View menu = openMenu(activity);
        // The label offers pinyin again, so loading members resets the sort state even though the
        // previous list had been sorted.
        assertEquals("按姓名拼音排序", ((TextView) menu.findViewById(R.id.tv_sort)).getText().toString());
        menu.findViewById(R.id.ll_rank).performClick();
        // The tap sorts the newly loaded bean, not the earlier one, so its first entry becomes the
        // an surname.
        assertEquals("安琪", reloaded.getList().get(0).getStudentName());
    }

    @Test
    public void deleteBeforeTheMembersLoadOnlyClosesTheMenu() {
        ClazzMembersActivity activity = openAs(2);
        // No showMembers call precedes this, so the member list has not loaded when delete is
        // tapped.
        openMenu(activity).findViewById(R.id.ll_delete).performClick();
        // Only dismissal is checked: the latest popup must no longer be showing.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void onlyTeachersAndVipsMayRemoveMembers() {
        // User types 4 and 2 get the delete entry, 1 and 3 do not; each call opens a new activity
        // with its own login.
        assertEquals(View.VISIBLE, openMenu(openAs(4)).findViewById(R.id.ll_delete).getVisibility());
        assertEquals(View.VISIBLE, openMenu(openAs(2)).findViewById(R.id.ll_delete).getVisibility());
        assertEquals(View.GONE, openMenu(openAs(1)).findViewById(R.id.ll_delete).getVisibility());
        assertEquals(View.GONE, openMenu(openAs(3)).findViewById(R.id.ll_delete).getVisibility());
    }
}
