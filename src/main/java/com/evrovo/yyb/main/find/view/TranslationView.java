package com.evrovo.yyb.main.find.view;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.main.find.model.bean.BaiduTranslationBean;
import com.evrovo.yyb.main.find.model.bean.JinShanTranslationBean;

import java.util.List;

/**
 * 查词翻译的View
 */
public interface TranslationView extends BaseView {

    /**
     * 显示百度翻译结果（句子或中文）
     */
    void showBaiduResult(BaiduTranslationBean baiduTranslationBean);

    /**
     * 显示金山词霸查词结果
     *
     * @param stringList 词形变化，如 "过去式-went"
     */
    void showJinShanResult(JinShanTranslationBean jinShanTranslationBean, List<String> stringList);
}
