/*
 * Item stored in the table named by TableConstants.BRIEFINGS. The copy constructor passes all
 * twelve fields of the given Item to Item's constructor, so its items list is shared and its
 * authors list is copied.
 */
package com.dalnofen.news.model.db;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TableConstants.BRIEFINGS)
public class Briefing extends Item {

    public Briefing(Item item) {
        super(item.getUniqueArticleId(), item.getType(),
                item.getCategory(), item.getAuthors(),
                item.getTitle(),
                item.getSummary(),
                item.getPublishedAt(), item.getItems(),
                item.getPublishedTime(),
                item.getWebLink(), item.getBody(),
                item.getImage());
    }

    public Briefing() {
    }
}
