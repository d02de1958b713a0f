/*
 * Mediates between a BzzyView and a BzzyModel. Public methods start model requests, and one shared
 * modelCallback receives every result, in most cases hides the loading indicator, and forwards the
 * data to the view. Null module and knowledge-network lists are replaced with empty ones before
 * they reach the view. submitHomework is the one method that shows loading and builds a payload,
 * flattening the selected modules into submit items serialised as JSON.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.main.holidayhomework.bean.ZybItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKwItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybSubmitDetailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybSubmitItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.ClazzSubjectCountBean;

import java.util.ArrayList;
import java.util.List;

public class BzzyPresenter extends ModelView<BzzyModel, BzzyView> {


    /**
     * Neither field changes anywhere in this class, so each knowledge-network load asks for page 1
     * of up to 100 items.
     */
    private int pageSize = 100;
    private int pageIndex = 1;


    /**
     * hideLoading is called on most paths, even for requests started without showLoading; only
     * submitHomework shows it.
     */
    BzzyModel.BzzyModelCallback modelCallback = new BzzyModel.BzzyModelCallback() {
        // Ignores error messages; the view is not notified through this path.
        @Override
        public void onErrorMessage(String errorMsg) {

        }

        @Override
        public void onPackageLoaded(ZybPackageItem zybPackageItem) {
            view.hideLoading();
            view.onPackageLoaded(zybPackageItem);
        }

        @Override
        public void onZybListLoaded(List<ZybItem> payloadItems) {
            view.hideLoading();
            if (payloadItems == null)
                payloadItems = new ArrayList<>();
            view.onZybListLoaded(payloadItems);
        }

        // count and totalNum are not passed on; the view receives only the list.
        @Override
        public void onKwListLoaded(List<ZybKwItem> payloadItems, int count, int totalNum) {
            view.hideLoading();
            if (payloadItems == null)
                payloadItems = new ArrayList<>();
            view.onKwListLoaded(payloadItems);
        }

        @Override
        public void onSubmitSuccess() {
            view.hideLoading();
            view.onSubmitSuccess();
        }

        // The server message text is not shown; only the loading indicator is hidden.
        @Override
        public void onServerMessage(String msg) {
            view.hideLoading();
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.hideLoading();
            view.onError(errorItem);
        }

        // The only result handler that leaves the loading indicator as it is.
        @Override
        public void onClazzCountLoaded(List<ClazzSubjectCountBean> clazzSubjectCountBeans) {
            view.onClazzCountLoaded(clazzSubjectCountBeans);
        }
    };


    public BzzyPresenter(BzzyView view) {
        setModelAndView(new BzzyModel(), view);
    }


    /**
     * 加载主题模块列表
     */
    public void loadModules(String bookId) {
        // Type "1" and the comma-separated lesson ids are fixed; only bookId varies.
        model.loadZybList("1", bookId, "8,25,40", modelCallback);
    }

    /**
     * 提交作业包
     */
    public void submitHomework(String bookId, List<BzzyDetailItem> modules, String[] clazzIds, String message, String startTime, String endTime) {

        //1. 拼接传给后台的json
        List<ZybSubmitItem> sumitItems = new ArrayList<>();
        // Each module yields one submit item, even when its type matches no case and its detail
        // list stays empty.
        for (int i = 0; i < modules.size(); i++) {
            BzzyDetailItem item = modules.get(i);
            //创建一道知识库题目包
            ZybSubmitItem testitem = new ZybSubmitItem();
            testitem.setBookId(bookId);
            testitem.setUserId(UserSession.getUid());
            List<ZybSubmitDetailItem> testPackDetails = new ArrayList<>();
            switch (item.getItemViewType()) {
                // Type 5 contributes one detail with module id "41" when the custom homework
                // exists; without it, the item keeps no name and no details.
                case 5:
                    if (item.getZybDeailItem().getSysCustomHomework() != null) {
                        testitem.setName(item.getZybDeailItem().getSysCustomHomework().getTitle());
                        ZybSubmitDetailItem newSumitDetailItem = new ZybSubmitDetailItem();
                        newSumitDetailItem.setResourceId(item.getZybDeailItem().getSysCustomHomework().getId());
                        newSumitDetailItem.setModuleId("41");
                        testPackDetails.add(newSumitDetailItem);
                    }
                    break;
                // Type 6 adds the ZybKnItems first, then the ZybKwItems, each keeping its own
                // resource id and module id.
                case 6:
                    testitem.setName(item.getZybItem().getName());
                    ZybItem detail = item.getZybItem();
                    if (detail.getZybKnItems() != null) {
                        for (int j = 0; j < detail.getZybKnItems().size(); j++) {
                            ZybSubmitDetailItem newSumitDetailItem = new ZybSubmitDetailItem();
                            newSumitDetailItem.setResourceId(detail.getZybKnItems().get(j).getResourceId());
                            newSumitDetailItem.setModuleId(detail.getZybKnItems().get(j).getModuleId());
                            testPackDetails.add(newSumitDetailItem);

                        }
                    }
                    if (detail.getZybKwItems() != null) {
                        for (int j = 0; j < detail.getZybKwItems().size(); j++) {
                            ZybSubmitDetailItem newSumitDetailItem = new ZybSubmitDetailItem();
                            newSumitDetailItem.setResourceId(detail.getZybKwItems().get(j).getResourceId());
                            newSumitDetailItem.setModuleId(detail.getZybKwItems().get(j).getModuleId());
                            testPackDetails.add(newSumitDetailItem);

                        }
                    }
                    break;
            }

            testitem.setDetailList(testPackDetails);

            // The subject count equals the detail count, e.g. a type 6 module with 2 kn and 3 kw
            // items gives 5.
            testitem.setSubjectCount(testPackDetails.size());
            sumitItems.add(testitem);
        }

        // The message array is parallel to clazzIds, with every entry set to the same message.
        String[] leaveMessages = new String[clazzIds.length];
        for (int i = 0; i < clazzIds.length; i++) {
            leaveMessages[i] = message;
        }


        // Loading is shown before serialising; modelCallback hides it on success, error or server
        // message.
        view.showLoading();
        // The whole list, one entry per module, is sent as a single JSON string.
        String zybPackage = JSON.toJSONString(sumitItems);
        LogUtils.print(zybPackage);
        // The bookId argument is used only as each package's book id; the request itself always
        // sends "1" as its type.
        model.submitZyb( UserSession.getUid(),"1",zybPackage, clazzIds, leaveMessages, startTime, endTime, modelCallback);
    }

    /**
     * 分页加载知识网数据
     */
    public void loadKwPage(String type, String bookId) {
        model.loadKwPage(type, bookId, pageIndex, pageSize, modelCallback);
    }

    /**
     * 加载班级题目数量
     */
    public void loadClazzCount(String type, String userId) {
        model.loadClazzCount(type, userId, modelCallback);
    }

    /**
     * 加载作业包详细
     */
    public void loadZybPackage(String packageId) {
        // packageId is passed as the useContentId the model sends.
        model.loadZybPackage(packageId, modelCallback);
    }


}
