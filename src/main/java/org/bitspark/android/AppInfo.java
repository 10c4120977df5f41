/*
 * Two static strings, np and ap, that start out null.
 */
package org.bitspark.android;

public class AppInfo {
	// package name and label
	public static String np;
	public static String ap;
}
