/*
 * Builds the service configuration for the public API. It uses an OkHttp client with five-minute
 * connect and read timeouts, wrapped so that each received header passes through a callback. The
 * callback records the server's Date header as the last server time. The configuration also gets a
 * default Gson converter and turns off Retrofit logging.
 */
package com.dalnofen.news.rest.utils;

import com.google.gson.Gson;
import com.renmemex.androidstudiobaselib.rest.ApiServiceFactory;
import com.renmemex.androidstudiobaselib.rest.model.ServiceConfiguration;
import com.squareup.okhttp.OkHttpClient;
import com.dalnofen.news.app.utils.DateUtils;
import com.dalnofen.news.app.utils.SubscriptionUtil;
import com.dalnofen.news.rest.OpenPublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.InterceptingOkClient;
import retrofit.converter.GsonConverter;

import timber.log.Timber;

/**
 * static method for creating rest-service
 */
public class ServiceSubscriptionCreatorUtil {

	public static ServiceConfiguration<OpenPublicApiService, PublicApiServiceInterface> createServiceSubscription(
		String endpoint) {

		OkHttpClient okHttpClient = new OkHttpClient();
		// Five minutes applies to the connect timeout and the read timeout separately, so a slow
		// request can stall for a long time before it fails.
		okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
		okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
		InterceptingOkClient interceptingOkClient = new InterceptingOkClient(okHttpClient);
		interceptingOkClient.setOnHeaderReceived(new InterceptingOkClient.OnHeaderReceived() {
			@Override
			public void onHeader(Header header) {
				// Header names are compared case-insensitively, so "Date" and "date" both match.
				if (header.getName() != null && header.getName().equalsIgnoreCase("date")) {
					Timber.e("Value: " + header.getValue() + " lastServerTime: " + SubscriptionUtil.getLastServerTime());
					try {
						// Any exception or error while parsing the header or storing its time is
						// caught and printed, so the previous server time is left as it was.
						Date returnDate = DateUtils.tryToGetDate(header.getValue());
						SubscriptionUtil.setLastServerTime(returnDate.getTime());
						Timber.e("NEW TIME: " + returnDate.getTime());
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		});

		ServiceConfiguration<OpenPublicApiService, PublicApiServiceInterface> serviceConfiguration =
			new ServiceConfiguration<>(
			endpoint,
			new ApiServiceFactory<>(OpenPublicApiService.class),
			PublicApiServiceInterface.class);

		// NONE turns off Retrofit request and response logging.
		serviceConfiguration.setLogLevel(RestAdapter.LogLevel.NONE);
		serviceConfiguration.setClient(interceptingOkClient);
		serviceConfiguration.setConverter(new GsonConverter(new Gson()));
		return serviceConfiguration;
	}

}
