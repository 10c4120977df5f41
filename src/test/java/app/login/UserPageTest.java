/*
 * Robolectric tests that drive Spark's user page end to end: the login form, account and device
 * sign-in, error messages, the service page, logout and D-pad keys. Each case starts with no
 * session and showServicePeriod on. It builds a fresh Spark through start and reads the current
 * page through page, which first idles the main looper. Sign-ins go against the accounts that
 * SignInServer reads, so the expected names and texts come from that data.
 */
package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.srxt.player.R;

import org.bitspark.android.AppConfig;
import org.bitspark.android.PrefKeys;
import org.bitspark.android.Spark;
import org.bitspark.android.beans.AuthInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import prefs.PreferenceStore;
import session.SessionHolder;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
	Spark spark;

	/**
	 * Robolectric gives each test fresh preferences but keeps static fields, so the static session
	 * and the config switch are reset here by hand.
	 */
	@Before
	public void signedOut() {
		SessionHolder.authInfo = null;
		AppConfig.showServicePeriod = true;
	}

	<T> T start() {
		// setup creates, starts, resumes and shows the activity, so onCreate has already placed
		// the first page; spark is kept for later asserts.
		spark = Robolectric.buildActivity(Spark.class).setup().get();
		return page();
	}

	@SuppressWarnings("unchecked")
	<T> T page() {
		// Runs whatever is queued on the main looper first, so a page swap triggered by a queued
		// message has happened before the page is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Because of erasure the cast is checked only at the caller's assignment, so a page of the
		// wrong type fails there with ClassCastException.
		return (T) spark.getFragmentManager().findFragmentById(R.id.user_page);
	}

	static boolean key(View.OnKeyListener page, View v, int keyCode) {
		// Sends a lone key-down straight to the page's listener, bypassing focus dispatch; the
		// result says whether the page consumed it.
		return page.onKey(v, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	LoginFragment openForm() {
		LoginFragment page = start();
		// performClick goes through the button's click listener, not through
		// LoginButtonTouchListener, which the touch test reaches instead.
		page.usernameLoginButton.performClick();
		return page;
	}

	static LoginFragment submit(LoginFragment page, String username, String password) {
		page.usernameEdit.setText(username);
		page.passwordEdit.setText(password);
		page.submitButton.performClick();
		return page;
	}

	@Test
	public void startShowsLoginPage() {
		LoginFragment page = start();
		assertTrue(page.loginIcon.isShown() && page.deviceLoginButton.isShown() && page.usernameLoginButton.isShown());
		// The account form starts hidden until the account button opens it.
		assertFalse(page.usernameLoginLayout.isShown());
		assertTrue(spark.sideMenuButton.isShown());
	}

	@Test
	public void prefillsStoredUsername() {
		// Stored before start so the new login page finds it when it fills the form.
		PreferenceStore.putString(PrefKeys.KEY_USERNAME, "abcdefghij");
		LoginFragment page = start();
		assertEquals("abcdefghij", page.usernameEdit.getText().toString());
		// With login type 2, a device sign-in, the prefill keeps only the first 6 characters:
		// "abcdefghij" becomes "abcdef", with the cursor at 6.
		PreferenceStore.putInt(PrefKeys.KEY_LOGIN_TYPE, 2);
		page = start();
		assertEquals("abcdef", page.usernameEdit.getText().toString());
		assertEquals(6, page.usernameEdit.getSelectionStart());
	}

	@Test
	public void accountButtonOpensFormByClickOrTap() {
		LoginFragment page = openForm();
		assertTrue(page.usernameLoginLayout.isShown() && page.usernameEdit.isFocused());
		assertEquals(View.GONE, page.loginIcon.getVisibility() | page.deviceLoginButton.getVisibility() | page.usernameLoginButton.getVisibility());
		// A fresh activity closes the form again before the tap.
		page = start();
		// A down then an up event, like a finger tap, which LoginButtonTouchListener turns into a
		// click on the up.
		page.usernameLoginButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		page.usernameLoginButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(page.usernameLoginLayout.isShown() && page.usernameEdit.isFocused());
	}

	@Test
	public void submitChecksInput() {
		// Spaces are trimmed before the length check: "  ab  " keeps 2 characters, fewer than 4.
		LoginFragment page = submit(openForm(), "  ab  ", "pass1234");
		assertEquals("The username needs at least 4 characters.", ShadowToast.getTextOfLatestToast());
		// All spaces trim to an empty name, which gets its own message.
		submit(page, "      ", "pass1234");
		assertEquals("The username cannot be blank.", ShadowToast.getTextOfLatestToast());
		assertTrue(page.submitButton.isEnabled());
		// A 3-character name is refused before any sign-in, so the button stays enabled and no
		// error text appears.
		submit(page, "abc", "pass1234");
		assertTrue(page.submitButton.isEnabled());
		assertFalse(page.errorText.isShown());
		// An empty password passes the form checks, but the server refuses it, so the error text
		// shows and the login page stays.
		submit(page, "demo1234", "");
		assertTrue(page.errorText.isShown());
		assertTrue(page() instanceof LoginFragment);
	}

	@Test
	public void accountSignIn() {
		LoginSuccessFragment page = signIn();
		assertEquals("Family TV", page.serviceNameText.getText().toString());
		assertEquals("demo1234", page.usernameText.getText().toString());
		// Type 1 marks an account sign-in, and the remembered password is what a later message 13
		// signs in with.
		assertEquals(1, PreferenceStore.getInt(PrefKeys.KEY_LOGIN_TYPE, 0).intValue());
		assertEquals("pass1234", PreferenceStore.getString(PrefKeys.KEY_PASSWORD, ""));
	}

	@Test
	public void deviceSignIn() {
		// Sets the device id that Spark.signIn reads for message 9.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
		((LoginFragment) start()).deviceLoginButton.performClick();
		LoginSuccessFragment page = page();
		assertEquals("Trial TV", page.serviceNameText.getText().toString());
		// The service page shows an empty user name here, while the device id is kept as the
		// stored username.
		assertEquals("", page.usernameText.getText().toString());
		assertEquals("a1b2c3d4e5f6", PreferenceStore.getString(PrefKeys.KEY_USERNAME, ""));
		assertEquals(2, PreferenceStore.getInt(PrefKeys.KEY_LOGIN_TYPE, 0).intValue());
	}

	@Test
	public void loginErrorsMapToMessages() {
		LoginFragment page = submit(openForm(), "demo1234", "wrong123");
		// Lets the refused sign-in settle before the error text is read.
		page();
		// SignInServer refuses a known account with the wrong password with code -10, shown as
		// this text.
		assertEquals("Wrong password.", page.errorText.getText().toString());
		assertTrue(page.errorText.isShown() && page.submitButton.isEnabled());
		// Each code is stored and then read back by showLoginError: -12 disabled or expired, -11
		// no such account, -2 no input, -1 server error.
		int[] codes = {-12, -11, -2, -1};
		int[] messages = {R.string.disabled_or_expired_err, R.string.no_such_accout_err, R.string.no_input_data_err, R.string.server_err};
		for (int i = 0; i < codes.length; i++) {
			PreferenceStore.putInt(PrefKeys.KEY_ERROR_CODE, codes[i]);
			page.showLoginError();
			assertEquals(spark.getString(messages[i]), page.errorText.getText().toString());
		}
		page = start();
		// A code with no message, 3 here, leaves the error text hidden.
		PreferenceStore.putInt(PrefKeys.KEY_ERROR_CODE, 3);
		page.showLoginError();
		assertFalse(page.errorText.isShown());
	}

	@Test
	public void loginPageKeys() {
		LoginFragment page = start();
		// Back on the closed login page is not consumed, so it is left to the activity.
		assertFalse(key(page, page.usernameLoginButton, KeyEvent.KEYCODE_BACK));
		assertTrue(key(page, page.deviceLoginButton, KeyEvent.KEYCODE_DPAD_UP) && page.deviceLoginButton.isSelected());
		page.usernameLoginButton.performClick();
		// Once the form is open, Back is consumed.
		assertTrue(key(page, page.usernameEdit, KeyEvent.KEYCODE_BACK));
		page.usernameEdit.setText("abc");
		// With the cursor at the end of "abc", Right is consumed and Left is left to the field; at
		// position 0 the roles swap.
		page.usernameEdit.setSelection(3);
		assertTrue(key(page, page.usernameEdit, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertFalse(key(page, page.usernameEdit, KeyEvent.KEYCODE_DPAD_LEFT));
		page.usernameEdit.setSelection(0);
		assertFalse(key(page, page.usernameEdit, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Left at the start of the field moves focus out to Spark's side menu button and checks
		// it.
		assertTrue(key(page, page.usernameEdit, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(spark.sideMenuButton.isFocused() && spark.sideMenuButton.isChecked());
		assertFalse(key(page, page.usernameEdit, KeyEvent.KEYCODE_ENTER));
	}

	/**
	 * Signs in with the demo account and returns the service page.
	 */
	LoginSuccessFragment signIn() {
		submit(openForm(), "demo1234", "pass1234");
		return page();
	}

	@Test
	public void servicePageShowsSession() {
		LoginSuccessFragment page = signIn();
		// Expiry is 3 days and 1 hour ahead; the extra hour keeps the whole-day count at 3 while
		// the test runs, so the notice reads 3 days left.
		SessionHolder.authInfo.user.EndTime = System.currentTimeMillis() + 3 * 86400000L + 3600000L;
		page.refreshServiceInfo();
		// The seven texts are joined with spaces so one assert covers name, reseller, user,
		// status, notice, phone and website.
		assertEquals("Family TV Northside Media demo1234 Enabled 3 days left 555 0100 tv.example.com", String.join(" ", page.serviceNameText.getText(), page.resellerText.getText(),
				page.usernameText.getText(), page.userStatusText.getText(), page.expireNoticeText.getText(), page.phoneText.getText(), page.websiteText.getText()));
		// An enabled status uses the normal text color.
		assertEquals(spark.getColor(R.color.user_center_txt_color), page.userStatusText.getCurrentTextColor());
		assertTrue(page.expireTimeText.isShown());
	}

	@Test
	public void servicePageBranches() {
		LoginSuccessFragment page = signIn();
		AuthInfo info = SessionHolder.authInfo;
		info.user.user_status = 0;
		// 5 hours and 1 minute ahead, under a day, so the notice counts hours: 5 hours left, and
		// status 0 reads Disabled in red.
		info.user.EndTime = System.currentTimeMillis() + 5 * 3600000L + 60000L;
		page.refreshServiceInfo();
		assertEquals("Disabled 5 hours left", page.userStatusText.getText() + " " + page.expireNoticeText.getText());
		assertEquals(Color.RED, page.userStatusText.getCurrentTextColor());
		// Status -1, no end time, a type-1 service and device login together give Registered, No
		// limit and the demo notice; the user name is empty, hence the leading space.
		info.user.user_status = -1;
		info.user.EndTime = 0;
		info.service.type = 1;
		PreferenceStore.putInt(PrefKeys.KEY_LOGIN_TYPE, 2);
		page.refreshServiceInfo();
		assertEquals(" Registered No limit This is a demo service.", String.join(" ", page.usernameText.getText(), page.userStatusText.getText(),
				page.expireTimeText.getText(), page.expireNoticeText.getText()));
		AppConfig.showServicePeriod = false;
		// The static session survives start, so the new Spark opens on the service page again, now
		// built with the switch off.
		page = start();
		assertFalse(page.expireTimeText.isShown());
	}

	@Test
	public void logoutShowsLoginPageAgain() {
		signIn().logoutButton.performClick();
		// Logout clears the static session and swaps back to the login page, which prefills the
		// stored username.
		assertNull(SessionHolder.authInfo);
		LoginFragment login = page();
		assertEquals("demo1234", login.usernameEdit.getText().toString());
	}

	@Test
	public void logoutButtonVisibility() {
		LoginSuccessFragment page = signIn();
		// Hiding uses GONE, so the button takes no space; showing sets VISIBLE.
		page.setLogoutButtonVisible(false);
		assertEquals(View.GONE, page.logoutButton.getVisibility());
		page.setLogoutButtonVisible(true);
		assertEquals(View.VISIBLE, page.logoutButton.getVisibility());
	}

	@Test
	public void servicePageKeys() {
		LoginSuccessFragment page = signIn();
		// Down is consumed and moves focus to the logout button.
		assertTrue(key(page, page.logoutButton, KeyEvent.KEYCODE_DPAD_DOWN) && page.logoutButton.isFocused());
		assertTrue(key(page, page.logoutButton, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Left is consumed as on the login page, handing focus to the side menu button and
		// checking it.
		assertTrue(key(page, page.logoutButton, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(spark.sideMenuButton.isFocused() && spark.sideMenuButton.isChecked());
		// Enter is not consumed here.
		assertFalse(key(page, page.logoutButton, KeyEvent.KEYCODE_ENTER));
	}
}
