package com.evrovo.yyb.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the server sends it; kept as JSON in the preferences and passed between
 * screens as a Parcelable.
 */
public class User implements Parcelable {

    /**
     * User types by their key in the "type" field.
     */
    public enum eUserType {
        ESTUDENT(1),
        EVIP(2),
        EPARENT(3),
        ETEACHER(4);

        private final int key;

        eUserType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
    /**
     * 用户id
     */
    private String uid;
    /**
     * 用户类型，见 eUserType；新用户还没有选择身份时为 null
     */
    private Integer type;
    /**
     * 姓名
     */
    private String name;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 登录名
     */
    private String loginName;
    /**
     * 第三方登录方式：qq、weixin，账号登录时为空
     */
    private String loginType;
    /**
     * 密码
     */
    private String pass;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 性别
     */
    private String sex;
    /**
     * 头像
     */
    private String photo;
    /**
     * 管理密码
     */
    private String managePassword;
    /**
     * 推送注册id
     */
    private String auroraId;
    /**
     * 是否已提交地区信息
     */
    private boolean submitAddressInfoStatus;
    public User() {
    }

    /**
     * Only a student may apply to become a teacher or a parent.
     */
    public boolean applyAble() {
        return type != null && type == eUserType.ESTUDENT.getKey();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getManagePassword() {
        return managePassword;
    }

    public void setManagePassword(String managePassword) {
        this.managePassword = managePassword;
    }

    public String getAuroraId() {
        return auroraId;
    }

    public void setAuroraId(String auroraId) {
        this.auroraId = auroraId;
    }

    public boolean isSubmitAddressInfoStatus() {
        return submitAddressInfoStatus;
    }

    public void setSubmitAddressInfoStatus(boolean submitAddressInfoStatus) {
        this.submitAddressInfoStatus = submitAddressInfoStatus;
    }

    protected User(Parcel in) {
        uid = in.readString();
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        nickName = in.readString();
        loginName = in.readString();
        loginType = in.readString();
        pass = in.readString();
        phone = in.readString();
        email = in.readString();
        sex = in.readString();
        photo = in.readString();
        managePassword = in.readString();
        auroraId = in.readString();
        submitAddressInfoStatus = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeValue(type);
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(loginName);
        dest.writeString(loginType);
        dest.writeString(pass);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(sex);
        dest.writeString(photo);
        dest.writeString(managePassword);
        dest.writeString(auroraId);
        dest.writeByte((byte) (submitAddressInfoStatus ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
