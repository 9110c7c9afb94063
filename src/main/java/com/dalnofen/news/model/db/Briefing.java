package com.dalnofen.news.model.db;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Same fields as Item, stored in their own table.
 */
@DatabaseTable(tableName = TableConstants.BRIEFINGS)
public class Briefing extends Item {

    /**
     * Copies the fields of the given Item. References such as the authors and child lists are
     * shared, and getAuthors already returns a copy.
     */
    public Briefing(Item featuredItem) {
        super(featuredItem.getUniqueArticleId(), featuredItem.getType(),
                featuredItem.getCategory(), featuredItem.getAuthors(),
                featuredItem.getTitle(),
                featuredItem.getSummary(),
                featuredItem.getPublishedAt(), featuredItem.getItems(),
                featuredItem.getPublishedTime(),
                featuredItem.getWebLink(), featuredItem.getBody(),
                featuredItem.getImage());
    }

    public Briefing() {
    }
}
