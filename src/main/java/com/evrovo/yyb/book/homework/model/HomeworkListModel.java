/*
 * Loads a course unit's homework list from the API asynchronously and reports it through
 * HomeworkListCallback. fetchPage requests pageSize items at the stored pageNumber. refresh resets
 * that page to 1 and loadNextPage advances it, and both then call fetchPage; fetchAll asks for
 * Integer.MAX_VALUE items at the current page. On success each path reads the server's currentTime
 * from attributes, parses obj's "list" and "totalPage" (the page count gates loadNextPage), drops
 * status "0" items on the student side and gives each item a time title. Business and transport
 * errors both reach onError as a message string.
 */
package com.evrovo.yyb.book.homework.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkListModel extends CallbackFactory {
    /**
     * onLoaded gets a null list when the response has no obj, and a currentTime of 0 when it has
     * no attributes.
     */
    public interface HomeworkListCallback {
        void onLoaded(List<HomeworkListItem> list, long currentTime);

        void onError(String msg);
    }


    /**
     * Items requested per page by fetchPage; fetchAll passes its own size instead.
     */
    private int pageSize = 20;
    /**
     * One-based page sent with the next request, shared by fetchPage, fetchAll, refresh and
     * loadNextPage; only refresh sets it back to 1.
     */
    private int pageNumber = 1;

    private int loadCount = 0;
    /**
     * Page count from the most recent successful response; it stays 0 until the first success, and
     * while it is 0 loadNextPage sends no request.
     */
    private int totalPages = 0;

    /**
     * 按页加载习题
     */
    public void fetchPage(final boolean isStudentSide, String objectId, String unitId, final HomeworkListCallback callback) {

        // The request is enqueued, so the callback runs later, but pageNumber and pageSize are
        // read now, when the call is made.
        HttpManager.getInstance().getApiService().getHomeworkList(objectId, unitId, pageSize, pageNumber).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                List<HomeworkListItem> list = null;
                long currentTime = 0;
                if (model.attributes != null) {
                    // org.json's getLong throws JSONException when "currentTime" is absent, and
                    // onSuccess lets that exception propagate to HttpCallback.
                    JSONObject attributes = new JSONObject(model.attributes.toString());
                    currentTime = attributes.getLong("currentTime");
                }

                if (model.obj != null) {
                    // obj is parsed again with fastjson; "list" is bound to HomeworkListItem and
                    // "totalPage" overwrites totalPages for later loadNextPage calls.
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(model.obj.toString());
                    list = JSON.parseArray(jsonObject.getString("list"), HomeworkListItem.class);
                    totalPages = jsonObject.getInteger("totalPage");

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    if (isStudentSide) {
                        if (list != null && list.size() > 0) {
                            // Removing in place and stepping i back keeps the next element from
                            // being skipped: with statuses "0","0","1", removing index 0 shifts
                            // the second "0" into index 0, and i-- makes the loop test index 0
                            // again.
                            for (int i = 0; i < list.size(); i++) {
                                //去除状态为"0"的作业，不在列表中显示。
                                if (list.get(i).getStatus().equals("0")) {
                                    list.remove(i);
                                    i--;
                                }
                            }
                        }
                    }

                    if (list != null && list.size() > 0) {
                        long timePublish;
                        int publishYear, publishMonth, currentYear, publishWeek;
                        // An item is titled "本周" when its publish time and currentTime fall in the
                        // same year and the same WEEK_OF_YEAR in GMT+8; otherwise the title is
                        // year plus month. Calendar.MONTH is zero-based, so MONTH 2 appears as 3
                        // in the title.
                        for (HomeworkListItem item : list) {
                            timePublish = item.getPublishTime();
                            // Both calendars use GMT+8 without changing the process-wide default
                            // time zone.
                            TimeZone zone = TimeZone.getTimeZone("GMT+8");
                            Calendar publishCalendar = Calendar.getInstance(zone);
                            publishCalendar.setTimeInMillis(timePublish);
                            publishYear = publishCalendar.get(Calendar.YEAR);
                            publishMonth = publishCalendar.get(Calendar.MONTH);
                            publishWeek = publishCalendar.get(Calendar.WEEK_OF_YEAR);

                            // currentTime comes from the response, not the device clock, so titles
                            // follow server time. With currentTime 0 the current year is the epoch
                            // year, and unless the publish time falls in that year too, every item
                            // gets a month title.
                            Calendar currentCalendar = Calendar.getInstance(zone);
                            currentCalendar.setTimeInMillis(currentTime);
                            currentYear = currentCalendar.get(Calendar.YEAR);


                            // Week numbers are compared only inside the same year, so equal week
                            // numbers in different years still give a month title.
                            if (publishYear == currentYear) {
                                if (publishWeek == currentCalendar.get(Calendar.WEEK_OF_YEAR)) {
                                    item.setTimeTitle("本周");
                                } else {
                                    item.setTimeTitle(publishYear + "年" + (publishMonth + 1) + "月");
                                }
                            } else {
                                item.setTimeTitle(publishYear + "年" + (publishMonth + 1) + "月");
                            }
                        }
                    }
                }
                // This is reached even when obj is null, so the callback then gets a null list;
                // HomeworkListPresenter replaces null with an empty list.
                callback.onLoaded(list, currentTime);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onError(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Processes the response exactly as fetchPage does, but passes Integer.MAX_VALUE in place of
     * pageSize at whatever pageNumber is current. It leaves pageNumber unchanged and still
     * overwrites totalPages.
     */
    public void fetchAll(final boolean isStudentSide, String objectId, String unitId, final HomeworkListCallback callback) {
        HttpManager.getInstance().getApiService().getHomeworkList(objectId, unitId, Integer.MAX_VALUE, pageNumber).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                List<HomeworkListItem> list = null;
                long currentTime = 0;
                if (model.attributes != null) {
                    JSONObject attributes = new JSONObject(model.attributes.toString());
                    currentTime = attributes.getLong("currentTime");
                }

                if (model.obj != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(model.obj.toString());
                    list = JSON.parseArray(jsonObject.getString("list"), HomeworkListItem.class);
                    totalPages = jsonObject.getInteger("totalPage");

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    if (isStudentSide) {
                        // Here only a null check guards the loop; an empty list simply runs zero
                        // iterations.
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                //去除状态为"0"的作业，不在列表中显示。
                                if (list.get(i).getStatus().equals("0")) {
                                    list.remove(i);
                                    i--;
                                }
                            }
                        }
                    }

                    if (list != null && list.size() > 0) {
                        long timePublish;
                        int publishYear, publishMonth, currentYear, publishWeek;

                        for (HomeworkListItem item : list) {
                            timePublish = item.getPublishTime();
                            TimeZone zone = TimeZone.getTimeZone("GMT+8");
                            Calendar publishCalendar = Calendar.getInstance(zone);
                            publishCalendar.setTimeInMillis(timePublish);
                            publishYear = publishCalendar.get(Calendar.YEAR);
                            publishMonth = publishCalendar.get(Calendar.MONTH);
                            publishWeek = publishCalendar.get(Calendar.WEEK_OF_YEAR);

                            Calendar currentCalendar = Calendar.getInstance(zone);
                            currentCalendar.setTimeInMillis(currentTime);
                            currentYear = currentCalendar.get(Calendar.YEAR);


                            if (publishYear == currentYear) {
                                if (publishWeek == currentCalendar.get(Calendar.WEEK_OF_YEAR)) {
                                    item.setTimeTitle("本周");
                                } else {
                                    item.setTimeTitle(publishYear + "年" + (publishMonth + 1) + "月");
                                }
                            } else {
                                item.setTimeTitle(publishYear + "年" + (publishMonth + 1) + "月");
                            }
                        }
                    }
                }
                callback.onLoaded(list, currentTime);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onError(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * 刷新整个列表
     */
    public void refresh(boolean isStudentSide, String objectId, String unitId, final HomeworkListCallback callback) {
        // Resetting before fetchPage makes this request ask for page 1 and restarts the count that
        // loadNextPage builds on.
        pageNumber = 1;
        fetchPage(isStudentSide, objectId, unitId, callback);
    }

    /**
     * 刷新下一页的习题
     */
    public void loadNextPage(boolean isStudentSide, String objectId, String unitId, final HomeworkListCallback callback) {
        // Before any successful response totalPages is 0, so the method returns without a request
        // and the callback is never invoked.
        if (totalPages != 0) {
            pageNumber += 1;

            // The page is capped at totalPages + 1: with totalPages 3 and pageNumber 3 the next
            // call asks for page 4, and every later call asks for page 4 again instead of climbing
            // further.
            pageNumber = pageNumber > totalPages ? totalPages + 1 : pageNumber;

            fetchPage(isStudentSide, objectId, unitId, callback);
        }
    }
}
