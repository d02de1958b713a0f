/*
 * Shows one contest entry's image, with a like button and a way to open its comments.
 * initListeners reads the entry's ids, its list position and its like state from the intent, then
 * fetches the work. On success the image is loaded with Glide and can be tapped to view it full
 * screen; on any failure the page closes with a toast. A like is shown at once and sent to the
 * server. Only after success is a "RECEIVER_REFRESH" broadcast sent with the list position, so the
 * list page can mark the same entry; on failure the like is rolled back here.
 */
package com.evrovo.yyb.contest.writingcontest;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.SimplePhotoViewActivity;
import com.evrovo.yyb.contest.module.bean.WritingPhotoShowItem;
import com.evrovo.yyb.contest.widget.WritingPiaiseView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写作图片主界面
 */

public class WritingPhotoShowActivity extends BaseActivity {

    private ImageView photoView;

    private String gradeId;
    private String userId;
    private String userName;
    /**
     * Position in the calling list, sent back in the like broadcast. It is -1 when the extra is
     * missing.
     */
    private int position;
    /**
     * Count passed in from the list and shown until a like happens. After a like, the count shown
     * comes from photoItem instead.
     */
    private int likes;
    private boolean isLiked;

    private WritingPiaiseView likeButton;
    private TextView commentView;
    private TextView likeCountView;

    public static Intent newIntent(Context mContext, String gradeId, String userId, String userName, int position, boolean isLike, int likes) {
        Intent intent = new Intent(mContext, WritingPhotoShowActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("userName", userName);
        intent.putExtra("position", position);
        intent.putExtra("isLike", isLike);
        intent.putExtra("likes", likes);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_writing_photo_show;
    }

    @Override
    protected void initData() {
        photoView = findImageView(R.id.imageView);
        findLinearLayout(R.id.btn_reply).setOnClickListener(this);
        findLinearLayout(R.id.btn_like).setOnClickListener(this);
        likeButton = (WritingPiaiseView) findViewById(R.id.iv_do_like);
        commentView = findTextView(R.id.tv_comment);
        likeCountView = findTextView(R.id.tv_do_like);
    }

    @Override
    protected void initListeners() {
        gradeId = getIntent().getStringExtra("gradeId");
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        position = getIntent().getIntExtra("position", -1);
        likes = getIntent().getIntExtra("likes", -1);
        // A missing extra defaults to liked, which keeps the like button from sending anything.
        isLiked = getIntent().getBooleanExtra("isLike", true);
        // The button is set only when its state differs from the extra.
        if (likeButton.isChecked() != isLiked) {
            likeButton.setChecked(isLiked);
        }
        likeCountView.setText("" + likes);
        String uId = UserSession.getUid();
        // The title reads "我" for the viewer's own work. A null userId skips the comparison and
        // uses userName.
        if (userId != null) {
            boolean isSelf = userId.equals(uId);
            setToolbarTitle((isSelf ? "我" : userName) + "的参赛作品");
        } else {
            setToolbarTitle(userName + "的参赛作品");
        }
        // The request carries the viewer's uid, the grade and the author's id.
        HttpManager.getInstance().getApiService().getUserWorks(uId, gradeId, userId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel m) throws JSONException {
                        // The page was left before the reply came: Glide refuses a destroyed activity.
                        if (CommonUtils.isRestricted(WritingPhotoShowActivity.this)) {
                            return;
                        }
                        if (m.obj != null) {
                            photoItem = JSON.parseObject(m.obj.toString(), WritingPhotoShowItem.class);
                        } else {
                            finish();
                            showToast("图片获取失败！");
                            return;
                        }
                        // The image path becomes a full URL, which is used both for the Glide load
                        // and for the full-screen view.
                        String imageUrl = AppUtils.toAudioUrl(photoItem.getImgFile());
                        //加载写作图片
                        Glide.with(WritingPhotoShowActivity.this).load(imageUrl).placeholder(R.drawable.default_error)
                                .error(R.drawable.default_error).into(photoView);
                        photoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = SimplePhotoViewActivity.createIntent(WritingPhotoShowActivity.this, imageUrl);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onBizError(BaseCallModel m) {
                        finish();
                        showToast("图片获取失败！");
                    }

                    @Override
                    public void onError(String msg) {
                        finish();
                        showToast("图片获取失败！");
                    }
                });
    }

    WritingPhotoShowItem photoItem;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_like:
                // A like needs the work to be loaded and not yet liked. The count shown is
                // photoItem.getLikes() + 1, so 12 becomes 13 before the server answers and goes
                // back to 12 on failure.
                if (photoItem != null && !isLiked) {
                    likeButton.updateState(true, true);
                    photoItem.setLike(true);
                    isLiked = true;
                    likeCountView.setText("" + (photoItem.getLikes() + 1));
                    // The author id comes from the loaded work, not from the userId extra.
                    HttpManager.getInstance().getApiService().addActivityLike(UserSession.getUid(), photoItem.getPuserId(), gradeId)
                            .enqueue(new HttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(BaseCallModel m) throws JSONException {
                                    // Sent only after the server confirms, so the list page never
                                    // counts a like that failed.
                                    Intent intent = new Intent();
                                    intent.setAction("RECEIVER_REFRESH");//action与接收器相同
                                    intent.putExtra("position", position);
                                    WritingPhotoShowActivity.this.sendBroadcast(intent);
                                }

                                @Override
                                public void onBizError(BaseCallModel m) {
                                    // Both failure paths put back the button, the flag and the
                                    // count.
                                    likeButton.updateState(false, false);
                                    photoItem.setLike(false);
                                    isLiked = false;
                                    likeCountView.setText("" + photoItem.getLikes());
                                }

                                @Override
                                public void onError(String msg) {
                                    likeButton.updateState(false, false);
                                    isLiked = false;
                                    photoItem.setLike(false);
                                    likeCountView.setText("" + photoItem.getLikes());
                                }
                            });
                }
                break;
            case R.id.btn_reply:
                if (photoItem != null) {
                    // Comments open only once the work has loaded, using the author id taken from
                    // it.
                    startActivity(WritingContestReplyActivity.createIntent(this, gradeId, photoItem.getPuserId()));
                }
                break;
        }
    }
}
