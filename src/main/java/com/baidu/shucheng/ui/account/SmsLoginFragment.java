/*
 * Phone-and-code form on BaseLoginFragment. It binds a clear button to each field, sets the mode
 * to "smslogin" when the link is clicked, and submits both values through register.
 */
package com.baidu.shucheng.ui.account;

import android.view.View;
import android.widget.EditText;

import com.nd.android.pandareader.dudu.R;

public class SmsLoginFragment extends BaseLoginFragment {

	private EditText phoneField;
	private EditText codeField;

	@Override
	protected int layoutResId() {
		return R.layout.ca;
	}

	@Override
	public void initListeners(View rootView) {
		phoneField = (EditText) rootView.findViewById(R.id.pt);
		codeField = (EditText) rootView.findViewById(R.id.pw);
	}

	@Override
	public void initViews(View rootView) {
		bindClearButton(phoneField, rootView.findViewById(R.id.pu));
		bindClearButton(codeField, rootView.findViewById(R.id.px));
	}

	@Override
	protected void onLinkClick() {
		setMode("smslogin");
	}

	@Override
	protected void onSubmit() {
		// Both values are passed untrimmed, unlike PhoneRegisterFragment.getPhone.
		register(phoneField.getText().toString(), codeField.getText().toString());
	}
}
