/*
 * Turns a server reply into a BookWXPayItem for a WeChat payment, and prepares the local file
 * state for the picture-dubbing download when it is constructed. The constructor loads the stored
 * FileUpdateInfo records of the "hb" group through DownloadCategoryModel. It then builds the zip
 * path and the plain path from the same eDownLoadFileKanTuPeiYin name, so both paths are ready as
 * soon as the object exists.
 */
package com.evrovo.yyb.dubbing.model;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.yyb.book.download.model.DownloadCategoryModel;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.model.ServerUrls;
import com.evrovo.yyb.pay.BookWXPayItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看图配音商品
 */

public class DubbingPayModel extends ServerUrls {

    // 看图配音文件名
    public String fileName = "";
    // 看图配音压缩包文件名
    public String zipFileName = "";
    // 本地文件的更新信息
    private List<FileUpdateInfo> updateInfos = new ArrayList<FileUpdateInfo>();
    /**
     * Group key for looking up update records; changing it changes which stored records
     * updateInfos holds.
     */
    private String fileType = "hb";
    private Context context;
    private DownloadCategoryModel downloadModel;

    public DubbingPayModel(Context context) {
        this.context = context;
        downloadModel = new DownloadCategoryModel(this.context);
        // Replaces the empty list from the field initialiser with the records found for fileType.
        updateInfos = downloadModel.findFileUpdateInfosByGroup(fileType);
        // Both paths are built with an empty base; the zip path adds the "zip" extension to the
        // same name.
        zipFileName = DownLoadFileDefine.buildPathWithExtension("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "zip");
        fileName = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin);
    }

    /**
     * 解析数据得到微信支付信息
     */
    public BookWXPayItem parseWXPayItem(String response) throws JSONException {
        BookWXPayItem item = null;
        // A null or empty response yields null rather than an item, so callers must check the
        // result.
        if (!TextUtils.isEmpty(response)) {
            item = new BookWXPayItem();
            JSONObject jsonObject = new JSONObject(response);
            // getString and getDouble throw JSONException when a key is missing, so a reply
            // lacking any one field fails the whole parse.
            item.setId(jsonObject.getString("id"));
            item.setBody(jsonObject.getString("body"));
            item.setCreateDate(jsonObject.getString("createDate"));
            item.setOutTradeNo(jsonObject.getString("outTradeNo"));
            item.setPuserId(jsonObject.getString("puserId"));
            item.setSubject(jsonObject.getString("subject"));
            item.setTotalFee(jsonObject.getDouble("totalFee"));

            /** 微信参数  **/
            item.setAppid(jsonObject.getString("appid"));
            // The JSON key "package" feeds setmPackage because package is a reserved word in Java.
            item.setmPackage(jsonObject.getString("package"));
            item.setNoncestr(jsonObject.getString("noncestr"));
            item.setPartnerid(jsonObject.getString("partnerid"));
            item.setSign(jsonObject.getString("sign"));
            item.setPrepayid(jsonObject.getString("prepayid"));
            item.setTimestamp(jsonObject.getString("timestamp"));

        }
        return item;
    }
}
