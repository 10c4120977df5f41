/*
 * Session data from a sign-in answer: the service's name, reseller, type and contacts, and the
 * user's name, status and expiry, which the service page shows.
 */
package org.bitspark.android.beans;

// what the sign-in service answers
public class AuthInfo {
	public ServiceBean service;
	public UserBean user;

	public static class ServiceBean {
		public String name;
		public String reseller;
		public int type;
		public String telephone;
		public String website;
	}

	public static class UserBean {
		public String user_name;
		public int user_status;
		/**
		 * Expiry in ms since the epoch; 0 shows as no limit on the service page.
		 */
		public long EndTime;
	}
}
