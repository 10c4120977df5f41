/*
 * Activity that hosts the user page: LoginFragment while no one is signed in and
 * LoginSuccessFragment once SessionHolder.authInfo is set. A static Handler on the main looper
 * routes sign-in messages to signIn. signIn calls SignInServer, stores the answer as the session
 * and swaps the page, or stores the refusal code for LoginFragment to show. State is shared
 * through static fields and PreferenceStore rather than passed between objects.
 */
package org.bitspark.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.Toast;

import app.login.LoginFragment;
import app.login.LoginSuccessFragment;

import com.srxt.player.R;

import prefs.PreferenceStore;

import server.SignInServer;

import session.SessionHolder;

public class Spark extends Activity {
	public static Handler handler;
	public RadioButton sideMenuButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spark);
		sideMenuButton = (RadioButton) findViewById(R.id.side_menu_button);
		// The handler is static so other classes can post sign-in messages to it; each new Spark
		// replaces it, so messages go to the most recently created activity.
		handler = new Handler(getMainLooper(), this::signIn);
		// This must follow setContentView, because it replaces whatever is in R.id.user_page.
		showUserPage();
	}

	// message 13: sign in with the stored account; message 9: with this device's id
	public boolean signIn(Message msg) {
		// The password is read first so that message 13 signs in with the stored one; message 9
		// overwrites it with an empty string.
		String password = PreferenceStore.getString(PrefKeys.KEY_PASSWORD, "");
		if (msg.what == 9) {
			// A device sign-in stores the device id as the username, so the server call below
			// reads it back like a stored account.
			PreferenceStore.putInt(PrefKeys.KEY_LOGIN_TYPE, 2);
			PreferenceStore.putString(PrefKeys.KEY_USERNAME, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
			password = "";
		} else if (msg.what != 13) {
			// Other messages return false, so they fall through to the Handler's own
			// handleMessage, which does nothing for this plain Handler.
			return false;
		}
		try {
			// The call runs on the main looper's thread; success makes the answer the session and
			// switches to the service page.
			SessionHolder.authInfo = SignInServer.signIn(PreferenceStore.getString(PrefKeys.KEY_USERNAME, ""), password);
			showUserPage();
		} catch (SignInServer.Refused e) {
			// The code is stored before showLoginError runs because that method reads it from
			// PreferenceStore; the cast assumes the login page is showing.
			PreferenceStore.putInt(PrefKeys.KEY_ERROR_CODE, e.code);
			((LoginFragment) getFragmentManager().findFragmentById(R.id.user_page)).showLoginError();
		}
		return true;
	}

	public void showUserPage() {
		// commitNow applies the swap before returning, so code that runs after this finds the new
		// fragment in R.id.user_page.
		getFragmentManager().beginTransaction().replace(R.id.user_page, SessionHolder.authInfo == null ? new LoginFragment() : new LoginSuccessFragment()).commitNow();
	}

	public void logout() {
		// Clearing the session is what makes showUserPage choose LoginFragment; the stored
		// username and password stay.
		SessionHolder.authInfo = null;
		showUserPage();
	}

	public static void showToast(int resId) {
		// Uses the application context so static code can show a toast without an activity;
		// SpkApplication.onCreate must already have run.
		Toast.makeText(SpkApplication.instance, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastText(String text, int duration) {
		Toast.makeText(SpkApplication.instance, text, duration).show();
	}
}
