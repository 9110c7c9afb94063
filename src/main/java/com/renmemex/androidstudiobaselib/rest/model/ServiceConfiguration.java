/*
 * Holds what RestClientManager needs to build one service. That is the endpoint and interface
 * class for the Retrofit RestAdapter, the factory that makes the service object, and optional
 * adapter settings. The generic bound ties the service type to its interface type, so the
 * interface created from interfaceClass fits the service's setter. Endpoint, factory and interface
 * class are fixed at construction, while log level, client and converter can be set later.
 */
package com.renmemex.androidstudiobaselib.rest.model;

import com.renmemex.androidstudiobaselib.rest.ApiServiceFactory;
import com.renmemex.androidstudiobaselib.rest.BaseService;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

/**
 * How to build one service: its endpoint, its factory, its Retrofit interface and the adapter's
 * client, converter and log level.
 */
public class ServiceConfiguration<S extends BaseService<I>, I> {

    private final String endpoint;
    private final ApiServiceFactory<S> factory;
    private final Class<I> interfaceClass;
    /**
     * Defaults to NONE, so the adapter logs nothing unless a level is set.
     */
    private RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
    private Client client;
    private Converter converter;

    public ServiceConfiguration(String endpoint, ApiServiceFactory<S> factory, Class<I> interfaceClass) {
        this.endpoint = endpoint;
        this.factory = factory;
        this.interfaceClass = interfaceClass;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public ApiServiceFactory<S> getFactory() {
        return factory;
    }

    public Class<I> getInterfaceClass() {
        return interfaceClass;
    }

    public RestAdapter.LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(RestAdapter.LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Converter getConverter() {
        return converter;
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }
}
