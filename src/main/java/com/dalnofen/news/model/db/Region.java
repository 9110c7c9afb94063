package com.dalnofen.news.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A region that the search screen lists, with the url of its own article feed.
 */
@DatabaseTable(tableName = TableConstants.REGION)
public class Region implements SearchEntry {

    @SerializedName("id")
    @DatabaseField(columnName = "Id", id = true)
    private long id;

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
