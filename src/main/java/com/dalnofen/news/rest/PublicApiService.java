/*
 * Wraps the daily-articles call so that it runs off the main thread.
 */
package com.dalnofen.news.rest;

import com.renmemex.androidstudiobaselib.rest.BaseService;
import com.dalnofen.news.rest.model.response.ArticlesResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PublicApiService extends BaseService<PublicApiServiceInterface> {

	/**
	 * subscribeOn runs the request on the io scheduler, and observeOn delivers results on the
	 * Android main thread, so subscribers may update views.
	 */
	public Observable<ArticlesResponse> getDailyArticles(int pageNumber) {
		return this.getApiServiceInterface()
			   .getDailyArticles(pageNumber)
			   .subscribeOn(Schedulers.io())
			   .observeOn(AndroidSchedulers.mainThread());
	}
}
