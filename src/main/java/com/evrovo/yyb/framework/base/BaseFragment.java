package com.evrovo.yyb.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.analytics.AnalyticsHelper;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.point.model.PointRuleEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for support fragments, working like BaseDialogFragment. It also enables an options menu,
 * tracks page analytics and can attach an empty-list placeholder.
 */
public abstract class BaseFragment<T extends ModelView> extends Fragment implements View.OnClickListener, BaseView {

    public View rootView;

    public Activity activity;

    public T presenter;

    private View emptyView;
    /**
     * Set when the instance is built, so each subclass reports its own simple class name.
     */
    private String pageName = getClass().getSimpleName();//페이지 추적용 이름

    //지연로드표식구조위치
    private boolean dataLoaded = false;

    //첫번째로 보일지 여부
    private boolean firstVisible = true;

    //첫번째로 숨겨질지 여부
    private boolean firstHidden = true;

    //뷰 캐시
    private Map<Integer, View> viewCache = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
    }

    /**
     * fragment레이아웃을 만듭니다
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCache.clear();
        emptyView = null;
        if (getLayoutId() != 0) {
            // The view is inflated against the container without attaching, so root layout params apply.
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * 뷰를 초기화합니다
     *
     * @param view fragment의 루트 뷰
     * @param savedInstanceState 저장된 상태
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * 지연 로드를 판단합니다
     *
     * @param savedInstanceState 저장된 상태
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    /**
     * 지연로드판단
     */
    private synchronized void lazyLoad() {
        // The first call only arms the flag. loadData runs on the second call, after both the
        // activity has been created and the fragment has first become visible.
        if (dataLoaded) {
            loadData();
        } else {
            dataLoaded = true;
        }
    }

    /**
     * 사용자에게 보이는지 여부가 바뀔 때 호출된다. 처음 보일 때 지연 로드한다
     *
     * @param isVisibleToUser 사용자에게 보이는지 여부
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { //사용자에게 보임
            if (firstVisible) { //첫번째로 보임
                firstVisible = false;
                //첫번째로 보일 때 데이터를 로드합니다
                lazyLoad();
            } else {
                onVisible();
            }
        } else { //사용자에게 보이지 않음
            if (firstHidden) { //첫번째로 숨겨짐
                firstHidden = false;
                onFirstHidden();
            } else {//다시 숨겨짐
                onInvisible();
            }
        }
        // Runs on every hint change, so page start and page end events pair up with visibility
        // changes.
        trackPage(isVisibleToUser);
    }

    /**
     * 추적페이지
     *
     * @param visibleToUser 사용자에게 보입니다
     */
    public void trackPage(boolean visibleToUser) {
        if (visibleToUser) { //사용자에게 보이는 페이지
            if (pageName != null) {
                AnalyticsHelper.getInstance().onPageStart(pageName);
                Log.i("UmengPageTrack", pageName + " - display - ");
            }
        } else { //사용자에게 숨겨져 있는 페이지
            if (pageName != null) {
                AnalyticsHelper.getInstance().onPageEnd(pageName);
                Log.w("UmengPageTrack", pageName + " - hidden - ");
            }
        }
    }
    private void onFirstHidden() {
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * 뷰를 찾고 캐시한다
     *
     * @param id 뷰id
     * @return 대응하는view
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        if (view==null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T)view;
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }

    public LinearLayout findLinearLayout(int id){
        return (LinearLayout) findView(id);
    }

    public RelativeLayout findRelativeLayout(int id){
        return (RelativeLayout) findView(id);
    }

    public MyRecyclerView findRecyclerView(int id) {
        return (MyRecyclerView) findView(id);
    }

    public MRecyclerView findMRecyclerView(int id) {
        return (MRecyclerView) findView(id);
    }

    //비어 있는 데이터 페이지
    public void showNoData(ViewGroup list, ViewGroup layout) {
        attachEmptyView(list, layout, "\u6ca1\u6709\u6570\u636e", R.drawable.icon_no_data, null);
    }

    //비어 있는 데이터 페이지 + 알림
    public void showNoDataMessage(ViewGroup list, String message, ViewGroup layout) {
        attachEmptyView(list, layout, message, R.drawable.icon_no_data, null);
    }

    /**
     * 추가 공백view
     * @param list 목록
     * @param title 제목
     * @param resId 아이콘
     */
    public void attachEmptyView(ViewGroup list, ViewGroup layout, String title, int resId, View.OnClickListener clickListener) {
        // A null list means no placeholder is added.
        if (list == null) {
            return;
        }
        // The empty view is built only on the first call for each fragment view. Later calls just
        // update its text, icon and click listener.
        if (emptyView == null) {
            emptyView = activity.getLayoutInflater().inflate(R.layout.view_list_empty, null);
            TextView noDataTitle = (TextView) emptyView.findViewById(R.id.no_data_title);
            noDataTitle.setText(title);
            ImageView noDataImage = (ImageView) emptyView.findViewById(R.id.no_data_image);
            noDataImage.setImageResource(resId);
            // Starts hidden. ListView and MyRecyclerView switch it on when their data is empty.
            emptyView.setVisibility(View.GONE);
            if (clickListener != null) {
                emptyView.setOnClickListener(clickListener);
            }
            if (layout != null) {
                layout.addView(emptyView);
            } else {
                // With no layout given, the view is attached to the list's own parent, filling it
                // and centred. If that parent is not a ViewGroup, the view is not attached here.
                ViewParent viewParent = list.getParent();
                if (viewParent instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) viewParent;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    parent.addView(emptyView, layoutParams);
                    layout = parent;
                }
            }

            if (list instanceof ListView) {
                // 이미 부모에 붙어 있으면 다시 추가하지 않는다
                if (layout != null && emptyView.getParent() == null) {
                    layout.addView(emptyView);
                }
                ((ListView) list).setEmptyView(emptyView);
            }else if(list instanceof MyRecyclerView){
                ((MyRecyclerView) list).setEmptyView(emptyView);
            }
        } else {
            TextView noDataTitle = (TextView) emptyView.findViewById(R.id.no_data_title);
            noDataTitle.setText(title);
            ImageView noDataImage = (ImageView) emptyView.findViewById(R.id.no_data_image);
            noDataImage.setImageResource(resId);
            if (clickListener != null) {
                emptyView.setClickable(true);
                emptyView.setOnClickListener(clickListener);
            } else {
                // Clears the clickable flag but keeps any listener set earlier.
                emptyView.setClickable(false);
            }
        }
    }

    @Override
    public void showToastRes(int resId) {
        // Displays the resource text through the loading dialog.
        AppUtils.showLoading(activity, getResources().getString(resId));
    }

    @Override
    public void showLoading() {
        AppUtils.showLoading(activity);
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissLoading();
    }

    @Override
    public void showToast(String content) {
        CommonUtils.showToast(activity, content);
    }

    @Override
    public void showPointGain(PointRuleEnum rule, int point) {
        // 출석 적분 제외
        if (!rule.getKey().equals(PointRuleEnum.eSignInDay.getKey()) && point>0) {
            CommonUtils.showCoinsToast(activity, R.drawable.icon_coins, "\u83b7\u5f97"+point+"\u79ef\u5206");
        }

        // 포인트 새로고침 브로드캐스트
        Intent intent = new Intent();
        intent.setAction("RECEIVER_REFRESH_POINT");
        activity.sendBroadcast(intent);
    }

    @Override
    public void onData(Object object) {
    }

    /*******************************************************************************/

    /**
     * 페이지로드의 레이아웃
     *
     * @return layout식별자
     */
    protected abstract int getLayoutId();

    /**
     * 초기화Fragment
     *
     * @param view fragment의 루트 뷰
     */
    protected abstract void initView(View view);

    /**
     * 지연로드데이터
     */
    protected abstract void loadData();

    //사용자에게 다시 보일 때
    protected abstract void onVisible();

    //사용자에게 다시 숨겨질 때
    protected abstract void onInvisible();

    //자원회수[같은 변수의 쓰레기회수에 유리하고 메모리를 해방할수 있다]
    protected abstract void release();

}
