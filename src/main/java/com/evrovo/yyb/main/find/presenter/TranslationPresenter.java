/*
 * Chooses a translation route from the input text and passes results to TranslationView. Text
 * containing Chinese goes to the Baidu branch with English as the target. Other text with a space
 * also goes there, with Chinese as the target. A single word without Chinese is lower-cased and
 * looked up in the dictionary branch. A result reaches the view only when the returned bean is
 * non-null.
 */
package com.evrovo.yyb.main.find.presenter;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.main.find.model.TranslationModel;
import com.evrovo.yyb.main.find.model.bean.BaiduTranslationBean;
import com.evrovo.yyb.main.find.model.bean.JinShanTranslationBean;
import com.evrovo.yyb.main.find.view.TranslationView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslationPresenter extends ModelView<TranslationModel, TranslationView> {

    public TranslationPresenter(TranslationView view) {
        setModelAndView(new TranslationModel(), view);
    }

    public void translate(String keywords) {
        boolean isBaiduApi;
        String toLanguageType;

        // For example, "你好" goes to Baidu with target "en", "good morning" goes to Baidu with
        // target "zh", and "Apple" goes to the dictionary as "apple". A null keywords value throws
        // here.
        if(keywords.contains(" ")||containsChinese(keywords)){
            if(containsChinese(keywords)){
                isBaiduApi = true;
                toLanguageType = "en";
            }else{
                isBaiduApi = true;
                toLanguageType = "zh";
            }
        }else {
            isBaiduApi = false;
            toLanguageType = "en";
            // Lower-casing applies only on the dictionary route; phrases keep their case.
            keywords = keywords.toLowerCase();
        }

        model.translate(keywords, isBaiduApi, toLanguageType, new TranslationModel.TranslationCallback() {
            @Override
            public void onBaiduResult(BaiduTranslationBean baiduTranslationBean) {
                if(baiduTranslationBean!=null){
                    view.showBaiduResult(baiduTranslationBean);
                }
            }

            @Override
            public void onJinShanResult(JinShanTranslationBean jinShanTranslationBean, List<String> stringList) {
                if(jinShanTranslationBean!=null){
                    view.showJinShanResult(jinShanTranslationBean,stringList);
                }
            }

            @Override
            public void onErrorMessage(String error) {

            }

            @Override
            public void onServerMessage(String msg) {

            }

            @Override
            public void onError(HttpErrorItem error) {

            }
        });
    }

    /**
     * Returns true if any character lies in the range U+4E00 to U+9FA5, the common CJK ideograph
     * block. For example, "abc中" returns true and "abc" returns false. The pattern is compiled on
     * each call.
     */
    public boolean containsChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }
}
