/*
 * Limits an EditText to maxLength characters and enables a companion view only while the field has
 * text. bind() attaches the watcher and starts the view disabled. On each edit the watcher trims
 * text over the limit, shows a toast naming the limit, and recalculates the view's enabled state
 * and background. unbind() must follow a bind(), since it uses the stored field.
 */
package com.fensato.www.custom.textlimit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fensato.www.R;

public class ProgressHelper {
	/**
	 * The %s receives maxLength when the toast text is built.
	 */
	private final String limitMessageFormat = "最多只能输入%s字";

	private EditText editText;
	private TextView countView;
	private int maxLength = 200;
	
	public void bind(EditText editText, TextView countView){
		this.editText = editText;
		this.countView = countView;
		this.editText.addTextChangedListener(watcher);
		// The view starts disabled even if the field already holds text, and stays so until the
		// next edit.
		updateButtonState(0);
	}
	
	/** bind() for a comment box: the send button is enabled only while there is text to send. */
	public void bindSendButton(EditText editText, TextView sendButton){
		bind(editText, sendButton);
	}

	public void unbind(){
		this.editText.removeTextChangedListener(watcher);
	}
	
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text longer than maxLength is cut to its first maxLength characters, and the cursor
			// moves to the end. The setText call runs this watcher again; that pass sees exactly
			// maxLength characters and only updates the button.
			if (editText.getText().length() > maxLength) {
				String autoText = editText.getText().toString();
				if (autoText != null && autoText.length() > 10) {
					autoText = autoText.substring(0, maxLength);
					editText.setText(autoText);
					editText.setSelection(autoText.length());
				}
				showToast(String.format(limitMessageFormat, maxLength));
			}
			int length = 0;
			Editable content = editText.getText();
			if (null != content && content.length() > 0) {
				length = content.length();
			}
			updateButtonState(length);
		}
	};
	private void updateButtonState(int length) {
		if (length <= 0) {
			countView.setBackgroundResource(R.drawable.button_round_bg_gray);
			countView.setEnabled(false);
		} else {
			countView.setBackgroundResource(R.drawable.button_round_bg_green);
			countView.setEnabled(true);
		}
	}
	
	private void showToast(String message) {
		if (null != message) {
			Context context = getHostContext();
			if (null != context) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private Context getHostContext() {
		if (null != editText) {
			return editText.getContext();
		}
		return null;
	}
}
