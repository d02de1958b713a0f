/*
 * Lets the user type feedback and an optional contact, then posts them with the session uid when
 * the toolbar send item is tapped. On success it returns a result with a "success" extra and
 * finishes. On failure it shows the server or network message and allows another try.
 */
package com.evrovo.yyb.me.feedback;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;

import org.json.JSONException;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity{



    private TextView contentView;
    private TextView contactView;
    /**
     * Blocks repeat taps while a request is in flight. It is cleared only on failure, because
     * success finishes the activity.
     */
    private boolean sending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        setToolbarTitle("意见反馈");

        contentView = (TextView) findViewById(R.id.fb_content);
        contactView = (TextView) findViewById(R.id.fb_contact);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.menu_item_send){
            submitFeedback();
        }

        // Every item, the send item included, is also passed to the base handler.
        return super.onOptionsItemSelected(item);
    }

    private void submitFeedback(){
        if(sending){
            return;
        }
        String content = contentView.getText().toString();
        String contact = contactView.getText().toString();
        // Only the content is required. An empty contact is sent as an empty string.
        if(content.length() == 0){
            CommonUtils.showToastIfNotEmpty(this,"请输入您的反馈~");
            return;
        }
        sending = true;
        HttpManager.getInstance().getApiService().addFeedback(UserSession.getUid(),content,contact).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel httpResult) throws JSONException {
                AppUtils.dismissLoading();
                // Result code 0 together with a non-null intent is what FeedbackListActivity
                // treats as a successful submission.
                FeedbackActivity.this.setResult(0,FeedbackActivity.this.getIntent().putExtra("success",true));
                CommonUtils.showToastIfNotEmpty(FeedbackActivity.this,"反馈成功~");
                finish();
            }

            @Override
            public void onBizError(BaseCallModel httpResult) {
                sending = false;
                AppUtils.dismissLoading();
                CommonUtils.showToastIfNotEmpty(FeedbackActivity.this,httpResult.msg);
            }

            @Override
            public void onError(String errorMsg) {
                sending = false;
                AppUtils.dismissLoading();
                CommonUtils.showToastIfNotEmpty(FeedbackActivity.this,errorMsg);
            }
        });
    }
}
