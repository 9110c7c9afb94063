/*
 * Item stored in the table named by TableConstants.FEATURES. The copy constructor rebuilds the
 * given Item field by field, sharing its items list and copying its authors. The no-argument
 * constructor is the one ORMLite uses when it reads rows.
 */
package com.dalnofen.news.model.db;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TableConstants.FEATURES)
public class Feature extends Item {

    public Feature(Item featuredItem) {
        super(featuredItem.getUniqueArticleId(), featuredItem.getType(),
                featuredItem.getCategory(), featuredItem.getAuthors(),
                featuredItem.getTitle(),
                featuredItem.getSummary(),
                featuredItem.getPublishedAt(), featuredItem.getItems(),
                featuredItem.getPublishedTime(),
                featuredItem.getWebLink(), featuredItem.getBody(),
                featuredItem.getImage());
    }

    public Feature() {
    }
}
