/*
 * Collects a teacher-certification application into one ApplyVipItem and submits it. Name, phone
 * and school are edited on SimpleEditActivity pages whose onSubmit callbacks write into the item
 * and the matching label. The three photos come back from VipUploadPhotoActivity through
 * onActivityResult as uploaded URLs. Job title and teaching material are picked from ActionSheets
 * filled by the dictionary load started in initListeners. The apply button checks each required
 * field in turn, sends them all in one request and on success returns result code 20 to the
 * caller; every handler relies on initListeners having created applyItem.
 */
package com.evrovo.yyb.me.vip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.SimpleEditActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.mall.model.DicItem;
import com.evrovo.yyb.mall.model.DicPresenter;
import com.evrovo.yyb.mall.model.DicView;
import com.evrovo.yyb.me.vip.model.item.ApplyVipItem;
import com.evrovo.yyb.me.vip.model.item.VipUploadItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * VIP申请页
 */

public class ApplyVipActivity extends BaseActivity<DicPresenter> implements DicView{

    /**
     * Row labels; the three photo labels switch to the uploaded text once a URL comes back for
     * that slot.
     */
    private TextView nameText;
    private TextView phoneText;
    private TextView photoText;
    private TextView photo1Text;
    private TextView photo2Text;
    private TextView titleText;
    private TextView schoolText;
    private TextView bookText;

    private Button applyButton;

    /**
     * Starts as the session user's name and is handed to the name editor as its initial text.
     */
    private String userName;

    /**
     * Single holder of every field the submit request sends, created in initListeners and filled
     * piecemeal by the edit, picker and photo callbacks.
     */
    private ApplyVipItem applyItem;

    /**
     * Local paths of the last compressed upload for each photo slot, passed back to the upload
     * page so it can preview the earlier image.
     */
    private String photoOutfile;
    private String photo1Outfile;
    private String photo2Outfile;

    /**
     * Picker entries built from dictionary labels; they stay null until showDicList runs, which
     * the title and book rows check before opening a sheet.
     */
    private String[] bookOptions;
    private String[] titleOptions;

    /**
     * Both dictionary types are requested in one load, and showDicList sorts the returned items
     * back out by these same type values.
     */
    private DicPresenter.DicType[] dicTypes = {
            DicPresenter.DicType.eVersion2, DicPresenter.DicType.eJobTitle
    };

    /**
     * Labels are appended here on every showDicList call and never cleared, then copied into the
     * option arrays.
     */
    private List<String> titleLabels = new ArrayList<>();
    private List<String> bookLabels = new ArrayList<>();

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ApplyVipActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_vip;
    }

    @Override
    protected void initData() {
        setToolbarTitle("教师认证");

        // Every row and the apply button share this activity as click listener, so onClick
        // dispatches on the view id.
        findRelativeLayout(R.id.rl_name).setOnClickListener(this);
        findRelativeLayout(R.id.rl_phone).setOnClickListener(this);
        findRelativeLayout(R.id.rl_photo).setOnClickListener(this);
        findRelativeLayout(R.id.rl_photo1).setOnClickListener(this);
        findRelativeLayout(R.id.rl_photo2).setOnClickListener(this);
        findRelativeLayout(R.id.rl_title).setOnClickListener(this);
        findRelativeLayout(R.id.rl_book).setOnClickListener(this);
        findRelativeLayout(R.id.rl_school).setOnClickListener(this);

        applyButton = findButton(R.id.btn_apply);
        applyButton.setOnClickListener(this);

        photoText = findTextView(R.id.tv_photo);
        photo1Text = findTextView(R.id.tv_photo1);
        photo2Text = findTextView(R.id.tv_photo2);
        nameText = findTextView(R.id.tv_name);
        phoneText = findTextView(R.id.tv_phone);
        titleText = findTextView(R.id.tv_title);
        schoolText = findTextView(R.id.tv_school);
        bookText = findTextView(R.id.tv_book);
    }

    @Override
    protected void initListeners() {
        // Prefilling the name from the logged-in user lets the name check on submit pass without
        // opening the editor.
        userName = UserSession.getUser().getName();
        applyItem = new ApplyVipItem();
        nameText.setText(userName);
        applyItem.setName(userName);

        // 加载字典
        presenter = new DicPresenter(this);
        // The picker options remain null until the dictionary list arrives through showDicList.
        showLoading();
        presenter.loadDicList(dicTypes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 姓名
            case R.id.rl_name:
                // The name editor opens with the current name, while phone and school start empty;
                // validate accepts any text, and onSubmit stores it in both applyItem and the row
                // label.
                Intent intentName = SimpleEditActivity.createIntentWithLimit(this, "姓名", userName, "请输入姓名", 0, 6, new SimpleEditActivity.EditListener() {
                    @Override
                    public boolean validate(String content) {
                        return true;
                    }

                    @Override
                    public void onSubmit(String content) {
                        userName = content;
                        applyItem.setName(userName);
                        nameText.setText(userName);
                    }
                });
                startActivity(intentName);
                break;
            // 电话
            case R.id.rl_phone:
                // validate accepts any text, so no phone format is checked here; onSubmit writes
                // the text to applyItem and the label.
                Intent phoneIntent = SimpleEditActivity.createIntentWithLimit(this, "电话", null, "请输入电话", 3, 11, new SimpleEditActivity.EditListener() {
                    @Override
                    public boolean validate(String content) {
                        return true;
                    }

                    @Override
                    public void onSubmit(String content) {
                        applyItem.setPhone(content);
                        phoneText.setText(content);
                    }
                });
                startActivity(phoneIntent);
                break;
            // 照片
            case R.id.rl_photo:
                // Each photo row has its own request code (10 portrait, 20 outer page, 30 inner
                // page), which onActivityResult maps back to the matching applyItem field.
                Intent photoIntent = VipUploadPhotoActivity.newIntent(this, photoOutfile, VipUploadItem.PHOTO);
                startActivityForResult(photoIntent, 10);
                break;
            // 教师资格证外页
            case R.id.rl_photo1:
                Intent photo1Intent = VipUploadPhotoActivity.newIntent(this, photo1Outfile, VipUploadItem.TEACHER_PHOTO_OUT);
                startActivityForResult(photo1Intent, 20);
                break;
            // 教师资格证内页
            case R.id.rl_photo2:
                Intent photo2Intent = VipUploadPhotoActivity.newIntent(this, photo2Outfile, VipUploadItem.TEACHER_PHOTO_IN);
                startActivityForResult(photo2Intent, 30);
                break;
            // 职称
            case R.id.rl_title:
                // Options are null before the dictionary arrives and empty if it held no entries
                // of this type; either way a toast replaces the sheet.
                if (titleOptions == null || titleOptions.length == 0) {
                    showToast("职称数据加载失败！");
                    return;
                }

                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(titleOptions)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int whichButton) {
                                // whichButton indexes the same array given to
                                // setOtherButtonTitles, so picking the second entry stores
                                // titleOptions[1] as the job title.
                                String title = titleOptions[whichButton];
                                titleText.setText(title);
                                applyItem.setJobTitle(title);
                            }
                        }).show();
                break;
            case R.id.rl_book:
                // Same guard as the title row, applied to the teaching-material list.
                if (bookOptions == null || bookOptions.length == 0) {
                    showToast("教材数据加载失败！");
                    return;
                }

                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(bookOptions)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int whichButton) {
                                String book = bookOptions[whichButton];
                                bookText.setText(book);
                                applyItem.setTeachingMaterial(book);
                            }
                        }).show();
                break;
            case R.id.rl_school:
                // School editor, following the same pattern as the phone editor.
                Intent schoolIntent = SimpleEditActivity.createIntentWithLimit(this, "任职学校", null, "请输入任职学校", 0, 30, new SimpleEditActivity.EditListener() {
                    @Override
                    public boolean validate(String content) {
                        return true;
                    }

                    @Override
                    public void onSubmit(String content) {
                        applyItem.setSchool(content);
                        schoolText.setText(content);
                    }
                });
                startActivity(schoolIntent);
                break;
            case R.id.btn_apply:
                // Fields are checked in on-screen order and the first empty one stops submission
                // with its own toast; TextUtils.isEmpty treats null and "" alike, so fields never
                // set fail here.
                if (TextUtils.isEmpty(applyItem.getName())) {
                    showToast("请输入姓名！");
                    return;
                }
                if (TextUtils.isEmpty(applyItem.getPhone())) {
                    showToast("请输入电话！");
                    return;
                }
                if (TextUtils.isEmpty(applyItem.getPhoto())) {
                    showToast("请上传照片！");
                    return;
                }
                if (TextUtils.isEmpty(applyItem.getOcertificate())) {
                    showToast("请上传教师资格证外页！");
                    return;
                }
                if (TextUtils.isEmpty(applyItem.getIcertificate())) {
                    showToast("请上传教师资格证内页！");
                    return;
                }
                if (TextUtils.isEmpty(applyItem.getJobTitle())) {
                    showToast("请选择职称！");
                    return;
                }
                if (TextUtils.isEmpty(applyItem.getTeachingMaterial())) {
                    showToast("请选择所用教材！");
                    return;
                }
                if (TextUtils.isEmpty(applyItem.getSchool())) {
                    showToast("请填写学校！");
                    return;
                }

                // Making the button unclickable stops a second submission while the request is in
                // flight; both failure callbacks restore it, and success closes the page.
                applyButton.setClickable(false);
                showLoading();
                // Sends the session user id plus every applyItem field; the inner-page certificate
                // comes before the outer one in this argument list.
                HttpManager.getInstance().getAltApiService().applyVip(UserSession.getUid(), applyItem.getName(), applyItem.getSchool(),
                    applyItem.getPhone(), applyItem.getPhoto(), applyItem.getIcertificate(), applyItem.getOcertificate(),
                    applyItem.getTeachingMaterial(), applyItem.getJobTitle()).enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) throws JSONException {
                        hideLoading();
                        showToast("成功");

                        // Result code 20 is what VipActivity checks to switch to its waiting
                        // panel.
                        setResult(20);
                        finish();
                    }

                    @Override
                    public void onBizError(BaseCallModel model) {
                        // Business and transport errors end the same way: hide loading, allow
                        // another tap and show a generic failure toast.
                        hideLoading();
                        applyButton.setClickable(true);
                        showToast("申请失败!");
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        applyButton.setClickable(true);
                        showToast("申请失败!");
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; a slot changes only when the returned intent carries a
        // non-empty photoUrl, so backing out leaves the earlier state.
        switch (requestCode) {
            case 10:
                if (data != null) {
                    String photoUrl = data.getStringExtra("photoUrl");
                    if (!TextUtils.isEmpty(photoUrl)) {
                        // The local path is kept for the next preview, while the remote URL is
                        // what the submit request sends.
                        photoOutfile = data.getStringExtra("outfile");
                        applyItem.setPhoto(photoUrl);
                        // 标记为已上传
                        photoText.setText("已上传");
                    }
                }
                break;
            case 20:
                if (data != null) {
                    String photo1Url = data.getStringExtra("photoUrl");
                    if (!TextUtils.isEmpty(photo1Url)) {
                        photo1Outfile = data.getStringExtra("outfile");
                        // The request-20 slot fills ocertificate, the outer certificate page.
                        applyItem.setOcertificate(photo1Url);
                        // 标记为已上传
                        photo1Text.setText("已上传");
                    }
                }
                break;
            case 30:
                if (data != null) {
                    String photo2Url = data.getStringExtra("photoUrl");
                    if (!TextUtils.isEmpty(photo2Url)) {
                        photo2Outfile = data.getStringExtra("outfile");
                        // The request-30 slot fills icertificate, the inner certificate page.
                        applyItem.setIcertificate(photo2Url);
                        // 标记为已上传
                        photo2Text.setText("已上传");
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showDicMap(Map<String, List<DicItem>> data) {

    }

    @Override
    public void showDicList(List<DicItem> data) {
        // Each item is routed by its type string: eVersion2 items become teaching-material choices
        // and eJobTitle items become job-title choices, while other types are skipped.
        for (DicItem dicItem : data) {
            if (dicItem.getType().equals(DicPresenter.DicType.eVersion2.value)) {
                bookLabels.add(dicItem.getLabel());
            }
            if (dicItem.getType().equals(DicPresenter.DicType.eJobTitle.value)) {
                titleLabels.add(dicItem.getLabel());
            }
        }

        // Arrays are rebuilt from the whole lists in received order; for example, three job-title
        // items give a titleOptions of length 3.
        bookOptions = bookLabels.toArray(new String[bookLabels.size()]);
        titleOptions = titleLabels.toArray(new String[titleLabels.size()]);
    }
}
