/*
 * Shows one homework package as a list and opens each task in it. initData reads the launched item
 * and creates the presenter, and initListeners asks the presenter for the package. showPackage
 * builds the rows (type 0 headers, type 1 in-class tasks, type 3 out-of-class tasks), installs the
 * adapter and its click handling, and only then asks for the result list. showFinishDetails merges
 * those results into the rows by detail id. Unfinished tasks are started for result with request
 * code 1, and a RESULT_OK return reloads the whole package. Downloaded reading resources are
 * tracked in the file update table: checkResourceUpdate runs before opening and saveUpdateInfo
 * runs after a download.
 */
package com.evrovo.yyb.main.holidayhomework.zzy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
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
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKnItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;
import com.evrovo.yyb.main.holidayhomework.zzy.kw.ZzyKwActivity;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzyHomeworkPresenter;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzyHomeworkView;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyDetailFinishItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzySubmitItem;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.message.ConfirmDialog;
import com.evrovo.yyb.message.DownloadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzyDetailActivity extends BaseActivity<ZzyHomeworkPresenter> implements ZzyHomeworkView {

    /**
     * Set from the launch intent; its id is the homework id for the package load, the result load
     * and every submit item built on click.
     */
    ZzyListItem zzyItem;

    /**
     * Rebuilt on each in-class click with only the book id set, then handed to the reading
     * activity.
     */
    BookInfoItem bookInfo;
    MRecyclerView recyclerView;
    BzzyDetailAdapter adapter;
    SQLFileUpdateInfo fileUpdateDb;

    /**
     * Builds the launch intent. The list item is passed as the "item" parcelable that initData
     * reads.
     */
    public static Intent newIntent(Context context, ZzyListItem item) {
        Intent intent = new Intent(context, ZzyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initData() {
        // The activity must be launched through newIntent; if the extra is missing, zzyItem is
        // null and the next line throws.
        zzyItem = getIntent().getParcelableExtra("item");
        setToolbarTitle(zzyItem.getName());
        // The presenter must exist before initListeners calls loadPackage on it.
        presenter = new ZzyHomeworkPresenter(this);
        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        // The loading tip stays until showPackage installs the adapter or showError replaces it
        // with an error tip.
        recyclerView.showLoadingTip();
        fileUpdateDb = new SQLFileUpdateInfo();
    }

    @Override
    protected void initListeners() {
        // Also called from onActivityResult, so a reload rebuilds the rows from the package and
        // then fetches results again.
        presenter.loadPackage(zzyItem.getId(), UserSession.getUid());
    }


    @Override
    public void showPagedList(List<ZzyListItem> list, int index, int count) {

    }

    @Override
    public void showList(List<ZzyListItem> arrayList) {

    }


    @Override
    public void showFinishDetails(List<ZzyDetailFinishItem> finishItems) {
        // Keyed by detail id. For duplicate ids the first record wins because later ones are
        // skipped; for example, records ("a", done) then ("a", not done) leave "a" marked done.
        Map<String, ZzyDetailFinishItem> map = new HashMap<>(finishItems.size());
        for (int i = 0; i < finishItems.size(); i++) {
            if (!map.containsKey(finishItems.get(i).getDetailId())) {
                map.put(finishItems.get(i).getDetailId(), finishItems.get(i));
            }
        }
        // A null adapter means no rows exist yet, and the results are dropped. Normally results
        // are requested only after showPackage has set the adapter.
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // The detail item is read for every row but is used only in the type 1 and type 3
                // cases, never for headers.
                ZybDeailItem zybDeailItem = adapter.getItem(i).getZybDeailItem();
                switch (adapter.getItemViewType(i)) {
                    // In-class rows copy the counts only when they are non-null, so a record
                    // without counts keeps the row's earlier values.
                    case 1:
                        if (map.containsKey(zybDeailItem.getId())) {
                            adapter.getItem(i).setStatus(map.get(zybDeailItem.getId()).isStatus());
                            adapter.getItem(i).setFinishItem(map.get(zybDeailItem.getId()));
                            if (map.get(zybDeailItem.getId()).getTrueCount() != null) {
                                adapter.getItem(i).setTrueCount(map.get(zybDeailItem.getId()).getTrueCount());
                            }
                            if (map.get(zybDeailItem.getId()).getFalseCount() != null) {
                                adapter.getItem(i).setFalseCount(map.get(zybDeailItem.getId()).getFalseCount());
                            }

                            // Refreshes just this row, not the whole list.
                            adapter.notifyItemChanged(i);
                        }
                        break;
                    case 3:
                        // Out-of-class rows copy both counts unconditionally, nulls included.
                        if (map.containsKey(zybDeailItem.getId())) {
                            adapter.getItem(i).setStatus(map.get(zybDeailItem.getId()).isStatus());
                            adapter.getItem(i).setTrueCount(map.get(zybDeailItem.getId()).getTrueCount());
                            adapter.getItem(i).setFalseCount(map.get(zybDeailItem.getId()).getFalseCount());
                            adapter.getItem(i).setFinishItem(map.get(zybDeailItem.getId()));
                            adapter.notifyItemChanged(i);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void showPackage(ZybPackageItem zybPackageItem) {
        // Row order is the in-class header, its tasks, then the out-of-class header and its tasks.
        // The in-class header is always added, while the out-of-class header appears only when
        // that list is non-null.
        List<BzzyDetailItem> bzzyDetailItems = new ArrayList<>();
        // 课内
        bzzyDetailItems.add(new BzzyDetailItem().setItemViewType(0).setTitle("课内作业"));
        if (zybPackageItem.getKnHomeworkList() != null) {
            for (int i = 0; i < zybPackageItem.getKnHomeworkList().size(); i++) {
                bzzyDetailItems.add(new BzzyDetailItem()
                        .setItemViewType(1)
                        .setZybDeailItem(zybPackageItem.getKnHomeworkList().get(i)));
            }
        }
        // 课外
        if (zybPackageItem.getKwHomeworkList() != null) {
            bzzyDetailItems.add(new BzzyDetailItem().setItemViewType(0).setTitle("课外作业"));
            for (int i = 0; i < zybPackageItem.getKwHomeworkList().size(); i++) {
                bzzyDetailItems.add(new BzzyDetailItem()
                        .setItemViewType(3)
                        .setZybDeailItem(zybPackageItem.getKwHomeworkList().get(i)));
            }
        }

        // A fresh adapter replaces any earlier one on each load, so the row state from a previous
        // showFinishDetails is discarded.
        adapter = new BzzyDetailAdapter(this, bzzyDetailItems);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener reads the adapter field, so clicks always resolve against the
                // adapter currently installed.
                BzzyDetailItem item = adapter.getItem(position);
                if (item != null) {
                    switch (adapter.getItemViewType(position)) {
                        case 1:
                            ZybDeailItem zybDeailItem = item.getZybDeailItem();
                            if (zybDeailItem != null) {
                                ZybKnItem uploadResource = zybDeailItem.getUploadResource();
                                // Rows without an upload resource ignore the click.
                                if (uploadResource != null) {
                                    // 重置书
                                    bookInfo = new BookInfoItem();
                                    bookInfo.setId(uploadResource.getBookId());
                                    ZzySubmitItem submit = null;
                                    // A submit item is built only for unfinished rows. Finished
                                    // rows pass a null submit and are started without result, so
                                    // returning from them triggers no reload.
                                    if (!item.isStatus()) {
                                        submit = new ZzySubmitItem();
                                        submit.setUserId(UserSession.getUid());
                                        submit.setHomeworkId(zzyItem.getId());
                                        submit.setModuleId(zybDeailItem.getModuleId());
                                        submit.setType("1");
                                        submit.addDetailId(zybDeailItem.getId());
                                    }
                                    // Module ids other than "25" and "8" do nothing on click.
                                    if (zybDeailItem.getModuleId().equals("25")) {
                                        // 习题
                                        if (item.isStatus()) {
                                            startActivity(PractiseActivity.createIntent(ZzyDetailActivity.this, uploadResource, submit));
                                        } else {
                                            startActivityForResult(PractiseActivity.createIntent(ZzyDetailActivity.this, uploadResource, submit), 1);
                                        }
                                    } else if (zybDeailItem.getModuleId().equals("8")) {
                                        // 图书电读
                                        String localFilePath = DownLoadFileDefine.buildPath(uploadResource.getBookId(), DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, "zip");
                                        // The zip download target is the book's zip path with the
                                        // resource id appended, while unzipPath is the
                                        // per-resource folder.
                                        localFilePath += uploadResource.getId();
                                        String unzipPath = DownLoadFileDefine.buildPath(uploadResource.getBookId(), DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, uploadResource.getId()); // 解压路径

                                        // Must run before the existence check below, so that an
                                        // outdated folder is deleted first and the download branch
                                        // is taken.
                                        checkResourceUpdate(unzipPath, uploadResource);

                                        // The presence of index.js in the unpacked folder decides
                                        // whether the resource opens directly or is downloaded
                                        // first.
                                        if (FileUtils.exists(unzipPath + "index.js")) {
                                            if (item.isStatus()) {
                                                startActivity(ClickYYBReadActivity.createZzyIntent(ZzyDetailActivity.this, bookInfo, uploadResource.getId(), uploadResource.getName(), unzipPath, false, submit));
                                            } else {
                                                startActivityForResult(ClickYYBReadActivity.createZzyIntent(ZzyDetailActivity.this, bookInfo, uploadResource.getId(), uploadResource.getName(), unzipPath, false, submit), 1);
                                            }
                                        } else {
                                            // Copied into a final local so the anonymous callback
                                            // can capture it.
                                            final ZzySubmitItem finalSubmit = submit;
                                            DownloadDialog.show(ZzyDetailActivity.this, localFilePath, unzipPath, uploadResource.getOssFilePath(), new DownloadDialog.DownloadCallback() {
                                                @Override
                                                public void onDownloadFinished(String downloadUrl, String localFile) {

                                                    // After unpacking, .jpg and .mp3 files are removed
                                                    // from the folder before the reader opens.
                                                    FileUtils.deleteFilesWithSuffix(unzipPath, ".jpg");
                                                    FileUtils.deleteFilesWithSuffix(unzipPath, ".mp3");

                                                    // Records the resource's update date, so the next
                                                    // checkResourceUpdate finds a match and keeps the
                                                    // folder.
                                                    saveUpdateInfo(uploadResource);

                                                    if (item.isStatus()) {
                                                        startActivity(ClickYYBReadActivity.createZzyIntent(ZzyDetailActivity.this, bookInfo, uploadResource.getId(), uploadResource.getName(), unzipPath, false, finalSubmit));
                                                    } else {
                                                        startActivityForResult(ClickYYBReadActivity.createZzyIntent(ZzyDetailActivity.this, bookInfo, uploadResource.getId(), uploadResource.getName(), unzipPath, false, finalSubmit), 1);
                                                    }
                                                }
                                            });
                                        }

                                    }
                                }
                            }

                            break;
                        case 3:
                            // Out-of-class rows need a non-empty question list. Finished rows open
                            // with their finish record, and unfinished ones start for result so
                            // that completing them reloads this screen.
                            if (item.getZybDeailItem().getBkVedio().getQuestionList() != null && item.getZybDeailItem().getBkVedio().getQuestionList().size() != 0) {
                                if (item.isStatus()) {
                                    startActivity(ZzyKwActivity.newIntentWithFinish(ZzyDetailActivity.this, zzyItem, item.getZybDeailItem(), item.getFinishItem()));
                                } else {
                                    startActivityForResult(ZzyKwActivity.newIntent(ZzyDetailActivity.this, zzyItem, item.getZybDeailItem()), 1);
                                }
                            } else {
                                AlertDialog.show(ZzyDetailActivity.this, "", "没找到题目，请重试");
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Requested only after the adapter is set, so showFinishDetails has rows to update.
        presenter.loadResultList(zzyItem.getId(), UserSession.getUid());
    }


    /**
     * 检测文件是否需要更新
     */
    private void checkResourceUpdate(String localFilePath, ZybKnItem item) {
        try {
            // Looks up the stored update records for this resource id. The first record is kept
            // and any extra ones are deleted. If its update time differs from the resource's
            // update date, the unpacked folder is removed. When no record exists the folder is
            // left alone. Exceptions are logged and swallowed, so a failure leaves the folder
            // unchanged.
            List<FileUpdateInfo> list = fileUpdateDb.find("fileId=?", new String[]{item.getId()});
            if (list != null && list.size() != 0) {
                FileUpdateInfo fileUpdateInfo = list.get(0);
                for (int i = 1; i < list.size(); i++) {
                    fileUpdateDb.delete(list.get(i).getId());
                }
                if (!fileUpdateInfo.getUpdateTime().equals(item.getUpdateDate())) {
                    FileUtils.deleteDir(localFilePath);
                    DownLoadFileDefine.buildPath(item.getBookId(), DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, item.getId());
                }
            }

        } catch (Exception e) {
            LogUtils.error(Log.getStackTraceString(e));
        }
    }


    /**
     * 保存文件更新信息
     */
    private void saveUpdateInfo(ZybKnItem item) {
        try {
            // Upsert keyed by fileId: an existing first record gets the new update time, and
            // duplicates are deleted. Otherwise a new record is added, with a group id of book id
            // and module id joined by "_"; for example, book "12" and module "8" give "12_8".
            // Exceptions are logged and swallowed.
            List<FileUpdateInfo> list = fileUpdateDb.find("fileId=?", new String[]{item.getId()});
            if (list != null && list.size() != 0) {
                FileUpdateInfo fileUpdateInfo = list.get(0);
                for (int i = 1; i < list.size(); i++) {
                    fileUpdateDb.delete(list.get(i).getId());
                }
                fileUpdateInfo.setUpdateTime(item.getUpdateDate());
                fileUpdateDb.updata(fileUpdateInfo);
            } else {
                FileUpdateInfo info = new FileUpdateInfo();
                info.setUpdateTime(item.getUpdateDate());
                info.setFileId(item.getId());
                info.setGroupId(item.getBookId() + "_" + item.getModuleId());
                fileUpdateDb.add(info);
            }
        } catch (Exception e) {
            LogUtils.error(Log.getStackTraceString(e));
        }
    }


    @Override
    public void showItem(ZzyListItem zzyListItem) {

    }

    @Override
    public void showDetail(ZzyListItem zzyListItem) {

    }

    @Override
    public void showLoading2() {

    }

    @Override
    public void showError(HttpErrorItem httpErrorItem) {
        // With no adapter, the failure happened before the rows existed, so the error tip replaces
        // the list.
        if (adapter == null) {
            recyclerView.showTips(MRecyclerView.getErrorTip().setTipsText(httpErrorItem.getMsg()));
        } else {
            // Once rows are shown, the error is treated as a progress load failure. The left
            // button closes the activity, and the right one retries only the result list, keeping
            // the current rows.
            ConfirmDialog.show(this, "", "获取作业进度失败，是否重新加载？", "取消", "重新加载", new ConfirmDialog.ConfirmCallback() {
                @Override
                public boolean onLeftClick() {
                    ZzyDetailActivity.this.finish();
                    return true;
                }

                @Override
                public boolean onRightClick() {
                    presenter.loadResultList(zzyItem.getId(), UserSession.getUid());
                    return true;
                }
            });
        }
    }

    @Override
    public void showClazzList(ClazzListBean clazzListBean) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches every startActivityForResult call in this activity. The OK result
        // is passed on to this activity's own caller, then the loading state is shown and package
        // and results are reloaded.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            showLoading();
            initListeners();
        }
    }
}
