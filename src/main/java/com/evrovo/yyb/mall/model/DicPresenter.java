/*
 * Presenter that turns DicType constants into the string keys the model sends and passes the
 * model's answers on to a DicView. Error messages of every kind are shown as toasts.
 */
package com.evrovo.yyb.mall.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.List;
import java.util.Map;

public class DicPresenter extends ModelView<DicModel,DicView> {

    public DicPresenter(DicView dicView) {
        setModelAndView(new DicModel(),dicView);
    }

    public void loadDicMap(DicType[] dicTypes) {
        // Maps each constant to its value in order, so {eSubject, eGrade} becomes {"subject",
        // "shop_book_grade"}; an empty input sends an empty array.
        String[] array = new String[dicTypes.length];
        for (int i = 0; i < dicTypes.length; i++) {
            array[i] = (dicTypes[i].value);
        }
        model.fetchDicMap(array,dicListener);
    }

    public void loadDicList(DicType[] dicTypes) {
        String[] array = new String[dicTypes.length];
        for (int i = 0; i < dicTypes.length; i++) {
            array[i] = (dicTypes[i].value);
        }
        model.fetchDicList(array,dicListener);
    }

    /**
     * Shared by both loads; onErrorMessage hides the loading indicator and shows the message.
     */
    private DicModel.DicListener dicListener = new DicModel.DicListener() {
        @Override
        public void onDicMap(Map<String, List<DicItem>> map) {
            view.showDicMap(map);
        }

        @Override
        public void onDicList(List<DicItem> items) {
            view.hideLoading();
            view.showDicList(items);
        }

        @Override
        public void onErrorMessage(String msg) {
            view.hideLoading();
            view.showToast(msg);
        }

        @Override
        public void onServerMessage(String message) {
            view.hideLoading();
            view.showToast(message);
        }

        @Override
        public void onError(HttpErrorItem e) {
            view.showToast(e.getMsg());
            view.hideLoading();
        }
    };


    /**
     * Each constant pairs a server dictionary key with a label; eVersion and eVersion2 share a
     * label but send different keys.
     */
    public enum DicType{

        eSubject("subject","学科"),

        eGrade("shop_book_grade", "年级"),

        eVersion("shop_book_version","版本"),

        eJobTitle("professional_title_management","职称"),

        eVersion2("textbook_edition", "版本"),

        eBookType("book_type", "类别"),

        eNewsType("news_type","新闻类别");


        /**
         * value is the key sent to the server; text is a display label kept with it and not read
         * by this presenter.
         */
        public String value,text;

        DicType(String value,String text) {
            this.value = value;
            this.text = text;
        }
    }


}
