package com.evrovo.yyb.book.practise;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.book.word.WordJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKnItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzySubmitItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

/**
 * Practise (job 14): the practice package is downloaded, unpacked and shown; the answers the page
 * reports are counted before submitting.
 */
@RunWith(RobolectricTestRunner.class)
public class PractiseJobsTest {

    private static ZybKnItem item() {
        return JSON.parseObject(StubServer.STORE.find("practises", "id", "lp1").toJSONString(), ZybKnItem.class);
    }

    @Test
    public void practicePackageIsDownloadedUnpackedAndShown() throws Exception {
        ServerTestSupport.login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        ServerTestSupport.bindDownloader();
        PractiseActivity practise = Robolectric.buildActivity(PractiseActivity.class,
                PractiseActivity.createIntent(RuntimeEnvironment.getApplication(), item(), null)).setup().get();
        View page = practise.findViewById(R.id.web_view_main);
        await("the unpacked practice page", () -> page.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, practise.findViewById(R.id.download_box).getVisibility());
        String dir = DownLoadFileDefine.buildPath("b1", DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi, "lp1");
        assertTrue(new File(dir + "index.html").isFile());
    }

    @Test
    public void answersReportedByThePageAreCountedBeforeSubmitting() throws Exception {
        ServerTestSupport.login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        ServerTestSupport.bindDownloader();
        PractiseActivity practise = Robolectric.buildActivity(PractiseActivity.class,
                PractiseActivity.createIntent(RuntimeEnvironment.getApplication(), item(), new ZzySubmitItem())).setup().get();
        View page = practise.findViewById(R.id.web_view_main);
        await("the practice page", () -> page.getVisibility() == View.VISIBLE);
        // The page's script reports one flag per question, as the device's WebView runs it.
        practise.jsCallAndroid("1,0,1");
        await("the submit question", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("总共3题，正确2题，确认提交吗？"));
    }
}
