/*
 * Shows a full-width dialog anchored to the bottom of the screen with three cascading
 * NumberPickers for province, city and county, filled from RegionRepository. show() passes the
 * starting codes through the arguments Bundle and stores the listener directly on the new
 * instance. initView fills the province picker and preselects the matching code, then loadCities
 * and loadCounties fill the pickers beneath it, and scrolling one picker reloads every picker
 * below it. The provinces, cities and counties lists hold the entries currently displayed, so each
 * picker's value is an index into its list, and onClick reads them to report the choice through
 * three callbacks before dismissing.
 */
package com.evrovo.yyb.dubbing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.region.RegionItem;
import com.evrovo.yyb.framework.utils.region.RegionRepository;

import java.util.Collections;
import java.util.List;

public class RegionDialog extends BaseDialogFragment {

    /**
     * Called only on save, always in the order province, city, county; the city and county
     * arguments are null when the matching list was empty.
     */
    public static interface RegionSelectListener {

        void onProvinceSelected(String code,String name);

        void onCitySelected(String code,String name);

        void onCountySelected(String code,String name);

    }

    /**
     * The codes may be null or empty; an empty province code falls back to a fixed default in
     * initView, and a city or county code with no match selects the first entry.
     */
    public static void show(Activity activity,String provinceCode, String cityCode, String countyCode, RegionSelectListener listener) {
        RegionDialog dialog = new RegionDialog();
        dialog.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putString("provinceCode",provinceCode);
        bundle.putString("cityCode",cityCode);
        bundle.putString("countyCode",countyCode);
        dialog.setArguments(bundle);
        dialog.showFragment(activity,dialog);
    }

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker countyPicker;

    private String provinceCode;
    private String cityCode;
    private String countyCode;

    private RegionSelectListener listener;

    /**
     * Each list is parallel to its picker's displayed names: picker value i is element i, and the
     * list is rebuilt whenever its picker is refilled.
     */
    List<RegionItem> provinces;
    List<RegionItem> cities;
    List<RegionItem> counties;

    @Override
    protected int getLayoutId() {
        return R.layout.region_dialog;
    }

    /**
     * These hooks are left empty; all setup happens in initView.
     */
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

    private RegionRepository regionSource;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // BOTTOM gravity together with MATCH_PARENT width places the dialog across the bottom edge
        // of the screen.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public int getAnimStyle() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public void setDialogWidth() {
        // getDialog() returns null before the dialog has been created, so the width is set only
        // once it exists; the width is the full screen width in pixels and the height wraps the
        // content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    protected void initView(View view) {

        provincePicker = (NumberPicker) findView(R.id.region_province);
        cityPicker = (NumberPicker) findView(R.id.region_city);
        countyPicker = (NumberPicker) findView(R.id.region_county);

        findView(R.id.region_cancel).setOnClickListener(this);
        findView(R.id.region_save).setOnClickListener(this);

        // An empty province argument falls back to a fixed code; null city or county codes simply
        // match nothing, because equals(null) is false, so index 0 is chosen.
        provinceCode = getArguments().getString("provinceCode");
        if(TextUtils.isEmpty(provinceCode)) {
            provinceCode = "130000" ;
        }
        cityCode = getArguments().getString("cityCode");
        countyCode = getArguments().getString("countyCode");

        // Blocking descendant focus keeps each picker's inner text field from taking focus, so
        // values are scrolled rather than typed.
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        countyPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        provincePicker.setMinValue(0);
        cityPicker.setMinValue(0);
        countyPicker.setMinValue(0);

        // Without wrapping, the ends of each list stop the wheel instead of cycling from last to
        // first.
        provincePicker.setWrapSelectorWheel(false);
        cityPicker.setWrapSelectorWheel(false);
        countyPicker.setWrapSelectorWheel(false);

        regionSource = new RegionRepository(activity);

        provinces = regionSource.queryProvinces();
        // With no provinces there is nothing to pick, so the dialog closes before any listeners
        // are attached.
        if (provinces.isEmpty()) {
            removeFragment();
            return;
        }

        String[] provinceNames = new String[provinces.size()];
        int selected = 0 ;
        // The last entry whose code equals provinceCode wins; with no match the selection stays at
        // 0, for example a code found at index 4 gives selected 4.
        for (int i = 0; i < provinces.size(); i++) {
            if(provinces.get(i).getCode().equals(provinceCode)) {
                selected = i ;
            }
            provinceNames[i] = provinces.get(i).getName();
        }

        // Clearing the displayed names before changing the maximum keeps the picker from indexing
        // past the end of an older, shorter names array.
        provincePicker.setDisplayedValues(null);
        provincePicker.setMaxValue(provinceNames.length - 1);
        provincePicker.setDisplayedValues(provinceNames);
        provincePicker.setValue(selected);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                loadCities(newVal) ;
            }
        });

        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                loadCounties(newVal) ;
            }
        });

        // Filling cities for the preselected province also fills counties, so all three pickers
        // are populated before the dialog shows.
        loadCities(selected);

    }

    /**
     * value is an index into provinces. An empty result leaves the city and county pickers with a
     * single blank entry and returns without reloading counties.
     */
    private void loadCities(int value) {
        // Cleared first for the same reason as the province picker, since the new city list may be
        // longer than the old one.
        cityPicker.setDisplayedValues(null);
        cities = regionSource.queryCities(provinces.get(value).getCode());
        if( cities.size() == 0 ) {
            cityPicker.setMaxValue(0);
            // A picker with a range of 0..0 and one blank name shows an empty wheel that cannot
            // scroll.
            cityPicker.setDisplayedValues(new String[]{""});
            // Emptying counties makes onClick report a null county instead of a county left over
            // from the previous province.
            counties = Collections.emptyList();
            countyPicker.setDisplayedValues(null);
            countyPicker.setMaxValue(0);
            countyPicker.setDisplayedValues(new String[]{""});
            return ;
        }
        String[] cityNames = new String[cities.size()];
        int selected = 0 ;
        for (int i = 0; i < cities.size(); i++) {
            // The city code from the arguments is matched on every reload, so after the user
            // changes province the first city is selected unless the new list also contains that
            // code.
            if(cities.get(i).getCode().equals(cityCode)) {
                selected = i ;
            }
            cityNames[i] = cities.get(i).getName();
        }
        cityPicker.setMaxValue(cityNames.length - 1);
        cityPicker.setDisplayedValues(cityNames);
        cityPicker.setValue(selected);
        // Counties follow the chosen city, so a province change cascades down to the county
        // picker.
        loadCounties(selected);
    }

    /**
     * value is an index into cities; an empty result leaves the county picker with a single blank
     * entry.
     */
    private void loadCounties(int value) {
        countyPicker.setDisplayedValues(null);
        counties = regionSource.queryCounties(cities.get(value).getCode());
        if(counties.size() == 0) {
            countyPicker.setMaxValue(0);
            countyPicker.setDisplayedValues(new String[]{""});
            return ;
        }
        String[] countyNames = new String[counties.size()];
        int selected = 0 ;
        for (int i = 0; i < counties.size(); i++) {
            if(counties.get(i).getCode().equals(countyCode)) {
                selected = i ;
            }
            countyNames[i] = counties.get(i).getName();
        }
        countyPicker.setMaxValue(countyNames.length - 1);
        countyPicker.setDisplayedValues(countyNames);
        // As with cities, the county code from the arguments is reapplied on every reload, and
        // index 0 is used when it is absent.
        countyPicker.setValue(selected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the dialog without calling any listener method.
            case R.id.region_cancel :
                removeFragment();
                break;
            case R.id.region_save :
                // Each reload sets the maximum to the list size minus one, so a picker's value
                // stays a valid index while its list is non-empty; an empty list still shows one
                // blank entry at value 0, hence the isEmpty checks that map it to null.
                RegionItem provinceItem = provinces.get(provincePicker.getValue()) ;
                RegionItem cityItem = cities.isEmpty() ? null : cities.get(cityPicker.getValue()) ;
                RegionItem countyItem = counties.isEmpty() ? null : counties.get(countyPicker.getValue()) ;
                // With no listener the choice is discarded and the dialog still closes.
                if (listener != null) {
                    listener.onProvinceSelected(provinceItem.getCode(),provinceItem.getName());
                    listener.onCitySelected(cityItem == null ? null : cityItem.getCode(),cityItem == null ? null : cityItem.getName());
                    listener.onCountySelected(countyItem == null ? null : countyItem.getCode(),countyItem == null ? null : countyItem.getName());
                }
                removeFragment();
                break;
        }
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
