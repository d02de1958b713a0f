/*
 * Runs the update check against version records in the StubServer store. With a newer version
 * inserted, the main screen offers it and declining saves its version number; with none, the About
 * screen reports the app up to date. shownDialog, used by both tests, finds a dialog by its text
 * among all shown ones.
 */
package com.evrovo.yyb.me.update;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.main.MainJobsTest.click;
import static com.evrovo.yyb.main.MainJobsTest.openMain;
import static com.evrovo.yyb.main.MainJobsTest.texts;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.me.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The update check: the server's newest version record decides whether an update is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    /** The showing dialog with that text (the daily sign-in's may show over it). */
    static Dialog shownDialog(String text) {
        // A one-element array lets the lambda hand back the dialog it found, since a lambda cannot
        // assign a local variable.
        Dialog[] found = new Dialog[1];
        // Among all dialogs shown so far, takes the first that is still showing and contains the
        // text.
        await(text, () -> (found[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).contains(text)).findFirst().orElse(null)) != null);
        return found[0];
    }

    @Test
    public void aNewerVersionIsOfferedOnTheMainScreen() {
        JSONObject newer = JSONObject.parseObject("{\"platform\":\"android\",\"versionNum\":2,\"version\":\"1.1\",\"ismustupdate\":0,"
                + "\"remoteurl\":\"http://files.example/book/app-1.1.apk\",\"desc\":\"修复了已知问题\"}");
        // The record goes into the shared static store, so it must be removed when the test ends.
        StubServer.STORE.insert("appVersions", newer);
        try {
            MainActivity main = openMain();
            // The title carries the record's version string, 1.1.
            Dialog dialog = shownDialog("发现新版本:1.1");
            // Declining is done through the dialog's button found by its text.
            click(dialog.getWindow().getDecorView(), "取消");
            // Declining keeps that version from being offered again.
            assertEquals("2", CommonUtils.getString(main, "IGNORE_VERSION_CODE", ""));
        } finally {
            // The literal has no id, so this removal relies on the id the insert put into the
            // object; finally keeps the record out of later tests even when an assertion fails.
            StubServer.STORE.remove("appVersions", "id", newer.getString("id"));
        }
    }

    @Test
    public void theCurrentVersionIsToldUpToDate() {
        MainActivity main = openMain();
        AboutActivity about = open(AboutActivity.class, AboutActivity.newIntent(main));
        click(about.getWindow().getDecorView(), "检查更新");
        // No assertion follows: waiting for the dialog with this text is the check itself.
        shownDialog("已经是最新版本");
    }
}
