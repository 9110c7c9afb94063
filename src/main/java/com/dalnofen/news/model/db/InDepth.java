/*
 * Item stored in the table named by TableConstants.IN_DEPTH. The copy constructor takes an
 * existing Item's twelve fields as they are, except authors, which getAuthors returns as a new
 * list.
 */
package com.dalnofen.news.model.db;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TableConstants.IN_DEPTH)
public class InDepth extends Item {

    public InDepth(Item item) {
        super(item.getUniqueArticleId(), item.getType(),
                item.getCategory(), item.getAuthors(),
                item.getTitle(),
                item.getSummary(),
                item.getPublishedAt(), item.getItems(),
                item.getPublishedTime(),
                item.getWebLink(), item.getBody(),
                item.getImage());
    }

    public InDepth() {
    }
}
