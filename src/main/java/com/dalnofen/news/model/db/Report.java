/*
 * Stores reports in the Reports table using every column inherited from Item; the copy constructor
 * passes each field of an existing item to Item's constructor.
 */
package com.dalnofen.news.model.db;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TableConstants.REPORTS)
public class Report extends Item {
	public Report() {
	}

	public Report(Item item) {
		// Argument order must match the Item constructor's parameter order; swapped fields of the
		// same type would still compile.
		super(item.getUniqueArticleId(), item.getType(), item.getCategory(), item.getAuthors(), item.getTitle(), item.getSummary(), item.getPublishedAt(), item.getItems(), item.getPublishedTime(), item.getWebLink(), item.getBody(),
			item.getImage()
		);
	}
}
