/*
 * Tests the writing contest. Helpers find list rows by a text, tap them the way each kind of list
 * expects, wait for dialog fragments, add replies and tell a loaded Glide picture from a
 * placeholder. openGrade goes from tab 2 of the main screen through the grade grid to a grade's
 * entrants. join sends the saved contact and opens the photo page, keeping its Intent in
 * request[0] so a result can later be handed back to the list. The tests submit a photo entry,
 * then like another's work and reply to it; they also check the contact and resubmit rules and the
 * entrant search.
 */
package com.evrovo.yyb.contest;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.findView;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.picked;
import static com.evrovo.yyb.ServerTestSupport.started;
import static com.evrovo.yyb.ServerTestSupport.tab;
import static com.evrovo.yyb.main.MainJobsTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.evrovo.yyb.R;
import com.evrovo.yyb.contest.writingcontest.WritingContestPhotoSubmitActivity;
import com.evrovo.yyb.contest.writingcontest.WritingContestReplyActivity;
import com.evrovo.yyb.contest.writingcontest.WritingContestUserLiseActivity;
import com.evrovo.yyb.contest.writingcontest.WritingPhotoShowActivity;
import com.evrovo.yyb.dubbing.DubbingContactInfoDialog;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.message.EditDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.StubServer;

/**
 * The contest list, class room (grade) grouping, a grade's entrants, a writing entry
 * submitted with its photo, and an entry's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ContestTest {

    /** The texts of every TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        // Views are visited depth first, hidden ones included. Whole texts are collected, so
        // contains on the list matches a complete text, never part of one.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The row of a list (a child of a RecyclerView or AdapterView) under root showing the text, or null. */
    public static View row(View root, String text) {
        // The match must equal the whole text and sit inside a list; a matching text elsewhere on
        // screen is skipped.
        View found = findView(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && listRow(v) != null);
        // listRow is called again on the match to return the row that holds it.
        return found == null ? null : listRow(found);
    }

    /** The list row that holds the view, or null outside a list. */
    private static View listRow(View v) {
        // The climb goes up until the parent is a RecyclerView or AdapterView, or is no View at
        // all. For a TextView in a LinearLayout row of a RecyclerView, it returns the
        // LinearLayout.
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        // A climb that ran out of View parents found no list, so the result is null.
        return v.getParent() instanceof View ? v : null;
    }

    /** Taps the list row under root that shows the text. */
    public static void clickRow(View root, String text) {
        View row = row(root, text);
        // AdapterView rows go through performItemClick with their position so the list's item
        // listener fires; RecyclerView rows get a plain click.
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.performClick();
        }
    }

    /** The dialog fragment of that type once the activity shows it. */
    public static <T> T dialog(Activity activity, Class<T> type) {
        Object[] found = new Object[1];
        // The fragment is stored from inside the predicate so it can be returned after the wait.
        // Only the platform FragmentManager's fragments are searched.
        await(type.getSimpleName(), () -> (found[0] = activity.getFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null);
        // type.cast returns the fragment as the requested type.
        return type.cast(found[0]);
    }

    /** Adds a reply through the reply screen's edit dialog, as a user types and sends it; returns once the list shows it. */
    public static void addReply(Activity replies, String reply) {
        // Tapping the reply box opens the edit dialog fragment.
        replies.findViewById(R.id.news_reply_box).performClick();
        EditDialog edit = dialog(replies, EditDialog.class);
        ((EditText) edit.rootView.findViewById(R.id.edit_dialog_et)).setText(reply);
        edit.rootView.findViewById(R.id.edit_dialog_btn).performClick();
        // The wait ends once the list shows the reply as a complete text.
        await("the new reply", () -> texts(replies.findViewById(R.id.recyclerview)).contains(reply));
    }

    /** Whether the image view shows the picture it loaded (faded in over its placeholder), not its placeholder or error picture. */
    static boolean loaded(ImageView image) {
        // During a fade-in the view holds a TransitionDrawable, and layer 1 is taken as the
        // picture being faded in.
        Drawable shown = image.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) image.getDrawable()).getDrawable(1) : image.getDrawable();
        // Only a GlideDrawable counts as the loaded picture.
        return shown instanceof GlideDrawable;
    }

    /** From the extracurricular tab's activity picture (the writing contest) to the entrants of a grade. */
    static WritingContestUserLiseActivity openGrade(int position, String entrant) {
        // The main screen is opened with openMain's default account.
        MainActivity main = openMain();
        tab(main, 2);
        // The activity picture appears only after the tab's data loads.
        await("the activity picture", () -> main.findViewById(R.id.extracurricular_activity_bg) != null);
        ((View) main.findViewById(R.id.extracurricular_activity_bg).getParent()).performClick();
        ClazzRoomGroupingActivity grouping = follow(main, ClazzRoomGroupingActivity.class);
        GridView grades = grouping.findViewById(R.id.gridView);
        // The seeded contest has three grades.
        await("the grades", () -> grades.getAdapter() != null && grades.getAdapter().getCount() == 3);
        // No row view is passed; the position doubles as the item id.
        grades.performItemClick(null, position, position);
        WritingContestUserLiseActivity list = follow(grouping, WritingContestUserLiseActivity.class);
        // The entrants screen is ready once the given name shows.
        await("the entrants", () -> texts(list.findViewById(R.id.recyclerview)).contains(entrant));
        return list;
    }

    /** Joins: the contact form (as saved before) is sent, then the photo page opens. */
    static WritingContestPhotoSubmitActivity join(WritingContestUserLiseActivity list, Intent[] request) {
        list.findViewById(R.id.btn_join).performClick();
        DubbingContactInfoDialog contact = dialog(list, DubbingContactInfoDialog.class);
        EditText name = contact.rootView.findViewById(R.id.contact_name);
        // The form arrives filled from the saved contact.
        await("the saved contact", () -> "李明".equals(name.getText().toString()));
        contact.rootView.findViewById(R.id.contact_submit).performClick();
        // The Intent goes out through request[0] so the caller can later hand the photo page's
        // result back to the list.
        request[0] = started(list, WritingContestPhotoSubmitActivity.class);
        return open(WritingContestPhotoSubmitActivity.class, request[0]);
    }

    @Test
    public void contestsGradesEntrantsSubmitAndReplies() throws Exception {
        // Grade 1 starts with two entries.
        WritingContestUserLiseActivity list = openGrade(1, "张小雨");
        // The header counts the grade's entries.
        assertTrue(texts(list.findViewById(R.id.recyclerview)).contains("共有2人发布书写作品"));

        Intent[] request = new Intent[1];
        WritingContestPhotoSubmitActivity submit = join(list, request);
        submit.findViewById(R.id.btn_get_photo).performClick();
        // The photo button must start the image selector; its Intent is answered below.
        Intent pick = nextStarted(submit, MultiImageSelectorActivity.class);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "writing.png");
        // The stub server's sample picture is copied into the cache folder to stand as the picked
        // file.
        Files.copy(new File(StubServer.DATA, "files/community/writing.png").toPath(), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // picked answers the selector's request with that file.
        picked(submit, pick, photo);
        submit.findViewById(R.id.btn_submit).performClick();
        // The photo page finishes after a successful upload.
        await("the upload", () -> submit.isFinishing());
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        // The stored entry is found by grade g-gr3 and user s1, and a positive imageSize shows the
        // image bytes reached the server.
        JSONObject entry = StubServer.STORE.filter("contestEntries", e -> "g-gr3".equals(e.getString("gradeId"))
                && "s1".equals(e.getString("userId"))).get(0);
        assertTrue(entry.getIntValue("imageSize") > 0);

        // Result code 2 is passed to the list for the photo page's request; after it the list
        // reloads and the count goes from 2 to 3.
        shadowOf(list).receiveResult(request[0], 2, null);
        await("my entry on the list", () -> texts(list.findViewById(R.id.recyclerview)).contains("共有3人发布书写作品"));
        assertTrue(texts(list.findViewById(R.id.recyclerview)).contains("李明"));

        // Another entrant's work, left at once and opened again: like it, then read and add replies.
        View box = row(list.findViewById(R.id.recyclerview), "张小雨").findViewById(R.id.dubbing_box);
        box.performClick();
        // The page is created only, then left and destroyed, so it goes away before its loading
        // can finish.
        ActivityController<WritingPhotoShowActivity> left = Robolectric.buildActivity(WritingPhotoShowActivity.class,
                nextStarted(list, WritingPhotoShowActivity.class)).create();
        left.get().onBackPressed();
        left.destroy();
        // The second tap opens the work again, this time fully.
        box.performClick();
        WritingPhotoShowActivity work = follow(list, WritingPhotoShowActivity.class);
        // The image gets its click listener once the work has loaded.
        await("the work", () -> work.findViewById(R.id.imageView).hasOnClickListeners());
        await("the work's photo", () -> loaded(work.findViewById(R.id.imageView)));
        // The latest toast is still the upload message, so neither opening showed a toast.
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        work.findViewById(R.id.btn_like).performClick();
        // Exactly one like from user s1 for the entrant g-u1 is stored.
        await("the like", () -> StubServer.STORE.filter("contestLikes", l -> "g-u1".equals(l.getString("userId"))
                && "s1".equals(l.getString("puserId"))).size() == 1);
        // The like count shown becomes 2.
        assertEquals("2", ((TextView) work.findViewById(R.id.tv_do_like)).getText().toString());

        work.findViewById(R.id.btn_reply).performClick();
        WritingContestReplyActivity replies = follow(work, WritingContestReplyActivity.class);
        // The reply screen is ready once a seeded reply shows.
        await("the replies", () -> texts(replies.findViewById(R.id.recyclerview)).contains("字写得真工整！"));
        addReply(replies, "书写很漂亮，加油！");
        // The new reply shows under the replier's name.
        assertTrue(texts(replies.findViewById(R.id.recyclerview)).contains("李明"));
    }

    @Test
    public void contactNeedsNameAndResubmitNeedsNewPhoto() {
        // Grade 0 already lists the student's own entry.
        WritingContestUserLiseActivity list = openGrade(0, "李明");

        list.findViewById(R.id.btn_join).performClick();
        DubbingContactInfoDialog contact = dialog(list, DubbingContactInfoDialog.class);
        EditText name = contact.rootView.findViewById(R.id.contact_name);
        await("the saved contact", () -> "李明".equals(name.getText().toString()));
        // A name of only a space is refused with a toast asking for a name.
        name.setText(" ");
        contact.rootView.findViewById(R.id.contact_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // The name is put back so the next submit passes.
        name.setText("李明");

        contact.rootView.findViewById(R.id.contact_submit).performClick();
        // The Intent is kept so the page can be opened twice from it.
        Intent request = started(list, WritingContestPhotoSubmitActivity.class);
        // Left at once and opened again: the first reply finds its page gone.
        ActivityController<WritingContestPhotoSubmitActivity> left = Robolectric.buildActivity(WritingContestPhotoSubmitActivity.class, request).create();
        left.get().onBackPressed();
        left.destroy();
        // The second page is opened from the very same Intent.
        WritingContestPhotoSubmitActivity submit = open(WritingContestPhotoSubmitActivity.class, request);
        // The resubmit label means an earlier entry exists; the wait also covers its photo
        // loading.
        await("my photo", () -> "重新发布我的作品".equals(((TextView) submit.findViewById(R.id.btn_submit)).getText().toString())
                && loaded(submit.findViewById(R.id.imageView)));
        // The latest toast is still the name prompt, so reopening the page showed none.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // Submitting without picking a new photo shows a toast and keeps the page open.
        submit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择新的照片！", ShadowToast.getTextOfLatestToast());
        assertTrue(!submit.isFinishing());
    }

    @Test
    public void searchShowsOnlyMatchingEntrants() {
        WritingContestUserLiseActivity list = openGrade(1, "张小雨");
        SearchView search = list.findViewById(R.id.dubbing_searchview);
        // Passing true submits the query, so the list filters at once.
        search.setQuery("陈思远", true);
        // The wait ends once the other entrant is gone from the list; the searched one must
        // remain.
        await("the search", () -> !texts(list.findViewById(R.id.recyclerview)).contains("张小雨"));
        assertTrue(texts(list.findViewById(R.id.recyclerview)).contains("陈思远"));
    }
}
