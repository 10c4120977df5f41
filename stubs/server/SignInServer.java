package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bitspark.android.beans.AuthInfo;

// Stand-in for the provider's sign-in server, which is not rebuilt here: it checks a username and
// password against the accounts in stubs/accounts.json and answers that account's AuthInfo.
public class SignInServer {
	public static String accountsFile = "stubs/accounts.json";

	// a refused sign-in, with the code that LoginFragment.showLoginError knows
	public static class Refused extends Exception {
		public final int code;

		public Refused(int code) {
			this.code = code;
		}
	}

	public static AuthInfo signIn(String username, String password) throws Refused {
		if (username.isEmpty()) {
			throw new Refused(-2);
		}
		JsonObject accounts;
		try {
			accounts = JsonParser.parseString(Files.readString(Path.of(accountsFile))).getAsJsonObject();
		} catch (Exception e) {
			throw new Refused(-1);
		}
		JsonObject account = accounts.getAsJsonObject(username);
		if (account == null) {
			throw new Refused(-11);
		}
		if (!account.get("password").getAsString().equals(password)) {
			throw new Refused(-10);
		}
		AuthInfo authInfo = new Gson().fromJson(account, AuthInfo.class);
		if (authInfo.user.EndTime > 0 && authInfo.user.EndTime < System.currentTimeMillis()) {
			throw new Refused(-12);
		}
		return authInfo;
	}
}
