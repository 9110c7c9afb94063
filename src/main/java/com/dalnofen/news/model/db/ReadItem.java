package com.dalnofen.news.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Marks an article as read, so the free-article allowance counts it once.
 */
@DatabaseTable(tableName = TableConstants.READ_ITEM)
public class ReadItem {

    @DatabaseField(columnName = "Id", generatedId = true)
    private long id;

    @DatabaseField(columnName = "IdItem")
    private String idItem;

    public void setIdItem(String idItem) {
        this.idItem = idItem;
    }
}
