/*
 * Static helpers that move the app's article types, authors, issues, regions, searched authors and
 * read markers between Java objects and SQLite tables, through ORMLite DAOs taken from
 * App.getDBHelper(). Writers for the seven article types do four things per item: upsert each
 * author, upsert a link row joining the item to that author, turn the item's publishedAt text into
 * a millisecond publish time, and finally upsert the item. Article readers choose a DAO from a
 * HomeType value, return at most the amount_per_view integer resource in rows, and put the newest
 * first; the daily and in-depth readers also filter by a category string array. A read-marker pair
 * records article ids and reports whether an id was seen before. The class holds no state, and
 * each public method fetches the helper itself.
 */
package com.dalnofen.news.app.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.dalnofen.news.R;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.home.AdapterViewPagerHome;
import com.dalnofen.news.app.utils.DateUtils;
import com.dalnofen.news.model.db.Author;
import com.dalnofen.news.model.db.AuthorSearch;
import com.dalnofen.news.model.db.Briefing;
import com.dalnofen.news.model.db.Column;
import com.dalnofen.news.model.db.Daily;
import com.dalnofen.news.model.db.Feature;
import com.dalnofen.news.model.db.InDepth;
import com.dalnofen.news.model.db.Issue;
import com.dalnofen.news.model.db.Item;
import com.dalnofen.news.model.db.ItemAuthor;
import com.dalnofen.news.model.db.ReadItem;
import com.dalnofen.news.model.db.Region;
import com.dalnofen.news.model.db.Report;
import com.dalnofen.news.model.db.TrendLine;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Only static methods, so callers never build an instance; every table access goes through the
 * shared helper that App hands out.
 */
public class DBAdapter {

    /**
     * Stores a batch of daily items with their authors and author links, filling each item's
     * publish time first. Any SQLException from a DAO call propagates at once, so items earlier in
     * the list stay written and later ones are not.
     */
    public static void createOrUpdateDaily (List<Daily> dailyList) throws SQLException, UnsupportedEncodingException, NoSuchAlgorithmException {
        Dao<Author, Long> authorDao;

        DBSQLiteHelper helper = App.getDBHelper();
        authorDao = helper.getAuthorDao();
        Dao<Daily, String> dailies = helper.getDailyDao();
        Dao<ItemAuthor, Long> itemAuthorDao = helper.getItemAuthorDao();

        // Per item the order is authors, then link rows, then the parsed time, then the item row,
        // so the author ids a link names are written before the link itself.
        for (Daily currentItem : dailyList) {
            List<Author> authors = currentItem.getAuthors();
            for (Author currentAuthor : authors) {
                // createOrUpdate inserts when no row has this author's id yet and updates the
                // existing row otherwise, so the same author arriving on many items keeps a single
                // row.
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                // The link id joins article id and author id with an underscore; article "a1" with
                // author 7 gives "a1_7". Each pair therefore has one fixed id, and saving the same
                // pair again updates that row instead of adding a second one.
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }

            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }


            // Joda's DateTime(Object) parses an ISO-8601 string and throws
            // IllegalArgumentException on any other format; a null publishedAt gives the current
            // instant with no exception.
            DateTime iso;
            try{
                iso = new DateTime(currentItem.getPublishedAt());
                currentItem.setPublishedTime(iso.getMillis());
            } catch (IllegalArgumentException e){
                // Second attempt for text Joda cannot read: DateUtils.tryToGetDate gets the raw
                // string, and its result is wrapped in a DateTime.
                try {
                    iso = new DateTime(DateUtils.tryToGetDate(currentItem.getPublishedAt()));
                    currentItem.setPublishedTime(iso.getMillis());
                }catch (Throwable e1){
                    // When the fallback fails as well, the error is only printed; publishedTime
                    // keeps whatever value it already had, and the item is still saved below.
                    e1.printStackTrace();
                }
            }

            // The item row is written last, so the publish time set above is stored with it.
            dailies.createOrUpdate(currentItem);
        }
    }

    /**
     * Same steps as createOrUpdateDaily, but the items go into the in-depth table; authors and
     * link rows share the same two tables with every other article type.
     */
    public static void createOrUpdateInDepth (List<InDepth> inDepthList) throws SQLException, UnsupportedEncodingException, NoSuchAlgorithmException {
        Dao<Author, Long> authorDao;

        DBSQLiteHelper helper = App.getDBHelper();
        authorDao = helper.getAuthorDao();
        Dao<InDepth, String> inDepths = helper.getInDepthDao();
        Dao<ItemAuthor, Long> itemAuthorDao = helper.getItemAuthorDao();

        // An item's authors list is iterated directly, so a null list throws NullPointerException
        // before anything for that item is written.
        for (InDepth currentItem : inDepthList) {
            List<Author> authors = currentItem.getAuthors();
            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }

            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }
            DateTime iso;
            try{
                // On an unparseable value this falls back to DateUtils.tryToGetDate. If that also
                // fails, Joda reads the null date as the current time.
                iso = new DateTime(currentItem.getPublishedAt());
                currentItem.setPublishedTime(iso.getMillis());
            } catch (IllegalArgumentException e){
                try {
                    iso = new DateTime(DateUtils.tryToGetDate(currentItem.getPublishedAt()));
                    currentItem.setPublishedTime(iso.getMillis());
                }catch (Throwable e1){
                    e1.printStackTrace();
                }
            }
            // Saved after the time step whatever its outcome, so an unparsed date never stops the
            // row from being written.
            inDepths.createOrUpdate(currentItem);
        }
    }

    /**
     * Stores briefings with their authors and links; apart from the target DAO it matches the
     * daily writer step for step.
     */
    public static void createOrUpdateBriefings (List<Briefing> briefingList) throws SQLException, UnsupportedEncodingException, NoSuchAlgorithmException {

        Dao<Author, Long> authorDao;

        DBSQLiteHelper helper = App.getDBHelper();
        authorDao = helper.getAuthorDao();
        Dao<Briefing, String> briefings = helper.getBriefingsDao();
        Dao<ItemAuthor, Long> itemAuthorDao = helper.getItemAuthorDao();

        // Link ids depend only on article id and author id, so a briefing and a daily with the
        // same unique article id would share link rows.
        for (Briefing currentItem : briefingList) {
            List<Author> authors = currentItem.getAuthors();
            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }

            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }
            DateTime iso;
            try{
                iso = new DateTime(currentItem.getPublishedAt());
                currentItem.setPublishedTime(iso.getMillis());
            } catch (IllegalArgumentException e){
                try {
                    iso = new DateTime(DateUtils.tryToGetDate(currentItem.getPublishedAt()));
                    currentItem.setPublishedTime(iso.getMillis());
                }catch (Throwable e1){
                    e1.printStackTrace();
                }
            }
            // Upsert keyed on the briefing's String id, so reloading a briefing overwrites its
            // stored fields.
            briefings.createOrUpdate(currentItem);
        }
    }

    /**
     * Stores columns with their authors and links; same sequence as the other article writers,
     * targeting the columns DAO.
     */
    public static void createOrUpdateColumns (List<Column> columnList) throws SQLException, UnsupportedEncodingException, NoSuchAlgorithmException {
        Dao<Author, Long> authorDao;

        DBSQLiteHelper helper = App.getDBHelper();
        authorDao = helper.getAuthorDao();
        Dao<Column, String> columns = helper.getColumnsDao();
        Dao<ItemAuthor, Long> itemAuthorDao = helper.getItemAuthorDao();

        for (Column currentItem : columnList) {
            List<Author> authors = currentItem.getAuthors();
            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }

            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }


            DateTime iso;
            try{
                iso = new DateTime(currentItem.getPublishedAt());
                currentItem.setPublishedTime(iso.getMillis());
            } catch (IllegalArgumentException e){
                try {
                    iso = new DateTime(DateUtils.tryToGetDate(currentItem.getPublishedAt()));
                    currentItem.setPublishedTime(iso.getMillis());
                }catch (Throwable e1){
                    e1.printStackTrace();
                }
            }
            // The row is written with the publish time the readers later sort on.
            columns.createOrUpdate(currentItem);
        }
    }

    /**
     * Stores trend lines with their authors and links, following the shared order of authors,
     * links, time, item.
     */
    public static void createOrUpdateTrendLines (List<TrendLine> trendLineList) throws SQLException, UnsupportedEncodingException, NoSuchAlgorithmException {
        Dao<Author, Long> authorDao;

        DBSQLiteHelper helper = App.getDBHelper();
        authorDao = helper.getAuthorDao();
        Dao<TrendLine, String> trendLines = helper.getTrendLinesDao();
        Dao<ItemAuthor, Long> itemAuthorDao = helper.getItemAuthorDao();

        for (TrendLine currentItem : trendLineList) {
            List<Author> authors = currentItem.getAuthors();
            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }

            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }

            DateTime iso;
            try{
                iso = new DateTime(currentItem.getPublishedAt());
                currentItem.setPublishedTime(iso.getMillis());
            } catch (IllegalArgumentException e){
                try {
                    iso = new DateTime(DateUtils.tryToGetDate(currentItem.getPublishedAt()));
                    currentItem.setPublishedTime(iso.getMillis());
                }catch (Throwable e1){
                    e1.printStackTrace();
                }
            }
            // Written last for each trend line, after its links.
            trendLines.createOrUpdate(currentItem);
        }
    }

    /**
     * Stores features with their authors and links, using the features DAO for the final write.
     */
    public static void createOrUpdateFeatures (List<Feature> featureList) throws SQLException, UnsupportedEncodingException, NoSuchAlgorithmException {
        Dao<Author, Long> authorDao;

        DBSQLiteHelper helper = App.getDBHelper();
        authorDao = helper.getAuthorDao();
        Dao<Feature, String> features = helper.getFeaturesDao();
        Dao<ItemAuthor, Long> itemAuthorDao = helper.getItemAuthorDao();

        for (Feature currentItem : featureList) {
            List<Author> authors = currentItem.getAuthors();
            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }

            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }

            DateTime iso;
            try{
                iso = new DateTime(currentItem.getPublishedAt());
                currentItem.setPublishedTime(iso.getMillis());
            } catch (IllegalArgumentException e){
                try {
                    iso = new DateTime(DateUtils.tryToGetDate(currentItem.getPublishedAt()));
                    currentItem.setPublishedTime(iso.getMillis());
                }catch (Throwable e1){
                    e1.printStackTrace();
                }
            }
            // A failure here propagates as SQLException and ends the batch, leaving this feature's
            // author and link rows already stored.
            features.createOrUpdate(currentItem);
        }
    }

    /**
     * Stores reports with their authors and links; the final write goes to the reports DAO.
     */
    public static void createOrUpdateReports (List<Report> reportList) throws SQLException, UnsupportedEncodingException, NoSuchAlgorithmException {
        Dao<Author, Long> authorDao;

        DBSQLiteHelper helper = App.getDBHelper();
        authorDao = helper.getAuthorDao();
        Dao<Report, String> reports = helper.getReportsDao();
        Dao<ItemAuthor, Long> itemAuthorDao = helper.getItemAuthorDao();

        for (Report currentItem : reportList) {
            List<Author> authors = currentItem.getAuthors();
            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }

            for (Author currentAuthor : authors) {
                authorDao.createOrUpdate(currentAuthor);
                ItemAuthor itemAuthor = new ItemAuthor();
                itemAuthor.setIdAuthor(currentAuthor.getAuthorId());
                itemAuthor.setIdItem(currentItem.getUniqueArticleId());
                itemAuthor.setId(currentItem.getUniqueArticleId() + "_" + currentAuthor.getAuthorId());
                itemAuthorDao.createOrUpdate(itemAuthor);
            }


            DateTime iso;
            try{
                iso = new DateTime(currentItem.getPublishedAt());
                currentItem.setPublishedTime(iso.getMillis());
            } catch (IllegalArgumentException e){
                try {
                    iso = new DateTime(DateUtils.tryToGetDate(currentItem.getPublishedAt()));
                    currentItem.setPublishedTime(iso.getMillis());
                }catch (Throwable e1){
                    e1.printStackTrace();
                }
            }
            // Upsert of the report itself once its publish time is filled.
            reports.createOrUpdate(currentItem);
        }
    }

    /**
     * Reports whether the table for the given home type holds more rows than one page, where a
     * page is amount_per_view items.
     */
    public static boolean areThereEnoughArticles(AdapterViewPagerHome.HomeType homeType) throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();

        // The page size comes from an integer resource, so it can differ by device configuration
        // rather than being fixed in code.
        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);

        // Stays 0 for a type the switch does not list, so such a type always yields false; a null
        // homeType throws NullPointerException at the switch.
        long numRows = 0;
        switch (homeType){
            case DAILY:{
                Dao<Daily, String> itemDao = helper.getDailyDao();
                // countOf counts every row of the table, without the category filter that the
                // daily reader applies, so the count can exceed what getItems returns.
                numRows = itemDao.queryBuilder().countOf();
                break;
            }
            case IN_DEPTH:{
                Dao<InDepth, String> itemDao = helper.getInDepthDao();
                numRows = itemDao.queryBuilder().countOf();
                break;
            }
            case BRIEFING:{
                Dao<Briefing, String> itemDao = helper.getBriefingsDao();
                numRows = itemDao.queryBuilder().countOf();
                break;
            }
            case COLUMN:{
                Dao<Column, String> itemDao = helper.getColumnsDao();
                numRows = itemDao.queryBuilder().countOf();
                break;
            }
            case TREND_LINES:{
                Dao<TrendLine, String> itemDao = helper.getTrendLinesDao();
                numRows = itemDao.queryBuilder().countOf();
                break;
            }
            case FEATURES:{
                Dao<Feature, String> itemDao = helper.getFeaturesDao();
                numRows = itemDao.queryBuilder().countOf();
                break;
            }
            case REPORTS:{
                Dao<Report, String> itemDao = helper.getReportsDao();
                numRows = itemDao.queryBuilder().countOf();
                break;
            }
        }
        // Strictly greater: with a page size of 20, 20 stored rows give false and 21 give true.
        return numRows > limitOfArticles;
    }

    /**
     * Fetches one page of items for a home type by calling the matching private reader; those
     * readers catch their own SQLExceptions.
     */
    public static ArrayList<Item> getItems(AdapterViewPagerHome.HomeType homeType) throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();

        ArrayList<Item> items = new ArrayList<>();
        // Each case copies a typed list into one ArrayList of Item, the common type all seven
        // article classes share here.
        switch (homeType){
            case DAILY:{
               items.addAll(getDailyFromDB(helper));
                break;
            }
            case IN_DEPTH:{
                items.addAll(getInDepthFromDB(helper));
                break;
            }
            case BRIEFING:{
                items.addAll(getBriefingsFromDB(helper));
                break;
            }
            case COLUMN:{
                items.addAll(getColumnsFromDB(helper));
                break;
            }
            case TREND_LINES:{
                items.addAll(getTrendLinesFromDB(helper));
                break;
            }
            case FEATURES:{
                items.addAll(getFeaturesFromDB(helper));
                break;
            }
            case REPORTS:{
                items.addAll(getReportsFromDB(helper));
                break;
            }
        }
        // A type the switch does not list returns an empty list.
        return items;
    }

    /**
     * Reads up to amount_per_view daily items, newest publish time first, keeping only rows whose
     * Category or Name appears in the daily categories array.
     */
    private static ArrayList<Daily> getDailyFromDB(DBSQLiteHelper helper){

        ArrayList<Daily> dailies;

        // The limit is read from resources on every call, not cached.
        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        try {
            Dao<Daily, String> itemDao = helper.getDailyDao();

            // ORMLite builds one SELECT with ORDER BY PublishedTime DESC, a WHERE of Category IN
            // (...) OR Name IN (...), and LIMIT n. The filter runs before the limit, so a page
            // holds n matching rows when that many exist.
            dailies = new ArrayList<>(
                    itemDao.queryBuilder()
                            .limit((long)limitOfArticles)
                            .orderBy("PublishedTime", false)
                            .where()
                            .in("Category",
                                    Arrays.asList(App.getGlobalContext().getResources().getStringArray(R.array.array_daily_categories)))
                            .or()
                            .in("Name",
                                    Arrays.asList(App.getGlobalContext().getResources().getStringArray(R.array.array_daily_categories)))
                            .query()
            );
        } catch (SQLException e) {
            // A failed query is printed and turned into an empty list, so callers cannot tell a
            // database error from an empty table.
            e.printStackTrace();
            dailies = new ArrayList<Daily>();
        }
        return dailies;
    }

    /**
     * Reads in-depth items in the same way as getDailyFromDB, filtered by the in-depth category
     * array.
     */
    private static ArrayList<InDepth> getInDepthFromDB(DBSQLiteHelper helper){

        ArrayList<InDepth> inDepths;

        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        try {
            Dao<InDepth, String> itemDao = helper.getInDepthDao();

            // Same query shape as the daily reader: both columns are matched against the one
            // in-depth array, and the limit counts only matching rows.
            inDepths = new ArrayList<>(
                    itemDao.queryBuilder()
                            .limit((long)limitOfArticles)
                            .orderBy("PublishedTime", false)
                            .where()
                            .in("Category",
                                    Arrays.asList(App.getGlobalContext().getResources().getStringArray(R.array.array_in_depth_categories))
                            )
                            .or()
                            .in("Name",
                                    Arrays.asList(App.getGlobalContext().getResources().getStringArray(R.array.array_in_depth_categories)))
                            .query()
            );
        } catch (SQLException e) {
            // Errors become an empty list here too.
            e.printStackTrace();
            inDepths = new ArrayList<InDepth>();
        }
        return inDepths;
    }

    /**
     * Reads up to amount_per_view briefings, newest first, with no category filter, so every
     * briefing row can appear.
     */
    private static ArrayList<Briefing> getBriefingsFromDB(DBSQLiteHelper helper){

        ArrayList<Briefing> briefings;

        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        try {
            Dao<Briefing, String> itemDao = helper.getBriefingsDao();

            // orderBy with false means descending, so the largest PublishedTime, the newest, comes
            // first.
            briefings = new ArrayList<>(
                    itemDao.queryBuilder()
                            .limit((long)limitOfArticles)
                            .orderBy("PublishedTime", false)
                            .query()
            );
        } catch (SQLException e) {
            // A SQLException yields an empty list instead of propagating.
            e.printStackTrace();
            briefings = new ArrayList<Briefing>();
        }
        return briefings;
    }

    /**
     * Reads up to amount_per_view columns, newest first, unfiltered.
     */
    private static ArrayList<Column> getColumnsFromDB(DBSQLiteHelper helper){

        ArrayList<Column> columns;

        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        try {
            Dao<Column, String> itemDao = helper.getColumnsDao();

            columns = new ArrayList<>(
                    itemDao.queryBuilder()
                            .limit((long)limitOfArticles)
                            .orderBy("PublishedTime", false)
                            .query()
            );
        } catch (SQLException e) {
            // Failures give an empty list.
            e.printStackTrace();
            columns = new ArrayList<Column>();
        }
        return columns;
    }

    /**
     * Reads up to amount_per_view trend lines, newest first, unfiltered.
     */
    private static ArrayList<TrendLine> getTrendLinesFromDB(DBSQLiteHelper helper){

        ArrayList<TrendLine> trendLines;

        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        try {
            Dao<TrendLine, String> itemDao = helper.getTrendLinesDao();

            trendLines = new ArrayList<>(
                    itemDao.queryBuilder()
                            .limit((long)limitOfArticles)
                            .orderBy("PublishedTime", false)
                            .query()
            );
        } catch (SQLException e) {
            // Failures give an empty list.
            e.printStackTrace();
            trendLines = new ArrayList<TrendLine>();
        }
        return trendLines;
    }

    /**
     * Reads up to amount_per_view features, newest first, unfiltered.
     */
    private static ArrayList<Feature> getFeaturesFromDB(DBSQLiteHelper helper){

        ArrayList<Feature> features;

        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        try {
            Dao<Feature, String> itemDao = helper.getFeaturesDao();

            features = new ArrayList<>(
                    itemDao.queryBuilder()
                            .limit((long)limitOfArticles)
                            .orderBy("PublishedTime", false)
                            .query()
            );
        } catch (SQLException e) {
            // Failures give an empty list.
            e.printStackTrace();
            features = new ArrayList<Feature>();
        }
        return features;
    }

    /**
     * Reads up to amount_per_view reports, newest first, unfiltered.
     */
    private static ArrayList<Report> getReportsFromDB(DBSQLiteHelper helper){

        ArrayList<Report> reports;

        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        try {
            Dao<Report, String> itemDao = helper.getReportsDao();

            reports = new ArrayList<>(
                    itemDao.queryBuilder()
                            .limit((long)limitOfArticles)
                            .orderBy("PublishedTime", false)
                            .query()
            );
        } catch (SQLException e) {
            // Failures give an empty list.
            e.printStackTrace();
            reports = new ArrayList<Report>();
        }
        return reports;
    }


    /**
     * Resolves an item's authors in two queries: first the link rows for the item id, then the
     * author rows whose ids those links name. The item id must match what the writers stored as
     * the link's IdItem, the item's unique article id.
     */
    public static List<Author> getAuthorsForItem(String itemId)throws SQLException{
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<ItemAuthor, Long> itemAuthorDao = helper.getItemAuthorDao();
        Dao<Author, Long> authorDao = helper.getAuthorDao();

        // selectColumns limits the returned link objects to the IdAuthor field, which is the only
        // field the loop below reads.
        List<ItemAuthor> itemAuthors = itemAuthorDao.queryBuilder()
                .selectColumns("IdAuthor")
                .where()
                .eq("IdItem",itemId)
                .query();
        // Collects one author id per link; since the writers give each item/author pair a fixed
        // link id, each author appears once per item.
        ArrayList<Long> authorIds = new ArrayList<>();
        for (ItemAuthor currentItemAuthor : itemAuthors) {
            authorIds.add(currentItemAuthor.getIdAuthor());
        }

        // Author rows are looked up by IN over the collected ids; the result is not limited and
        // has no set order.
        return new ArrayList<Author>(
                authorDao.queryBuilder()
                        .where()
                        .in("AuthorId",authorIds)
                        .query()
        );
    }

    /**
     * Looks up an item by its Weblink column, searching only the daily table. The result is the
     * first matching Daily, or null when none matches.
     */
    public static Item getItemByUrl(String url) throws SQLException{
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<Daily, String> itemDao = helper.getDailyDao();
        // queryForFirst returns the first matching row, or null if no row matches.
        return  itemDao.queryBuilder()
                .where()
                .eq("Weblink",url)
                .queryForFirst();
    }

    /**
     * Upserts each author by id, with none of the link rows the article writers add.
     */
    public static  void createOrUpdateAuthors(ArrayList<Author> authors) throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<Author, Long> authorDao = helper.getAuthorDao();
        for (Author currentAuthor : authors) {
            authorDao.createOrUpdate(currentAuthor);
        }
    }

    /**
     * Returns up to amount_per_view authors, descending by Email, leaving out rows whose Url is
     * the empty string.
     */
    public static ArrayList<Author> getAuthors() throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<Author, Long> authorDao = helper.getAuthorDao();
        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        // The filter becomes NOT (Url = ''); under SQL three-valued logic a NULL Url makes the
        // test unknown, so such rows are left out too.
        return new ArrayList<Author>(
                authorDao.queryBuilder()
                        .limit((long)limitOfArticles)
                        .orderBy("Email", false)
                        .where()
                        .not()
                        .eq("Url", "")
                        .query()
        );
    }

    /**
     * Upserts each issue by its Long id.
     */
    public static  void createOrUpdateIssues(ArrayList<Issue> issues) throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<Issue, Long> issueDao = helper.getIssueDao();
        for (Issue currentIssue : issues) {
            issueDao.createOrUpdate(currentIssue);
        }
    }

    /**
     * Returns up to amount_per_view issues; with no ORDER BY, which rows fall inside the limit is
     * up to the database.
     */
    public static ArrayList<Issue> getIssues() throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<Issue, Long> issueDao = helper.getIssueDao();
        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        // Only a limit is applied, so the page holds no particular order.
        return new ArrayList<>(
                issueDao.queryBuilder()
                        .limit((long)limitOfArticles)
                        .query()
        );
    }

    /**
     * Upserts each region by its Long id.
     */
    public static  void createOrUpdateRegions(ArrayList<Region> regions) throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<Region, Long> regionDao = helper.getRegionDao();
        for (Region currentRegion : regions) {
            regionDao.createOrUpdate(currentRegion);
        }
    }

    /**
     * Returns up to amount_per_view regions, in no specified order.
     */
    public static ArrayList<Region> getRegions() throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<Region, Long> regionDao = helper.getRegionDao();
        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        return new ArrayList<>(
                regionDao.queryBuilder()
                        .limit((long)limitOfArticles)
                        .query()
        );
    }

    /**
     * Empties the issue table.
     */
    public static void deleteIssues() throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<Issue, Long> issueDao = helper.getIssueDao();
        // A DeleteBuilder given no where clause deletes every row in its table.
        DeleteBuilder<Issue, Long> deleteBuilder =  issueDao.deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Empties the region table the same way, with an unconditioned DeleteBuilder.
     */
    public static void deleteRegions() throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<Region, Long> regionDao = helper.getRegionDao();
        DeleteBuilder<Region, Long> deleteBuilder =  regionDao.deleteBuilder();
        deleteBuilder.delete();
    }
    //Authors to search
    public static  void createOrUpdateAuthorSearch(ArrayList<AuthorSearch> authors) throws SQLException {
        // Upserts each searched author by id into its own table, separate from the article
        // authors.
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<AuthorSearch, Long> authorSearchDao = helper.getAuthorSearchDao();
        for (AuthorSearch currentAuthor : authors) {
            authorSearchDao.createOrUpdate(currentAuthor);
        }
    }

    /**
     * Returns up to amount_per_view searched authors, descending by Email, with the same Url
     * filter as getAuthors, so an empty or NULL Url is left out.
     */
    public static ArrayList<AuthorSearch> getAuthorSearch() throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<AuthorSearch, Long> authorSearchDao = helper.getAuthorSearchDao();
        int limitOfArticles = App.getGlobalContext().getResources().getInteger(R.integer.amount_per_view);
        return new ArrayList<AuthorSearch>(
                authorSearchDao.queryBuilder()
                        .limit((long)limitOfArticles)
                        .orderBy("Email", false)
                        .where()
                        .not()
                        .eq("Url", "")
                        .query()
        );
    }
    //end Authors to search

    // Read Articles
    public static boolean checkAndCreate(String uniqueArticleId) throws SQLException {
        // Records that an article was opened and reports whether it had been recorded before. The
        // first call for an id returns false and stores a marker; later calls return true until
        // deleteReadArticles clears the table.
        boolean isArticleAlreadyRead = false;

        DBSQLiteHelper helper = App.getDBHelper();
        Dao<ReadItem, Long> readItemDao = helper.getReadItemDao();

        // Finds the first ReadItem whose IdItem equals the given id; null means no marker exists.
        ReadItem readItem = readItemDao.queryForFirst(
                readItemDao
                        .queryBuilder()
                        .where()
                        .eq("IdItem",uniqueArticleId)
                        .prepare()
        );
        // No marker yet: one is stored so the next call for this id finds it.
        if (readItem==null){
            readItem = new ReadItem();
            readItem.setIdItem(uniqueArticleId);
            // Only IdItem is set on the new marker.
            readItemDao.createOrUpdate(readItem);
        }else{
            // A marker already exists, so nothing is written.
            isArticleAlreadyRead= true;
        }

        // false means the article was unread before this call; true means it was already read.
        return  isArticleAlreadyRead;
    }

    /**
     * Removes every read marker.
     */
    public static void deleteReadArticles() throws SQLException {
        DBSQLiteHelper helper = App.getDBHelper();
        Dao<ReadItem, Long> readItemDao = helper.getReadItemDao();
        DeleteBuilder<ReadItem, Long> deleteBuilder =  readItemDao.deleteBuilder();
        // With no where clause every marker row goes, so afterwards checkAndCreate returns false
        // once for each id.
        deleteBuilder.delete();
    }


    // end Read Articles
}
