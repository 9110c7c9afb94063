/*
 * ORMLite row that links a parent item's string id to a child item's string id, under its own
 * string primary key. The constants name the columns, in the same layout as ItemAuthor with a
 * child item in place of an author.
 */
package com.dalnofen.news.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TableConstants.ITEM_ITEM)
public class ItemItem{
    public static final String ID_FIELD_NAME = "Id";
    public static final String ID_ITEM_FIELD_NAME = "IdItem";
    public static final String ID_CHILD_ITEM_FIELD_NAME = "IdChildItem";

    /**
     * id = true makes this the key, so two links with the same id map to a single row.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private String id;
    @DatabaseField(columnName = ID_ITEM_FIELD_NAME)
    private String idItem;
    @DatabaseField(columnName = ID_CHILD_ITEM_FIELD_NAME)
    private String idChildItem;

    // Getters & setters
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdItem() {
        return idItem;
    }

    public void setIdItem(String idItem) {
        this.idItem = idItem;
    }

    public String getIdChildItem() {
        return idChildItem;
    }

    public void setIdChildItem(String idChildItem) {
        this.idChildItem = idChildItem;
    }
}
