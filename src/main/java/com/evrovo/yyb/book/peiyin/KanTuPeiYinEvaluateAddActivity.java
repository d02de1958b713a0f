/*
 * Lets the user rate and comment on a dubbing entry and sends the comment to the server. initData
 * takes the entry and its user from the launching intent and finds the rating bar and text box.
 * The submit menu item calls submitComment, which checks the text, posts it, and on success
 * returns result code 0 to the caller before closing. Any failure only shows a toast and leaves
 * the screen open for another try.
 */
package com.evrovo.yyb.book.peiyin;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.R;
import com.evrovo.yyb.dubbing.model.EvaluateListModel;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加评论
 */
public class KanTuPeiYinEvaluateAddActivity extends BaseActivity {

    private Menu menu;

    private int position;

    private KanTuPeiYinListItem listItem;
    private KanTuPeiYinUserItem userItem;

    private RatingBar ratingBar;
    private EditText contentEditText;

    private EvaluateListModel evaluateModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kan_tu_pei_yin_evaluate_add;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pinglun_add, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //               提交评论
        if (id == R.id.menu_item_submit) {
            // The request runs asynchronously, so the method still returns the value from super
            // right away instead of marking the click as handled here.
            submitComment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        Intent intent = super.getIntent();
        position = intent.getIntExtra("position", 0);
        // Both extras must be present, because submitComment reads their ids without null checks
        // and a missing extra would throw there.
        listItem = intent.getParcelableExtra("listItem");
        userItem = (KanTuPeiYinUserItem) intent.getSerializableExtra("userItem");

        setToolbarTitle("添加评论");

        findInputViews();
    }

    @Override
    protected void initListeners() {

    }

    private void findInputViews() {
        ratingBar = (RatingBar) findViewById(R.id.ktpy_evaluate_add_ratingbar);
        contentEditText = (EditText) findViewById(R.id.ktpy_evaluate_add_content);
    }

    /**
     * 提交后台，并返回数据
     */
    private void submitComment() {
        if (evaluateModel == null) {
            evaluateModel = new EvaluateListModel(this);
        }

        final String contentMessage = contentEditText.getText().toString();
        // getRating returns a float, and the cast truncates it, so 3.5 stars sends 3, which goes
        // to the server as the string "3".
        final int rating = (int) ratingBar.getRating();

        // Only an empty string is rejected. Text made only of spaces has a nonzero length and is
        // still sent.
        if (contentMessage.length() == 0) {
            CommonUtils.showToast(this, "请输入您的评论~");
        } else {
            AppUtils.showLoading(this);
            // The arguments are the signed-in user's id, userItem's user id, the entry id, the
            // rating as text and the comment.
            HttpManager.getInstance().getApiService().addDubbingComment(UserSession.getUid(), userItem.getUserId(), listItem.getId(), "" + rating, contentMessage).enqueue(new HttpCallback<JSONObject>() {

                @Override
                public void onSuccess(BaseCallModel model) throws JSONException {
                    AppUtils.dismissLoading();
                    // putExtra changes and returns the launching intent itself, so the caller gets
                    // result code 0 with every original extra plus type "0".
                    setResult(0, getIntent().putExtra("type", "0"));
                    finish();
                }

                @Override
                public void onBizError(BaseCallModel model) {
                    // Each failure path must dismiss the loading view first, or it stays on
                    // screen. The activity is not finished, so the user can edit and submit again.
                    AppUtils.dismissLoading();
                    CommonUtils.showToast(KanTuPeiYinEvaluateAddActivity.this, model.msg);
                }

                @Override
                public void onError(String msg) {
                    AppUtils.dismissLoading();
                    CommonUtils.showToast(KanTuPeiYinEvaluateAddActivity.this, msg);
                }
            });
        }
    }

}
