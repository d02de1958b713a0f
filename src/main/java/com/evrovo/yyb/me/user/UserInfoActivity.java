/*
 * Shows the signed-in user's profile as a list of rows rebuilt from the session user and routes
 * row taps to editing flows: avatar (camera or gallery, then a system crop, then upload),
 * nickname, sex, phone binding and password change. Request codes tie the flows together: 1 is
 * camera, 2 gallery, 3 crop, 4 email and 5 phone binding. Updates go through UserPresenter, and
 * its callbacks rebuild the rows and set result code 20 for the caller. The three image URIs live
 * in fields and are saved in the instance state because the activity may be recreated while
 * another app handles the photo.
 */
package com.evrovo.yyb.me.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.baoyz.actionsheet.ActionSheet;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.SimpleEditActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.me.ChangeEmailActivity;
import com.evrovo.yyb.me.ChangePasswordActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity
        extends BaseActivity<UserPresenter> implements UserInfoView {

    private MRecyclerView recyclerView;
    private UserInfoAdapter adapter;
    private User user;

    /**
     * Source image for the crop step, set from the camera or gallery result.
     */
    private Uri pickedUri;
    /**
     * Fixed file that the crop app writes to, built once from the head-image directory and the
     * user's uid, so every crop overwrites the same file.
     */
    private Uri cropOutputUri;
    /**
     * Where the camera writes the full-size photo, with a new timestamped file for each capture.
     */
    private Uri cameraUri;

    /**
     * Set to true whenever the base class asks about a rationale; the camera action checks the
     * camera permission itself instead.
     */
    private boolean permissionGranted = false;

    public static Intent buildIntent(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_info_title;
    }

    @Override
    protected String getPermissionMessage() {
        return "当前应用缺少相机权限，拍照等功能暂时无法使用。";
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.CAMERA
        };
    }

    @Override
    protected boolean shouldShowRationale(String[] permissions) {
        permissionGranted = true;
        return super.shouldShowRationale(permissions);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the URIs across recreation while the camera, gallery or crop app is in front.
        // Without them, the crop result would see a null pickedUri and report a failed pick.
        outState.putParcelable("pickedUri", pickedUri);
        outState.putParcelable("cropOutputUri", cropOutputUri);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pickedUri = savedInstanceState.getParcelable("pickedUri");
        cropOutputUri = savedInstanceState.getParcelable("cropOutputUri");
        cameraUri = savedInstanceState.getParcelable("cameraUri");
    }

    @Override
    protected void initData() {
        presenter = new UserPresenter(this);
        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    protected void initListeners() {
        // Rebuilds the whole row list from the session user. It is called again after email, phone
        // or user-info updates so the rows show the latest values.
        user = UserSession.getUser();
        List<UserInfoItem> list = new ArrayList<>();
        // View types: 0 is the avatar row, 1 a title/value row, -2 a thin divider and -1 a section
        // gap. Ids 0 to 4 pick the action in the click handler.
        list.add(new UserInfoItem().setItemViewType(0).setId(0).setTitle("头像").setHeadImage(user.getPhoto()));
        list.add(new UserInfoItem().setItemViewType(-2));
        list.add(new UserInfoItem().setId(1).setItemViewType(1).setTitle("昵称").setValue(user.getName()));
        list.add(new UserInfoItem().setItemViewType(-2));
        list.add(new UserInfoItem().setId(2).setItemViewType(1).setTitle("性别").setValue(AppUtils.mapStatusName(user.getSex())));
        list.add(new UserInfoItem().setItemViewType(-1));
        // With no phone, the row shows a prompt and stays enabled. Once a phone exists, it shows
        // the number and is disabled, so the click handler ignores it.
        list.add(new UserInfoItem().setId(3).setItemViewType(1).setTitle("安全手机").setValue(TextUtils.isEmpty(user.getPhone()) ? "补充手机" : user.getPhone()).setEnable(TextUtils.isEmpty(user.getPhone())));
        list.add(new UserInfoItem().setItemViewType(-2));
        list.add(new UserInfoItem().setId(4).setItemViewType(1).setTitle("修改密码").setValue(""));
        adapter = new UserInfoAdapter(this, list);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The avatar row is handled before the enable check. In its sheet, button index 0
                // takes a photo and index 1 opens the gallery.
                if (adapter.getItem(position).getItemViewType() == 0) {
                    // The output file is created lazily on the first avatar tap; for example, uid
                    // 42 gives the head-image directory plus 42.png.
                    if (cropOutputUri == null) {
                        String dirPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eHeadImage);
                        cropOutputUri = Uri.fromFile(new File(dirPath + user.getUid() + ".png"));
                    }
                    ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("拍照", "相册")
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {

                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    // 0 拍照 1 相册
                                    if (index == 0) {
                                        openCamera();
                                    } else {
                                        openGallery();
                                    }
                                }
                            }).show();
                }
                // Only enabled title/value rows react; a disabled row, such as a bound phone, does
                // nothing.
                if (adapter.getItem(position).isEnable())
                    if (adapter.getItem(position).getItemViewType() == 1) {
                        switch (adapter.getItem(position).getId()) {
                            case 1: // 更改昵称
                                startActivity(SimpleEditActivity.createIntent(UserInfoActivity.this,
                                        "更改昵称", user.getName(),
                                        ("好的昵称可以让你的朋友更容易记住你。"),
                                        nicknameListener));
                                break;
                            case 2: // 更改性别
                                ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager())
                                            .setCancelButtonTitle("取消")
                                            .setOtherButtonTitles("男", "女", "保密")
                                            .setCancelableOnTouchOutside(true)
                                            .setListener(new ActionSheet.ActionSheetListener() {
                                                @Override
                                                public void onDismiss(ActionSheet actionSheet, boolean b) {

                                                }

                                                @Override
                                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                                    // The sheet index is shifted by one, so male, female
                                                    // and private are sent as 1, 2 and 3, together with
                                                    // the uid and the stored password.
                                                    presenter.updateSex(user.getUid(), (index + 1) + "",user.getPass());
                                                }
                                            }).show();

                                break;

                            case 3: // 绑定手机
                                // Request code 5 makes onActivityResult rebuild the rows when
                                // binding returns RESULT_OK.
                                startActivityForResult(BindPhoneActivity.buildIntent(UserInfoActivity.this), 5);
                                break;

                            case 4: // 修改密码
                                startActivity(ChangePasswordActivity.newIntent(UserInfoActivity.this));
                                break;

                            case 5: // 更改邮箱
                                startActivityForResult(ChangeEmailActivity.newIntent(UserInfoActivity.this), 4);
                                break;

                            case 6: // 申请教师或家长身份
                                if (UserSession.getUser().applyAble()) {
                                    ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager())
                                            .setCancelButtonTitle("取消")
                                            .setOtherButtonTitles("申请教师身份", "申请家长身份")
                                            .setCancelableOnTouchOutside(true)
                                            .setListener(new ActionSheet.ActionSheetListener() {
                                                @Override
                                                public void onDismiss(ActionSheet actionSheet, boolean b) {

                                                }

                                                @Override
                                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                                                }
                                            }).show();

                                }

                                break;
                        }
                    }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    private void openCamera() {
        // Without camera permission the tap does nothing and shows no message.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            showToast("内存卡不存在");
        } else {

            // A timestamp in the name gives each capture its own file under the external storage
            // capture folder, and missing parent folders are created first.
            File file = new File(Environment.getExternalStorageDirectory(),
                    "/yyb/capture/avatar_" + System.currentTimeMillis() + ".png");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N a file URI cannot be handed to another app, so a FileProvider content
            // URI with read permission is used there; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(this, getResources().getString(R.string.fileprovider_authority), file);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            } else{
                cameraUri = Uri.fromFile(file);
            }
            // The camera writes to this URI, so the result intent's data is not used; case 1 reads
            // cameraUri instead.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(openCameraIntent, 1);
        }

    }

    private void openGallery() {
        // If no app can handle the pick intent, startActivityForResult throws and a toast is shown
        // instead.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            showToast("没有可用相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 相机
                    // Both image sources feed the same crop step, which uses request code 3.
                    pickedUri = cameraUri;
                    cropImage(pickedUri, 3);
                    break;
                case 2: // 相册
                    if (data != null && data.getData() != null) {
                        pickedUri = data.getData();
                        cropImage(pickedUri, 3);
                    } else {
                        showToast("图片选择失败");
                    }
                    break;
                case 3: // 裁剪
                    // The crop output is read from cropOutputUri, while pickedUri only confirms
                    // that an image was chosen earlier. The file is decoded into a bitmap and
                    // passed to the presenter for upload with the uid.
                    if (pickedUri != null) {
                        String newAvaterPath = cropOutputUri.getPath();
                        if (FileUtils.fileExists(newAvaterPath)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(newAvaterPath);
                            presenter.uploadAvatar(user.getUid(),bitmap);

                        } else {
                            showToast("图片不存在!");
                        }

                    } else {
                        showToast("图片选择失败!");
                    }
                    break;
                // Email change and phone binding only need the rows refreshed from the session.
                case 4: // 邮箱修改
                case 5: // 绑定手机
                    initListeners();
                    break;
            }
        }
    }


    /**
     * 裁剪图片
     */
    private void cropImage(Uri uri, int resultType) {
        // Asks a system crop activity for a 1:1 crop scaled to 300 by 300 and written to
        // cropOutputUri. Setting return-data to false keeps the image out of the result intent.
        // resultType is the request code, and both callers pass 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The read grant lets the crop app open content URIs such as the FileProvider camera URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("return-data", false);

        startActivityForResult(intent, resultType);
    }
    /**
     * Used by the nickname editor: empty input is rejected, and a submitted name goes to the
     * presenter with the uid and the stored password.
     */
    private SimpleEditActivity.EditListener nicknameListener = new SimpleEditActivity.EditListener() {
        @Override
        public boolean validate(String s) {
            return !TextUtils.isEmpty(s);
        }

        @Override
        public void onSubmit(String value) {
            presenter.updateName(user.getUid(),value,user.getPass());
        }
    };
    private SimpleEditActivity.EditListener phoneListener = new SimpleEditActivity.EditListener() {
        @Override
        public boolean validate(String s) {
            return !CommonUtils.isMobileNumber(s);
        }

        @Override
        public void onSubmit(String value) {
            presenter.updatePhone(user.getUid(),value,user.getPass());
        }
    };

    @Override
    public void onRealInfoSubmitted() {

    }

    @Override
    public void onUserInfoUpdated(int id) {
        // The id is not used; any update rebuilds all rows, and result code 20 tells the opening
        // screen that the profile changed.
        initListeners();
        setResult(20);
    }

    @Override
    public void showRealInfo(UserRealItem item) {

    }
    @Override
    public void onLoginPhoneChanged(String msg) {

    }

    @Override
    public void onPasswordChanged(String msg) {

    }
}
