/*
 * Sends each user-profile change or contest-contact request through the shared HttpManager API
 * service and turns the reply into one Callback2 event. Every method builds an anonymous
 * DataCallback and wraps it, together with the listener, using the inherited createCallback. It
 * then starts the call with enqueue. The listener also receives failures through its ErrorCallback
 * methods. Methods that pass true to createCallback read their result in onSuccess from the data
 * object, and those that pass false read it in onResponse from the BaseCallModel. In each case the
 * other hook is left empty.
 */
package com.evrovo.yyb.me.user;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 用户个人信息卡片api接口
 */
public class UserApi extends CallbackFactory {
    /**
     * Events delivered back to the caller, one per request kind; failures arrive through the
     * inherited ErrorCallback methods instead.
     */
    public interface Callback2 extends ErrorCallback {
        void onPhotoUpdated(String photo);

        void onSexUpdated(String sex);

        void onPhoneUpdated(String phone);

        void onEmailUpdated(String email);

        /**
         * Carries the contact details the caller submitted, echoed back unchanged, plus the points
         * from the reply, or 0 when the reply had no data object.
         */
        void onPointsAwarded(String name, String phone, String teacher, String school, String address, int points);

        void onNameUpdated(String name);

        /**
         * May receive null when the server reply carries no obj.
         */
        void onRealInfo(UserRealItem data);

        /**
         * Receives the reply's attributes rendered as text, not a parsed value.
         */
        void onLoginPhoneChanged(String s);

        /**
         * Receives the pass string read from the reply's data object.
         */
        void onPasswordChanged(String s);
    }

    /**
     * 修改密码
     *
     * @param uid
     * @param oldPass
     * @param newPass
     * @param listener
     */
    public void changePassword(String uid, String oldPass, String newPass, Callback2 listener) {
        // Paired with true in createCallback below; the result is read in onSuccess, so onResponse
        // does nothing.
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {

            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {
                // Forwards the server's pass value rather than newPass; if the data object lacks
                // the key, getString yields null.
                String pass = data.getString("pass");
                listener.onPasswordChanged(pass);
            }
        };
        HttpManager.getInstance().getApiService().changePassword(uid, oldPass, newPass)
                .enqueue(createCallback(true, listener, callback));
    }

    /**
     * 修改登录手机号
     *
     * @param uid
     * @param listener
     */
    public void changeLoginPhone(String uid, String phone, String password, String verifyCode, Callback2 listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                // Only the reply's attributes reach the listener; nothing from the request is
                // echoed back.
                listener.onLoginPhoneChanged(model.attributes.toString());
            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {
            }
        };
        // verifyCode is forwarded as given; updatePhone uses this same endpoint with null in its
        // place.
        HttpManager.getInstance().getApiService().changeLoginPhone(uid, phone, password, verifyCode)
                .enqueue(createCallback(false, listener, callback));
    }

    /**
     * 修改用户邮箱
     *
     * @param uid      用户uid
     * @param email    邮箱
     * @param listener
     */
    public void updateEmail(String uid, String email, String password, Callback2 listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                // Reports the requested email, not a value from the reply, so the listener sees
                // what was sent.
                listener.onEmailUpdated(email);
            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {

            }
        };
        HttpManager.getInstance().getApiService().changeEmail(uid, email, password)
                .enqueue(createCallback(false, listener, callback));
    }

    /**
     * 功能描述：修改用户性别
     */
    public void updateSex(final String uid, final String sex, String password, Callback2 listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                // Reports the sex string that was sent, not one read from the reply.
                listener.onSexUpdated(sex);
            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {
            }
        };
        HttpManager.getInstance().getApiService().changeSex(uid, sex, password)
                .enqueue(createCallback(false, listener, callback));
    }

    /**
     * 功能描述：修改用户手机号
     *
     * @param uid      用户uid
     * @param phone    电话
     * @param listener
     */
    public void updatePhone(final String uid, final String phone, String password, Callback2 listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                listener.onPhoneUpdated(phone);
            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {

            }
        };
        // Shares the changeLoginPhone endpoint but sends no verification code, passing null.
        HttpManager.getInstance().getApiService().changeLoginPhone(uid, phone, password, null)
                .enqueue(createCallback(false, listener, callback));
    }

    /**
     * 功能描述：修改用户昵称
     *
     * @param uid    用户uid
     * @param name   昵称
     */
    public void updateName(final String uid, final String name, String password, Callback2 listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                // Reports the plain name, while the request below carries the encoded form.
                listener.onNameUpdated(name);
            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {
            }
        };
        // The name goes out after CommonUtils.encodeText; the password is sent as given.
        HttpManager.getInstance().getApiService().changeName(uid, CommonUtils.encodeText(name), password)
                .enqueue(createCallback(false, listener, callback));
    }

    /**
     * 功能描述：修改用户头像
     *
     * @param uid      用户uid
     * @param bitmap   用户头像
     * @param listener
     */

    public void uploadAvatar(String uid, Bitmap bitmap, Callback2 listener) {
        // 头像回调函数
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                // The new photo comes from the reply's obj, so the listener gets the server's
                // value rather than anything local.
                listener.onPhotoUpdated(model.obj.toString());
            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {
            }
        };

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument 100; the whole bitmap is
        // encoded into memory before upload.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        // The part body is labelled multipart/form-data rather than an image type.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), byteArray);
        // The form field is named fileInput, and the uid serves as the file name sent with it.
        MultipartBody.Part part = MultipartBody.Part.createFormData("fileInput", uid, imageBody);

        // 发送请求
        HttpManager.getInstance().getApiService().uploadHead(uid, part)
                .enqueue(createCallback(false, listener, callback));
    }

    /**
     * 填写真实个人信息
     *
     * @param uid
     * @param username
     * @param phone
     * @param teacher
     * @param school
     * @param province
     * @param provinceCode
     * @param city
     * @param cityCode
     * @param area
     * @param areaCode
     * @param address
     * @param contestId
     * @param listener
     */
    public void submitRealInfo(String uid, String username, String phone, String teacher, String school,
                               String province, String provinceCode, String city, String cityCode,
                               String area, String areaCode, String address, String contestId, Callback2 listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {

            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {
                // A reply without a data object counts as zero points, and a missing point key
                // also yields 0 through getIntValue.
                int point = data != null ? data.getIntValue("point") : 0;
                // Echoes the caller's own arguments, not server data, alongside the points.
                listener.onPointsAwarded(username, phone, teacher, school, address, point);
            }
        };
        // Argument order differs from this method's signature: each code precedes its name, and
        // address, teacher and school follow the region fields.
        HttpManager.getInstance().getApiService().addDubbingContactInfo(uid, username, phone, provinceCode, province,
                cityCode, city, areaCode, area, address, teacher, school, contestId)
                .enqueue(createCallback(true, listener, callback));
    }

    /**
     * 修改真实个人信息
     *
     * @param uid
     * @param username
     * @param phone
     * @param teacher
     * @param school
     * @param province
     * @param provinceCode
     * @param city
     * @param cityCode
     * @param area
     * @param areaCode
     * @param address
     * @param contestId
     * @param listener
     */
    public void resubmitRealInfo(String uid, String username, String phone, String teacher, String school,
                                 String province, String provinceCode, String city, String cityCode,
                                 String area, String areaCode, String address, String contestId, Callback2 listener) {
        // Same handling as submitRealInfo, but the details go to the writing contest (addActivityUserContact).
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {

            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {
                int point = data != null ? data.getIntValue("point") : 0;
                listener.onPointsAwarded(username, phone, teacher, school, address, point);
            }
        };
        // Uses the same argument order as addDubbingContactInfo: codes before names, then address,
        // teacher, school and contestId.
        HttpManager.getInstance().getApiService().addActivityUserContact(uid, username, phone, provinceCode, province,
                cityCode, city, areaCode, area, address, teacher, school, contestId)
                .enqueue(createCallback(true, listener, callback));
    }

    /**
     * 加载未填写的个人信息
     *
     * @param uid
     * @param listener
     */
    public void getRealInfo(String uid, Callback2 listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                // A null obj gives null; otherwise obj is turned back into JSON text and parsed
                // into a UserRealItem by fastjson.
                UserRealItem data = model.obj != null ? JSON.parseObject(model.obj.toString(), UserRealItem.class) : null;
                listener.onRealInfo(data);
            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {

            }
        };
        // Paired with false, so the item is taken from onResponse.
        HttpManager.getInstance().getApiService().getDubbingContactInfo(uid)
                .enqueue(createCallback(false, listener, callback));

    }

    /**
     * 加载已填写的个人信息
     *
     * @param uid
     * @param listener
     */
    public void loadRealInfo(String uid, Callback2 listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                // Parsed the same way as in getRealInfo; a null obj reaches the listener as null.
                UserRealItem data = model.obj != null ? JSON.parseObject(model.obj.toString(), UserRealItem.class) : null;
                listener.onRealInfo(data);
            }

            @Override
            public void onSuccess(JSONObject extra, JSONObject data) {

            }
        };
        // Paired with false, so the item is taken from onResponse, as in getRealInfo.
        HttpManager.getInstance().getApiService().getActivityContactInfo(uid)
                .enqueue(createCallback(false, listener, callback));
    }
}
