/*
 * Confirmation dialog for the daily sign-in: initView() reads the SignPointInfo stored under
 * "item" by newInstance(), shows today's sign-in count and builds a PointRulePresenter for the
 * current user. The submit button asks the presenter to trigger the sign-in rule, whose result
 * returns through showPointGain(), which closes the dialog; the close button just removes it.
 */
package com.evrovo.yyb.point.sign;

import android.os.Bundle;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.evrovo.yyb.point.model.PointRulePresenter;
import com.evrovo.yyb.point.model.SignPointInfo;

public class SignDialog extends BaseDialogFragment<PointRulePresenter> {

	private SignPointInfo pointInfo;
	
	private boolean signed = false;
	
	private BaseView listener;
	
	public void setListener(BaseView listener) {
		this.listener = listener;
	}
	
	/**
	 * Use this instead of the constructor: initView() reads the "item" argument set here, while
	 * the listener is held only as a field, not in the bundle.
	 */
	public static SignDialog newInstance(SignPointInfo pointInfo, BaseView listener) {

		SignDialog frag = new SignDialog();
		frag.setListener(listener);
		Bundle b = new Bundle();
		b.putParcelable("item", pointInfo);
		frag.setArguments(b);
		return frag;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.sign_dialog;
	}
	
	@Override
	protected void initView(View v) {
		pointInfo = (SignPointInfo) getArguments().getParcelable("item");
		
		presenter = new PointRulePresenter(UserSession.getUid(), this);

		findTextView(R.id.sign_total_user).setText(String.format("已有%s人签到", pointInfo.getTodaySignCount()));
		
		findButton(R.id.sign_submit).setOnClickListener(this);
		findButton(R.id.sign_close).setOnClickListener(this);
		
	}

	@Override
	public boolean isCancelable() {
		return true;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_close:
			removeFragment();
			break;
		case R.id.sign_submit:
			// Leaves the dialog open; it closes once the presenter reports the gain through
			// showPointGain().
			presenter.triggerPointRule(PointRuleEnum.eSignInDay);
			break;
		default:
			break;
		}
	}

	@Override
	public void showPointGain(PointRuleEnum ruleEnum, int points) {
		// The result is forwarded to the listener before the dialog is removed; a dialog restored
		// without one (after recreation) sends the point refresh itself.
		if (listener != null) {
			listener.showPointGain(ruleEnum, points);
		} else {
			super.showPointGain(ruleEnum, points);
		}
		removeFragment();
	}
}
