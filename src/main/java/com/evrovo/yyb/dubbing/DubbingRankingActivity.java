/*
 * Shows a ranking list of users' dubbings for one picture-dubbing item, loaded page by page from
 * the server into a pull-down ListView. initData reads the item and its pictures from the
 * launching intent and builds the row action listener. initListeners fetches page 1 and replaces
 * the adapter, and pull-to-refresh calls it again. loadMore appends later pages, with pageIndex
 * and pageCount tracking the position. Likes are sent to the server and applied to the row only
 * after success, and like or comment changes set this screen's result to code 0 with the launching
 * intent.
 */
package com.evrovo.yyb.dubbing;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.dubbing.model.DubbingUserListModel;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.PullDownListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：看图配音排行榜
 */
public class DubbingRankingActivity extends BaseActivity {

    /**
     * Page state: pageSize rows per request, pageIndex is the 1-based page last requested, and
     * pageCount is taken from the parser's totalPage after page 1 loads.
     */
    private int pageSize = 10, pageIndex = 1, pageCount = 0;
    /**
     * Its id is sent with every list and like request.
     */
    private KanTuPeiYinListItem listItem;
    /**
     * Only handed on to the details screen.
     */
    private List<KanTuPeiYinPictureItem> pictures;
    private PullDownListView pullDownView;
    private ListView listView;
    /**
     * Null until page 1 arrives, and each refresh builds a new one, so the row listeners and
     * onActivityResult always work on the current adapter.
     */
    private UserRankAdapter adapter;
    /**
     * One parser serves all pages; its totalPage and total fields hold the values from the last
     * parsed response.
     */
    private DubbingUserListModel parser;
    private DubbingAdapter.DubbingActionListener itemListener;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_list;
    }

    @Override
    protected void initData() {
        setToolbarTitle("排行榜");
        Intent intent = super.getIntent();
        // The extra keys listItem and listPicture must match what the launching screen puts in.
        listItem = (KanTuPeiYinListItem) intent.getParcelableExtra("listItem");
        pictures = (List<KanTuPeiYinPictureItem>) intent.getSerializableExtra("listPicture");
        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        parser = new DubbingUserListModel(this);
        listView = (ListView) findViewById(R.id.listview);
        showEmptyView(listView, null);//设置无数据时显示文字
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 500 ms after the pull and is dropped if the activity is already
                // finishing by then.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // Refresh reuses initListeners, which resets to page 1 and rebuilds the
                        // adapter.
                        initListeners();
                    }
                }, 500);
            }
        });
        itemListener = new DubbingAdapter.DubbingActionListener() {
            @Override
            public void onLikeClick(final int position) {
                final KanTuPeiYinUserItem item = adapter.getUserAt(position);
                // Missing rows and rows already liked are ignored, so repeated taps send no second
                // request.
                if (item == null || item.isLike()) {
                    return;
                }

                AppUtils.showLoading(DubbingRankingActivity.this);

                HttpManager.getInstance().getApiService()
                        .addDubbingLike(UserSession.getUid(), item.getUserId(), listItem.getId())
                        .enqueue(new HttpCallback<JSONObject>() {

                    @Override
                    public void onSuccess(BaseCallModel model) {
                        AppUtils.dismissLoading();
                        // The row is read again at the captured position when the reply comes. The
                        // like count rises by one only after the server accepts it, e.g. 5 becomes
                        // 6 with the flag set.
                        KanTuPeiYinUserItem likedItem = adapter.getUserAt(position);
                        likedItem.setLikesTimes(likedItem.getLikesTimes() + 1);
                        likedItem.setLike(true);
                        adapter.setUserAt(position, likedItem);
                        adapter.refreshItem(position);
                        // Result code 0 with the launching intent, the same code this activity's
                        // onActivityResult handles from the comments screen.
                        setResult(0,getIntent());
                    }

                    @Override
                    public void onBizError(BaseCallModel model) {
                        AppUtils.dismissLoading();
                        CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, model.msg);
                    }

                    @Override
                    public void onError(String message) {
                        AppUtils.dismissLoading();
                        CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, message);
                    }
                });
            }

            @Override
            public void onShareClick() {
            }

            @Override
            public void onSearch(String keyword) {
            }

            @Override
            public void onUserClick(int position) {
                KanTuPeiYinUserItem item = adapter.getUserAt(position);
                // Opened for a result with request code 1, though onActivityResult matches only on
                // the result code.
                Intent intent = DubbingCommentsActivity.createIntent(DubbingRankingActivity.this, listItem, item, position);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onItemClick(int position) {
                KanTuPeiYinUserItem item = adapter.getUserAt(position);
                // Started without a result, so changes made on the details screen are not copied
                // back into this list.
                Intent intent = DubbingDetailsActivity.newIntent(DubbingRankingActivity.this, true, false, listItem, pictures, item);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void initListeners() {
        // Every call restarts from page 1 and replaces the whole list, so it serves both the first
        // load and pull-to-refresh.
        pageIndex = 1;//首次加载，pageIndex为1
        HttpManager.getInstance().getApiService().listDubbingUsers(UserSession.getUid(), listItem.getId(), "", pageSize, pageIndex)
                .enqueue(new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(BaseCallModel model) {
                AppUtils.dismissLoading();
                try {
                    // The response attributes are parsed as JSON. A JSONException stops the
                    // refresh spinner and shows its message.
                    List<KanTuPeiYinUserItem> list = parser.parseUserList(model.attributes.toString());
                    pageCount = parser.totalPage;
                    adapter = new UserRankAdapter(DubbingRankingActivity.this, listView, list, parser.total, itemListener);
                    listView.setAdapter(adapter);
                    pullDownView.setRefreshing(false);
                    // With totalPage 1 no load listener is set, so reaching the end does nothing.
                    // With totalPage 3 a listener is set that calls loadMore 500 ms after each
                    // load gesture, unless the activity is finishing.
                    if (pageCount <= pageIndex) {
                        pullDownView.setOnLoadListener(null);
                    } else {
                        pullDownView.setOnLoadListener(new PullDownListView.LoadListener() {
                            @Override
                            public void onLoad() {
                                pullDownView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        loadMore();
                                    }
                                }, 500);
                            }
                        });
                    }
                } catch (JSONException e) {
                    pullDownView.setRefreshing(false);
                    CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, e.getMessage());
                }
            }

            @Override
            public void onBizError(BaseCallModel model) {
                // Failures keep the old adapter and only stop the spinner.
                AppUtils.dismissLoading();
                pullDownView.setRefreshing(false);
                CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, model.msg);
            }

            @Override
            public void onError(String message) {
                AppUtils.dismissLoading();
                pullDownView.setRefreshing(false);
                CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, message);
            }
        });
    }

    private void loadMore() {
        // Worked case: with pageCount 3 and pageIndex 3 the index becomes 4, which the clamp keeps
        // at pageCount + 1, so the index never runs more than one past the last page.
        pageIndex++;
        if (pageIndex > pageCount) {
            pageIndex = pageCount + 1;
        }
        // Same query as the first load except for pageIndex.
        HttpManager.getInstance().getApiService().listDubbingUsers(UserSession.getUid(), listItem.getId(), "", pageSize, pageIndex)
                .enqueue(new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(BaseCallModel model) {
                AppUtils.dismissLoading();
                try {
                    List<KanTuPeiYinUserItem> list = parser.parseUserList(model.attributes.toString());
                    // An empty page removes the load listener and shows the all-loaded toast.
                    // Otherwise the rows are appended to the current adapter and the list is
                    // redrawn.
                    if (list.size() > 0) {
                        for (KanTuPeiYinUserItem item : list) {
                            adapter.addUser(item);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        pullDownView.setOnLoadListener(null);
                        CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, "已加载全部内容~");
                    }
                    pullDownView.setLoading(false);
                } catch (JSONException e) {
                    // Every failure path steps pageIndex back, so the next load asks for the same
                    // page again.
                    pageIndex--;
                    pullDownView.setLoading(false);
                    CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, e.getMessage());
                }
            }

            @Override
            public void onBizError(BaseCallModel model) {
                AppUtils.dismissLoading();
                pageIndex--;
                pullDownView.setLoading(false);
                CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, model.msg);
            }

            @Override
            public void onError(String message) {
                AppUtils.dismissLoading();
                pageIndex--;
                pullDownView.setLoading(false);
                CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. Code 0 with a position of 0 or more updates that row;
        // other codes are ignored.
        switch (resultCode) {
            case 0:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0 && adapter != null) {
                        KanTuPeiYinUserItem item = adapter.getUserAt(position);
                        // The comment count comes from the listCount extra, and the row keeps its
                        // value when the extra is absent; e.g. position 2 with listCount 7 sets
                        // row 2 to 7.
                        item.setEvaluateTimes(data.getIntExtra("listCount", item.getEvaluateTimes()));
                        adapter.setUserAt(position, item);
                        adapter.refreshItem(position);
                        // Result code 0 is set again for this screen's own caller.
                        setResult(0,getIntent());
                    }
                }
                break;
        }
    }
}
