/*
 * Base class for dialog fragments that inflate a subclass layout and, by default, show it without
 * a title, not cancelable, with a fade animation and at 90% of screen width. Data loading goes
 * through lazyLoad, which only arms a flag on its first call and runs loadData on each later call;
 * the calls come from onActivityCreated and the first visible hint. Visibility changes after the
 * first call onVisible and onInvisible. View lookups go through an id-keyed cache on rootView, and
 * the BaseView methods route messages to AppUtils and CommonUtils. Subclasses supply the layout,
 * initView, loadData, the visibility hooks and release, which runs from onDestroy.
 */
package com.evrovo.yyb.framework.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.point.model.PointRuleEnum;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDialogFragment<T extends ModelView> extends DialogFragment implements View.OnClickListener, BaseView {

    //루트 뷰
    public View rootView;

    public Activity activity;

    /**
     * Left for subclasses to assign; nothing in this class creates it.
     */
    public T presenter;

    //지연로드표식구조위치
    private boolean lazyLoaded = false;

    //첫번째에 보일지 여부
    private boolean firstVisible = true;

    //첫번째에 숨길수 있는지 여부
    private boolean firstHidden = true;

    //뷰 캐시
    private Map<Integer, View> viewCache = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so helpers such as showToast, showPointGain and showLoading can use the host
        // activity later.
        activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //xml파일에 따라 view객체를 제작한다
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), null);
            //Dialog windows
            if (!hasTitle())
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window animation comes from getAnimStyle, which fades by default, and is set on
            // the window attributes before the dialog is shown.
            getDialog().getWindow().getAttributes().windowAnimations = getAnimStyle();
            // Uses the overridable isCancelable, which returns false here, so back press and
            // outside touches do not dismiss the dialog unless a subclass returns true.
            setCancelable(isCancelable());
        } else {
            // With layout id 0, the base DialogFragment view creation is used instead, and none of
            // the window setup above runs.
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    // 애니매이션설치
    public int getAnimStyle() {
        return R.style.dialogFadeAnim;
    }

    // 제목표식이 있는지 여부
    public boolean hasTitle() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens in onStart because the dialog window exists by then, and every restart
        // applies the width again.
        setDialogWidth();
    }

    //수정된 dialog 크기[화면크기의 90%]
    public void setDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 90% of the display width, truncated to int: 1080 px gives 972 px. Height
            // wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //지연 로드
        lazyLoad();
        // When nothing has loaded yet, the call above only arms the flag. If this is still the
        // first visible state and the hint says visible, this second call runs loadData. With the
        // default hint of true and no earlier setUserVisibleHint, this is the path that loads
        // data. If setUserVisibleHint(true) came first, the call above already loaded.
        if (firstVisible && getUserVisibleHint()) {
            firstVisible = false;
            lazyLoad();
        }
    }

    /**
     * 지연로드판단
     */
    private synchronized void lazyLoad() {
        // lazyLoaded never goes back to false, so every call after the first runs loadData.
        // synchronized stops two callers from both seeing false.
        if (lazyLoaded) {
            loadData();
        } else {
            lazyLoaded = true;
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
        if (isVisibleToUser) { // 사용자에게 보임
            if (firstVisible) { // 첫번째로 보입니다.
                // The first visible transition counts as a lazyLoad call instead of onVisible, so
                // subclasses get onVisible only from the second time on.
                firstVisible = false;
                // 지연 로드
                lazyLoad();
            } else { // 다시 보입니다.
                onVisible();
            }
        } else { // 사용자에게 보이지 않음
            if (firstHidden) { // 첫번째로 숨겨집니다.
                firstHidden = false;
                // onFirstHidden is empty, so the first hide reaches no subclass hook; onInvisible
                // fires from the second hide on.
                onFirstHidden();
            } else { // 다시 숨겨집니다.
                onInvisible();
            }
        }
    }

    /**
     * 첫번째로 숨겨질 때 호출된다
     */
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
        // Views are cached by id against rootView. A null lookup is stored too, but get returns
        // null for it, so the lookup repeats. Because of the unchecked cast, a wrong target type
        // fails at the caller with a ClassCastException.
        View view = viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }

    public Button findButton(int id) {
        return (Button) findView(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }

    public EditText findEditText(int id) {
        return (EditText) findView(id);
    }

    public String getEditTextValue(int id) {
        // An id that is missing from rootView gives a null view and fails here.
        return ((EditText) findView(id)).getText().toString();
    }

    public LinearLayout findLinearLayout(int id) {
        return (LinearLayout) findView(id);
    }

    public MyRecyclerView findRecyclerView(int id) {
        return (MyRecyclerView) findView(id);
    }

    public MRecyclerView findMRecyclerView(int id) {
        return (MRecyclerView) findView(id);
    }

    @Override
    public void showToastRes(int resId) {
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
        // Sign-in-day rules and non-positive points show no coin toast, but the refresh broadcast
        // below is sent in every case.
        if (!rule.getKey().equals(PointRuleEnum.eSignInDay.getKey()) && point > 0) {
            // A fixed message with the point count inserted between two literal parts.
            CommonUtils.showCoinsToast(activity, R.drawable.icon_coins, "\u83b7\u5f97" + point + "\u79ef\u5206");
        }
        Intent intent = new Intent();
        // Sent without extras, so receivers only learn that a refresh is due.
        intent.setAction("RECEIVER_REFRESH_POINT");
        activity.sendBroadcast(intent);
    }

    @Override
    public void onData(Object object) {
    }

    /*******************************************************************************/

    /**
     * 대화창을 보여줍니다
     *
     * @param activity 액티비티를 부여합니다
     * @param dialogFragment dialog
     */
    public void showFragment(Activity activity, DialogFragment dialogFragment) {
        // Does nothing when the activity is finishing. commitAllowingStateLoss lets the add go
        // through even after the activity saved its state, but then the add can be lost on
        // restore.
        if (!activity.isFinishing()) {
            FragmentManager fm = activity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Added under the given fragment's current tag, which stays null unless an earlier add
            // set one.
            ft.add(dialogFragment, dialogFragment.getTag());
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * 이 fragment를 제거합니다
     */
    public void removeFragment() {
        // Returns early when the fragment is detached or the host is finishing, so calling it
        // after the host is gone has no effect.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentManager fm = getActivity().getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /*******************************************************************************/

    /**
     * 페이지layout
     *
     * @return layout
     */
    protected abstract int getLayoutId();

    /**
     * 초기화Fragment
     *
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

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
