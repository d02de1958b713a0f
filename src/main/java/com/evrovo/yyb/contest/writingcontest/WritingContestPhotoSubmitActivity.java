/*
 * Lets the user pick one photo, shows it, and uploads it as the entry for gradeId. Picking goes
 * through MultiImageSelector with request code 10. onActivityResult stores the returned paths in
 * photoPaths, shows the image and sets hasNewPhoto. Submitting compresses photoPaths.get(0) with
 * Tiny, posts it as the multipart part "imageFile", and on success finishes with result code 2.
 * When an earlier entry (myItem) is passed in, initListeners first loads that work and shows it.
 * It also turns on resubmit mode, in which submit needs a newly picked photo and a confirmation.
 */
package com.evrovo.yyb.contest.writingcontest;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.SimplePhotoViewActivity;
import com.evrovo.yyb.contest.module.bean.WritingContestUserItem;
import com.evrovo.yyb.contest.module.bean.WritingPhotoShowItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.message.ConfirmDialog;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

public class WritingContestPhotoSubmitActivity extends BaseActivity {

    /**
     * When isJoined is true, a submit outside resubmit mode goes through the repost confirmation
     * instead of uploading straight away.
     */
    public static Intent createIntent(Context context, String gradeId, WritingContestUserItem myItem, boolean isJoined) {
        Intent intent = new Intent(context, WritingContestPhotoSubmitActivity.class);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("myItem", myItem);
        intent.putExtra("isJoined", isJoined);
        return intent;
    }

    private Button btnSubmit,btnGetPhoto;
    /**
     * Only index 0 is used. It holds the picked local path, or the remote image URL in resubmit
     * mode until a new pick replaces the whole list.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    private String gradeId;
    private WritingContestUserItem myItem;
    private boolean isJoined;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_writing_contest_photo_submit;
    }

    private String selectedPath;
    private ImageView imageView;
    private LinearLayout llBtn;
    private ImageView ivGetPhoto;

    @Override
    protected void initData() {
        btnSubmit = findButton(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        findButton(R.id.btn_restart).setOnClickListener(this);
        imageView = findImageView(R.id.imageView);
        imageView.setOnClickListener(this);
        btnGetPhoto = findButton(R.id.btn_get_photo);
        btnGetPhoto.setOnClickListener(this);
        llBtn = findLinearLayout(R.id.ll_btn);
        ivGetPhoto = findImageView(R.id.iv_get_photo);
        ivGetPhoto.setOnClickListener(this);
        setToolbarTitle("拍照上传");
        // This must follow setOnClickListener, which makes the view clickable again.
        imageView.setClickable(false); //未选择照片前不可以点击
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // In resubmit mode, a new photo leads to the confirmation and no new photo leads
                // to a toast. Otherwise isJoined chooses between the confirmation and a direct
                // upload.
                if (isResubmit) {
                    if(hasNewPhoto) {
                        showRepostConfirm();
                    } else {
                        showToast("请选择新的照片！");
                    }
                }else{
                    if (isJoined) {  //重新发布弹窗提示
                        showRepostConfirm();
                    } else {
                        uploadPhoto();
                    }
                }
                break;
            case R.id.imageView:
                // With a photo, the tap opens the first entry in the full-screen viewer. The list
                // can be null after a pick that returned no list.
                if(photoPaths!=null&&photoPaths.size()>0) {
                    startActivity(SimplePhotoViewActivity.createIntent(this, photoPaths.get(0)));
                }else{
                    finish();
                }
                break;
            case R.id.iv_get_photo:
            case R.id.btn_get_photo:
            case R.id.btn_restart:
                // All three pick controls open the same single-choice picker with the camera
                // enabled. Request code 10 matches the case handled in onActivityResult.
                MultiImageSelector.create()
                        .showCamera(true)
                        .single()
                        .start(WritingContestPhotoSubmitActivity.this, 10);
                break;
        }
    }

    private void showRepostConfirm() {
        // Only the right button starts the upload; the left one has no other effect.
        ConfirmDialog.show(this, "提示", "重新发布后，前面的照片及点赞、评论都会被清空哦！",new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                uploadPhoto();
                return true;
            }
        });
    }

    @Override
    protected void initListeners() {
        gradeId = getIntent().getStringExtra("gradeId");
        // A missing extra defaults to true, so that case goes through the confirmation.
        isJoined = getIntent().getBooleanExtra("isJoined",true);

        myItem = (WritingContestUserItem) getIntent().getSerializableExtra("myItem");
        if(myItem!= null) { // myItem != null 则为已经提交过作品，现在重新发布
            // Loading stays visible until one of the three callbacks below hides it.
            showLoading();
            final String uid = UserSession.getUid();
            // This is set before the reply arrives, so from now on submit needs a newly picked
            // photo.
            isResubmit = true;
            HttpManager.getInstance().getApiService().getUserWorks(uid,myItem.getGradeId(),uid).enqueue(new HttpCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) throws JSONException {
                    // The page was left before the reply came: Glide refuses a destroyed activity.
                    if (CommonUtils.isRestricted(WritingContestPhotoSubmitActivity.this)) {
                        hideLoading();
                        return;
                    }
                    WritingPhotoShowItem item = null;
                    // Without obj there is nothing to show, so the screen closes with a toast.
                    if(model.obj!=null){ //获取到图片
                        item = JSON.parseObject(model.obj.toString(),WritingPhotoShowItem.class);
                    }else{  //没有获取到图片
                        finish();
                        showToast("图片获取失败！");
                        return;
                    }
                    btnSubmit.setText("重新发布我的作品");
                    // Adding the URL lets a tap on the image preview the current work. A later
                    // pick replaces the list, and hasNewPhoto keeps this URL from ever being the
                    // upload source.
                    String imgUrl = "http://images.example/" + item.getImgFile();
                    photoPaths.add(imgUrl);
                    Glide.with(WritingContestPhotoSubmitActivity.this).load(imgUrl).placeholder(R.drawable.default_error).error(R.drawable.default_error)
                            .into(imageView);
                    // This sets the same visible state as after a pick: the action row is shown,
                    // the pick controls are hidden and the image is tappable.
                    llBtn.setVisibility(View.VISIBLE);
                    btnGetPhoto.setVisibility(View.GONE);
                    ivGetPhoto.setVisibility(View.GONE);
                    imageView.setClickable(true);
                    hideLoading();
                }

                @Override
                public void onBizError(BaseCallModel model) {
                    // Any failure closes the screen, since resubmit mode has no existing work to
                    // show.
                    hideLoading();
                    showToast(model.msg);
                    finish();
                }

                @Override
                public void onError(String msg) {
                    hideLoading();
                    showToast(msg);
                    finish();
                }
            });
        }
    }

    private boolean isResubmit = false;
    private boolean hasNewPhoto = false; //重新初始化 or 新图片 -> 默认为false 此时若点击重新发布会提示选择新照片

    /**
     * 上传照片
     */
    private void uploadPhoto() {
        // With no photo, the call does nothing: no loading indicator and no toast.
        if (photoPaths != null && photoPaths.size() >= 1) {
            showLoading();
            final String uid = UserSession.getUid();  //userId
            final Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            // Compression runs asynchronously. Loading stays visible until a failure branch here
            // or one of the upload callbacks hides it.
            Tiny.getInstance().source(photoPaths.get(0)).asFile().withOptions(options).compress(new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile) {
                    if (isSuccess) {
                        File file = new File(outfile);
                        // An empty compressed file is treated the same as a compression failure.
                        if (file != null && file.length() > 0) {
                            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                            MultipartBody.Part photo = MultipartBody.Part.createFormData("imageFile", file.getName(), requestFile);  //上传的图片名字可自定义取值
                            HttpManager.getInstance().getApiService().uploadActivityFile(uid,gradeId, photo).enqueue(new HttpCallback<org.json.JSONObject>() {
                                @Override
                                public void onSuccess(BaseCallModel model) throws JSONException{
                                    showToast("上传成功！");
                                    hideLoading();
                                    setResult(2);  //2代表上传成功！
                                    finish();
                                }

                                @Override
                                public void onBizError(BaseCallModel model) {
                                    // On an upload error, the screen stays open with the chosen
                                    // photo so submit can be tried again.
                                    hideLoading();
                                    showToast(model.msg);
                                }

                                @Override
                                public void onError(String msg) {
                                    hideLoading();
                                    showToast(msg);
                                }
                            });
                        } else {
                            hideLoading();
                            showToast("图片压缩失败！请重新上传！");
                        }
                    } else {
                        hideLoading();
                        showToast("图片压缩失败！请重新上传！");
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current photo and flags unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //当requestCode 为10 时为选择照片，
                // 为20 时 为预览界面传回
                case 10:
                    //获取返回的照片路径
                    photoPaths = data.getStringArrayListExtra("select_result");
                    // If the list is null or empty, selectedPath keeps its earlier value.
                    if (photoPaths != null && photoPaths.size() > 0) {
                        selectedPath = photoPaths.get(0);
                    }
                    llBtn.setVisibility(View.VISIBLE);
                    btnGetPhoto.setVisibility(View.GONE);
                    ivGetPhoto.setVisibility(View.GONE);
                    imageView.setClickable(true);
                    Glide.with(WritingContestPhotoSubmitActivity.this).load(selectedPath).placeholder(R.drawable.mis_default_error).error(R.drawable.mis_default_error)
                            .into(imageView);
                    // This unlocks resubmit and is never reset while the screen lives.
                    hasNewPhoto = true;
                    break;
                case 20:
                    data.getStringArrayListExtra("preview_result");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
