/*
 * One static slot for the session, shared by Spark, the pages and the tests, which reset it before
 * each case.
 */
package session;

import org.bitspark.android.beans.AuthInfo;

public class SessionHolder {
	// the signed-in session; null when nobody is signed in
	public static AuthInfo authInfo;
}
