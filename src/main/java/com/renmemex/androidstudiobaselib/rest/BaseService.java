package com.renmemex.androidstudiobaselib.rest;

/**
 * A service holds the Retrofit interface that RestClientManager made for it.
 */
public abstract class BaseService<I> {

    private I apiServiceInterface;

    public I getApiServiceInterface() {
        return apiServiceInterface;
    }

    public void setApiServiceInterface(I apiServiceInterface) {
        this.apiServiceInterface = apiServiceInterface;
    }
}
