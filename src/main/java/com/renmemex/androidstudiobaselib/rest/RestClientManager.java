package com.renmemex.androidstudiobaselib.rest;

import com.renmemex.androidstudiobaselib.rest.model.ServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

/**
 * Keeps the latest configuration of each service class and builds services from it.
 */
public class RestClientManager<S extends BaseService> {

    private final Map<Class<?>, ServiceConfiguration<?, ?>> configurations = new HashMap<>();

    /**
     * Replaces any earlier configuration of the same service class.
     */
    public void addServiceConfiguration(ServiceConfiguration<? extends S, ?> configuration) {
        configurations.put(configuration.getFactory().getServiceClass(), configuration);
    }

    /**
     * A new service whose Retrofit interface uses the endpoint, client, converter and log level of
     * that class's configuration.
     */
    public S getService(Class<? extends S> serviceClass) {
        ServiceConfiguration<?, ?> configuration = configurations.get(serviceClass);
        if (configuration == null) {
            throw new IllegalStateException("No configuration for " + serviceClass.getName());
        }
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(configuration.getEndpoint())
                .setLogLevel(configuration.getLogLevel());
        if (configuration.getClient() != null) {
            builder.setClient(configuration.getClient());
        }
        if (configuration.getConverter() != null) {
            builder.setConverter(configuration.getConverter());
        }
        try {
            S service = (S) configuration.getFactory().factory();
            service.setApiServiceInterface(builder.build().create(configuration.getInterfaceClass()));
            return service;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException(e);
        }
    }
}
