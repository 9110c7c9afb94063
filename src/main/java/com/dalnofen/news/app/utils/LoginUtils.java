/*
 * Stores a remember-me flag, the email and the password in three private preference files, each
 * file named after the key it holds. The values are read and written one by one, and each write is
 * committed at once.
 */
package com.dalnofen.news.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnofen.news.app.ui.App;

public class LoginUtils {

	private static String USER_REMEMBERED = "USER_REMEMBERED";
	private static String USER_EMAIL = "USER_EMAIL";
	/**
	 * Saved values live under this exact string. Changing it would leave existing saved passwords
	 * unread.
	 */
	private static String USER_PASSWORD = "USER_PSSWORD";

	public static boolean isUserRemembered() {
		SharedPreferences settings = App.getGlobalContext().getSharedPreferences(USER_REMEMBERED, Context.MODE_PRIVATE);
		return settings.getBoolean(USER_REMEMBERED, false);
	}

	/**
	 * Clearing the flag also blanks the email and password. Each is committed in its own file
	 * before the flag itself is committed.
	 */
	public static void setUserRemembered(boolean remembered) {
		SharedPreferences settings = App.getGlobalContext().getSharedPreferences(USER_REMEMBERED, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putBoolean(USER_REMEMBERED, remembered);
		if (!remembered) {
			setUserEmail("");
			setUserPassword("");
		}
		prefEditor.commit();
	}

	/**
	 * Returns an empty string when nothing has been saved.
	 */
	public static String getUserEmail() {
		SharedPreferences settings = App.getGlobalContext().getSharedPreferences(USER_EMAIL, Context.MODE_PRIVATE);
		return settings.getString(USER_EMAIL, "");
	}

	public static void setUserEmail(String email) {
		SharedPreferences settings = App.getGlobalContext().getSharedPreferences(USER_EMAIL, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString(USER_EMAIL, email);
		prefEditor.commit();
	}

	public static String getUserPassword() {
		SharedPreferences settings = App.getGlobalContext().getSharedPreferences(USER_PASSWORD, Context.MODE_PRIVATE);
		return settings.getString(USER_PASSWORD, "");
	}

	public static void setUserPassword(String password) {
		SharedPreferences settings = App.getGlobalContext().getSharedPreferences(USER_PASSWORD, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString(USER_PASSWORD, password);
		prefEditor.commit();
	}

}
