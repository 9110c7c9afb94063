/*
 * Adds nothing to BaseService; ServiceSubscriptionCreatorUtil passes its class to
 * ApiServiceFactory.
 */
package com.dalnofen.news.rest;

import com.renmemex.androidstudiobaselib.rest.BaseService;

public class OpenPublicApiService extends BaseService<PublicApiServiceInterface> {
}
