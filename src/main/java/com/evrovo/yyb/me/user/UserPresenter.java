/*
 * Checks profile and contest-contact input from the view, forwards it to a UserApi model, and
 * turns the replies into view updates and session changes. Every request shares the single
 * callback field, so each reply reaches the matching handler. That handler hides loading and then
 * refreshes the view. Profile handlers copy the new value into UserSession's user and save it
 * back, keeping the cached profile in step with the server. Only submitRealInfo and fetchRealInfo
 * show loading themselves. When a check fails, a toast is shown and nothing is sent.
 */
package com.evrovo.yyb.me.user;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.BitmapCompressor;
import com.evrovo.yyb.point.model.PointRuleEnum;

public class UserPresenter extends ModelView<UserApi, UserInfoView> {
    public UserPresenter(UserInfoView view) {
        // The callback field is already set here, since field initializers run before the
        // constructor body.
        setModelAndView(new UserApi(), view);
    }

    public void uploadAvatar(String uid, Bitmap bitmap) {
        // The bitmap is shrunk by BitmapCompressor first, then UserApi encodes the result as PNG
        // for upload.
        model.uploadAvatar(uid, BitmapCompressor.compress(bitmap), callback);
    }

    public void updateName(String uid, String name, String password) {
        // isEmpty does not trim, so a name of only spaces is sent, unlike the contact fields
        // checked below.
        if (TextUtils.isEmpty(name)) {
            view.showToast("请输入昵称");
        } else {
            this.model.updateName(uid, name, password, callback);
        }
    }

    public void updateEmail(String uid, String email, String password) {
        // Only addresses accepted by CommonUtils.isEmail are sent; anything else stops at the
        // toast.
        if (!CommonUtils.isEmail(email)) {
            view.showToast("请输入正确的邮箱地址");
        } else {
            this.model.updateEmail(uid, email, password, callback);
        }
    }


    public void changeLoginPhone(String uid, String phone, String password, String verifyCode){
        this.model.changeLoginPhone(uid, phone, password, verifyCode, callback);
    }

    public void changePassword(String oldPass, String newPass) {

        // The uid comes from UserSession instead of a parameter, so the call acts on whichever
        // user the session currently holds.
        this.model.changePassword(UserSession.getUid(), oldPass, newPass, callback);
    }

    public void updatePhone(String uid, String phone, String password) {
        // Only numbers accepted by CommonUtils.isMobile are sent.
        if (!CommonUtils.isMobile(phone)) {
            view.showToast("请输入正确的手机号码");
        } else {
            this.model.updatePhone(uid, phone, password, callback);
        }
    }

    public void updateSex(String uid, String sex, String password) {
        // No check here; any sex string is passed straight to the model.
        this.model.updateSex(uid, sex, password, callback);
    }

    public void submitRealInfo(String uid, String username, String phone, String teacher, String school,
                               String province, String provinceCode, String city, String cityCode,
                               String area, String areaCode, String address, String contestId, int type) {
        // Checks run in order and stop at the first failure, so only one toast shows; for example,
        // an empty name with a bad phone shows just 请输入姓名. Phone goes to isMobile untrimmed, while
        // the other fields are trimmed first.
        if (TextUtils.isEmpty(username.trim())) {
            view.showToast("请输入姓名");
        } else if (!CommonUtils.isMobile(phone)) {
            view.showToast("请输入正确的电话号码");
        } else if (TextUtils.isEmpty(address.trim())) {
            view.showToast("请输入地址");
        } else if (TextUtils.isEmpty(province.trim())) {
            view.showToast("请选择省份");
        } else if (TextUtils.isEmpty(city.trim())) {
            view.showToast("请选择城市");
        } else if (TextUtils.isEmpty(area.trim())) {
            view.showToast("请选择地区");
        } else if (TextUtils.isEmpty(school.trim())) {
            view.showToast("请填写学校");
        } else if (TextUtils.isEmpty(teacher.trim())) {
            view.showToast("请填写老师");
        } else {
            // Loading is shown only after every check passes.
            view.showLoading();
            // A type of 0 saves the details for a dubbing contest, and any other value for a writing
            // contest.
            if (type == 0) {
                this.model.submitRealInfo(uid, username, phone, teacher, school, province, provinceCode, city, cityCode, area, areaCode, address, contestId, callback);
            } else {
                this.model.resubmitRealInfo(uid, username, phone, teacher, school, province, provinceCode, city, cityCode, area, areaCode, address, contestId, callback);
            }
        }

    }

    public void fetchRealInfo(String uid, int type) {
        view.showLoading();
        // A type of 0 loads the details saved for dubbing contests, and any other value those saved
        // for writing contests.
        if (type == 0) {
            model.getRealInfo(uid, callback);
        } else {
            model.loadRealInfo(uid, callback);
        }
    }


    /**
     * Shared by every request in this presenter, so each handler hides loading before updating the
     * view.
     */
    private UserApi.Callback2 callback = new UserApi.Callback2() {
        @Override
        public void onErrorMessage(String e) {
            view.hideLoading();
            view.showToast(e);
        }

        @Override
        public void onServerMessage(String e) {
            view.hideLoading();
            view.showToast(e);
        }

        @Override
        public void onError(HttpErrorItem e) {
            // Unlike the other error paths, the toast comes before hiding loading, and its text
            // comes from the HttpErrorItem.
            view.showToast(e.getMsg());
            view.hideLoading();
        }

        @Override
        public void onEmailUpdated(String data) {
            view.hideLoading();
            // Read-modify-write of the session user, so the cached profile matches the value just
            // saved.
            User user = UserSession.getUser();
            user.setEmail(data);
            UserSession.setUser(user);
            // The numbers passed to onUserInfoUpdated tell the view which row to refresh: 0 is the
            // photo, 1 the name, 2 the email, 3 the phone and 4 the sex.
            view.onUserInfoUpdated(2);
        }

        @Override
        public void onPhoneUpdated(String data) {
            view.hideLoading();
            User user = UserSession.getUser();
            user.setPhone(data);
            UserSession.setUser(user);
            view.onUserInfoUpdated(3);
        }

        @Override
        public void onSexUpdated(String data) {
            view.hideLoading();
            User user = UserSession.getUser();
            user.setSex(data);
            UserSession.setUser(user);
            view.onUserInfoUpdated(4);
        }

        @Override
        public void onNameUpdated(String data) {
            view.hideLoading();
            User user = UserSession.getUser();
            user.setName(data);
            UserSession.setUser(user);
            view.onUserInfoUpdated(1);
        }

        @Override
        public void onPhotoUpdated(String data) {
            view.hideLoading();
            User user = UserSession.getUser();
            user.setPhoto(data);
            UserSession.setUser(user);
            // The stored photo is the server-returned value that UserApi passes through.
            view.onUserInfoUpdated(0);
        }

        @Override
        public void onPointsAwarded(String name, String phone, String teacher, String school, String address, int points) {
            view.hideLoading();
            // Shows the points from the reply, which are 0 when the server sent none, then tells
            // the view the details were saved.
            view.showPointGain(PointRuleEnum.eJoinDubbingGame,points);
            view.onRealInfoSubmitted();
        }


        @Override
        public void onRealInfo(UserRealItem data) {
            view.hideLoading();
            // data may be null when the server returned no details, and is passed on as it is.
            view.showRealInfo(data);
        }

        @Override
        public void onLoginPhoneChanged(String s) {
            view.hideLoading();
            // Passes the reply's attributes text through unchanged; the session user is not
            // touched here.
            view.onLoginPhoneChanged(s);
        }

        @Override
        public void onPasswordChanged(String s) {
            view.hideLoading();
            view.showToast("密码修改成功");
            // Stores the pass value returned by the server on the session user, then saves the
            // user back to the session.
            UserSession.getUser().setPass(s);
            UserSession.setUser(UserSession.getUser());
            view.onPasswordChanged(s);
        }
    };
}
