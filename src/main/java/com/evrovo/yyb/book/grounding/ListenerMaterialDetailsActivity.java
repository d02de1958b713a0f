/*
 * Shows a unit's questions one per page in a pager with swiping turned off, so the last and next
 * buttons are the only way to move. newIntent stores the unit under the key that initListeners
 * reads back. initListeners builds one fragment per question, hands them to ListenerPagerAdapter
 * and registers for page changes. It uses views that initData looks up, so initData must run
 * first. onPageSelected then keeps the index, counter and buttons in step.
 */
package com.evrovo.yyb.book.grounding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.grounding.adapter.ListenerPagerAdapter;
import com.evrovo.yyb.book.grounding.model.UnitListBean;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ListenerMaterialDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private UnitListBean unitBean;
    private NoScrollViewPager viewPager;
    private ListenerPagerAdapter pagerAdapter;
    private ArrayList<ListenerMaterialDetailFragment> fragments = new ArrayList<>();
    private Button lastButton, nextButton;
    private TextView pageNumberText;
    private Toolbar toolbar2;
    private TextView titleText;


    /**
     * Mirrors the selected page; the buttons move it and onPageSelected overwrites it with the
     * pager's real position.
     */
    private int currentIndex = 0;

    public static Intent newIntent(Context context, UnitListBean unitListBean) {
        Intent intent = new Intent(context, ListenerMaterialDetailsActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one read back in initListeners exactly, spelling included.
        bundle.putSerializable("unitListBeam",unitListBean);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listener_material_detail;
    }

    @Override
    protected void initData() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        lastButton = (Button) findViewById(R.id.btn_last);
        nextButton = (Button) findViewById(R.id.btn_next);
        pageNumberText = (TextView) findViewById(R.id.tv_pager_number);
        toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tv_toolbar_title);

        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        titleText.setText("基础训练与听力材料");
        viewPager.setCanScroll(false);

        unitBean = (UnitListBean)getIntent().getSerializableExtra("unitListBeam");
        List<UnitListBean.QuestionListBean> questionListBeans = unitBean.getQuestionList();
        // Fragments are created in question order, so page i shows question i.
        for(int i = 0; i< questionListBeans.size(); i++) {
            ListenerMaterialDetailFragment fragment = ListenerMaterialDetailFragment.newInstance(questionListBeans.get(i));
            fragments.add(fragment);
        }

        pagerAdapter = new ListenerPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // The pager starts on its first page, so the counter reads 1 over the question count, for
        // example 1/5 with five questions.
        pageNumberText.setText("1"+"/"+unitBean.getQuestionList().size());

        lastButton.setVisibility(viewPager.getCurrentItem()==0 ?View.INVISIBLE:View.VISIBLE);
        nextButton.setVisibility(viewPager.getCurrentItem() == unitBean.getQuestionList().size()-1 ? View.INVISIBLE:View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The index changes before the pager animates to it. The next button is hidden on
                // the last page and the last button on the first, so a press moves to an existing
                // page.
                viewPager.setCurrentItem(++currentIndex, true);
                break;
            case R.id.btn_last:
                viewPager.setCurrentItem(--currentIndex, true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps currentIndex equal to the shown page so the next press steps from here; with five
        // questions and i = 4 the counter reads 5/5 and the next button is hidden.
        currentIndex = i;
        pageNumberText.setText((i+1)+"/"+unitBean.getQuestionList().size());
        lastButton.setVisibility(i==0 ?View.INVISIBLE:View.VISIBLE);
        nextButton.setVisibility(i == unitBean.getQuestionList().size()-1 ? View.INVISIBLE:View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
