/*
 * Stores an author as listed by search, in its own table apart from Author. Name and url come from
 * SearchEntry; the author id is the primary key.
 */
package com.dalnofen.news.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An author as the search screen lists it.
 */
@DatabaseTable(tableName = TableConstants.AUTHOR_SEARCH)
public class AuthorSearch extends SearchEntry {

    /**
     * Primary key of this table; it is separate from Author's table.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "AuthorId", id = true)
    private long authorId;

    @SerializedName("email")
    @DatabaseField(columnName = "Email")
    private String email;
}
