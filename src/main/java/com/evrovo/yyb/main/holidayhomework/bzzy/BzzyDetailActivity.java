/*
 * Shows one homework package as a list: an in-class header with each in-class entry, then an
 * out-of-class header with only the first out-of-class entry and its questions. If the passed item
 * has no in-class list, or its first in-class entry lacks an upload resource, the package is
 * fetched through the presenter, and onPackageLoaded merges the result into the same item before
 * building the rows. Tapping an in-class entry opens practice or click-read content. Click-read
 * content is downloaded first when its index.js is missing, and its update time is kept in a local
 * table so stale copies can be deleted. Confirming a reselect on the out-of-class row returns
 * RESULT_OK and closes the screen.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.base.VideoPlayActivity;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.clickread.ClickYYBReadActivity;
import com.evrovo.yyb.book.practise.PractiseActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.db.SQLFileUpdateInfo;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKnItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKwItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.BzzyPresenter;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.BzzyView;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.ClazzSubjectCountBean;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.message.ConfirmDialog;
import com.evrovo.yyb.message.DownloadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 布置作业 - 预览
 */
public class BzzyDetailActivity extends BaseActivity<BzzyPresenter> implements BzzyView {

    MRecyclerView recyclerView;
    BzzyPreviewAdapter adapter;

    /**
     * The package passed in the intent; onPackageLoaded replaces its lists in place, and
     * showPackageRows reads them from here.
     */
    ZybItem item;

    /**
     * Rebuilt on each in-class click and read later by the download callback, so a newer click
     * replaces what a pending callback sees.
     */
    BookInfoItem bookInfo;

    /**
     * Created in initListeners; it is only used from click handlers, which can run only after that
     * method returns.
     */
    SQLFileUpdateInfo fileUpdateDb; //更新文件

    /**
     * Passed to the out-of-class row so the adapter can tell preview from normal use.
     */
    boolean previewMode=false;

    /**
     * Opens the detail screen in normal mode; isPreview is absent from the extras, so initData
     * reads it as false.
     */
    public static Intent createIntent(Context context, ZybItem hwItem) {
        Intent intent = new Intent(context, BzzyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", hwItem);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Like the two-argument overload, but it stores isPreview explicitly so initData reads the
     * given value.
     */
    public static Intent createIntent(Context context, ZybItem hwItem,boolean isPreview) {
        Intent intent = new Intent(context, BzzyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", hwItem);
        bundle.putBoolean("isPreview", isPreview);
        intent.putExtras(bundle);
        return intent;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initData() {
        // Created here because initListeners and the onError retry both call loadZybPackage on it.
        presenter=new BzzyPresenter(this);

        previewMode=getIntent().getBooleanExtra("isPreview",false);
        // item must be present: initData and initListeners dereference it without a null check.
        item = getIntent().getParcelableExtra("item");

        setToolbarTitle(item.getName());

        recyclerView = findMRecyclerView(R.id.recyclerview);

    }

    @Override
    protected void initListeners() {
        recyclerView.showLoadingTip();

        // Only the first in-class entry is checked. For example, an item with two in-class entries
        // whose first has a null upload resource triggers a fetch even if the second has one.
        if(item.getZybKnItems()==null||item.getZybKnItems().size()<=0
                ||item.getZybKnItems().get(0).getUploadResource()==null) {
            presenter.loadZybPackage(item.getId());
        } else {
            showPackageRows();
        }

        fileUpdateDb = new SQLFileUpdateInfo();

    }


    /**
     * Builds a fresh row list and adapter on each call, so rows shown after a retry replace the
     * earlier ones. Row types are 0 for headers, 1 for in-class entries, -2 after each in-class
     * entry, 2 for the out-of-class entry and 3 for its questions.
     */
    private void showPackageRows() {
        List<BzzyDetailItem> datas = new ArrayList<>();

        datas.add(new BzzyDetailItem().setItemViewType(0).setTitle("课内作业"));
        List<ZybDeailItem> knItems = item.getZybKnItems();
        if (knItems != null) {
            for (int i = 0; i < knItems.size(); i++) {
                ZybDeailItem childItem = knItems.get(i);
                datas.add(new BzzyDetailItem().setItemViewType(1).setZybDeailItem(childItem));
                // For two in-class entries, the start of the list is header, entry, -2, entry, -2.
                datas.add(new BzzyDetailItem().setItemViewType(-2));
            }
        }

        datas.add(new BzzyDetailItem().setItemViewType(0).setTitle("课外作业"));
        //课外目前只取第一个
        List<ZybDeailItem> kwItems = item.getZybKwItems();
        ZybDeailItem kwItem = null;
        if (kwItems != null && kwItems.size() > 0) {
            kwItem = kwItems.get(0);
        }
        if (kwItem != null) {
            // The out-of-class header is added even when there is no out-of-class entry, leaving
            // it with no rows.
            datas.add(new BzzyDetailItem().setItemViewType(2).setZybDeailItem(kwItem).setPreview(previewMode));
            // An out-of-class entry without a video has no questions to list.
            if (kwItem.getBkVedio() != null && kwItem.getBkVedio().getQuestionList() != null) {
                for (int j = 0; j < kwItem.getBkVedio().getQuestionList().size(); j++) {
                    KwQuestionItem question = kwItem.getBkVedio().getQuestionList().get(j);
                    datas.add(new BzzyDetailItem().setItemViewType(3).setKwQuestionItem(question));
                }
            }
        }
        // Ends the loading state begun by showLoadingTip in initListeners or by the onError retry.
        recyclerView.refreshComplete();
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));

        adapter = new BzzyPreviewAdapter(this, datas
                , new BzzyPreviewAdapter.PreviewActionListener() {
            @Override
            public void onPlayClick(int position) {
                // Both callbacks check for view type 2 because the adapter may report a position
                // of any row.
                if (adapter.getItemViewType(position) == 2) {
                    //播放动画
                    ZybKwItem bkvedio = adapter.getItem(position).getZybDeailItem().getBkVedio();
                    startActivity(
                            VideoPlayActivity.createIntentWithCover(BzzyDetailActivity.this, bkvedio.getName(),
                                    bkvedio.getOssVedioUrl(),bkvedio.getImageUrl()));
                }
            }
            @Override
            public void onEditClick(int position) {
                if (adapter.getItemViewType(position) == 2) {
                    //重选
                    ConfirmDialog.show(BzzyDetailActivity.this, "确定需要重新选择吗？", "如果选择重选，每个作业包的课外作业都需要重新自主选择匹配。"
                            , "取消", "重选", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public boolean onLeftClick() {
                            return true;
                        }

                        @Override
                        public boolean onRightClick() {
                            // The result is set before finishing so the caller receives RESULT_OK.
                            // finish is then delayed by a 100 ms CountDownTimer with an empty
                            // onTick, so this callback returns true first.
                            setResult(RESULT_OK);
                            new CountDownTimer(100, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    finish();
                                }
                            }.start();
                            return true;
                        }
                    });
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only in-class rows react to taps; header, spacer, out-of-class and question rows
                // are ignored.
                if (adapter.getItemViewType(position) == 1) {
                    ZybDeailItem knItem = adapter.getItem(position).getZybDeailItem();
                    if (knItem != null) {
                        ZybKnItem uploadRes = knItem.getUploadResource();

                        if (uploadRes != null) {
                            //阅读课内资源，区分不同的类型
                            bookInfo = new BookInfoItem();
                            bookInfo.setId(uploadRes.getBookId());

                            // moduleId must be non-null because equals is called on it. Module 25
                            // opens practice, module 8 opens click-read, and any other module does
                            // nothing.
                            if (knItem.getModuleId().equals("25")) {
                                startActivity(PractiseActivity.createIntent(BzzyDetailActivity.this, uploadRes, null));
                            } else if (knItem.getModuleId().equals("8")) {

                                // The download URL is the zip path for the book with the resource
                                // id appended. The content unpacks into dirPath, and the presence
                                // of index.js there marks it as already downloaded.
                                String downUrl = DownLoadFileDefine.buildPath(uploadRes.getBookId(),
                                        DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, "zip")
                                        + uploadRes.getId();

                                final String dirPath
                                        = DownLoadFileDefine.buildPath(uploadRes.getBookId()
                                        , DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, uploadRes.getId());
                                final String srcPath = dirPath + "index.js";

                                //检查文件是否更新
                                checkFileUpdate(dirPath,uploadRes);

                                if (FileUtils.isFileExist(srcPath)) {
                                    startActivity(ClickYYBReadActivity.createIntent(BzzyDetailActivity.this,
                                            bookInfo, uploadRes.getId(), uploadRes.getName(), dirPath, false));
                                } else {
                                    DownloadDialog.show(BzzyDetailActivity.this, downUrl, dirPath,
                                            uploadRes.getOssFilePath(), new DownloadDialog.DownloadCallback() {
                                        @Override
                                        public void onDownloadFinished(String localPath, String name) {

                                            // After unpacking, the .jpg and .mp3 files are
                                            // processed, and the update time is recorded so the
                                            // next checkFileUpdate finds matching dates and keeps
                                            // the files.
                                            FileUtils.processFilesWithSuffix(dirPath, ".jpg");
                                            FileUtils.processFilesWithSuffix(dirPath, ".mp3");

                                            saveFileUpdateInfo(uploadRes);

                                            startActivity(ClickYYBReadActivity.createIntent(BzzyDetailActivity.this,
                                                    bookInfo, uploadRes.getId(), uploadRes.getName(), dirPath, false));

                                        }
                                    });
                                }
                            }

                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Looks up the rows stored for this resource id, keeps only the first and deletes the rest. If
     * the stored update time differs from the resource's, the whole directory is deleted: stored
     * "A" against current "B" deletes it. With no stored row, nothing is deleted.
     */
    private void checkFileUpdate(String dirPath,ZybKnItem uploadRes) {
        //根据资源的最后更新时间，删除过期的资源
        try {
            List<FileUpdateInfo> updateInfos = fileUpdateDb.find("fileId=?", new String[]{uploadRes.getId()});
            FileUpdateInfo updateInfo = null;
            if (updateInfos != null && updateInfos.size() != 0) {
                updateInfo = updateInfos.get(0);
                //只保留一条数据
                for (int j = 1; j < updateInfos.size(); j++) {
                    FileUpdateInfo extraInfo = updateInfos.get(j);
                    fileUpdateDb.delete(extraInfo.getId());
                }

                if (!updateInfo.getUpdateTime().equals(uploadRes.getUpdateDate())) {
                    FileUtils.deleteDirectory(dirPath);

                    DownLoadFileDefine.buildPath(uploadRes.getBookId(),
                            DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, uploadRes.getId());
                }
            }
        } catch (Exception e) {
            // Any failure, including a null stored update time, is only logged, so the existing
            // files are left in place and opened.
            LogUtils.logError(Log.getStackTraceString(e));
        }
    }

    /**
     * Creates or updates the single row for this resource id. Extra duplicate rows are deleted,
     * and the first row gets the current update date. A new row stores bookId_moduleId as its
     * group; for example, book 12 with module 8 gives "12_8".
     */
    private void saveFileUpdateInfo(ZybKnItem uploadRes) {
        try {
            //保存文件更新信息
            List<FileUpdateInfo> updateInfos = fileUpdateDb.find("fileId=?", new String[]{uploadRes.getId()});
            FileUpdateInfo updateInfo;
            if (updateInfos != null && updateInfos.size() != 0) {
                updateInfo = updateInfos.get(0);
                //只保留一条数据
                for (int j = 1; j < updateInfos.size(); j++) {
                    FileUpdateInfo extraInfo = updateInfos.get(j);
                    fileUpdateDb.delete(extraInfo.getId());
                }
                updateInfo.setUpdateTime(uploadRes.getUpdateDate());
                fileUpdateDb.updata(updateInfo);
            } else {
                updateInfo = new FileUpdateInfo();
                updateInfo.setUpdateTime(uploadRes.getUpdateDate());
                updateInfo.setFileId(uploadRes.getId());
                updateInfo.setGroupId(uploadRes.getBookId() + "_" + uploadRes.getModuleId());
                fileUpdateDb.add(updateInfo);
            }

        } catch (Exception e) {

            // A failed save is only logged, so the next checkFileUpdate finds no matching row and
            // leaves the files as they are.
            LogUtils.logError(Log.getStackTraceString(e));

        }
    }

    /**
     * Retry shows the loading tip again and refetches the same package id; cancel closes the
     * screen.
     */
    @Override
    public void onError(HttpErrorItem error) {
        recyclerView.refreshComplete();
        ConfirmDialog.show(BzzyDetailActivity.this, "", "加载失败", "取消", "重试", new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                finish();
                return true;
            }

            @Override
            public boolean onRightClick() {
                recyclerView.showLoadingTip();
                presenter.loadZybPackage(item.getId());
                return true;
            }
        });
    }

    @Override
    public void onZybListLoaded(List<ZybItem> datas) {

    }

    @Override
    public void onKwListLoaded(List<ZybKwItem> items) {

    }

    @Override
    public void onClazzCountLoaded(List<ClazzSubjectCountBean> datas) {

    }

    @Override
    public void onSubmitSuccess() {

    }

    /**
     * The in-class list is always replaced with the fetched one. The out-of-class list is replaced
     * only if the fetched list is non-null and the current list is empty or its first entry has no
     * video. For example, a current first entry that already has a video keeps the existing
     * selection.
     */
    @Override
    public void onPackageLoaded(ZybPackageItem data) {
        if(data!=null) {
            item.setZybKnItems(data.getKnHomeworkList());

            if(data.getKwHomeworkList()!=null
                    &&(item.getZybKwItems()==null||item.getZybKwItems().size()==0
                    ||item.getZybKwItems().get(0).getBkVedio()==null)) {
                //原来没有课外视频作业时才替换
                item.setZybKwItems(data.getKwHomeworkList());
            }

            showPackageRows();
        } else {
            // A null package means nothing can be shown, so confirming the alert closes the
            // screen.
            AlertDialog.show(BzzyDetailActivity.this, "", "未找到作业详情", new AlertDialog.ConfirmClickListener() {
                @Override
                public boolean onConfirm() {
                    finish();
                    return true;
                }
            });
        }
    }
}
