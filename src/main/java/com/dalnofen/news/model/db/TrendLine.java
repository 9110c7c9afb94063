/*
 * Stores trend lines in the TrendLines table, with all columns inherited from Item; the copy
 * constructor passes each of an item's fields to Item's constructor.
 */
package com.dalnofen.news.model.db;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TableConstants.TREND_LINES)
public class TrendLine extends Item {
	public TrendLine() {
	}

	public TrendLine(Item item) {
		super(item.getUniqueArticleId(), item.getType(), item.getCategory(), item.getAuthors(), item.getTitle(), item.getSummary(), item.getPublishedAt(), item.getItems(), item.getPublishedTime(), item.getWebLink(), item.getBody(),
			item.getImage()
		);
	}
}
