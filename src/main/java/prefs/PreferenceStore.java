/*
 * Static helpers over one private SharedPreferences file reached through SpkApplication.instance,
 * so they work only after the application has been created. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background. A read right after a put therefore
 * already sees the new value.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.bitspark.android.SpkApplication;

public class PreferenceStore {
	// the server's clock less this device's, in ms
	public static long timeOffset = 0;

	public static SharedPreferences prefs() {
		return SpkApplication.instance.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static Integer getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}
}
