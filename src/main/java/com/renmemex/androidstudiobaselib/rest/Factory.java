package com.renmemex.androidstudiobaselib.rest;

/**
 * @param <T> The type of object this factory can construct.
 */
public interface Factory<T> {
    /**
     * Each call returns a new T; the checked exceptions let implementations build the object by
     * reflection.
     */
    public T factory() throws IllegalAccessException, InstantiationException;

}
