/*
 * Publishes holiday homework for the teacher's chosen classes. createIntent packs the items picked
 * in earlier steps and the book id; initData unpacks them and shows a count and names summary.
 * initListeners loads the teacher's classes and builds one check box per class, then asks the
 * presenter for each class's existing question count; when the counts arrive, the boxes are
 * rebuilt with the new labels and the earlier ticks are kept. Tapping the bottom button checks
 * that at least one class and an end date are chosen before passing everything to the presenter.
 * On success the screen returns to ZybActivity.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.holidayhomework.ZybActivity;
import com.evrovo.yyb.main.holidayhomework.bean.ZybItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKwItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.BzzyPresenter;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.BzzyView;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.ClazzSubjectCountBean;
import com.evrovo.yyb.me.clazz.model.ClazzHomeModel;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;
import com.evrovo.yyb.message.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 布置作业 - 发布：the last step of setting holiday homework. It shows what was picked (homework
 * packages and open homework), lets the teacher tick the classes, leave a message and choose the
 * end date, then publishes everything in one request.
 */
public class YlzyActivity extends BaseActivity<BzzyPresenter> implements BzzyView {

    /**
     * Extra key shared by createIntent and initData, so both must use this same constant.
     */
    private static final String LIST = "list";

    /**
     * Rows from the earlier steps: type 6 is a homework package, type 5 an open homework.
     */
    private ArrayList<BzzyDetailItem> items;
    /**
     * Taken from the extras and passed unchanged to submitHomework.
     */
    private String bookId;

    private LinearLayout clazzBox;
    private TextView endTimeText;
    /**
     * Null until the classes load. Index i always matches clazzChecks index i, and submission
     * relies on that pairing.
     */
    private List<ClazzListBean> clazzList;
    /**
     * Null until the counts load, and getClazzCount returns 0 for every class until then.
     */
    private List<ClazzSubjectCountBean> clazzCounts;
    private List<CheckBox> clazzChecks = new ArrayList<>();

    /**
     * End date as "yyyy-MM-dd"; empty until the teacher picks one.
     */
    private String endTime = "";

    /**
     * The list is cast to ArrayList, so the caller must pass an actual ArrayList, or the cast
     * throws ClassCastException.
     */
    public static Intent createIntent(Context context, List<BzzyDetailItem> list, String bookId) {
        Intent intent = new Intent(context, YlzyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putParcelableArrayList(LIST, (ArrayList) list);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ylzy_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("发布作业");
        presenter = new BzzyPresenter(this);
        items = getIntent().getParcelableArrayListExtra(LIST);
        // Falls back to an empty list when the extra is missing, so the summary loop and
        // submission still work and report zero items.
        if (items == null) {
            items = new ArrayList<>();
        }
        bookId = getIntent().getStringExtra("bookId");

        clazzBox = findLinearLayout(R.id.ylzy_clazz_box);
        endTimeText = findTextView(R.id.ylzy_endtime_tv);
        endTimeText.setOnClickListener(this);
        findButton(R.id.bottom_btn).setOnClickListener(this);

        // 作业概况：作业包与开放作业的数量及名称
        int packageCount = 0;
        // For example, items of type 6 named "A", type 5 titled "B" and type 6 with an empty name
        // give "2个作业包，1道开放作业" and the names "A\nB". An empty name is counted but not listed.
        int openCount = 0;
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            BzzyDetailItem item = items.get(i);
            String name = null;
            if (item.getItemViewType() == 6 && item.getZybItem() != null) {
                packageCount++;
                name = item.getZybItem().getName();
            } else if (item.getItemViewType() == 5 && item.getZybDeailItem() != null
                    && item.getZybDeailItem().getSysCustomHomework() != null) {
                openCount++;
                name = item.getZybDeailItem().getSysCustomHomework().getTitle();
            }
            if (!TextUtils.isEmpty(name)) {
                // A newline is added only before the second and later names, so the list has no
                // leading blank line.
                names.append(names.length() > 0 ? "\n" : "").append(name);
            }
        }
        findTextView(R.id.ylzy_summary_tv).setText(packageCount + "个作业包，" + openCount + "道开放作业");
        findTextView(R.id.ylzy_names_tv).setText(names.toString());
    }

    @Override
    protected void initListeners() {
        // The loading indicator is hidden in every callback below except onClazzInfoLoaded.
        showLoading();
        // 老师的班级
        new ClazzHomeModel().loadClazzHome(UserSession.getUid(), new ClazzHomeModel.ClazzHomeCallback() {
            @Override
            public void onClazzInfoLoaded(ClazzInfoBean infoBean) {

            }

            @Override
            public void onClazzHomeLoaded(List<ClazzListBean> list, ApplyStateBean applyStateBean, String studentName) {
                hideLoading();
                // A null list becomes empty, so showClazzList shows its placeholder instead of
                // failing.
                clazzList = list == null ? new ArrayList<ClazzListBean>() : list;
                showClazzList();
                // 各班已布置的题目数量
                presenter.loadClazzCount("1", UserSession.getUid());
            }

            @Override
            public void onServerMessage(String message) {
                hideLoading();
                showToast(message);
            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                hideLoading();
                showToast(errorItem.getMsg());
            }

            @Override
            public void onErrorMessage(String message) {
                hideLoading();
                showToast(message);
            }
        });
    }

    /**
     * One check box per class, labelled with the class name and, once loaded, how many questions
     * the class already has.
     */
    private void showClazzList() {
        // Both the views and clazzChecks are cleared first, so calling this again, as
        // onClazzCountLoaded does, never duplicates the boxes.
        clazzBox.removeAllViews();
        clazzChecks.clear();
        // With no classes, clazzChecks stays empty, so tapping publish gives the "请选择班级" prompt.
        if (clazzList.size() == 0) {
            TextView emptyText = new TextView(this);
            emptyText.setText("暂无班级");
            clazzBox.addView(emptyText);
            return;
        }
        for (int i = 0; i < clazzList.size(); i++) {
            ClazzListBean clazz = clazzList.get(i);
            CheckBox checkBox = new CheckBox(this);
            int count = getClazzCount(clazz.getId());
            // For example, a class "一班" with 3 existing questions reads "一班（已有3题）", while a count
            // of 0 shows only the name.
            checkBox.setText(clazz.getClazzName() + (count > 0 ? "（已有" + count + "题）" : ""));
            clazzBox.addView(checkBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            clazzChecks.add(checkBox);
        }
    }

    /**
     * Returns the num of the first count entry whose clazzId matches, and 0 when there is no
     * match, no counts or a null id.
     */
    private int getClazzCount(String clazzId) {
        if (clazzCounts != null && clazzId != null) {
            for (int i = 0; i < clazzCounts.size(); i++) {
                if (clazzId.equals(clazzCounts.get(i).getClazzId())) {
                    return clazzCounts.get(i).getNum();
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ylzy_endtime_tv) {
            // The picker opens on today's date.
            Calendar calendar = Calendar.getInstance();
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar picked = Calendar.getInstance();
                    // The picker's month is zero-based, like Calendar's, so it can be passed
                    // straight in and the formatted date shows the correct month.
                    picked.set(year, month, dayOfMonth);
                    endTime = CommonUtils.formatDateWithPattern(picked.getTime(), "yyyy-MM-dd");
                    endTimeText.setText(endTime);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.bottom_btn) {
            // Maps ticked boxes back to class ids by index, which works only because clazzChecks
            // and clazzList are built in the same order.
            List<String> clazzIds = new ArrayList<>();
            for (int i = 0; i < clazzChecks.size(); i++) {
                if (clazzChecks.get(i).isChecked()) {
                    clazzIds.add(clazzList.get(i).getId());
                }
            }
            // The class check runs first, so with neither a class nor a date chosen only the class
            // prompt appears.
            if (clazzIds.size() == 0) {
                AlertDialog.show(this, "", "请选择班级");
                return;
            }
            if (TextUtils.isEmpty(endTime)) {
                AlertDialog.show(this, "", "请选择结束时间");
                return;
            }
            // The start date is today, in the same pattern as the end date.
            String startTime = CommonUtils.formatDateWithPattern(Calendar.getInstance().getTime(), "yyyy-MM-dd");
            // Trimmed, and may be empty.
            String message = findEditText(R.id.ylzy_message_edit).getText().toString().trim();
            // Each class gets the same message; the presenter sends it once per class id.
            presenter.submitHomework(bookId, items, clazzIds.toArray(new String[clazzIds.size()]),
                    message, startTime, endTime);
        }
    }

    @Override
    public void onSubmitSuccess() {
        showToast("发布成功");
        // Back to the holiday homework home, closing the steps in between.
        Intent intent = new Intent(this, ZybActivity.class);
        // With CLEAR_TOP, every screen above an existing ZybActivity in the task is finished.
        // SINGLE_TOP then reuses that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClazzCountLoaded(List<ClazzSubjectCountBean> counts) {
        // Stored before the rebuild so showClazzList can read the counts for its labels.
        clazzCounts = counts;
        // Keeps the ticks made so far while the labels get their counts.
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < clazzChecks.size(); i++) {
            checked.add(clazzChecks.get(i).isChecked());
        }
        // If the classes have not loaded yet, nothing is rebuilt. clazzChecks is then empty, so
        // the restore loop below does nothing.
        if (clazzList != null) {
            showClazzList();
        }
        // Restores the ticks by index, bounded by both sizes in case the rebuilt list is shorter.
        for (int i = 0; i < checked.size() && i < clazzChecks.size(); i++) {
            clazzChecks.get(i).setChecked(checked.get(i));
        }
    }

    @Override
    public void onError(HttpErrorItem errorItem) {
        showToast(errorItem.getMsg());
    }

    @Override
    public void onZybListLoaded(List<ZybItem> items) {

    }

    @Override
    public void onKwListLoaded(List<ZybKwItem> zybItems) {

    }

    @Override
    public void onPackageLoaded(ZybPackageItem zybPackageItem) {

    }
}
