/*
 * Lists a book's listening units, downloads each unit's question audio and opens the detail screen
 * for a downloaded unit. A DownloadPresenter loads the units and starts downloads. It answers
 * through showUnitList and createDownloadListener. Each listener it gets is bound to one row
 * position and writes status, progress and saved paths into that row's UnitListBean before asking
 * the adapter to redraw the row. The status values written here are 0 idle, 1 pending, 3 running,
 * -2 paused, -1 failed and -3 done. Rows after the first two need a purchase, and a successful
 * purchase reloads the list through initListeners. currentPosition ties the user's last tap to the
 * automatic opening of the detail page when a download finishes.
 */
package com.evrovo.yyb.book.grounding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.grounding.adapter.DownloadListAdapter;
import com.evrovo.yyb.book.grounding.model.UnitListBean;
import com.evrovo.yyb.book.grounding.presenter.DownloadPresenter;
import com.evrovo.yyb.book.grounding.presenter.impl.DownloadPresenterImpl;
import com.evrovo.yyb.book.grounding.view.DownloadView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.pay.PayActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

/**
 * 听材列表界面
 */
public class ListenerMaterialActivity extends BaseActivity implements AdapterView.OnItemClickListener, DownloadListAdapter.OnItemActionListener, DownloadView {

    private static final String TAG = ListenerMaterialActivity.class.getSimpleName();
    private ListView listView;
    private BookInfoItem bookInfo;
    private DownloadListAdapter adapter;
    /**
     * Same list object handed to the adapter; row state is read and written through
     * adapter.getUnit and setUnit, not through this field.
     */
    private List<UnitListBean> unitList;
    /**
     * Builds the launch intent. The book travels as a Serializable extra under "bookItem", the key
     * initListeners reads back, so both places must use the same key.
     */
    public static Intent newIntent(Context context, BookInfoItem bookInfo) {
        Intent intent = new Intent(context, ListenerMaterialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfo);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_list_view;
    }

    @Override
    protected void initData() {
        listView = (ListView) findViewById(R.id.listview);
        // initListeners, onItemAction and the purchase reload all call into this presenter, so it
        // must exist before any of them run.
        downloadPresenter = new DownloadPresenterImpl(this);
        showEmptyView(listView, null);
    }

    private DownloadPresenter downloadPresenter;

    @Override
    protected void initListeners() {
        showLoading();

        // Read here rather than in initData, so onActivityResult can call initListeners again to
        // reload the list after a purchase.
        bookInfo = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        setToolbarTitle(bookInfo.getName());
        //请求数据
        downloadPresenter.loadUnitList(bookInfo.getId());
    }

    @Override
    public void showUnitList(List<UnitListBean> unitList) {
        // Called by the presenter with the loaded units. A new adapter is built on each call, so a
        // reload after purchase rebuilds every row from the new list.
        hideLoading();
        this.unitList = unitList;
        adapter = new DownloadListAdapter(this, listView, bookInfo, this.unitList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void showErrorMessage(String errorMessage) {

    }

    @Override
    public void showFailure(BaseCallModel baseCallModel) {

    }

    private FileDownloadListener downloadListener;

    @Override
    public FileDownloadListener createDownloadListener(int tag, final int position) {
        Log.e(TAG,"getDownLoadListener:position:" + position);
        downloadListener = new FileDownloadListener() {
            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The task tag is the question's index within the unit. Only the task for question
                // 0 has its id stored on the unit.
                int tag = (int) task.getTag();
                UnitListBean unit = adapter.getUnit(position);
                unit.setDownLoadStatus(1);
                if (tag == 0) {
                    unit.setDownLoadId(task.getId());
                    adapter.setUnit(position, unit);
                    adapter.refreshItem(position);
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Progress for a row is dropped once the activity is finishing, as are the pause,
                // complete and error updates below.
                if (!isFinishing()) {
                    UnitListBean unit = adapter.getUnit(position);
                    unit.setDownLoadStatus(3);
                    List<UnitListBean.QuestionListBean> questionList = unit.getQuestionList();
                    // Each question gets an equal share of the unit's 100 percent. With 4
                    // questions par is 25 and 100 / par is 4, so a task halfway done gives 0.5 / 4
                    // * 100 = 12.5. With 3 questions par is 33 and 100 / par is 3, so a finished
                    // task gives 33.3.
                    int par = 100 / questionList.size();
                    int tag = (int) task.getTag();
                    double soFarProgress = ((double) soFarBytes / totalBytes) / (100 / par) * 100;
                    double progress = soFarProgress;
                    // Adds the stored shares of the other questions to this task's new share. For
                    // example 25 + 25 + 12.5 + 0 = 62.5, which is stored on the unit as 62.
                    for (int i = 0; i < unit.getQuestionList().size(); i++) {
                        if (i == tag) {
                            unit.getQuestionList().get(i).setDownLoadProgress(soFarProgress);
                        } else {
                            progress += unit.getQuestionList().get(i).getDownLoadProgress();
                        }
                    }
                    unit.setDownLoadProgress((int) progress);
                    adapter.setUnit(position, unit);
                    adapter.updateProgress(position);
                }
            }

            @Override
            protected void started(BaseDownloadTask task) {
                adapter.getUnit(position).setDownLoadStatus(3);
                adapter.refreshItem(position);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (!isFinishing()) {
                    UnitListBean unit = adapter.getUnit(position);
                    unit.setDownLoadStatus(-2);
                    adapter.setUnit(position, unit);
                    adapter.refreshItem(position);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (!isFinishing()) {
                    int tag = (int) task.getTag();
                    UnitListBean unit = adapter.getUnit(position);
                    // Every question file sits in the unit's folder as <questionId>.mp3. The
                    // failed-download reset in onItemAction clears the same paths.
                    String filePath = DownLoadFileDefine.buildPath(bookInfo.getId(), DownLoadFileDefine.eDownLoadFileName.eDownLoadGrounding, unit.getId());
                    List<UnitListBean.QuestionListBean> questionList = unit.getQuestionList();
                    // Stores the saved path only on the question whose index equals the task tag.
                    for (int i = 0; i < questionList.size(); i++) {
                        if (tag == i) {
                            String saveFilePath = filePath + unit.getQuestionList().get(i).getId() + ".mp3";
                            unit.getQuestionList().get(i).setSaveFilePath(saveFilePath);
                            break;
                        }
                    }
                    // The whole unit counts as finished only when the task whose id matches the
                    // value read from getTag(101) completes; other tasks just store their own path.
                    if (task.getId() == (int) task.getTag(101)) {
                        //下载完成
                        unit.setSaveFilePath(filePath);
                        unit.setDownLoadStatus(-3);
                        adapter.setUnit(position, unit);
                        adapter.refreshItem(position);
                        // Opens the detail page only if this row is still the one the user last
                        // acted on; see openDetailsPage.
                        openDetailsPage(position);
                    }
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                if (!isFinishing()) {
                    throwable.printStackTrace();
                    UnitListBean unit = adapter.getUnit(position);
                    unit.setDownLoadStatus(-1);
                    // The failure text stays on the unit until a later reset or reload replaces
                    // the row.
                    unit.setMsg("下载失败");
                    adapter.setUnit(position, unit);
                    adapter.refreshItem(position);
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable throwable, int i, int i2) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
        return downloadListener;
    }

    @Override
    public void onItemAction(final int position) {
        if (!bookInfo.isBuy() && !bookInfo.isBuyTrain() && position < 2) {
            //前两个为免费的
        }
        //获取当前view的状态
        final UnitListBean unit = adapter.getUnit(position);
        List<UnitListBean.QuestionListBean> questionList = unit.getQuestionList();
        boolean isExists = false;
        // A unit counts as downloaded only when its own path and every question path are
        // non-empty. A null or empty question list leaves it counted as not downloaded.
        if (!TextUtils.isEmpty(unit.getSaveFilePath()) && questionList != null && questionList.size() > 0) {
            //检验是否全部下载完成
            isExists = true;
            for (int i = 0; i < questionList.size(); i++) {
                if (questionList.get(i).getSaveFilePath().length() == 0) {
                    isExists = false;
                    break;
                }
            }
        }
        if (!isExists) {
            //未下载状态
            switch (unit.getDownLoadStatus()) {
                // Failed: zeroes each question's progress and clears the downloader's record and
                // partial file for that question's id and path. The row then returns to idle, so
                // the next tap starts a new download.
                case -1:
                    //设置idle
                    for (int i = 0; i < questionList.size(); i++) {
                        UnitListBean.QuestionListBean question = questionList.get(i);
                        question.setDownLoadProgress(0);
                        FileDownloader.getImpl().clear(question.getDownLoadId(), DownLoadFileDefine.buildPath(bookInfo.getId(), DownLoadFileDefine.eDownLoadFileName.eDownLoadGrounding, unit.getId()) + question.getId() + ".mp3");
                    }
                    unit.setSaveFilePath("");
                    unit.setDownLoadStatus(0);
                    adapter.refreshItem(position);
                    break;
                // Pending or running (1, 3 or 6): pauses every question's task by the id stored on
                // that question, then marks the row paused.
                case 1:
                case 3:
                case 6:
                    //全部暂停下载
                    for (int i = 0; i < questionList.size(); i++) {
                        UnitListBean.QuestionListBean question = questionList.get(i);
                        FileDownloader.getImpl().pause(question.getDownLoadId());
                    }
                    unit.setDownLoadStatus(-2);
                    adapter.refreshItem(position);
                    break;
                // Any other status, including idle and paused, starts the unit download through
                // the presenter. On a network type other than "null" or "wifi" the user confirms
                // first; the negative button only closes the dialog.
                default:
                    String networkType = CommonUtils.getNetworkType(this);
                    if ("null".equals(networkType) || "wifi".equals(networkType)) {
                        downloadPresenter.downloadUnit(bookInfo.getId(), position, unit);
                    } else {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        builder.setTitle(App.getAppContext().getString(R.string.app_name));
                        builder.setMessage(R.string.not_wifi_tips);
                        builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadPresenter.downloadUnit(bookInfo.getId(), position, unit);
                            }
                        });
                        builder.setNegativeButton("暂不下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.show();
                    }
                    break;
            }
        } else {
            // While the detail activity is running, the tap is ignored and the saved files are
            // kept.
            boolean isOpen = CommonUtils.isActivityRunning(App.getAppContext(), ListenerMaterialDetailsActivity.class.getName());
            if (isOpen) {
                //当前已经正在打开
                return;
            }
            //点击删除文件
            boolean result = FileUtils.deleteFile(unit.getSaveFilePath());
            if (result) {
                for (int i = 0; i < questionList.size(); i++) {
                    questionList.get(i).setDownLoadProgress(0);
                    questionList.get(i).setSaveFilePath("");
                }
                unit.setSaveFilePath("");
                unit.setDownLoadStatus(0);
                adapter.refreshItem(position);
            }
        }
        // Recorded after every action except the early return above. A download that finishes
        // later opens its detail page only if its row is still this position.
        currentPosition = position;
        Log.e(TAG, "position" + position);
    }
    private int currentPosition = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Positions 0 and 1 are free. Every other row needs either the book or its training set to
        // be bought.
        boolean isPermission = bookInfo.isBuy() || bookInfo.isBuyTrain() || position < 2;
        if (!isPermission) {
            //没有权限
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("免费体验已结束，购买后使用完整功能");
            builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //去购买
                    Intent intent = PayActivity.createIntent(ListenerMaterialActivity.this, 0,
                            bookInfo.getId(), bookInfo.getName(), "" + bookInfo.getPayMoneySale(), ""
                                    + bookInfo.getPayMoney(), bookInfo.getImage(), bookInfo.getEffectiveTime());
                    // Request code 2001. onActivityResult checks the result code against the same
                    // number.
                    startActivityForResult(intent, 2001);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
            return;
        }
        // Within this class, the unit path becomes non-empty only when a download completes. A row
        // with a path opens directly; any other row goes through onItemAction to start or manage
        // its download.
        if (!TextUtils.isEmpty(adapter.getUnit(position).getSaveFilePath())) {
            //跳转到听材详情页
            currentPosition = position;
            openDetailsPage(position);
        } else {
            //下载
            onItemAction(position);
        }
    }

    private void openDetailsPage(int position) {
        // Guards the automatic open from completed(): nothing happens if the activity is finishing
        // or the row is not currentPosition.
        if (isFinishing() || currentPosition != position) {
            return;
        }
        startActivity(ListenerMaterialDetailsActivity.newIntent(this, adapter.getUnit(currentPosition)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code. When data is present, it sets success on this activity's
        // own result for its caller and marks the training set bought locally, so more rows pass
        // the check in onItemClick. It then reloads the list.
        switch (resultCode) {
            case 2001:
                if (data != null) {
                    setResult(2001, getIntent().putExtra("success", true));
                    bookInfo.setBuyTrain(true);
                    initListeners();//刷新
                }
                break;
            default:
                break;
        }
    }
}
