package com.evrovo.yyb.main.find;

import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 翻译接口：百度翻译（句子、中文）和金山词霸（单个英文单词）
 */
public interface TranslationApi {

    /**
     * 百度通用翻译，sign 为 MD5(appid + q + salt + 密钥)
     *
     * @param q     要翻译的文本
     * @param from  源语言，"auto" 为自动检测
     * @param to    目标语言
     * @param appid 应用id
     * @param salt  随机数
     * @param sign  签名
     */
    @GET("api/trans/vip/translate")
    Call<JSONObject> translateText(@Query("q") String q, @Query("from") String from, @Query("to") String to,
                                   @Query("appid") String appid, @Query("salt") String salt, @Query("sign") String sign);

    /**
     * 金山词霸查词
     *
     * @param word 单词
     * @param type 返回格式，如 "json"
     * @param key  词霸key
     */
    @GET("api/dictionary.php")
    Call<JSONObject> queryDictionary(@Query("w") String word, @Query("type") String type, @Query("key") String key);
}
