/*
 * A mutable build-wide switch; the tests turn it off to check that the service page hides its
 * expiry time.
 */
package org.bitspark.android;

public class AppConfig {
	public static boolean showServicePeriod = true;
}
