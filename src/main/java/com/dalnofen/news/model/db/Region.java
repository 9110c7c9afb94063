package com.dalnofen.news.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A region as the search screen lists it.
 */
@DatabaseTable(tableName = TableConstants.REGION)
public class Region extends SearchEntry {

    @SerializedName("id")
    @DatabaseField(columnName = "Id", id = true)
    private long id;
}
