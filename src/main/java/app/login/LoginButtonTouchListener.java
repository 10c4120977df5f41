/*
 * Turns the release of a touch on the account-login view into LoginFragment.onClick for that view,
 * and consumes every touch event it is given.
 */
package app.login;

import android.view.MotionEvent;
import android.view.View;

// a tap on the account-login button opens the form, as a click does
public class LoginButtonTouchListener implements View.OnTouchListener {
	public LoginFragment loginFragment;

	public LoginButtonTouchListener(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the release counts, so a press followed by a release calls onClick once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			loginFragment.onClick(v);
		}
		// Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
		// coming here so ACTION_UP arrives, and it stops the view's own touch handling from
		// running.
		return true;
	}
}
