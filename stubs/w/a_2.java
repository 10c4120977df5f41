package w;

import android.content.Context;

// Stand-in for an obfuscated support-library helper (the support library is not served here): a colour by its id.
public class a_2 {
	public static int a(Context context, int id) {
		return context.getColor(id);
	}
}
