/*
 * Shows one holiday homework package as a list, in one of two modes chosen by the isFromTeacher
 * extra. In teacher mode, setupHomeworkList flattens the package into typed preview rows for
 * BzzyPreviewAdapter, and tapping a row opens the matching practice, click-read or video screen.
 * In the other mode, loadHomeworkStatus fetches per-detail completion data, and applyCompleteRates
 * writes each rate onto the package's items. The items then go to CheckHolidayDetailAdapter. Both
 * modes depend on initData running before initListeners, because initData is where recyclerView is
 * assigned.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.base.VideoPlayActivity;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.clickread.ClickYYBReadActivity;
import com.evrovo.yyb.book.practise.PractiseActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKnItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKwItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.BzzyPreviewAdapter;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.adapter.CheckHolidayDetailAdapter;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHomeworkApi;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.HolidayHomeworkDetailCompleteItem;
import com.evrovo.yyb.message.DownloadDialog;

import java.util.ArrayList;
import java.util.List;

public class CheckHolidayHomeworkKnAndKwActivity extends BaseActivity {
    /**
     * Assigned in setupHomeworkList; the row listeners read it back to get the view type and item
     * at the clicked position.
     */
    BzzyPreviewAdapter adapter;
    /**
     * Rebuilt on every type 1 row click and read later by the download callback, so the book id it
     * carries is whichever row was clicked last.
     */
    BookInfoItem bookInfoItem;
    private MRecyclerView recyclerView;
    /**
     * Set from the intent in initListeners; it decides the mode and is also passed on to
     * CheckHolidayDetailAdapter.
     */
    private boolean isFromTeacher;

    /**
     * The extra keys written here must match the ones read back in initListeners; studentId and
     * homeworkId are only used by the status request, so teacher-mode callers may pass null for
     * studentId.
     */
    public static Intent createIntent(Context context, String studentId, String homeworkId,
                                      String homeworkName, boolean isFromTeacher, ZybPackageItem zybPackageItem) {
        Intent intent = new Intent(context, CheckHolidayHomeworkKnAndKwActivity.class);
        intent.putExtra("studentId", studentId);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("homeworkName", homeworkName);
        intent.putExtra("zybPackageItem", zybPackageItem);
        intent.putExtra("isFromTeacher", isFromTeacher);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initData() {
        recyclerView = findMRecyclerView(R.id.recyclerview);
    }

    @Override
    protected void initListeners() {
        String homeworkId = getIntent().getStringExtra("homeworkId");
        String studentId = getIntent().getStringExtra("studentId");
        String homeworkName = getIntent().getStringExtra("homeworkName");
        // A missing extra counts as false, which selects the status-loading mode.
        isFromTeacher = getIntent().getBooleanExtra("isFromTeacher", false);
        setToolbarTitle(homeworkName);

        ZybPackageItem zybPackageItem = getIntent().getParcelableExtra("zybPackageItem");

        // The loading tip stays up until a list adapter is set or showErrorTip replaces it.
        recyclerView.showLoadingTip();
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(CheckHolidayHomeworkKnAndKwActivity.this, 0));
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {
                // Retrying from the error tip reruns the status request with the same intent
                // values; there is no retry path that rebuilds the teacher preview.
                loadHomeworkStatus(homeworkId, studentId, zybPackageItem);

            }

            @Override
            public void onLoadMore() {

            }
        });
        // Teacher mode builds rows locally from the passed package with no network call.
        if (isFromTeacher) {
            setupHomeworkList(zybPackageItem);
        } else {
            loadHomeworkStatus(homeworkId, studentId, zybPackageItem);

        }
    }

    /**
     * Row order is: a type 0 in-class header, each in-class item as type 1 followed by a type -2
     * row, a type 0 out-of-class header, then at most one type 2 item and its questions as type 3.
     * For example, 2 in-class items and 1 out-of-class item with 3 questions give 1 + 4 + 1 + 1 +
     * 3 = 10 rows.
     */
    private void setupHomeworkList(ZybPackageItem zybPackageItem) {
        List<ZybDeailItem> knHomeworkList = zybPackageItem.getKnHomeworkList();
        List<ZybDeailItem> kwHomeworkList = zybPackageItem.getKwHomeworkList();
        List<BzzyDetailItem> detailList = new ArrayList<>();

        detailList.add(new BzzyDetailItem().setItemViewType(0).setTitle("课内作业"));
        if (knHomeworkList != null) {
            for (int i = 0; i < knHomeworkList.size(); i++) {
                ZybDeailItem zybDeailItem = knHomeworkList.get(i);
                detailList.add(new BzzyDetailItem().setItemViewType(1).setZybDeailItem(zybDeailItem));
                detailList.add(new BzzyDetailItem().setItemViewType(-2));
            }
        }
        // This header is added even when there is no out-of-class item, so it can appear with
        // nothing under it.
        detailList.add(new BzzyDetailItem().setItemViewType(0).setTitle("课外作业"));
        ZybDeailItem kwHomework = null;
        // Only the first out-of-class entry is shown; any others in the list are ignored.
        if (kwHomeworkList != null && kwHomeworkList.size() > 0) {
            kwHomework = kwHomeworkList.get(0);
        }
        if (kwHomework != null) {
            detailList.add(new BzzyDetailItem().setItemViewType(2)
                    .setZybDeailItem(kwHomework).setPreview(true));

            // Question rows are read from the first entry's getBkVedio(), so that object must be
            // present whenever the entry exists.
            if (kwHomework.getBkVedio().getQuestionList() != null) {
                for (int i = 0; i < kwHomework.getBkVedio().getQuestionList().size(); i++) {
                    KwQuestionItem questionItem = kwHomework.getBkVedio().getQuestionList().get(i);
                    detailList.add(new BzzyDetailItem().setItemViewType(3).setKwQuestionItem(questionItem));
                }
            }
        }
        recyclerView.refreshComplete();
        // This layout manager replaces the one set in initListeners.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(CheckHolidayHomeworkKnAndKwActivity.this));
        adapter = new BzzyPreviewAdapter(CheckHolidayHomeworkKnAndKwActivity.this, detailList,
                new BzzyPreviewAdapter.PreviewActionListener() {
                    @Override
                    public void onEditClick(int position) {

                    }

                    @Override
                    public void onPlayClick(int position) {
                        // Only type 2 rows play video, using the entry's name, video URL and cover
                        // image.
                        if (adapter.getItemViewType(position) == 2) {
                            BzzyDetailItem bzzyDetailItem = adapter.getItem(position);
                            ZybKwItem zybKwItem = bzzyDetailItem.getZybDeailItem().getBkVedio();
                            startActivity(VideoPlayActivity.createIntentWithCover(
                                    CheckHolidayHomeworkKnAndKwActivity.this, zybKwItem.getName()
                                    , zybKwItem.getOssVedioUrl(), zybKwItem.getImageUrl()));
                        }
                    }
                });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only type 1 rows react to taps; headers, type -2 rows and question rows do
                // nothing.
                if (adapter.getItemViewType(position) == 1) {
                    BzzyDetailItem bzzyDetailItem = adapter.getItem(position);
                    ZybDeailItem zybDeailItem = bzzyDetailItem.getZybDeailItem();
                    if (zybDeailItem != null) {
                        ZybKnItem zybKnItem = zybDeailItem.getUploadResource();
                        if (zybKnItem != null) {
                            bookInfoItem = new BookInfoItem();
                            bookInfoItem.setId(zybKnItem.getBookId());
                            // Module id "25" opens PractiseActivity, "8" opens the click-read
                            // flow, and any other id does nothing.
                            if (zybDeailItem.getModuleId().equals("25")) {
                                startActivity(PractiseActivity.createIntent(CheckHolidayHomeworkKnAndKwActivity.this, zybKnItem, null));
                            } else if (zybDeailItem.getModuleId().equals("8")) {
                                // Two related paths: downloadFilePath is the zip path with the
                                // item id appended, and savePath is the folder named by the item
                                // id that the content unpacks into.
                                String downloadFilePath = DownLoadFileDefine.buildPath(zybKnItem.getBookId(),
                                        DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, "zip")
                                        + zybKnItem.getId();
                                final String savePath = DownLoadFileDefine.buildPath(zybKnItem.getBookId(),
                                        DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu,
                                        zybKnItem.getId());
                                // An existing index.js under savePath means the content is already
                                // on disk, so it opens directly without the download dialog.
                                if (FileUtils.fileExists(savePath + "index.js")) {
                                    startActivity(ClickYYBReadActivity.createIntent(CheckHolidayHomeworkKnAndKwActivity.this, bookInfoItem, zybKnItem.getId(),
                                            zybKnItem.getName(), savePath, false));
                                } else {
                                    DownloadDialog.show(CheckHolidayHomeworkKnAndKwActivity.this, downloadFilePath,
                                            savePath, zybKnItem.getOssFilePath(),
                                            new DownloadDialog.DownloadCallback() {
                                                @Override
                                                public void onDownloadFinished(String path, String fileName) {
                                                    // Removes .jpg and .mp3 files from the save folder
                                                    // before opening the reader.
                                                    FileUtils.deleteFilesWithSuffix(savePath, ".jpg");
                                                    FileUtils.deleteFilesWithSuffix(savePath, ".mp3");
                                                    startActivity(ClickYYBReadActivity.createIntent(CheckHolidayHomeworkKnAndKwActivity.this, bookInfoItem, zybKnItem.getId(),
                                                            zybKnItem.getName(), savePath, false));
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
     * Only onListLoaded and onError are handled; the package used for the rates is the one from
     * the intent, not a reloaded one.
     */
    private void loadHomeworkStatus(String homeworkId, String studentId, ZybPackageItem zybPackageItem) {
        new CheckHomeworkApi().loadDetailList(homeworkId, studentId, new CheckHomeworkApi.CheckHomeworkCallback() {
            @Override
            public void onPackageLoaded(ZybPackageItem packageItem) {

            }

            @Override
            public void onError(String errorTip) {
                recyclerView.showErrorTip();
            }

            @Override
            public void onListLoaded(List<HolidayHomeworkDetailCompleteItem> holidayHomeworkDetailCompleteItems) {
                applyCompleteRates(zybPackageItem, holidayHomeworkDetailCompleteItems);
            }
        });

    }

    /**
     * 设置回答正确率
     */
    private void applyCompleteRates(ZybPackageItem zybPackageItem, List<HolidayHomeworkDetailCompleteItem> items) {
        List<ZybDeailItem> knHomeworkList = zybPackageItem.getKnHomeworkList();
        List<ZybDeailItem> kwHomeworkList = zybPackageItem.getKwHomeworkList();
        // Without an in-class list the screen shows a toast and closes rather than showing a
        // partial list.
        if (knHomeworkList == null) {
            showToast("数据获取失败！请重新获取！");
            finish();
        } else {
            // knCount holds the in-class count taken before merging, so the adapter can tell
            // in-class rows (indices below it) from extra-curricular rows. With 3 kn and 1 kw
            // items, knCount is 3 and the list grows to 4.
            int knCount = knHomeworkList.size();
            knHomeworkList = new ArrayList<>(knHomeworkList);
            if (kwHomeworkList != null) {
                // This appends to a copy of the package's kn list, so running it twice on the
                // same package does not add the kw items again.
                knHomeworkList.addAll(kwHomeworkList);
            }
            // Each item takes the rate of the first completion entry whose detailId equals the
            // item's id. For example, an item with id "d1" and entries for "d2" and "d1" gets the
            // "d1" rate. setRight changes the same objects the package holds, because the list
            // copy only copies references.
            for (ZybDeailItem homeworkListBean : knHomeworkList
                    ) {
                String detailId = homeworkListBean.getId();
                for (HolidayHomeworkDetailCompleteItem completeItem :
                        items) {
                    String completeDetailId = completeItem.getDetailId();
                    // Entries with an empty or null detailId never match, even when an item's id
                    // is also empty.
                    if (!TextUtils.isEmpty(completeDetailId) && completeDetailId.equals(detailId)) {
                        homeworkListBean.setRight(completeItem.getTfRate());
                        break;
                    }
                }
            }
            showHomeworkAdapter(knHomeworkList, knCount);
        }
    }


    /**
     * knCount lets the adapter tell the in-class rows, at indices 0 to knCount-1, from the
     * appended out-of-class rows.
     */
    private void showHomeworkAdapter(List<ZybDeailItem> list, int knCount) {
        CheckHolidayDetailAdapter checkHolidayDetailAdapter = new CheckHolidayDetailAdapter(CheckHolidayHomeworkKnAndKwActivity.this, list, knCount, isFromTeacher);
        recyclerView.setAdapter(checkHolidayDetailAdapter);
    }

}
