/*
 * Looks up a word or phrase through one of two remote services, picked by isBaiduApi, and reports
 * the outcome through TranslationCallback. Each call builds a fresh Retrofit client with a fixed
 * base address and a Gson converter, then enqueues the request asynchronously. The Baidu branch
 * signs its request with an MD5 digest over app id, text, salt and key. The other branch asks a
 * dictionary service for JSON and turns its word-form data into labelled strings. Empty bodies and
 * transport failures both go to onServerMessage.
 */
package com.evrovo.yyb.main.find.model;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.find.TranslationApi;
import com.evrovo.yyb.main.find.model.bean.BaiduTranslationBean;
import com.evrovo.yyb.main.find.model.bean.JinShanTranslationBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 类描述：词典翻译处理类
 */

public class TranslationModel extends CallbackFactory{
    /**
     * @param keywords      关键字
     * @param isBaiduApi    true-百度，false-dict-co.iciba
     * @param callback      回调
     */
    public void translate(String keywords, boolean isBaiduApi, String toLanguageType, final TranslationCallback callback){
        if(isBaiduApi){ //百度API
            // A new Retrofit instance is built on every call, and nothing is cached between
            // lookups.
            Retrofit mRetrofit = new Retrofit.Builder()
                    .baseUrl("https://fanyi-api.baidu.com/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            TranslationApi mService = mRetrofit.create(TranslationApi.class);

            //MD5
            String appId = "YOUR_BAIDU_APP_ID";
            // The salt is the current thread's running time in milliseconds, written as a decimal
            // string. It goes into both the signature and the request, so the two must be the same
            // value.
            String salt = String.valueOf(SystemClock.currentThreadTimeMillis());
            String key = "YOUR_BAIDU_SECRET_KEY";
            // The concatenation order is app id, text, salt, then key. With keywords "hi" and salt
            // "123" the digest input is appId + "hi" + "123" + key, and reordering it changes the
            // signature.
            String source = appId + keywords + salt + key;

            String sign = CommonUtils.md5(source);
            // "auto" lets the service detect the source language; toLanguageType is the target.
            Call<JSONObject> call = mService.translateText(keywords,"auto",toLanguageType,appId,salt,sign);

            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject attributes = response.body();
                    // Retrofit leaves the body null on a non-2xx reply or when conversion fails.
                    // The HTTP status is then reported, for example "500 Internal Server Error".
                    if(attributes==null){
                        callback.onServerMessage(response.code()+" "+response.message());
                        return;
                    }
                    // The Gson-converted body is turned back into text and re-parsed with fastjson
                    // into the typed bean.
                    BaiduTranslationBean baiduTranslationBean = JSON.parseObject(attributes.toString(),BaiduTranslationBean.class);

                    callback.onBaiduResult(baiduTranslationBean);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    callback.onServerMessage(t.getMessage());
                }
            });
        }else{

            Retrofit mRetrofit = new Retrofit.Builder()
                    .baseUrl("http://dict-co.iciba.com/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            TranslationApi mService = mRetrofit.create(TranslationApi.class);

            // "json" asks the dictionary service for a JSON reply instead of its default format.
            Call<JSONObject> call = mService.queryDictionary(keywords,"json","YOUR_ICIBA_KEY");

            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject attributes = response.body();
                    if(attributes==null){
                        callback.onServerMessage(response.code()+" "+response.message());
                        return;
                    }

                    JinShanTranslationBean jinShanTranslationBean = JSON.parseObject(attributes.toString(),JinShanTranslationBean.class);
                    // A body that maps to no bean is reported like an empty one, using the HTTP
                    // status.
                    if(jinShanTranslationBean==null){
                        callback.onServerMessage(response.code()+" "+response.message());
                        return;
                    }
                    String word_done,word_ing,word_past,word_third;
                    List<String> word_er,word_est,word_pl;

                    // The exchange part holds a word's inflected forms. If it is absent the list
                    // stays empty, but onJinShanResult is still called.
                    JinShanTranslationBean.ExchangeBean exchange = jinShanTranslationBean.exchange;

                    List<String> strings = new ArrayList<>();

                    if(exchange!=null){
                        word_done = exchange.word_done;
                        word_er = exchange.word_er;
                        word_est = exchange.word_est;
                        word_ing = exchange.word_ing;
                        word_past = exchange.word_past;
                        word_pl = exchange.word_pl;
                        word_third = exchange.word_third;

                        // Each form is added only when present and non-empty, with a Chinese
                        // grammar label in front. The fixed order is past participle, comparative,
                        // superlative, present participle, past tense, plural, third person
                        // singular. For "run" with word_ing "running", the entry is
                        // "现在分词-running".
                        if(word_done!=null&&word_done.length()!=0){
                            strings.add("过去分词-"+stripNonLetters(word_done));
                        }

                        // For the list-valued forms only the first entry is used, and only if the
                        // list is non-empty and that entry is non-empty.
                        if(word_er!=null&&word_er.size()!=0&&word_er.get(0).length()!=0){
                            strings.add("比较级-"+stripNonLetters(word_er.get(0)));
                        }

                        if(word_est!=null&&word_est.size()!=0&&word_est.get(0).length()!=0){
                            strings.add("最高级-"+stripNonLetters(word_est.get(0)));
                        }

                        if(word_ing!=null&&word_ing.length()!=0){
                            strings.add("现在分词-"+stripNonLetters(word_ing));
                        }

                        if(word_past!=null&&word_past.length()!=0){
                            strings.add("过去式-"+stripNonLetters(word_past));
                        }

                        if(word_pl!=null&&word_pl.size()!=0&&word_pl.get(0).length()!=0){
                            strings.add("复数-"+stripNonLetters(word_pl.get(0)));
                        }

                        if(word_third!=null&&word_third.length()!=0){
                            strings.add("第三人称单数-"+stripNonLetters(word_third));
                        }
                    }

                    // The bean goes out together with the collected labels, which may be an empty
                    // list.
                    callback.onJinShanResult(jinShanTranslationBean,strings);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    callback.onServerMessage(t.getMessage());
                }
            });
        }

    }

    /**
     * Removes every character outside the class, which keeps ASCII letters. For example, "ran
     * (v.)" becomes "ranv". The pattern is compiled on each call, and a null argument throws, so
     * callers check for null first.
     */
    public String stripNonLetters(String inStr) {
        String regEx = "[^a-z^A-Z]";
        Pattern   p   =   Pattern.compile(regEx);
        Matcher m   =   p.matcher(inStr);
        return   m.replaceAll("");
    }

    /**
     * Exactly one result method is called per successful lookup, matching the branch that was
     * taken.
     */
    public interface TranslationCallback extends CallbackFactory.ErrorCallback{
        void onBaiduResult(BaiduTranslationBean baiduTranslationBean);
        void onJinShanResult(JinShanTranslationBean jinShanTranslationBean, List<String> stringList);
    }
}
