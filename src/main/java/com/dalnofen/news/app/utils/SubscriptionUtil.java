/*
 * Keeps subscription state in SharedPreferences: the last server time, a subscribed flag, the
 * start of the free period, an attempt count, a length, and the quarterly and yearly plans as Gson
 * JSON. Each getter has its own default, and each setter commits at once. AvailableArticlesUtils
 * compares end dates and the free window against the stored server time.
 */
package com.dalnofen.news.app.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalnofen.news.R;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.model.Subscription;

public class SubscriptionUtil {

    /**
     * Each constant is used as the key and, except for IS_SUBSCRIBED, as the name of the
     * preferences file holding it.
     */
    public final static String LAST_SERVER_TIME = "LAST_SERVER_TIME";
    public final static String IS_SUBSCRIBED = "IS_SUBSCRIBED";
    public final static String SUBSCRIPTION_START = "SUBSCRIPTION_START";
    public final static String AVAILABLE_ATTEMPTS = "AVAILABLE_ATTEMPTS";
    public final static String SUBCRIPTION_LENGTH = "SUBCRIPTION_LENGTH";
    public final static String QUARTERLY_SUBSCRIPTION = "QUARTERLY_SUBSCRIPTION";
    public final static String YEARLY_SUBSCRIPTION = "YEARLY_SUBSCRIPTION";

    /**
     * The flag sits in the LAST_SERVER_TIME file, not in a file of its own. Reading it from
     * another file would return false.
     */
    public static boolean isSubscribed() {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(LAST_SERVER_TIME, 0);
        return settings.getBoolean(IS_SUBSCRIBED, false);
    }

    public static void setIsSubscribed(boolean isSubscribed) {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(LAST_SERVER_TIME, 0);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putBoolean(IS_SUBSCRIBED, isSubscribed);
        prefEditor.commit();
    }

    /**
     * Returns 0 until a time is set. It is compared with Date.getTime() values, so it is held in
     * milliseconds since the epoch.
     */
    public static long getLastServerTime() {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(LAST_SERVER_TIME, 0);
        return settings.getLong(LAST_SERVER_TIME, 0L);
    }

    public static void setLastServerTime(long lastServerTime) {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(LAST_SERVER_TIME, 0);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putLong(LAST_SERVER_TIME, lastServerTime);
        prefEditor.commit();
    }

    /**
     * Returns 0 until set. verifyFree adds one month to it to find the end of the free window.
     */
    public static long getSubscriptionStartTime() {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(SUBSCRIPTION_START, 0);
        return settings.getLong(SUBSCRIPTION_START, 0L);
    }

    public static void setSubscriptionStartTime(long subscriptionStartTime) {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(SUBSCRIPTION_START, 0);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putLong(SUBSCRIPTION_START, subscriptionStartTime);
        prefEditor.commit();
    }

    /**
     * Defaults to max_articles_free, widened from int to long.
     */
    public static long getAvailableAttempts() {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(AVAILABLE_ATTEMPTS, 0);
        return settings.getLong(AVAILABLE_ATTEMPTS, App.getGlobalContext().getResources().getInteger(R.integer.max_articles_free));
    }

    public static void setAvailableAttempts(long availableAttempts) {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(AVAILABLE_ATTEMPTS, 0);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putLong(AVAILABLE_ATTEMPTS, availableAttempts);
        prefEditor.commit();
    }

    /**
     * Returns 0 until set. The unit is whatever the caller stored.
     */
    public static long getSubscriptionLenght() {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(SUBCRIPTION_LENGTH, 0);
        return settings.getLong(SUBCRIPTION_LENGTH, 0L);
    }

    public static void setSubscriptionLenght(long subscriptionLenght) {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(SUBCRIPTION_LENGTH, 0);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putLong(SUBCRIPTION_LENGTH, subscriptionLenght);
        prefEditor.commit();
    }

    /**
     * The "{}" default makes Gson return a Subscription with default field values rather than
     * null. A null passed to the setter is stored as "null" and reads back as null.
     */
    public static Subscription getQuarterlySubscription() {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(QUARTERLY_SUBSCRIPTION, 0);
        Gson gson = new Gson();
        String quarterly = settings.getString(QUARTERLY_SUBSCRIPTION, "{}");
        return gson.fromJson(quarterly, Subscription.class);
    }

    public static void setQuarterlySubscription(Subscription subscription) {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(QUARTERLY_SUBSCRIPTION, 0);
        SharedPreferences.Editor prefEditor = settings.edit();
        Gson gson = new Gson();
        String quarterly = gson.toJson(subscription);
        prefEditor.putString(QUARTERLY_SUBSCRIPTION, quarterly);
        prefEditor.commit();
    }

    public static Subscription getYearlySubscription() {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(YEARLY_SUBSCRIPTION, 0);
        Gson gson = new Gson();
        String yearly = settings.getString(YEARLY_SUBSCRIPTION, "{}");
        return gson.fromJson(yearly, Subscription.class);
    }

    /**
     * Uses the same JSON form as the quarterly plan, in its own file.
     */
    public static void setYearlySubscription(Subscription subscription) {
        SharedPreferences settings = App.getGlobalContext().getSharedPreferences(YEARLY_SUBSCRIPTION, 0);
        SharedPreferences.Editor prefEditor = settings.edit();
        Gson gson = new Gson();
        String quarterly = gson.toJson(subscription);
        prefEditor.putString(YEARLY_SUBSCRIPTION, quarterly);
        prefEditor.commit();
    }

}
