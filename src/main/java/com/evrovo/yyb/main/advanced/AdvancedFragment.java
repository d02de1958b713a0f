/*
 * Hosts the advanced-course home screen: a search box that opens word lookup and a pull-to-refresh
 * list of sentence, title, video and module rows. Loading asks the presenter for today's sentence
 * and for the module list. Each module response rebuilds the adapter from presenter.buildItems,
 * while a sentence response or an EventBus FlagMap event patches row 0 of the current adapter. Row
 * taps and the adapter's BookItemListener callbacks lead here to other screens, to the VIP dialog
 * for teacher accounts, or to openModule. EventBus registration in initView and unregistration in
 * release must stay paired.
 */
package com.evrovo.yyb.main.advanced;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.VideoPlayActivity;
import com.evrovo.yyb.base.model.StateCache;
import com.evrovo.yyb.dubbing.main.DubbingListActivity;
import com.evrovo.yyb.expand.ExpandDirectoryActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.model.options.Options.FlagMap;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.advanced.model.AdvancedPresenter;
import com.evrovo.yyb.main.advanced.model.AdvancedView;
import com.evrovo.yyb.main.advanced.model.EntryItem;
import com.evrovo.yyb.main.advanced.model.ModuleItem;
import com.evrovo.yyb.main.expand.model.ExpandItem;
import com.evrovo.yyb.main.find.LookUpWordActivity;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.main.model.listener.BookItemListener;
import com.evrovo.yyb.main.sentence.SentenceListActivity;
import com.evrovo.yyb.main.sentence.model.SentenceItem;
import com.evrovo.yyb.me.vip.VipDialog;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.news.NewsListActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 高端课程首页
 */

public class AdvancedFragment extends BaseFragment<AdvancedPresenter> implements AdvancedView {
    public static AdvancedFragment newInstance(){
        return new AdvancedFragment();
    }


    private MRecyclerView recyclerView;
    /**
     * Replaced on every showModules and null until the first module response, which is why
     * showSentence and onMessage check it before touching row 0.
     */
    private AdvancedAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.advanced_fragment;
    }

    @Override
    protected void initView(View convertView) {

        // Between this call and release, onMessage receives FlagMap events on the main thread.
        EventBus.getDefault().register(this);

        // On a host flagged with statusBarFallback, the toolbar area gets the default drawable
        // background.
        if(activity instanceof BaseActivity && ((BaseActivity) activity).statusBarFallback){
            findView(R.id.toolbar_bg_box).setBackgroundResource(R.drawable.toolbar_default_bg);
        }

        // The presenter is created before any click or refresh handler can call it.
        presenter = new AdvancedPresenter(this);

        findView(R.id.search_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LookUpWordActivity.createIntent(activity));
            }
        });

        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh and a tap on a tips item both reload the whole list; load-more does
        // nothing.
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {
                loadData();
            }
        });


        // The list starts in its loading state; showModules and showError each end a refresh with
        // refreshComplete.
        recyclerView.showLoadingTip();
    }

    @Override
    protected void loadData() {

        // Both requests run independently. A sentence arriving before the modules is kept by the
        // presenter, whose buildItems puts it in row 0.
        presenter.loadTodaySentence();
        presenter.loadModules();

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showModules(final List<ModuleItem> list) {
        recyclerView.refreshComplete();

        // Each response builds a fresh adapter, so the guide state and the nested grid cache start
        // over with it.
        List<AdvancedItem> items = presenter.buildItems(list);
        adapter = new AdvancedAdapter(activity, items, new BookItemListener() {
            @Override
            public void onMenuClick(int editionPosition, int sourcePosition) {
                // editionPosition is the outer row and sourcePosition the cell in its grid; the
                // type and list checks keep a position from indexing a row that has no module
                // list.
                if(adapter.getItemViewType(editionPosition)==AdvancedItem.ID_ADVANCED_MODULE_ITEM && adapter.getItem(editionPosition).getListMoudle()!=null){
                    ModuleItem item = adapter.getItem(editionPosition).getListMoudle().get(sourcePosition);
                    openModule(item);
                }
            }

            @Override
            public void onTitleRightClick(int position) {
                // Only title rows react, and the target comes from the row's ModuleItem, so a
                // title row without one does nothing.
                if(adapter.getItemViewType(position)==AdvancedItem.ID_ADVANCED_LIST_TITLE){

                    ModuleItem moduleItem = adapter.getItem(position).getModuleItem();
                    if(moduleItem!=null){
                        // Teacher accounts get the VIP dialog; other accounts open the module's
                        // directory through an ExpandItem copied from the module fields, the same
                        // copy openModule makes for id "3".
                        if(UserSession.getUser().getType()== User.eUserType.ETEACHER.getKey()){
                            // 教师类型
                            VipDialog.show(activity);
                        }else{
                            ExpandItem expandItem = new ExpandItem();
                            expandItem.setId(moduleItem.getId());
                            expandItem.setName(moduleItem.getName());
                            expandItem.setBgkImg(moduleItem.getBgkImg());
                            expandItem.setThumbImg(moduleItem.getThumbImg());
                            expandItem.setModuleId(moduleItem.getModuleId());
                            startActivity(ExpandDirectoryActivity.createIntent(activity,expandItem));
                        }

                    }
                }
            }

            @Override
            public void onItemRefresh(int position) {}

            @Override
            public void onBannerClick(BannerItem bannerItem) {}
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Title and module-grid rows ignore whole-row taps because their link and cells
                // have their own listeners. Both sentence rows open the sentence list and call
                // loadFlag for day_sentence, the key onMessage later reads for the new marker.
                switch (adapter.getItemViewType(i)){
                    case AdvancedItem.ID_ADVANCED_LIST_TITLE:
                        break;
                    case AdvancedItem.ID_ADVANCED_SENTENCE_TEACHER:
                        startActivity(SentenceListActivity.createIntent(activity));
                        StateCache.getInstance().loadFlag("day_sentence");
                        break;
                    case AdvancedItem.ID_ADVANCED_SENTENCE_STUDENT:
                        startActivity(SentenceListActivity.createIntent(activity));
                        StateCache.getInstance().loadFlag("day_sentence");
                        break;
                    case AdvancedItem.ID_ADVANCED_MODULE_ITEM:
                        break;
                    case AdvancedItem.ID_ADVANCED_VIDEO:
                        EntryItem item = adapter.getItem(i).getEntryItem();
                        // A video row without an EntryItem ignores the tap, and teacher accounts
                        // get the VIP dialog instead of playback.
                        if(item!=null) {
                            if (UserSession.getUser().getType() == User.eUserType.ETEACHER.getKey()) {
                                // 教师类型
                                VipDialog.show(activity);
                            } else {
                                startActivity(VideoPlayActivity.createIntentWithCover(activity, item.getName(), item.getVideoPath(),item.getBgkImg()));
                            }
                        }
                        break;
                    case AdvancedItem.ID_ADVANCED_MODULE:
                        ModuleItem moduleItem = adapter.getItem(i).getModuleItem();
                        openModule(moduleItem);
                        break;
                }
            }
        });

        // In grid mode each row covers as many of the two columns as its item's spanSize says: a
        // span of 2 fills the width, and two rows with span 1 sit side by side.
        if(presenter.gridLayout) {
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getItem(position).getSpanSize();
                }
            });

            recyclerView.setLayoutManager(layoutManager);
        }else{
            recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Null modules do nothing and modules still in development show a coming-soon alert. Otherwise
     * the moduleId string picks the screen for "0" to "4", and an empty or unlisted id does
     * nothing.
     */
    private void openModule(ModuleItem moduleItem) {
        if(moduleItem!=null) {
            if(moduleItem.isDeveloping()){
                AlertDialog.show(activity,"","即将上线，敬请期待~");
            }else if(!TextUtils.isEmpty(moduleItem.getModuleId())) {
                switch (moduleItem.getModuleId()){
                    case "0":
                        // 词典
                        startActivity(LookUpWordActivity.createIntent(activity));
                        break;
                    case "1":
                        startActivity(SentenceListActivity.createIntent(activity));
                        break;
                    case "2":
                        // 音配秀
                        startActivity(DubbingListActivity.createIntent(activity));
                        break;
                    case "3":
                        ExpandItem expandItem = new ExpandItem();
                        expandItem.setId(moduleItem.getId());
                        expandItem.setName(moduleItem.getName());
                        expandItem.setBgkImg(moduleItem.getBgkImg());
                        expandItem.setThumbImg(moduleItem.getThumbImg());
                        expandItem.setModuleId(moduleItem.getModuleId());
                        startActivity(ExpandDirectoryActivity.createIntent(activity,expandItem));
                        break;
                    case "4":
                        startActivity(NewsListActivity.newIntent(activity));
                        break;
                }
            }
        }
    }

    @Override
    public void showSentence(SentenceItem sentenceItem) {
        if(adapter!=null){
            // Before the first module response there is no adapter, so the sentence is not applied
            // here; otherwise it is set on row 0 and that row is redrawn.
            adapter.updateItem(0,adapter.getItem(0).setSentenceItem(sentenceItem));
        }
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        // An error only stops the refresh; rows already shown stay in place.
        recyclerView.refreshComplete();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FlagMap flag) {
        if(adapter!=null){
            AdvancedItem item = adapter.getItem(0);
            item.getSentenceItem().setHasNew(StateCache.getInstance().isEnabled("day_sentence"));
            adapter.updateItem(0,item);
        }
    }




}
