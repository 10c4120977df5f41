package base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;

import state.FragmentState;

public class BaseFragment extends Fragment {
	public FragmentState.Holder stateHolder = new FragmentState.Holder();

	public Activity f() {
		return getActivity();
	}

	public Context j() {
		return getContext();
	}

	public Resources q() {
		return getResources();
	}

	public String v(int resId) {
		return getString(resId);
	}

	// keys that a page does not handle itself
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
