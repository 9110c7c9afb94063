package com.dalnofen.news.rest.model.request;

/**
 * Model class for test WS information
 */
public class RequestTest {


}
