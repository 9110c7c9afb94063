/*
 * Sets up the application process at startup: crash reporting and analytics first, then one REST
 * client configuration, a custom validation annotation and a default font. The REST configuration
 * uses an OkHttp client with five-minute connect and read timeouts, a Gson converter and logging
 * turned off. A header callback on that client copies each response's Date header into
 * SubscriptionUtil as the last known server time. Both getters hand out the same RestClientManager
 * under two generic types. A database helper is fetched on first use and kept in a static field.
 */
package com.dalnofen.news.app.ui;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.renmemex.androidstudiobaselib.app.BaseApp;
import com.renmemex.androidstudiobaselib.rest.ApiServiceFactory;
import com.renmemex.androidstudiobaselib.rest.RestClientManager;
import com.renmemex.androidstudiobaselib.rest.model.ServiceConfiguration;
import com.mobsandgeeks.saripaar.Validator;
import com.squareup.okhttp.OkHttpClient;
import com.dalnofen.news.AnalyticsTrackers;
import com.dalnofen.news.R;
import com.dalnofen.news.app.db.DBSQLiteHelper;
import com.dalnofen.news.app.utils.DateUtils;
import com.dalnofen.news.app.utils.SubscriptionUtil;
import com.dalnofen.news.app.utils.rules.OptionalEmail;
import com.dalnofen.news.rest.OpenPublicApiService;
import com.dalnofen.news.rest.PublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;

import io.fabric.sdk.android.Fabric;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.InterceptingOkClient;
import retrofit.converter.GsonConverter;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends BaseApp {

    /**
     * Shared across all callers; stays null until getDBHelper first runs.
     */
    private static DBSQLiteHelper dBSQLiteHelper;

    /**
     * Raw type, so the two getters below can return it under different generic parameters without
     * a cast.
     */
    private RestClientManager restClientManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        //Analytics
        AnalyticsTrackers.initialize(this);


        restClientManager = new RestClientManager();

        String url = getString(R.string.base_url);
        Timber.e("url: " + url);
        final OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        // The wrapper lets every response's headers pass through the callback below before
        // Retrofit handles the body.
        InterceptingOkClient client = new InterceptingOkClient(okHttpClient);
        // Keep the server time from every response's Date header
        client.setOnHeaderReceived(new InterceptingOkClient.OnHeaderReceived() {
            @Override
            public void onHeader(Header header) {
                // The name is checked for null before the case-insensitive compare, so "Date" and
                // "date" both match.
                if (header.getName() != null && header.getName().equalsIgnoreCase("date")) {
                    Timber.e("Value: " +header.getValue() + " lastServerTimelocal: " + SubscriptionUtil.getLastServerTime());
                    Date dateHeader = null;
                    // If parsing throws, setLastServerTime is never reached and the stored server
                    // time keeps its old value.
                    try {
                        dateHeader = DateUtils.tryToGetDate(header.getValue());
                        SubscriptionUtil.setLastServerTime(dateHeader.getTime());
                        Timber.e("NEW TIME: " +dateHeader.getTime());
                        Timber.e("NEW LOCAL TIME: " + SubscriptionUtil.getLastServerTime());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        final ServiceConfiguration<PublicApiService, PublicApiServiceInterface> serviceConfiguration = new ServiceConfiguration<>(getString(R.string.base_url),
                new ApiServiceFactory<PublicApiService>(PublicApiService.class), PublicApiServiceInterface.class);
        serviceConfiguration.setLogLevel(RestAdapter.LogLevel.NONE);
        serviceConfiguration.setClient(client);
        serviceConfiguration.setConverter(new GsonConverter(new Gson()));
        // The base URL read here is the same string resource logged above.
        restClientManager.addServiceConfiguration(serviceConfiguration);

        Validator.registerAnnotation(OptionalEmail.class);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    public RestClientManager<PublicApiService> getRestClientManager() {
        return restClientManager;
    }

    /**
     * Returns the very object returned by getRestClientManager; only the static type differs.
     */
    public RestClientManager<OpenPublicApiService> getOpenRestClientManager() {
        return restClientManager;
    }

    public void setRestClientManager(RestClientManager<PublicApiService> restClientManager) {
        this.restClientManager = restClientManager;
    }



    /**
     * The first call obtains the helper from OpenHelperManager with the global context; later
     * calls return the cached instance.
     */
    public static DBSQLiteHelper getDBHelper() {
        if (dBSQLiteHelper == null) {
            dBSQLiteHelper = OpenHelperManager.getHelper(BaseApp.getGlobalContext(), DBSQLiteHelper.class);
        }
        return dBSQLiteHelper;
    }
}
