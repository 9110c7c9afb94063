/*
 * Stores an author both as a Gson target and as an ORMLite table row, the JSON keys mapped to
 * columns. The author id is the primary key, so rows are unique per id. It is Serializable, so it
 * can be passed in a Bundle or Intent.
 */
package com.dalnofen.news.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An article's author, stored once per id and linked to articles through ItemAuthor.
 */
@DatabaseTable(tableName = TableConstants.AUTHOR)
public class Author implements Serializable {
    /**
     * Fixed so that serialized forms stay compatible while this value is unchanged.
     */
    private static final long serialVersionUID = 3195406581402154861L;

    /**
     * JSON "id" fills the AuthorId column, the table's primary key.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "AuthorId", id = true)
    private long authorId;

    @SerializedName("name")
    @DatabaseField(columnName = "Name")
    private String name;

    @SerializedName("bio")
    @DatabaseField(columnName = "Bio")
    private String bio;

    /**
     * Stored and parsed, with no getter here.
     */
    @SerializedName("email")
    @DatabaseField(columnName = "Email")
    private String email;

    @SerializedName("url")
    @DatabaseField(columnName = "Url")
    private String url;

    public long getAuthorId() {
        return authorId;
    }

    public String getName() {
        return name;
    }

    public String getBio() {
        return bio;
    }
}
