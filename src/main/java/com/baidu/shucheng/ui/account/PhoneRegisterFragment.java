/*
 * Phone-number form that checks a number with an account request before a code is sent. The
 * get-code button runs checkCode, which disables the button and passes the response to
 * RegisterResultListener. That listener may store inviteText and open the join dialog, whose
 * confirm button calls submitRegister again. The fields defaultPhone and inviteText are shared
 * with those listeners, and an empty field falls back to defaultPhone.
 */
package com.baidu.shucheng.ui.account;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;

public class PhoneRegisterFragment extends BaseLoginFragment {

	EditText phoneField;
	EditText codeField;
	TextView getCodeButton;
	String defaultPhone;
	String inviteText;
	private ImageView clearIcon;

	@Override
	protected int layoutResId() {
		return R.layout.cm;
	}

	/**
	 * Only looks up the views. initViews dereferences these fields, so they must be assigned
	 * before it runs.
	 */
	@Override
	public void initListeners(View rootView) {
		phoneField = (EditText) rootView.findViewById(R.id.sw);
		codeField = (EditText) rootView.findViewById(R.id.sz);
		getCodeButton = (TextView) rootView.findViewById(R.id.t0);
		clearIcon = (ImageView) rootView.findViewById(R.id.sx);
	}

	@Override
	public void initViews(View rootView) {
		getCodeButton.setOnClickListener(this);
		bindClearButton(phoneField, rootView.findViewById(R.id.sx));
		phoneField.setOnFocusChangeListener(new FocusHintListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		updateHint();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.t0:
				submitPhoneForm();
				break;
		}
	}

	@Override
	protected void onLinkClick() {
		setMode("login");
	}

	@Override
	protected void onSubmit() {
		submitVerify();
	}

	private void submitPhoneForm() {
		// With an empty field on the register page, the request carries the invite text. Otherwise
		// the bare number is checked.
		if (isRegisterWithoutPhone()) {
			submitRegister();
		} else {
			submitLogin();
		}
	}

	private boolean isRegisterWithoutPhone() {
		return TextUtils.isEmpty(getPhone()) && AccountFragment.currentPage == "register";
	}

	final void showCaptcha() {
		getCodeButton.setText(R.string.u9);
		getCodeButton.setEnabled(true);
		clearIcon.setVisibility(View.VISIBLE);
	}

	final void submitRegister() {
		// Joins the number and the invite text with an ampersand, so 123 with invite abc sends
		// 123&abc. RegisterResultListener fills inviteText before the join dialog can call this.
		checkCode(resolvePhone() + "&" + inviteText);
	}

	private void submitLogin() {
		checkCode(resolvePhone());
	}

	private void checkCode(String phone) {
		// Validation uses the resolved number, not the argument, so appended invite text never
		// affects it. The button stays disabled until showCaptcha, the dismiss listener or the
		// countdown changes it.
		if (checkPhone(resolvePhone())) {
			getCodeButton.setEnabled(false);
			AccountRequests.requestAccountInfo(phone, dataLoader, new RegisterResultListener(this));
		}
	}

	final void onRequestFailed() {
		ToastHelper.showShortResId(R.string.u8);
		showCaptcha();
	}

	final void showJoinDialog() {
		// When the host is gone or finishing, no dialog appears and the button disabled by
		// checkCode stays disabled.
		if (getHostActivity() != null && !getHostActivity().isFinishing()) {
			final DialogBuilder dialog = new DialogBuilder(getHostActivity());
			dialog.setTitle(R.string.og);
			dialog.setMessage(R.string.yn);
			dialog.setPositiveButton(R.string.k3, new RegisterConfirmListener(this));
			dialog.setNegativeButton(R.string.e3, null);
			dialog.show().setOnDismissListener(new EnableOnDismissListener(this));
		}
	}

	final void refreshAfterSuccess() {
		updateHint();
		isActivityGone();
	}

	final void updateHint() {
		if (TextUtils.isEmpty(defaultPhone)) {
			phoneField.setHint(getResources().getText(R.string.oi));
		} else {
			String format = ApplicationInit.appContext.getString(R.string.av, defaultPhone);
			SpannableString spannableString = new SpannableString(format);
			// The colour span starts at offset 7 and runs for defaultPhone's length. An 11-digit
			// number colours offsets 7 to 18, which matches the number only if the formatted
			// string puts it after seven characters.
			spannableString.setSpan(new ForegroundColorSpan(ApplicationInit.appContext
							.getResources().getColor(R.color.bo)), 7,
					("" + defaultPhone).length() + 7,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// Clearing the text makes the styled hint visible and lets resolvePhone fall back to
			// defaultPhone.
			phoneField.setText(null);
			phoneField.setHint(spannableString);
			clearIcon.setVisibility(View.VISIBLE);
		}
	}

	public void isActivityGone() {
		getCodeButton.setEnabled(false);
		// Runs 30000 ms with a tick every 1000 ms, so there are about 30 ticks.
		new SmsCountDownTimer(this, 30000, 1000).start();
	}

	private void submitVerify() {
		String auth = codeField.getText().toString();
		login(resolvePhone(), auth);
	}

	final String getPhone() {
		return phoneField.getText().toString().trim();
	}

	/**
	 * Returns defaultPhone for an empty field; that is null until a check has succeeded.
	 */
	final String resolvePhone() {
		String phone = getPhone();
		return TextUtils.isEmpty(phone) ? defaultPhone : phone;
	}
}
