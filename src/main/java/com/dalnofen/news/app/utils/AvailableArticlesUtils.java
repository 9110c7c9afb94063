/*
 * Keeps the free-article quota for users without a subscription and decides, article by article,
 * whether opening it uses up quota and which alert to show. verifyFree is the entry point. It
 * resets the quota once a month has passed since the stored start time, lowers the count, records
 * article ids through DBAdapter.checkAndCreate and returns a dialog event when two, one or zero
 * articles remain. For subscribers it checks the end date and, once that date has passed, marks
 * the user expired and restarts the free window. Every time check uses
 * SubscriptionUtil.getLastServerTime rather than the device clock.
 */
package com.dalnofen.news.app.utils;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventAlertDialog;
import com.renmemex.androidstudiobaselib.app.utils.StringUtils;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventArticleRemoveSides;
import com.dalnofen.news.app.busevents.events.EventNavigateToSubscribe;
import com.dalnofen.news.app.db.DBAdapter;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.model.WebUser;

import java.sql.SQLException;
import java.util.Date;

import org.joda.time.MutableDateTime;

import timber.log.Timber;

public class AvailableArticlesUtils {

	/**
	 * Used both as the preferences file name and as the key inside it.
	 */
	private static String ARTICLES_AVAILABLES = "ARTICLES_AVAILABLES";

	/**
	 * Returns Integer.MAX_VALUE for an active subscription, otherwise the stored count. A blank
	 * subscription counts as expired. When an end date is present it must parse, be at or after
	 * the last server time, and the subscription must be "subscribed". With no end date, the
	 * subscription value alone decides.
	 */
	public static int getAvailableArticles() {
		WebUser webUser = WebUser.getCurrentUser();

		boolean isSubscriptionExpired = false;
		if (StringUtils.isBlank(webUser.getSubscription())) {
			isSubscriptionExpired = true;
		} else {
			if (!StringUtils.isBlank(webUser.getSubscriptionEndsAt())) {
				Date subscriptionEndDate = DateUtils.tryToGetDate(webUser.getSubscriptionEndsAt());

				if (subscriptionEndDate != null && subscriptionEndDate.getTime() >= SubscriptionUtil.getLastServerTime()) {
					if (!webUser.getSubscription().equals("subscribed")) {
						isSubscriptionExpired = true;
					}
				} else {
					isSubscriptionExpired = true;
				}
			} else {
				if (StringUtils.isBlank(webUser.getSubscription())) {
					isSubscriptionExpired = true;
				} else {
					if (!webUser.getSubscription().equals("subscribed")) {
						isSubscriptionExpired = true;
					}
				}
			}
		}
		Timber.e("isSubscriptionExpired: " + isSubscriptionExpired);

		// Falls back to max_articles_free until any count has been stored.
		if (isSubscriptionExpired) {
			SharedPreferences settings = App.getGlobalContext().getSharedPreferences(ARTICLES_AVAILABLES, 0);
			Timber.e("return: " + settings.getInt(ARTICLES_AVAILABLES, App.getGlobalContext().getResources().getInteger(R.integer.max_articles_free)));

			return settings.getInt(ARTICLES_AVAILABLES, App.getGlobalContext().getResources().getInteger(R.integer.max_articles_free));
		} else {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Only values up to max_articles_free are written, and negative values such as -1 pass. Larger
	 * values, including the Integer.MAX_VALUE that verifyFree passes for subscribers, are dropped
	 * and the stored count stays as it was.
	 */
	public static void setArticlesAvailables(int enabled) {
		if (enabled <= App.getGlobalContext().getResources().getInteger(R.integer.max_articles_free)) {
			SharedPreferences settings = App.getGlobalContext().getSharedPreferences(ARTICLES_AVAILABLES, 0);
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putInt(ARTICLES_AVAILABLES, enabled);
			prefEditor.commit();
		}
	}

	/**
	 * Returns the alert to show for this article, or null when no alert is needed.
	 */
	public static EventAlertDialog verifyFree(String uniqueArticleId) {
		WebUser webUser = WebUser.getCurrentUser();
		// Any status other than SUBSCRIBED, including null, goes through the free-quota path.
		if (webUser.getSubscriptionStatus() == null || WebUser.getCurrentUser().getSubscriptionStatus() != WebUser.SubscriptionStatus.SUBSCRIBED) {

			try {
				MutableDateTime subscriptionStartDate = new MutableDateTime(SubscriptionUtil.getSubscriptionStartTime());

				Timber.e("user dont have subscription subscriptionStartDate: " + subscriptionStartDate.getMillis());

				//There are only free articles...
				//Every amount of time this amount should be refreshed
				subscriptionStartDate.addMonths(1);
				// The free window ends on the same day of the month after the stored start. The
				// default start of 0 lies long before any real server time, so once a server time
				// is stored the first call resets the quota.
				long subscriptionEndTime = subscriptionStartDate.getMillis();
				long lastServerTime = SubscriptionUtil.getLastServerTime();

				Timber.e("subscriptionEndTime: " + subscriptionEndTime + " lastServerTime: " + lastServerTime);

				// Reset: the quota goes back to max, the read-article records are deleted so
				// earlier articles count again, and the window restarts at the last server time.
				if (subscriptionEndTime < lastServerTime) {
					setArticlesAvailables(App.getGlobalContext().getResources().getInteger(R.integer.max_articles_free));
					Timber.e("refreshing free articles");
					DBAdapter.deleteReadArticles();

					SubscriptionUtil.setSubscriptionStartTime(SubscriptionUtil.getLastServerTime());
				}

				// available is what would remain after this article. Say max is 10 and 3 are
				// stored: available becomes 2.
				int available = getAvailableArticles();
				available--;

				// Once the quota is used up, the article id is also passed to checkAndCreate here.
				// Only its result is logged.
				if (available < 0) {
					boolean alreadyExisted = !DBAdapter.checkAndCreate(uniqueArticleId);
					Timber.e("alreadyExisted: " + alreadyExisted);
				}

				// Clamps the count at -1. A stored 0 gives -1, and a stored -1 gives -2, which
				// goes back to -1, so repeated locked opens never push the stored value lower.
				if (available < -1)
					available = -1;

				Timber.e("available articles: " + available);

				// When available is negative the database check is skipped by short-circuit.
				// Otherwise the checkAndCreate result decides whether the article counts. When it
				// does not count, null is returned and the stored count is left unchanged.
				if (available < 0 || !DBAdapter.checkAndCreate(uniqueArticleId)) {
					Timber.e("first time I see this article");
					EventAlertDialog event = null;
					Timber.e("available: " + available);

					// Two remaining shows the first-time notice, one shows the read count with a
					// subscribe button, and zero shows the limit message. Any other value,
					// including -1, leaves event null.
					switch (available) {
						case 0:
							event = new EventAlertDialog(
									"",
									App.getGlobalContext().getString(R.string.limit_article_reached)
							);
							event.setPositiveButtonText(App.getGlobalContext().getString(R.string.ok));
							setArticlesAvailables(available);

							//remove big side fragments
							BusProvider.getInstance().postOnNonUIThread(new EventArticleRemoveSides());
							break;
						case 1:
							// Example: with max 10 and 1 remaining, the message is formatted with
							// 9 and 10.
							int maxArticlesFree = App.getGlobalContext().getResources().getInteger(R.integer.max_articles_free);

							event = new EventAlertDialog(
									"",
									String.format(
											App.getGlobalContext().getString(R.string.limit_article_read_amount),
											maxArticlesFree - available,
											maxArticlesFree
									)
							);
							event.setPositiveButtonText(App.getGlobalContext().getString(R.string.ok));
							event.setNegativeButtonText(App.getGlobalContext().getString(R.string.subscribe));
							// The subscribe button posts a navigation event on the bus instead of
							// acting on the dialog itself.
							event.setNegativeListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									EventNavigateToSubscribe eventNavigateToSubscribe = new EventNavigateToSubscribe();
									BusProvider.getInstance().postOnNonUIThread(eventNavigateToSubscribe);
								}
							});
							break;
						case 2:
							int maxArticlesFree2 = App.getGlobalContext().getResources().getInteger(R.integer.max_articles_free);
							event = new EventAlertDialog(
									App.getGlobalContext().getString(R.string.limit_article_read_first_time_title, maxArticlesFree2),
									App.getGlobalContext().getString(R.string.limit_article_read_first_time_body)
							);
							event.setPositiveButtonText(App.getGlobalContext().getString(R.string.ok));
							break;
						default:
							break;
					}

					// Stores the decremented count for every case in the switch, so the next call
					// starts from it.
					setArticlesAvailables(available);
					return event;
				}
				else {
					Timber.e("article has been seen");
					return null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			Timber.e("user has subscription");
			try {
				// A missing or unparseable end date makes this line throw. The catch below then
				// handles it as a subscription that is still active.
				Date subscriptionEndDate = DateUtils.tryToGetDate(webUser.getSubscriptionEndsAt());
				long subscriptionEnd = subscriptionEndDate.getTime();

				// Expired: the status is saved as EXPIRED, the quota is refilled, and the free
				// window starts at the last server time.
				if (subscriptionEnd < SubscriptionUtil.getLastServerTime()) {
					webUser.setSubscriptionStatus(WebUser.SubscriptionStatus.EXPIRED);
					Timber.e("user has expired subscription");
					WebUser.updateUser(webUser);

					setArticlesAvailables(App.getGlobalContext().getResources().getInteger(R.integer.max_articles_free));
					SubscriptionUtil.setSubscriptionStartTime(SubscriptionUtil.getLastServerTime());
				} else {
					setArticlesAvailables(Integer.MAX_VALUE);
				}
			} catch (Throwable e) {
				setArticlesAvailables(Integer.MAX_VALUE);
				e.printStackTrace();
			}
			Timber.e("user has not expired subscription");
		}
		return null;
	}

}
