package com.renmemex.androidstudiobaselib.rest;

/**
 * Builds a new service of the given class through its no-argument constructor.
 */
public class ApiServiceFactory<T> implements Factory<T> {

    private final Class<T> serviceClass;

    public ApiServiceFactory(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public Class<T> getServiceClass() {
        return serviceClass;
    }

    @Override
    public T factory() throws IllegalAccessException, InstantiationException {
        return serviceClass.newInstance();
    }
}
