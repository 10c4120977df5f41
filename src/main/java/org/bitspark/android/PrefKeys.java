/*
 * Names of the values kept in PreferenceStore; Spark, the login pages and the tests agree on them
 * through these constants.
 */
package org.bitspark.android;

public class PrefKeys {
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	/**
	 * After an account sign-in the tests find 1 here; a device sign-in stores 2.
	 */
	public static final String KEY_LOGIN_TYPE = "login_type";
	public static final String KEY_ERROR_CODE = "error_code";
}
