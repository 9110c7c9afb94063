package com.dalnofen.news.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An author as the search screen lists it, with the url of the author's own article feed.
 */
@DatabaseTable(tableName = TableConstants.AUTHOR_SEARCH)
public class AuthorSearch implements SearchEntry {

    @SerializedName("id")
    @DatabaseField(columnName = "AuthorId", id = true)
    private long authorId;

    @SerializedName("name")
    @DatabaseField(columnName = "Name")
    private String name;

    @SerializedName("email")
    @DatabaseField(columnName = "Email")
    private String email;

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
