/*
 * State enum with a single value, ATTACHED; each BaseFragment owns a Holder whose state stays null
 * until update is called.
 */
package state;

public enum FragmentState {
	ATTACHED;

	// keeps a fragment's last state
	public static class Holder {
		public FragmentState state;

		public void update(FragmentState state) {
			this.state = state;
		}
	}
}
