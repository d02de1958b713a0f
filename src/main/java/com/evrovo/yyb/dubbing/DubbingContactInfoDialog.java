/*
 * Collects a contest entrant's contact details in a cancelable dialog. initView reads the contest
 * id and type from the arguments, creates the UserPresenter and asks it for the saved details,
 * which come back through showRealInfo. The region is picked in a RegionDialog, whose callbacks
 * keep the codes and names in fields because the form has no inputs for them. Submitting sends the
 * text inputs together with those stored region values. After a successful save,
 * onRealInfoSubmitted closes the dialog and lets the host activity continue.
 */
package com.evrovo.yyb.dubbing;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.contest.writingcontest.WritingContestUserLiseActivity;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.me.user.UserInfoView;
import com.evrovo.yyb.me.user.UserPresenter;
import com.evrovo.yyb.me.user.UserRealItem;

/**
 * 参赛人联系信息
 * Asks for the entrant's contact details before joining a contest, prefilled with the details
 * saved last time. UserPresenter checks and saves them; type 0 (dubbing contest) then opens the
 * dubbing page of DubbingdActivity, type 1 (writing contest) the photo submit page of
 * WritingContestUserLiseActivity.
 */
public class DubbingContactInfoDialog extends BaseDialogFragment<UserPresenter> implements UserInfoView {

    /**
     * The type is compared with these two values only in onRealInfoSubmitted; any other type still
     * fetches and saves the details but opens no page afterwards.
     */
    public static final int TYPE_DUBBING = 0;
    public static final int TYPE_WRITING = 1;

    /**
     * The contest id sent with the details is the item's dubbing id.
     */
    public static void show(Activity activity, KanTuPeiYinListItem listItem, int type) {
        show(activity, listItem.getDubbingId(), type);
    }

    /**
     * contestId is the dubbing id for type 0 and the grade id for type 1.
     */
    public static void show(Activity activity, String contestId, int type) {
        DubbingContactInfoDialog dialog = new DubbingContactInfoDialog();
        Bundle bundle = new Bundle();
        // These argument keys must match the ones initView reads back.
        bundle.putString("contestId", contestId);
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        dialog.showFragment(activity, dialog);
    }

    private String contestId;
    private int type;

    /**
     * The region fields start as empty strings, so a submit without a chosen region sends ""
     * rather than null.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String districtCode = "";
    private String provinceName = "";
    private String cityName = "";
    private String districtName = "";

    private TextView regionTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dubbing_contact_info;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    protected void initView(View view) {
        contestId = getArguments().getString("contestId");
        type = getArguments().getInt("type");

        // The presenter must exist before fetchRealInfo below and before any click reaches
        // onClick.
        presenter = new UserPresenter(this);

        findView(R.id.contact_close).setOnClickListener(this);
        findView(R.id.contact_submit).setOnClickListener(this);
        regionTextView = findTextView(R.id.contact_region);
        regionTextView.setOnClickListener(this);

        // The reply arrives later, through showRealInfo or not at all, so the form stays blank
        // until then.
        presenter.fetchRealInfo(UserSession.getUid(), type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_close:
                removeFragment();
                break;
            case R.id.contact_region:
                // Passes the currently stored codes, which stay empty until a region is picked or
                // prefilled.
                RegionDialog.show(activity, provinceCode, cityCode, districtCode, regionListener);
                break;
            case R.id.contact_submit:
                // The text inputs are read at click time, while the six region values come from
                // the fields the picker or the prefill last set.
                presenter.submitRealInfo(UserSession.getUid(), getEditTextValue(R.id.contact_name),
                        getEditTextValue(R.id.contact_phone), getEditTextValue(R.id.contact_teacher),
                        getEditTextValue(R.id.contact_school), provinceName, provinceCode, cityName, cityCode,
                        districtName, districtCode, getEditTextValue(R.id.contact_address), contestId, type);
                break;
        }
    }

    /**
     * The region label changes once the county arrives, the last of the three callbacks.
     */
    private RegionDialog.RegionSelectListener regionListener = new RegionDialog.RegionSelectListener() {
        @Override
        public void onProvinceSelected(String code, String name) {
            provinceCode = code;
            provinceName = name;
        }

        @Override
        public void onCitySelected(String code, String name) {
            cityCode = code;
            cityName = name;
        }

        @Override
        public void onCountySelected(String code, String name) {
            districtCode = code;
            districtName = name;
            // An empty county name leaves the label as it was, even though all three codes have
            // already been replaced.
            if (!TextUtils.isEmpty(districtName)) {
                regionTextView.setText(provinceName + " " + cityName + " " + districtName);
            }
        }
    };

    /**
     * Prefills the form; null means nothing was saved yet and leaves it blank.
     */
    @Override
    public void showRealInfo(UserRealItem item) {
        // A reply that arrives after the dialog was removed is dropped, so the views are not
        // touched when the dialog is no longer attached.
        if (item == null || !isAdded()) {
            return;
        }
        findEditText(R.id.contact_name).setText(item.getName());
        findEditText(R.id.contact_phone).setText(item.getPhone());
        findEditText(R.id.contact_address).setText(item.getAddress());
        findEditText(R.id.contact_teacher).setText(item.getGuideTeacher());
        findEditText(R.id.contact_school).setText(item.getSchoolName());
        // UserPresenter trims every field before checking it, so missing values become "".
        provinceCode = orEmpty(item.getProvinceCode());
        provinceName = orEmpty(item.getProvinceName());
        cityCode = orEmpty(item.getCityCode());
        cityName = orEmpty(item.getCityName());
        districtCode = orEmpty(item.getDistrictCode());
        districtName = orEmpty(item.getDistrictName());
        if (!TextUtils.isEmpty(districtName)) {
            regionTextView.setText(provinceName + " " + cityName + " " + districtName);
        }
    }

    /**
     * Maps null to "" and passes every other value through unchanged.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Called once the details are saved: the dialog closes and the host moves on.
     */
    @Override
    public void onRealInfoSubmitted() {
        // The host is taken before removeFragment, and the page is opened on that same reference
        // afterwards.
        Activity host = activity;
        removeFragment();
        // For example, type 1 opens the submit page only on a WritingContestUserLiseActivity host;
        // type 1 shown over a DubbingdActivity just closes the dialog.
        if (type == TYPE_WRITING && host instanceof WritingContestUserLiseActivity) {
            ((WritingContestUserLiseActivity) host).openSubmitPage();
        } else if (type == TYPE_DUBBING && host instanceof DubbingdActivity) {
            ((DubbingdActivity) host).openDubbingPage();
        }
    }

    /**
     * Only the real-info callbacks and the two toast messages matter to this dialog, so the
     * profile-update callback does nothing.
     */
    @Override
    public void onUserInfoUpdated(int id) {
    }

    @Override
    public void onLoginPhoneChanged(String msg) {
        showToast(msg);
    }

    @Override
    public void onPasswordChanged(String msg) {
        showToast(msg);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void release() {
    }
}
