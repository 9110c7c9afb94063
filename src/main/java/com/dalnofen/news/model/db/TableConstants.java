/*
 * Table names shared by the ORMLite @DatabaseTable annotations, such as those on Report and
 * TrendLine.
 */
package com.dalnofen.news.model.db;

public class TableConstants {
	/**
	 * Fields must stay static final compile-time constants, because annotation values only accept
	 * constant expressions; changing a value changes which table an entity maps to.
	 */
	public static final String ISSUE = "Issue";
	public static final String REGION = "Region";
	public static final String AUTHOR = "Author";

	public static final String REPORTS = "Reports";
	public static final String DAILY = "Daily";
	public static final String TREND_LINES = "TrendLines";
	public static final String BRIEFINGS = "Briefings";
	public static final String COLUMNS = "Columns";
	public static final String IN_DEPTH = "InDepth";

	public static final String READ_ITEM = "ReadItem";
	public static final String ITEM_ITEM = "ItemItem";
	public static final String ITEM_AUTHOR = "ItemAuthor";
	public static final String ITEM = "Item";

	public static final String AUTHOR_SEARCH = "AuthorSearch";
	public static final String FEATURES = "Features";
}
