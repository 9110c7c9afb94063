package com.dalnofen.news.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A issue as the search screen lists it.
 */
@DatabaseTable(tableName = TableConstants.ISSUE)
public class Issue extends SearchEntry {

    @SerializedName("id")
    @DatabaseField(columnName = "Id", id = true)
    private long id;
}
