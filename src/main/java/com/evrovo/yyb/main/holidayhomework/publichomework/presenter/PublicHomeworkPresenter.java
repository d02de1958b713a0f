/*
 * Takes requests from the homework screen, calls PublicHomeworkModel or the HTTP services
 * directly, and pushes results to PublicHomeworkView. A single shared callback handles all three
 * model responses. Submission is validated first, then a loading indicator is shown; it is hidden
 * on success, on error and on a server message. Check details go through CheckHomeworkApi.
 * Completion items and system custom homework use direct HttpCallback requests, and each request
 * shows only the first returned entry.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHomeworkApi;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.HolidayHomeworkDetailCompleteItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PublicHomeworkPresenter extends ModelView<PublicHomeworkModel,PublicHomeworkView> {

    private Context context;

    /**
     * pageSize and pageNum are never changed here, so each page request asks for page 1 with up to
     * 100 items.
     */
    private int pageSize = 100;

    private int pageNum =1;


    public PublicHomeworkPresenter(Context context, PublicHomeworkView view) {
        // Sets the model and view fields inherited from ModelView, which every method below uses.
        setModelAndView(new PublicHomeworkModel(),view);
        this.context =context;
    }

    public void loadPublicHomework(String type,String bookId){
        model.loadHomeworkPage(type,bookId,pageNum,pageSize,callback);
    }


    public void submitHomework(ZybKfItem item) {
        // A failed check already showed its own toast, so the method returns before any loading
        // indicator appears.
        if (!isValidHomework(item)) {
            return;
        }

        view.showLoading();

        // Each boolean becomes "1" or "0", in the order audio, picture, video.
        model.submitHomework(UserSession.getUid(), item.getTitle(), item.getContent(),
                item.isCanSubmitAudioS() ? "1" : "0",
                item.isCanSubmitPicC() ? "1" : "0",
                item.isCanSubmitVedioS() ? "1" : "0",
                callback);
    }

    /**
     * Shared by the page, list and submit requests, so each handler must deal only with its own
     * result.
     */
    private PublicHomeworkModel.HomeworkListCallback callback = new PublicHomeworkModel.HomeworkListCallback() {
        @Override
        public void onErrorMessage(String msg) {

        }

        @Override
        public void onListLoaded(List<ZybKfItem> items) {
            // Appends rather than replaces, and does not hide the loading indicator.
            view.appendHomeworkList(items);
        }

        @Override
        public void onServerMessage(String msg) {
            view.hideLoading();
            view.showToast(msg);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.hideLoading();
            view.showToast(errorItem.getMsg());
        }

        @Override
        public void onSubmitted(String id) {

            view.hideLoading();

            view.onHomeworkSubmitted(id);
        }

        @Override
        public void onPageLoaded(List<ZybKfItem> items, int recordNum, int pageCount) {
            view.hideLoading();
            // A null list becomes an empty one, so the view always receives a list.
            if (items == null) {
                items = new ArrayList<>();
            }
            view.showHomeworkList(items);
        }
    };

    public void loadCustomHomework(String type,String userId){
        model.loadHomeworkList(type,userId,callback);
    }


    /**
     * Checks run in order (title, then content, then submission types), and only the first
     * failure's message is shown. Example: title "Read" with empty content shows the content
     * message. The third check is true only when all three flags are false.
     */
    private boolean isValidHomework(ZybKfItem item) {

        boolean valid = false;

        if (TextUtils.isEmpty(item.getTitle())) {
            view.showToast(context.getString(R.string.public_homework_title));
        } else if (TextUtils.isEmpty(item.getContent())) {
            view.showToast(context.getString(R.string.public_homework_content));
        } else if (!item.isCanSubmitAudioS() & !item.isCanSubmitPicC() & !item.isCanSubmitVedioS()) {
            view.showToast(context.getString(R.string.at_last));
        } else {
            valid = true;
        }

        return valid;
    }

    public void loadCheckDetail(String homeworkId,String studentId) {
        CheckHomeworkApi modelApi = new CheckHomeworkApi();

        modelApi.loadDetailList(homeworkId, studentId, new CheckHomeworkApi.CheckHomeworkCallback() {
            @Override
            public void onListLoaded(List<HolidayHomeworkDetailCompleteItem> completeItems) {
                // Shows the first item, or null when the list is null or empty.
                if (completeItems != null && completeItems.size() > 0) {
                    view.showCompleteDetail(completeItems.get(0));
                } else {
                    view.showCompleteDetail(null);
                }
            }

            @Override
            public void onError(String msg) {
                view.showError(msg);
            }

            @Override
            public void onPackageLoaded(ZybPackageItem packageItem) {

            }


        });
    }

    public void loadCompleteItem(String homeworkId , String userId){
        HttpManager.getInstance().getAltApiService().queryDetailFinishByStudent(homeworkId,userId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                List<HolidayHomeworkDetailCompleteItem> items =null;
                // A null obj gives an empty list. Otherwise the JSON text is parsed into
                // completion items.
                if (baseCallModel.obj != null) {
                    items = JSON.parseArray(baseCallModel.obj.toString(), HolidayHomeworkDetailCompleteItem.class);
                } else {
                    items = new ArrayList<>();
                }
                // Same first-item-or-null rule as loadCheckDetail, so the view must accept null.
                if (items != null && items.size() > 0) {
                    view.showCompleteDetail(items.get(0));
                } else {
                    view.showCompleteDetail(null);
                }
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {
                view.showError(baseCallModel.msg);
            }

            @Override
            public void onError(String msg) {
                view.showError(msg);
            }
        });
    }

    public void loadSysCustomHomework(String homeworkId,String userId) {

        HttpManager.getInstance().getAltApiService().getDetailByStudent(homeworkId,userId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {

                ZybPackageItem packageItem = null;
                if (baseCallModel.obj != null) {
                    packageItem = JSON.parseObject(baseCallModel.obj.toString(), ZybPackageItem.class);
                }
                // Takes the first entry of kfHomeworkList. The response is therefore expected to
                // carry a package with at least one entry.
                ZybDeailItem deailItem = packageItem.getKfHomeworkList().get(0);
                final ZybKfItem customItem = deailItem.getSysCustomHomework();

                // Passes the entry's system custom homework along with the entry's own id.
                view.showCustomHomework(customItem,deailItem.getId());
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {
                view.showError(baseCallModel.msg);
            }

            @Override
            public void onError(String msg) {
                view.showError(msg);
            }
        });
    }
}
