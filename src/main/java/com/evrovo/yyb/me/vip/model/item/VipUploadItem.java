/*
 * Lists the three kinds of material a VIP application can upload. Each carries a fixed integer
 * type code, 1, 2 or 3, which getType returns.
 */
package com.evrovo.yyb.me.vip.model.item;

/**
 * Vip申请资料上传类型
 * <p>
 */
public enum VipUploadItem {

    /**
     * 照片
     */
    PHOTO(1),

    /**
     * 校外证明
     */
    TEACHER_PHOTO_OUT(2),

    /**
     * 校内证明
     */
    TEACHER_PHOTO_IN(3);

    private int Type;

    VipUploadItem(int type) {
        Type = type;
    }

    public int getType() {
        return Type;
    }


}
