/*
 * Shows the cover of a book with two entries: an answers entry that leads to AnswerActivity, and a
 * material entry that starts ListenerMaterialActivity for a result. For user types 2 and 4 the
 * answers entry is made visible and opens directly. Other users need a manage password: they set
 * one in SetPasswordDialog if the stored one is empty, then enter it in EnterPasswordDialog for
 * PasswordPresenterImpl to verify. A successful set stores the new password in the session and the
 * saved login, then opens the enter dialog, so a newly set password must still be verified. The
 * dialogs are kept in fields because the presenter callbacks dismiss them later.
 */
package com.evrovo.yyb.book.grounding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.ForegetPasswordActivity;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.grounding.dialog.EnterPasswordDialog;
import com.evrovo.yyb.book.grounding.dialog.SetPasswordDialog;
import com.evrovo.yyb.book.grounding.model.PasswordBean;
import com.evrovo.yyb.book.grounding.presenter.PasswordPresenter;
import com.evrovo.yyb.book.grounding.presenter.impl.PasswordPresenterImpl;
import com.evrovo.yyb.book.grounding.view.PasswordView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

public class GroundingActivity extends BaseActivity implements PasswordView {
    private static final String TAG = GroundingActivity.class.getSimpleName();

    /*密码 dialog*/
    private EnterPasswordDialog verifyPasswordDialog;
    private SetPasswordDialog setPasswordDialog;
    private EditText passwordInput;
    private String bookId;

    private String moduleId;

    private PasswordPresenter passwordPresenter;
    RelativeLayout answerLayout;
    RelativeLayout materialLayout;
    ImageView coverImage;
    private BookInfoItem bookInfo;

    /**
     * The book item travels as a Serializable in a Bundle and is read back with
     * getSerializableExtra under the same bookItem key.
     */
    public static Intent createIntent(Context context, String bookId, String modelId, String title, BookInfoItem bookItem) {
        Intent intent = new Intent(context, GroundingActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("modelId", modelId);
        intent.putExtra("title", title);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookItem);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_grounding;
    }

    @Override
    protected void initData() {
        answerLayout = (RelativeLayout) findViewById(R.id.rl_answer);
        materialLayout = (RelativeLayout) findViewById(R.id.rl_material);
        coverImage = (ImageView) findViewById(R.id.iv_book_pic);
        answerLayout.setOnClickListener(this);
        materialLayout.setOnClickListener(this);
        passwordPresenter = new PasswordPresenterImpl(this);
    }

    @Override
    protected void initListeners() {
        Intent intent = super.getIntent();
        String title = intent.getStringExtra("title");
        moduleId = intent.getStringExtra("moduleId");
        bookId = intent.getStringExtra("bookId");
        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookItem");
        setToolbarTitle(title);
        // bookItem must be present in the Intent, or this dereference throws. A non-empty training
        // image is preferred for the cover; otherwise the main image of the book is used.
        if (!TextUtils.isEmpty(bookInfo.getImageTrain())) {
            ImageUtils.loadBookCover(coverImage, bookInfo.getImageTrain());
        } else {
            ImageUtils.loadBookCover(coverImage, bookInfo.getImage());
        }

        // This only makes the answers entry visible for types 2 and 4; nothing here hides it for
        // other types.
        if (UserSession.getUser().getType() == 2 || UserSession.getUser().getType() == 4) {
            answerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_answer:

                Integer userType = UserSession.getUser().getType();
                // Types 2 and 4 skip the password; any other type goes through the password
                // dialogs.
                if (userType == 2 || userType == 4) {
                    openAnswerActivity();
                } else {
                    // An empty stored password means none is set yet, so the set dialog opens and
                    // the return skips the enter dialog. getManagePassword must not be null here,
                    // since its length is read.
                    if (UserSession.getUser().getManagePassword().length() == 0) {
                        showSetPasswordDialog();
                        return;
                    }
                    showEnterPasswordDialog();
                }
                break;
            case R.id.rl_material:
                // Request code 2001 is sent, but onActivityResult switches on the result code, so
                // the child must finish with result code 2001 and non-null data for the bought
                // branch to run.
                startActivityForResult(ListenerMaterialActivity.newIntent(this, bookInfo), 2001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 2001:
                if (null != data) {
                    // Returns result 2001 to the caller with the original Intent plus
                    // success=true, calls setBuyTrain(true) on the book, and reruns initListeners
                    // to refresh the title, cover and visibility.
                    setResult(2001, getIntent().putExtra("success", true));
                    bookInfo.setBuyTrain(true);
                    initListeners();
                }
                break;
        }
    }

    public void showSetPasswordDialog() {
        setPasswordDialog = new SetPasswordDialog(this);
        setPasswordDialog.setListener(new SetPasswordDialog.OnSetPasswordListener() {
            @Override
            public void onConfirm(View view) {
                EditText passwordInput = setPasswordDialog.getPasswordInput();
                EditText confirmInput = setPasswordDialog.getConfirmInput();

                String password = passwordInput.getText().toString().trim();
                String confirm = confirmInput.getText().toString().trim();
                // Checks run on trimmed text in order: length 4 to 16 (a 3-character input fails,
                // 16 passes), then letters or digits only, then equality with the trimmed
                // confirmation. Only when all three pass is setPassword called.
                if (password.length() < 4 || password.length() > 16)
                    showToast("密码必须为4-16数字或字母！");
                else if (!CommonUtils.isLetterOrDigit(password))
                    showToast("密码必须为4-16数字或字母！");
                else if (!password.equals(confirm)) {
                    showToast("两次输入密码不一致！");
                } else {
                    passwordPresenter.setPassword(password, UserSession.getUid());
                }
            }
        });
        setPasswordDialog.show();

        // The focus call is delayed 500 ms so the dialog is shown before its input takes focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setPasswordDialog.focusInput();
            }
        }, 500);
    }

    public void showEnterPasswordDialog() {
        verifyPasswordDialog = new EnterPasswordDialog(this);
        verifyPasswordDialog.setListener(new EnterPasswordDialog.OnEnterPasswordListener() {
            @Override
            public void onConfirm(View view) {

                // The loading indicator shows before the asynchronous verify; showVerifyResult and
                // showVerifyError both hide it.
                showLoading();
                passwordInput = verifyPasswordDialog.getPasswordInput();

                String password = passwordInput.getText().toString().trim();
                passwordPresenter.verifyPassword(password, UserSession.getUid());
            }

            @Override
            public void onForgetPassword(View view) {
                Intent intent = new Intent(GroundingActivity.this, ForegetPasswordActivity.class);
                intent.putExtra("manager", true);
                startActivity(intent);
            }
        });
        verifyPasswordDialog.show();
        // Uses the same 500 ms delay as the set dialog before focusing the input.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyPasswordDialog.focusInput();
            }
        }, 500);
    }

    private void openAnswerActivity() {
        startActivity(AnswerActivity.createIntent(this, bookId, bookInfo.getName()));
    }

    @Override
    public void showVerifyResult(BaseCallModel json) {
        hideLoading();
        // Dismisses the dialog stored by showEnterPasswordDialog, so this callback expects that
        // dialog to exist already.
        verifyPasswordDialog.getAlertDialog().dismiss();
        openAnswerActivity();
    }

    @Override
    public void showVerifyError(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void showSetResult(BaseCallModel json) {
        setPasswordDialog.getAlertDialog().dismiss();
        // The obj of the reply is parsed as a PasswordBean. Its pass value becomes the session
        // password, and the updated user is saved as JSON through AppUtils.saveLogin, so a later
        // click finds a non-empty password.
        PasswordBean passwordBean = JSON.parseObject(json.obj.toString(), PasswordBean.class);
        String pwd = passwordBean.getPass();
        UserSession.getUser().setManagePassword(pwd);
        AppUtils.saveLogin(this, JSON.toJSONString(UserSession.getUser()));

        // Opens the enter dialog straight away, so the newly set password still has to be typed
        // before the answers open.
        showEnterPasswordDialog();
    }

    @Override
    public void showSetError(String msg) {
        // The set dialog is not dismissed here, so it stays open for another try.
        showToast(msg);
    }
}
