/*
 * Base for the app's page fragments: each page gets its own FragmentState.Holder and a key hook
 * that subclasses override.
 */
package base;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import state.FragmentState;

public class BaseFragment extends Fragment {
	public FragmentState.Holder stateHolder = new FragmentState.Holder();

	// keys that a page does not handle itself
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// By default a page reports every key as not handled.
		return false;
	}
}
