package com.dalnofen.news.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * An author, region or issue that the search screen lists: its name and the url of its feed.
 */
public abstract class SearchEntry {

    @SerializedName("name")
    @DatabaseField(columnName = "Name")
    private String name;

    @SerializedName("url")
    @DatabaseField(columnName = "Url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
