/*
 * Gson target for one page of articles, read from the JSON "items" array.
 */
package com.dalnofen.news.rest.model.response;

import com.dalnofen.news.model.db.Item;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of articles.
 */
public class ArticlesResponse {

    /**
     * Starts empty, so getItems returns an empty list when the JSON has no "items" key.
     */
    @SerializedName("items")
    private ArrayList<Item> items = new ArrayList<>();

    public ArrayList<Item> getItems() {
        return items;
    }
}
