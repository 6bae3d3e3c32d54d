// STAND-IN for the account (sign-in) service: nobody is signed in unless a test signs a user in
// with signIn. The state is static, so a test that signs in should sign out again.
package com.zaldenix.core.manager;

import android.content.Context;

/**
 * Who is signed in.
 */
public class AccountManager {
	private static final AccountManager instance = new AccountManager();
	/** numeric user id, null when nobody is signed in */
	public String userId;

	public static AccountManager Instace(Context context) {
		return instance;
	}

	public boolean checkUserLogin() {
		return userId != null;
	}

	/** For tests only: signs in the user with this numeric id. */
	public void signIn(String userId) {
		this.userId = userId;
	}

	/** For tests only. */
	public void signOut() {
		userId = null;
	}
}
