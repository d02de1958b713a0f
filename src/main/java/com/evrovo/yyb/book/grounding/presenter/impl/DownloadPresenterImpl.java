/*
 * Fetches a book's unit list and queues audio downloads for one unit, reporting to a DownloadView.
 * loadUnitList parses the server list, drops units without questions, and marks questions and
 * units whose mp3 files already exist on disk before handing the list to the view. downloadUnit
 * builds one task per question, all sharing one listener from the view, and runs them one after
 * another. The latest queue and task list are kept in fields and replaced on each download call.
 */
package com.evrovo.yyb.book.grounding.presenter.impl;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.book.grounding.model.UnitListBean;
import com.evrovo.yyb.book.grounding.presenter.DownloadPresenter;
import com.evrovo.yyb.book.grounding.view.DownloadView;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DownloadPresenterImpl implements DownloadPresenter {

    private static final String TAG = DownloadPresenterImpl.class.getSimpleName();

    private DownloadView view;
    private List<BaseDownloadTask> downloadTasks;
    private FileDownloadQueueSet downloadQueue;


    public DownloadPresenterImpl(DownloadView view) {
        this.view = view;
    }

    @Override
    public void loadUnitList(final String bookId) {
        HttpManager.getInstance().getApiService().getResourceList(bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel result) {

                // Stays null when the response carries no object, so showUnitList can receive
                // null.
                List<UnitListBean> list = null;

                if (result.obj != null) {
                    list = JSON.parseArray(result.obj.toString(), UnitListBean.class);

                    String path = DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadGrounding);
                    for (int j = 0; j < list.size(); j++) {
                        //如果小节没有题，排除这个小节(不显示到界面)
                        if (list.get(j).getQuantity() == 0) {
                            // Removing shifts later items left, so j steps back to check the item
                            // that moved into this index; removing index 2, for example, puts the
                            // old index 3 at 2.
                            list.remove(j);
                            j--;
                            continue;
                        }

                        //查询下载的资源
                        if (FileUtils.dirExists(path + list.get(j).getId())) {
                            // Only units whose folder exists are checked. The folder is the book
                            // path joined directly with the unit id, and each file is that folder
                            // plus question id plus .mp3: path P, unit 7 and question 12 give
                            // P7/12.mp3.
                            String unitPath = path + list.get(j).getId() + "/";                       //一个文件夹
                            boolean isFinished = true;    //设置整个文件夹下载完成的标志
                            if (list.get(j).getQuestionList() != null) {
                                for (int i = 0; i < list.get(j).getQuestionList().size(); i++) {           //一个文件夹下面的文件
                                    UnitListBean.QuestionListBean questionListBean = list.get(j).getQuestionList().get(i);
                                    String file = unitPath + questionListBean.getId() + ".mp3";
                                    boolean isExist = FileUtils.fileExists(file);
                                    if (isExist) {
                                        questionListBean.setSaveFilePath(file);
                                        //-3 表示下载完成
                                        questionListBean.setDownLoadStatus((byte) -3);
                                    } else {
                                        isFinished = false;
                                    }
                                }
                            }
                            // A unit counts as complete when every question file exists, and also
                            // when its question list is null; a unit with any missing file keeps
                            // its parsed status.
                            if (isFinished) { //责批该路径下的下载都完成了
                                list.get(j).setDownLoadStatus(-3);
                                list.get(j).setSaveFilePath(unitPath);
                            }
                        }
                    }
                }
                view.showUnitList(list);
            }

            @Override
            public void onBizError(BaseCallModel failure) {
                // Business failures pass the whole result model, transport errors only a message.
                view.showFailure(failure);
            }


            @Override
            public void onError(String errorMessage) {
                view.showErrorMessage(errorMessage);
            }
        });
    }

    @Override
    public void downloadUnit(String bookId, int position, UnitListBean bean) {

        try {
            if (!FileDownloader.getImpl().isServiceConnected()) {
                FileDownloader.getImpl().bindService();
            }
            downloadTasks = new ArrayList<BaseDownloadTask>();
            String path = bean.getSaveFilePath();
            // A non-empty saved path, which loadUnitList sets for a complete unit, is reused so
            // files land in the same folder; otherwise the unit folder is built from the book and
            // unit ids.
            if (path.length() == 0) {
                path = DownLoadFileDefine.buildUnitPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadGrounding, bean.getId());
            }

            List<UnitListBean.QuestionListBean> list = bean.getQuestionList();
            // Every task in this queue reports through the one listener the view creates for this
            // row.
            downloadQueue = new FileDownloadQueueSet(view.createDownloadListener(0, position));
            for (int i = 0; i < list.size(); i++) {

                UnitListBean.QuestionListBean listBean = list.get(i);
                String file = path + listBean.getId() + ".mp3";

                // Each task carries its index in the question list as its default tag, asks the
                // server for an uncompressed body, reports progress up to 50 times, and saves to
                // the unit folder as question id plus .mp3.
                BaseDownloadTask task = FileDownloader.getImpl().create(AppUtils.toPdfUrl(listBean.getMp3File()))
                        .addHeader("Accept-Encoding", "identity")
                        .setCallbackProgressTimes(50).setTag(Integer.valueOf(i)).setPath(file);
                //标签101：队列最后一个任务记录自身id，其余记录0
                if (i == list.size() - 1) {
                    task.setTag(101,
                            Integer.valueOf(task.getId()));
                } else {
                    task.setTag(101,
                            Integer.valueOf(0));
                }
                downloadTasks.add(task);

                //记录下载任务id
                list.get(i).setDownLoadId(task.getId());

            }

            // Each failed task is retried once, and tasks run one at a time in list order; both
            // settings come before start(), which begins the queue.
            downloadQueue.setAutoRetryTimes(1);
            downloadQueue.downloadSequentially(downloadTasks);
            downloadQueue.start();
        } catch (Exception e) {
            // Any exception while binding or building the queue is reported as text rather than
            // thrown, and since start() comes last, the queue is then not started.
            view.showErrorMessage(e.toString());
        }
    }
}
