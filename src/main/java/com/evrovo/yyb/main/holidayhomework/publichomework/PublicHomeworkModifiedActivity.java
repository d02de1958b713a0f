/*
 * Form for writing a new open homework item: a title, a content text limited to 120 characters and
 * three check boxes for whether audio, photos or video may be submitted. initListeners creates the
 * ZybKfItem and copies the current box states into it, and onCheckedChanged keeps those flags in
 * step. onClick writes the trimmed title and content before handing the item to the presenter.
 * When onHomeworkSubmitted is called, the item gets its id and goes back to the caller with result
 * code 300. onClick and onCheckedChanged both write into item, so initListeners must have run
 * before either.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.HolidayHomeworkDetailCompleteItem;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkPresenter;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkView;

import java.util.List;

public class PublicHomeworkModifiedActivity extends BaseActivity<PublicHomeworkPresenter> implements CompoundButton.OnCheckedChangeListener, PublicHomeworkView {

    private EditText contentEdit;

    private EditText titleEdit;

    private CheckBox recordCheck;

    private CheckBox photoCheck;

    private CheckBox videoCheck;

    /**
     * The item being built; it is created in initListeners and returned through the result intent.
     */
    private ZybKfItem item;

    public static Intent newIntent(Activity activity){
        return new Intent(activity, PublicHomeworkModifiedActivity.class);
    }

    @Override
    protected int getTitleResId() {
        return R.string.public_homework_modify;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_homework_modify;
    }

    @Override
    protected void initData() {
        presenter = new PublicHomeworkPresenter(this, this);
        titleEdit = findEditText(R.id.homework_title_edit);
        contentEdit = findEditText(R.id.homework_content_edit);
        findButton(R.id.bottom_btn).setOnClickListener(this);
        // Labels for the three submission modes are passed through CommonUtils.format before
        // display.
        findTextView(R.id.tv_audio).setText(CommonUtils.format(getString(R.string.commit_mode_record)));
        findTextView(R.id.tv_photo).setText(CommonUtils.format(getString(R.string.commit_mode_photos)));
        findTextView(R.id.tv_video).setText(CommonUtils.format(getString(R.string.commit_mode_video)));
        // The three boxes share one listener, this activity, which tells them apart by view id.
        recordCheck = (CheckBox) findView(R.id.homework_cb_record);
        photoCheck = (CheckBox) findView(R.id.homework_cb_photo);
        videoCheck = (CheckBox) findView(R.id.homework_cb_vadio);
        recordCheck.setOnCheckedChangeListener(this);
        photoCheck.setOnCheckedChangeListener(this);
        videoCheck.setOnCheckedChangeListener(this);
        // Caps the content at 120 characters.
        contentEdit.setFilters(new InputFilter[]{new MaxLengthFilter(120)});
    }

    @Override
    protected void initListeners() {
        // Starts from the boxes' current states, since onCheckedChanged only reports later
        // changes.
        item = new ZybKfItem();
        item.setCanSubmitAudioS(recordCheck.isChecked());
        item.setCanSubmitPicC(photoCheck.isChecked());
        item.setCanSubmitVedioS(videoCheck.isChecked());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.bottom_btn:
                String title = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                item.setTitle(title);
                item.setContent(content);
                // Title and content are sent trimmed and may be empty; the presenter's success
                // answer arrives at onHomeworkSubmitted.
                presenter.submitHomework(item);
                break;
        }
    }

    @Override
    public void onHomeworkSubmitted(String homeworkId) {
        // The id received is stored as the new item's id before the item is returned to the
        // list screen.
        item.setId(homeworkId);
        // The list screen's onActivityResult looks for result code 300 with the item under
        // "itemResult"; the launching intent is reused to carry it.
        setResult(300, getIntent().putExtra("itemResult", item));
        finish();
    }

    @Override
    public void showHomeworkList(List<ZybKfItem> kfItems) {

    }

    @Override
    public void showCompleteDetail(HolidayHomeworkDetailCompleteItem item) {

    }

    @Override
    public void showCustomHomework(ZybKfItem item, String id) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void appendHomeworkList(List<ZybKfItem> kfItems) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each box id to its flag on item; any other id changes nothing.
        if(buttonView != null){
            switch (buttonView.getId()){
                case R.id.homework_cb_record:
                    item.setCanSubmitAudioS(isChecked);
                    break;
                case R.id.homework_cb_photo:
                    item.setCanSubmitPicC(isChecked);
                    break;
                case R.id.homework_cb_vadio:
                    item.setCanSubmitVedioS(isChecked);
                    break;
            }
        }
    }

    /**
     * An inner class rather than a static one, so it can call the activity's showToast when input
     * is cut.
     */
    class MaxLengthFilter implements InputFilter {

        private int maxLength;

        public MaxLengthFilter(int maxLength) {
            // Stores the limit as requested: MaxLengthFilter(120) allows 120 characters in total.
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after removing the replaced span: with limit 120, 110 chars in dest and
            // nothing replaced, keep is 10.
            int keep = maxLength - (dest.length() - (dend - dstart));
            // Warns whenever the new text is cut or dropped, that is, when fewer characters fit
            // than were typed or pasted.
            if (keep < end - start) {
                showToast("最大字符不能超过120！");
            }
            // Already full: the whole insertion is refused.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // Partial fit: only the first keep characters are kept, so pasting 25 characters
                // with keep 10 inserts the first 10.
                return source.subSequence(start, start + keep);
            }
        }
    }
}
