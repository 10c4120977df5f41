/*
 * Runs a login screen with two choices. A device login button posts message 9 to Spark.handler,
 * and a username login button reveals a form. On submit, the form checks the lengths of both
 * fields, saves login type 1, the username and the password in PreferenceStore, then posts message
 * 13. showLoginError later maps a stored error code to a message and re-enables the submit button.
 * updateViewState swaps the choice buttons against the form but does nothing until onResume sets
 * resumed. onKey closes the form on back and sends left-edge D-pad presses to the activity's side
 * menu.
 */
package app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseFragment;

import com.srxt.player.R;
import com.tencent.mars.xlog.Log;

import org.bitspark.android.AppInfo;
import org.bitspark.android.PrefKeys;
import org.bitspark.android.Spark;
import org.bitspark.android.SpkApplication;

import prefs.PreferenceStore;

import strings.StringDecoder;

public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
	
	public ImageView	loginIcon;
	public Button		deviceLoginButton;
	public Button		usernameLoginButton;
	public RelativeLayout  usernameLoginLayout;

	public TextView    errorText;
	public Button		submitButton;
	public EditText	usernameEdit;
	public EditText	passwordEdit;
	/**
	 * Set from the trimmed field text only when submit passes the first length checks; username
	 * may then get the suffix appended before it is stored.
	 */
	public String		username;
	public String		password;

	// set in onResume; view updates before that are skipped
	public boolean		  resumed = false;
	public static final String logTag = StringDecoder.decode("");

	/**
	 * Copies the application's package name into AppInfo.np and its launcher label into
	 * AppInfo.ap, both read through SpkApplication.instance's context.
	 */
	public static void initAppInfo(LoginFragment loginFragment){
		AppInfo.np = SpkApplication.instance.getApplicationContext().getPackageName(); // 获得包名
		AppInfo.ap = SpkApplication.instance.getApplicationContext().getApplicationInfo().loadLabel(SpkApplication.instance.getApplicationContext().getPackageManager()).toString();
		if(!StringDecoder.decode("").equals(AppInfo.np)){
		}
		if(!StringDecoder.decode("").equals(AppInfo.ap)){
		}
	}

	public static String getPlaceholderText() {
		return StringDecoder.decode("");
	}

	public static String getRequiredFieldMessage() {
		return StringDecoder.decode("");
	}

	public static String getSubmitButtonLabel() {
		return StringDecoder.decode("");
	}

	public static String getLoggingInLabel() {
		return StringDecoder.decode("");
	}

	/**
	 * Every rejected submit path and showLoginError call this, so the button that onClick disables
	 * before validating is always usable again afterwards.
	 */
	public static void resetSubmitButton(LoginFragment loginFragment) {
		loginFragment.submitButton.setText(getSubmitButtonLabel());
		loginFragment.submitButton.setEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userviewpager_login, null);

		loginIcon = (ImageView) view.findViewById(R.id.userlogin_icon);
		deviceLoginButton = (Button) view.findViewById(R.id.deviceId_login_btn);
		usernameLoginButton = (Button) view.findViewById(R.id.username_login_btn);
		usernameLoginLayout = (RelativeLayout) view.findViewById(R.id.username_login_layout);
		usernameEdit = (EditText) view.findViewById(R.id.et_username);
		// Lets requestFocusFromTouch in updateViewState put focus in the username field even when
		// the device is in touch mode.
		usernameEdit.setFocusableInTouchMode(true);
		passwordEdit = (EditText) view.findViewById(R.id.old_password);
		submitButton = (Button) view.findViewById(R.id.username_login_submit_btn);
		initAppInfo(this);

		errorText = (TextView) view.findViewById(R.id.login_error);
		errorText.setVisibility(View.INVISIBLE);

		deviceLoginButton.setOnClickListener(this);
		usernameLoginButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		deviceLoginButton.setOnKeyListener(LoginFragment.this);
		usernameLoginButton.setOnKeyListener(LoginFragment.this);
		submitButton.setOnKeyListener(LoginFragment.this);

		usernameEdit.setOnKeyListener(LoginFragment.this);
		passwordEdit.setOnKeyListener(LoginFragment.this);

		usernameLoginButton.setOnTouchListener(new LoginButtonTouchListener(this));

		// strip the account suffix; login type 2 shows at most 6 characters
		String username = PreferenceStore.getString(PrefKeys.KEY_USERNAME, "").replace(StringDecoder.decode(""), "");
		// For example, with stored login type 2 the name "abcdefghij" is shown as "abcdef"; with
		// any other type the stripped name is shown whole.
		if (PreferenceStore.getInt(PrefKeys.KEY_LOGIN_TYPE, 0).intValue() == 2 && username.length() > 6) {
			username = username.substring(0, 6);
		}
		usernameEdit.setText(username);
		// Puts the cursor at the end, so the first D-pad left press moves the cursor inside the
		// field instead of jumping to the side menu.
		usernameEdit.setSelection(usernameEdit.getText().length());

		// At this point onResume has not run, so this call and the one in onStart only log; the
		// visible swap happens in later calls from onClick and onKey.
		updateViewState();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		Log.i(logTag, StringDecoder.decode(""));
		super.onStart();
		updateViewState();
	}

	@Override
	public void onResume() {
		Log.i(logTag, StringDecoder.decode(""));
		super.onResume();
		resumed = true;
	}

	public void showLoginError() {
		String errTxt = "";
		// When no code is stored, the default -65535 falls to the default branch and leaves errTxt
		// empty, so the error view keeps its state but the button is still reset.
		int errCode = PreferenceStore.getInt(PrefKeys.KEY_ERROR_CODE, -65535);
		switch (errCode) {
		case -12:
			errTxt = getString(R.string.disabled_or_expired_err);
			break;
		case -11:
			errTxt = getString(R.string.no_such_accout_err);
			break;
		case -10:
			errTxt = getString(R.string.password_err);
			break;
		case -2:
			errTxt = getString(R.string.no_input_data_err);
			break;
		case -1:
			errTxt = getString(R.string.server_err);
			break;
		default:
			break;
		}

		if (!errTxt.equals("")) {
			errorText.setText(errTxt);
			errorText.setVisibility(View.VISIBLE);
		}
		resetSubmitButton(this);
	}

	public void updateViewState() {
		if (!resumed) {
			Log.i(logTag, StringDecoder.decode(""));
			return;
		}

		// A VISIBLE form gives GONE for the icon and both choice buttons; a GONE or INVISIBLE form
		// shows them again.
		int choices = usernameLoginLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		loginIcon.setVisibility(choices);
		deviceLoginButton.setVisibility(choices);
		usernameLoginButton.setVisibility(choices);

		Log.i(logTag, StringDecoder.decode(""));
		usernameEdit.requestFocusFromTouch();
		usernameEdit.requestFocus();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == deviceLoginButton.getId()) {
			Spark.handler.sendEmptyMessage(9);
		} else if (id == submitButton.getId()) { // click submit button
			// This checks the raw, untrimmed length. Text that is empty or whitespace-only shows
			// the required-field message, while 1 to 3 real characters only reset the button
			// without any message.
			if (usernameEdit.getText().length() <= 3) {
				if (usernameEdit.getText().toString().trim().equals("")) {
					resetSubmitButton(this);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(getRequiredFieldMessage());
					return;
				} else {
					resetSubmitButton(this);
					return;
				}
			} else if (passwordEdit.getText().length() <= 3) {
				if (passwordEdit.getText().toString().trim().equals("")) {
					resetSubmitButton(this);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(getRequiredFieldMessage());
					return;
				} else {
					resetSubmitButton(this);
					return;
				}
			}

			// The button is disabled before the trimmed checks below, and each failing branch
			// re-enables it.
			submitButton.setText(getLoggingInLabel());
			submitButton.setEnabled(false);
			errorText.setVisibility(View.INVISIBLE);
			
			username = usernameEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
            
			// This is reachable even after the raw-length check, for example with four spaces: raw
			// length 4 passes, trimmed it is empty.
			if(TextUtils.isEmpty(username)) {
				resetSubmitButton(this);
				Spark.showToast(R.string.username_cannot_blank);
			} else if(username.length() < 4) {
				String msg = String.format(getString(R.string.username_too_short), 4);
				resetSubmitButton(this);
				Spark.showToastText(msg, Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(password)) {
				resetSubmitButton(this);
				Spark.showToast(R.string.password_cannot_blank);
			} else if (password.length() < 4) {
				String msg = String.format(getString(R.string.password_too_short), 4);
				resetSubmitButton(this);
				Spark.showToastText(msg, Toast.LENGTH_SHORT);
			} else {
				// append the account suffix if it is missing
				if (username.indexOf(StringDecoder.decode("")) == -1) {
					username += StringDecoder.decode("");
				}
				Log.i(logTag, StringDecoder.decode("") + username);
				// Overwriting any earlier type 2 means the next prefill is no longer cut to 6
				// characters.
				PreferenceStore.putInt(PrefKeys.KEY_LOGIN_TYPE, 1);
				PreferenceStore.putString(PrefKeys.KEY_USERNAME, username);
				PreferenceStore.putString(PrefKeys.KEY_PASSWORD, password);
				// The credentials are written to PreferenceStore before message 13 is posted.
				Spark.handler.sendEmptyMessage(13);
			}
		} else if (id == usernameLoginButton.getId()) {
			// The following updateViewState then hides the icon and both choice buttons.
			usernameLoginLayout.setVisibility(View.VISIBLE);
			updateViewState();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		// Only the first ACTION_DOWN of a press is handled here; repeats and key-ups go straight
		// to super.onKey.
		boolean action = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
		if (action) {
			// Back is consumed only while the form is open; otherwise it falls through to
			// super.onKey.
			if(keyCode == KeyEvent.KEYCODE_BACK && usernameLoginLayout.getVisibility() == View.VISIBLE){
				usernameLoginLayout.setVisibility(View.GONE);
				updateViewState();
				return true;
			}
			
			if (id == deviceLoginButton.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				deviceLoginButton.requestFocus();
				deviceLoginButton.setSelected(true);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // focus is on username input box
				if (id == usernameEdit.getId() && usernameEdit.getText().length() > 0) {
					// With an empty field or the cursor at position 0, execution continues to the
					// side-menu move below.
					if (usernameEdit.getSelectionStart() > 0) { // cursor is not at start position
						return false;
					}
				}
                // focus is on password input box
				if (id == passwordEdit.getId() && passwordEdit.getText().length() > 0) {
					if (passwordEdit.getSelectionStart() > 0) { // cursor is not at start position
						return false;
					}
				}

				// move focus left side
				Spark spark = (Spark) getActivity();
				spark.sideMenuButton.requestFocus();
				spark.sideMenuButton.setChecked(true);
		
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // focus is on username input box
				if(id == usernameEdit.getId() && usernameEdit.getText().length() > 0) {
					if (usernameEdit.getSelectionStart() < usernameEdit.getText().length()) {
						return false;
					}
				}
                // focus is on password input box
				if(id == passwordEdit.getId() && passwordEdit.getText().length() > 0) {
					if (passwordEdit.getSelectionStart() < passwordEdit.getText().length()) {
						return false;
					}
				}
				// Right is consumed when the cursor is at the end or focus is on a button, so
				// focus cannot leave to the right.
				return true;
			} 
		}

		return super.onKey(v, keyCode, event);
	}

}
