/*
 * Retrofit declaration of the public content API. Each method maps to one relative URL under the
 * endpoint given to ServiceSubscriptionCreatorUtil and returns an rx Observable for the response.
 * Listing calls return paged ArticlesResponse objects, reference lists return ArrayLists of
 * entities, and account calls return WebUser.
 */
package com.dalnofen.news.rest;

import com.dalnofen.news.model.WebUser;
import com.dalnofen.news.model.db.AuthorSearch;
import com.dalnofen.news.model.db.Issue;
import com.dalnofen.news.model.db.Item;
import com.dalnofen.news.model.db.Region;
import com.dalnofen.news.rest.model.response.ArticlesResponse;

import java.util.ArrayList;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface PublicApiServiceInterface {

	String PARAM_EMAIL = "email";
	String PARAM_PASSWORD = "password";
	String PARAM_SUBSCRIPTION = "subscription";
	String PARAM_SUBSCRIPTION_ENDS_AT = "subscription_ends_at";
	String PARAM_SESSION_TOKEN = "session_token";
	String PARAM_ARTICLE_ID = "article_id";
	String PARAM_ARTICLE_NAME = "article_name";
	String PARAM_WEB_USER_ID = "web_user_id";
	String PARAM_AUTHOR_ID = "author_id";
	String PARAM_SEARCH_QUERY = "query";
	String PARAM_PAGE = "page";

	@GET("/api/v1/content/authors.json")
	Observable<ArrayList<AuthorSearch>> getAuthors();

	/**
	 * authorId replaces {author_id}; the result is an article page, not an author record.
	 */
	@GET("/api/v1/content/authors/{author_id}.json")
	Observable<ArticlesResponse> getAuthorsById(@Path(PublicApiServiceInterface.PARAM_AUTHOR_ID) long authorId);

	@GET("/api/v1/content/issues.json")
	Observable<ArrayList<Issue>> getIssues();

	@GET("/api/v1/content/regions.json")
	Observable<ArrayList<Region>> getRegions();

	@FormUrlEncoded
	@POST("/api/v1/sessions.json")
	Observable<WebUser> login(@Field(PublicApiServiceInterface.PARAM_EMAIL) String email, @Field(PublicApiServiceInterface.PARAM_PASSWORD) String password);

	/**
	 * subscription and date are sent exactly as the caller formats them; nothing here converts the
	 * end date.
	 */
	@FormUrlEncoded
	@POST("/api/v1/accounts.json")
	Observable<WebUser> createUpdateUser(@Field(PublicApiServiceInterface.PARAM_EMAIL) String email, @Field(PublicApiServiceInterface.PARAM_SUBSCRIPTION)
			String subscription, @Field(PublicApiServiceInterface.PARAM_SUBSCRIPTION_ENDS_AT) String date);

	/**
	 * The token is substituted into the path, while userId is appended as the web_user_id query
	 * parameter.
	 */
	@GET("/api/v1/sessions/{session_token}.json")
	Observable<WebUser> refreshSession(@Path(PublicApiServiceInterface.PARAM_SESSION_TOKEN) String sessionToken,
		@Query(PublicApiServiceInterface.PARAM_WEB_USER_ID) String userId);

	/**
	 * Both values are substituted into the path, for example ids "12" and "story" give
	 * /articles/12/story.json/.
	 */
	@GET("/articles/{article_id}/{article_name}.json/")
	Observable<Item> getArticleDetail(@Path(PublicApiServiceInterface.PARAM_ARTICLE_ID) String articleId,
		@Path(PublicApiServiceInterface.PARAM_ARTICLE_NAME) String articleName);

	/**
	 * This call and the other paged listings send page as ?page=n, so page 2 produces
	 * ...briefings.json?page=2.
	 */
	@GET("/api/v1/content/daily/briefings.json")
	Observable<ArticlesResponse> getDailyBriefingArticles(@Query(PublicApiServiceInterface.PARAM_PAGE) int page);

	@GET("/api/v1/content/daily.json/")
	Observable<ArticlesResponse> getDailyArticles(@Query(PublicApiServiceInterface.PARAM_PAGE) int page);

	@GET("/api/v1/content/daily/trend-lines.json")
	Observable<ArticlesResponse> getDailyTrendLinesArticles(@Query(PublicApiServiceInterface.PARAM_PAGE) int page);

	@GET("/api/v1/content/daily/columns.json")
	Observable<ArticlesResponse> getDailyColumnsArticles(@Query(PublicApiServiceInterface.PARAM_PAGE) int page);

	@GET("/api/v1/content/in-depth.json")
	Observable<ArticlesResponse> getInDepthArticles(@Query(PublicApiServiceInterface.PARAM_PAGE) int page);

	@GET("/api/v1/content/in-depth/features.json")
	Observable<ArticlesResponse> getInDepthFeaturesArticles(@Query(PublicApiServiceInterface.PARAM_PAGE) int page);

	@GET("/api/v1/content/in-depth/reports.json")
	Observable<ArticlesResponse> getInDepthReportsArticles(@Query(PublicApiServiceInterface.PARAM_PAGE) int page);

	@GET("/api/v1/content/search.json")
	Observable<ArticlesResponse> searchArticles(@Query(PublicApiServiceInterface.PARAM_SEARCH_QUERY) String query,
												@Query(PublicApiServiceInterface.PARAM_PAGE) int page);

	/**
	 * Requests the root of the configured endpoint, with only the page query added.
	 */
	@GET("/")
	Observable<ArticlesResponse> getSearchByURL(@Query(PublicApiServiceInterface.PARAM_PAGE) int page);
}
