/*
 * Shows the details of one homework: its name, class, question count, finished and total students,
 * publish time and deadline. The page rows open the completion views, and a popup menu under the
 * toolbar offers to continue assigning or to delete. createIntent packs the homework as a
 * parcelable, the book as a serializable and an isHistory flag, and initListeners unpacks them
 * before building the popup and filling the text views. A single onClick handles the page rows,
 * the more button and the popup rows. Deletion asks for confirmation, then calls the server; on
 * success it sets result code 2 and closes the page.
 */
package com.evrovo.yyb.book.homework;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.message.ConfirmDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 作业详情页
 */
public class HomeworkDetailsActivity extends BaseActivity {

    private ImageView moreButton;
    private PopupWindow popupWindow;  //弹窗

    private HomeworkListItem homeworkItem;  //作业对象
    private BookInfoItem bookItem;
    /**
     * When true, the continue-assigning entry in the popup is hidden.
     */
    private boolean isHistory;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_details;
    }


    public static Intent createIntent(Context context, HomeworkListItem homeworkItem, BookInfoItem bookItem, boolean isHistory) {
        Intent intent = new Intent(context, HomeworkDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem", homeworkItem);
        bundle.putSerializable("bookItem", bookItem);
        intent.putExtras(bundle);
        intent.putExtra("isHistory", isHistory);
        return intent;
    }


    @Override
    protected void initData() {
        // The click goes to this activity's onClick, where ib_more toggles the popup.
        moreButton = findImageView(R.id.ib_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
    }


    @Override
    protected void initListeners() {
        homeworkItem = getIntent().getParcelableExtra("homeworkListItem");
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        // initPopupWindow must run after isHistory has been read, because it sets the visibility
        // of the publish entry from that flag.
        initPopupWindow();
        if (homeworkItem != null){
            setToolbarTitle(homeworkItem.getClazzName());
        }
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        findTextView(R.id.tv_title).setText(homeworkItem.getName());
        findTextView(R.id.tv_clazz_name).setText(homeworkItem.getClazzName());
        // The question count gets the "题" suffix; for example, 5 shows as "5题".
        findTextView(R.id.tv_subject_number).setText(homeworkItem.getSubjectCount() + "题");
        // The value is shown as finished over total; for example, 12 finished of 30 students reads
        // "12/30".
        findTextView(R.id.tv_people_num).setText(homeworkItem.getFinishedCount() + "/" + homeworkItem.getStudentCount());
        //点击监听
        findRelativeLayout(R.id.rl_complete_status).setOnClickListener(this);
        findRelativeLayout(R.id.rl_homework_status).setOnClickListener(this);

        //时间转换
        Calendar calendar = Calendar.getInstance();
        // publishTime is read as epoch milliseconds, and Calendar.getInstance uses the device's
        // default time zone.
        calendar.setTime(new Date(homeworkItem.getPublishTime()));
        // Hour and minute are padded to two digits, so 9:05 prints "09:05"; Calendar months start
        // at zero, hence the +1.
        DecimalFormat fmt = new DecimalFormat("00");
        //发布时间
        findTextView(R.id.tv_publish_time).setText(
                String.format("发布时间：%d年%d月%d日 %s:%s",
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        fmt.format(calendar.get(Calendar.HOUR_OF_DAY)),
                        fmt.format(calendar.get(Calendar.MINUTE))));

        //提交截至时间
        TextView endTimeTV = findTextView(R.id.tv_end_time);
        long endTime = homeworkItem.getEndTime();
        // An end time of 0 means no deadline, which is shown as permanently valid.
        if (endTime != 0){
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(new Date(endTime));
            endTimeTV.setText(String.format("截止时间：%d年%d月%d日 %s:%s",
                    endCalendar.get(Calendar.YEAR),
                    endCalendar.get(Calendar.MONTH) + 1,
                    endCalendar.get(Calendar.DAY_OF_MONTH),
                    fmt.format(endCalendar.get(Calendar.HOUR_OF_DAY)),
                    fmt.format(endCalendar.get(Calendar.MINUTE))));
        } else {
            endTimeTV.setText("截止时间：永久有效");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_homework_status:  //作业情况
                startActivity(HomeworkStatusActivity.newIntent(this, homeworkItem));
                break;
            case R.id.rl_complete_status:  //完成情况
                startActivity(HomeworkCompleteStatusActivity.createIntent(this, homeworkItem));
                break;
            case R.id.ll_delete:  //删除
                // The popup is closed before the confirmation dialog opens, so the dialog is not
                // covered by it.
                popupWindow.dismiss();
                ConfirmDialog.show(this, "提示", "确认删除当前作业？","取消","确认", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        // The server delete is sent only from the right-hand confirm button; the
                        // left button just closes the dialog.
                        deleteHomework();
                        return true;
                    }
                });
                break;
            case R.id.ll_publish_homework:  //继续布置作业
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                // bookItem comes from the serializable extra, which createIntent may have filled
                // with null.
                startActivity(HomeworkActivity.createIntent(this, bookItem, true));
                break;
            case R.id.ib_more:  //3个点
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                } else {
                    showPopupWindow();
                }
                break;
        }
    }

    private void initPopupWindow() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popupwindow_homework, null);
        LinearLayout publishHomework = layout.findViewById(R.id.ll_publish_homework);
        publishHomework.setVisibility(isHistory ? View.GONE : View.VISIBLE);
        publishHomework.setOnClickListener(this);
        layout.findViewById(R.id.ll_delete).setOnClickListener(this);
        // 创建PopupWindow对象
        popupWindow = new PopupWindow(layout, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A focusable, outside-touchable popup with a background drawable closes when the user
        // taps outside it; the transparent background keeps it from showing as a visible box.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.update();

    }

    /**
     * 展示弹窗
     */
    public void showPopupWindow() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        // getWidth returns the constructor's WRAP_CONTENT value (-2), so on a 1080-pixel-wide
        // display the x offset is 1082, which pushes the popup against the right edge of the
        // screen.
        int width = outSize.x - popupWindow.getWidth();
        int dp = CommonUtils.dp2px(this, 10);
        // The popup is anchored under the toolbar and raised by 10dp, so it overlaps the toolbar's
        // bottom edge.
        popupWindow.showAsDropDown(toolbar, width, -dp);
    }


    private void deleteHomework() {
        HttpManager.getInstance().getApiService()
                .deleteHomework(UserSession.getUid(), homeworkItem.getId(), homeworkItem.getClazzId())
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) throws JSONException {
                        showToast("删除成功");
                        // Result code 2 tells the calling screen that this homework was deleted;
                        // on failure only a toast is shown and the page stays open.
                        setResult(2);
                        finish();
                    }

                    @Override
                    public void onBizError(BaseCallModel model) {
                        showToast(model.msg);
                    }

                    @Override
                    public void onError(String error) {
                        showToast(error);
                    }
                });
    }

}
