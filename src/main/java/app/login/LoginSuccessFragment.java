/*
 * Shows the logged-in account summary held in SessionHolder.authInfo: service name, reseller,
 * username, status, expiry and contact details. onResume calls refreshServiceInfo on every resume.
 * That method fills the views only after resumed is set and only when authInfo and its service are
 * non-null. The logout button calls the Spark activity's logout. onKey keeps D-pad focus on that
 * button and sends left or back to the activity's side menu.
 */
package app.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseFragment;

import com.srxt.player.R;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.bitspark.android.AppConfig;
import org.bitspark.android.PrefKeys;
import org.bitspark.android.Spark;
import org.bitspark.android.beans.AuthInfo;

import prefs.PreferenceStore;

import session.SessionHolder;

import state.FragmentState;

import strings.StringDecoder;

public class LoginSuccessFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {
	public TextView serviceNameText;
	public TextView resellerText;
	public TextView usernameText;
	public Button   logoutButton;
	public TextView userStatusText;
	public TextView expireTimeText;
	public TextView expireNoticeText;
	public TextView phoneText;
	public TextView websiteText;

	// set in onResume; view updates before that are skipped
	public boolean resumed = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		stateHolder.update(FragmentState.ATTACHED);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userviewpager_loginsuccess, null);
		logoutButton = (Button) view.findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);
		logoutButton.setOnKeyListener(this);

		serviceNameText = (TextView) view.findViewById(R.id.service_name);
		resellerText = (TextView) view.findViewById(R.id.reseller);
		usernameText = (TextView) view.findViewById(R.id.username);
		userStatusText = (TextView) view.findViewById(R.id.user_status);
		expireTimeText = (TextView) view.findViewById(R.id.expire_time);
		expireNoticeText = (TextView) view.findViewById(R.id.expire_notice);
		phoneText = (TextView) view.findViewById(R.id.phone);
		websiteText = (TextView) view.findViewById(R.id.website);
		RelativeLayout servie_period_panel = (RelativeLayout) view.findViewById(R.id.servie_period_panel);
		// Only the panel is hidden; refreshServiceInfo still fills the expiry views inside it.
		if(!AppConfig.showServicePeriod){
			servie_period_panel.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		Log.i(StringDecoder.decode(""), StringDecoder.decode(""));

		refreshServiceInfo();
	}

	/**
	 * Changes visibility only when it differs from the request, and does nothing before
	 * onCreateView has set logoutButton.
	 */
	public void setLogoutButtonVisible(boolean isVisible) {
		if (logoutButton != null && logoutButton.getVisibility() != View.VISIBLE && isVisible) {
			logoutButton.setVisibility(View.VISIBLE);
		} else if (logoutButton != null && logoutButton.getVisibility() == View.VISIBLE && !isVisible) {
			logoutButton.setVisibility(View.GONE);
		}
	}

	public void refreshServiceInfo() {
		Log.i(StringDecoder.decode(""), StringDecoder.decode(""));

		if (!resumed) {
			Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
			return;
		}

		AuthInfo authInfo = SessionHolder.authInfo;
		if (authInfo == null) return;
		AuthInfo.ServiceBean serviceBean = authInfo.service;
		if(serviceBean == null) return;
		serviceNameText.setText(serviceBean.name);
		resellerText.setText(SessionHolder.authInfo.service.reseller);
		// The colour is reset on every refresh because status 0 turns it red, and without this
		// reset the red would stay after the status changes.
		userStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.user_center_txt_color));

		AuthInfo.UserBean user = SessionHolder.authInfo.user;
		if(user != null) {
			if (user.user_name != null) {
				// With login type 2, a fixed decoded string is shown instead of the account name.
				if (PreferenceStore.getInt(PrefKeys.KEY_LOGIN_TYPE, 0).intValue() == 2) {
					usernameText.setText(StringDecoder.decode(""));
				} else {
					usernameText.setText(SessionHolder.authInfo.user.user_name.replace(StringDecoder.decode(""), ""));
				}
			}
			usernameText.setSelected(true);

			String userStatus = getResources().getString(R.string.user_status_enabled);
			// A status of -1 means registered, 0 means disabled in red, and any other value keeps
			// the enabled text.
			if (SessionHolder.authInfo.user.user_status == -1) {
				userStatus = getResources().getString(R.string.user_status_registered);
			} else if (SessionHolder.authInfo.user.user_status == 0) {
				userStatus = getResources().getString(R.string.user_status_disabled);
				userStatusText.setTextColor(Color.RED);
			}
			userStatusText.setText(userStatus);

			if (SessionHolder.authInfo.user.EndTime > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
				expireTimeText.setText(sdf.format(SessionHolder.authInfo.user.EndTime));

				// Whole hours left, with server time taken as now plus PreferenceStore.timeOffset.
				// For example, 50 hours gives days 2 and hours 2, and only the days message is
				// shown; 5 hours gives days 0 and shows 5 hours.
				long period = (SessionHolder.authInfo.user.EndTime - (System.currentTimeMillis() + PreferenceStore.timeOffset)) / 3600 / 1000;
				int days = (int) (period / 24);
				int hours = (int) (period % 24);

				// Once EndTime has passed the division is negative, for example -30 hours gives
				// days -1 and hours -6, so both are clamped to 0.
				if (days < 0) days = 0;
				if (hours < 0) hours = 0;

				if (days == 0) {
					expireNoticeText.setText(String.format(getString(R.string.service_expire_info_hours), hours));
				} else {
					expireNoticeText.setText(String.format(getString(R.string.service_expire_info), days));
				}
			} else {
				// An EndTime of 0 or less is treated as no limit, and expireNoticeText is left
				// unchanged.
				expireTimeText.setText(getResources().getString(R.string.nolimit));
			}
		}

		// This runs after the expiry block and even when user is null, so a type 1 service always
		// shows the demo text in place of any expiry notice.
		if (SessionHolder.authInfo.service.type == 1) {
			expireNoticeText.setText(getResources().getString(R.string.demo_service));
		}

		phoneText.setText(SessionHolder.authInfo.service.telephone);
		websiteText.setText(SessionHolder.authInfo.service.website);
	}

	@Override
	public void onClick(View v) {
		// This cast assumes the hosting activity is Spark.
		if (v.getId() == R.id.logout) { // log out
			Spark mainActivity = (Spark) getActivity();
			mainActivity.logout();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		boolean action = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
		if (action) {
			// Up and down on the logout button are consumed so focus stays on it.
			if (id == R.id.logout && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
				logoutButton.requestFocus();
				logoutButton.setSelected(true);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_BACK) {
				// move focus left side
				Spark mainActivity = (Spark) getActivity();
				mainActivity.sideMenuButton.requestFocus();
				mainActivity.sideMenuButton.setChecked(true);

				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Right is consumed so focus cannot move off to the right.
				return true;
			}
		}

		return super.onKey(v, keyCode, event);
	}
}
