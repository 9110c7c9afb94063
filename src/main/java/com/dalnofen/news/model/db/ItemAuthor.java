/*
 * ORMLite row that links an item to an author through a string item id and a long author id, under
 * its own string primary key. The constants name the three columns so that queries can refer to
 * them.
 */
package com.dalnofen.news.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TableConstants.ITEM_AUTHOR)
public class ItemAuthor {
    public static final String ID_FIELD_NAME = "Id";
    public static final String ID_ITEM_FIELD_NAME = "IdItem";
    public static final String ID_AUTHOR_FIELD_NAME = "IdAuthor";

    /**
     * As the primary key, each link row needs its own unique id.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private String id;

    @DatabaseField(columnName = ID_ITEM_FIELD_NAME)
    private String idItem;

    @DatabaseField(columnName = ID_AUTHOR_FIELD_NAME)
    private long idAuthor;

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

    public long getIdAuthor() {
        return idAuthor;
    }

    public void setIdAuthor(long idAuthor) {
        this.idAuthor = idAuthor;
    }

}
