/*
 * Opens the app's SQLite database through ORMLite, creates and drops its fifteen tables, and hands
 * out a lazily created DAO for each entity except Item, which gets a table here but no DAO. Each
 * getter fills its field from getDao on the first call and returns that cached object afterwards.
 * close() nulls every cached DAO, so the next getter call builds a new one. onCreate and onUpgrade
 * are called by the open-helper machinery when the file is new or its stored version is lower than
 * DATABASE_VERSION, while clearAllTables empties every table on demand and keeps the schema.
 */
package com.dalnofen.news.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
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
import com.dalnofen.news.model.db.ItemItem;
import com.dalnofen.news.model.db.ReadItem;
import com.dalnofen.news.model.db.Region;
import com.dalnofen.news.model.db.Report;
import com.dalnofen.news.model.db.TrendLine;

import java.sql.SQLException;

import timber.log.Timber;

public class DBSQLiteHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "WPB.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file; raising it, for
     * example from 1 to 2, makes the next open call onUpgrade with oldVersion 1 and newVersion 2.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Cached DAOs are null until their getter first runs and again after close(); the second type
     * argument is the id type each entity's DAO is keyed by.
     */
    private Dao<Author, Long> authorDao = null;
    private Dao<AuthorSearch, Long> authorSearchDao = null;
    private Dao<ItemAuthor, Long> itemAuthorDao = null;

    private Dao<Daily, String> dailyDao = null;
    private Dao<InDepth, String> inDepthDao = null;
    private Dao<Briefing, String> briefingsDao = null;
    private Dao<Column, String> columnsDao = null;
    private Dao<TrendLine, String> trendLinesDao = null;
    private Dao<Feature, String> featuresDao = null;
    private Dao<Report, String> reportsDao = null;

    private Dao<ItemItem, Long> itemItemDao = null;
    private Dao<Issue, Long> issueDao = null;
    private Dao<Region, Long> regionDao = null;

    private Dao<ReadItem, Long> readItemDao = null;

    public DBSQLiteHelper(Context context) {
        // Passing null as the cursor factory leaves cursor creation to the platform default.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public Dao<ReadItem, Long> getReadItemDao() throws SQLException {
        // The DAO is created on the first call and reused afterwards, until close() or
        // setReadItemDao replaces it; every other DAO getter here follows the same pattern. A
        // SQLException from getDao propagates to the caller and leaves the field null.
        if (readItemDao == null) {
            readItemDao = getDao(ReadItem.class);
        }
        return readItemDao;
    }

    /**
     * Replaces the cached DAO outright; passing null makes the next getReadItemDao call build a
     * fresh one through getDao.
     */
    public void setReadItemDao(Dao<ReadItem, Long> readItemDao) {
        this.readItemDao = readItemDao;
    }

    public Dao<AuthorSearch, Long> getAuthorSearchDao() throws SQLException {
        if (authorSearchDao == null) {
            authorSearchDao = getDao(AuthorSearch.class);
        }
        return authorSearchDao;
    }

    public void setAuthorSearchDao(Dao<AuthorSearch, Long> authorSearchDao) {
        this.authorSearchDao = authorSearchDao;
    }

    public Dao<Region, Long> getRegionDao() throws SQLException {
        if (regionDao == null) {
            regionDao = getDao(Region.class);
        }
        return regionDao;
    }

    public void setRegionDao(Dao<Region, Long> regionDao) {
        this.regionDao = regionDao;
    }

    public Dao<Issue, Long> getIssueDao() throws SQLException {
        if (issueDao == null) {
            issueDao = getDao(Issue.class);
        }
        return issueDao;
    }

    public void setIssueDao(Dao<Issue, Long> issueDao) {
        this.issueDao = issueDao;
    }

    public Dao<ItemItem, Long> getItemItemDao() throws SQLException {
        if (itemItemDao == null) {
            itemItemDao = getDao(ItemItem.class);
        }
        return itemItemDao;
    }

    public void setItemItemDao(Dao<ItemItem, Long> itemItemDao) {
        this.itemItemDao = itemItemDao;
    }

    public Dao<ItemAuthor, Long> getItemAuthorDao() throws SQLException {
        if (itemAuthorDao == null) {
            itemAuthorDao = getDao(ItemAuthor.class);
        }
        return itemAuthorDao;
    }

    public void setItemAuthorDao(Dao<ItemAuthor, Long> itemAuthorDao) {
        this.itemAuthorDao = itemAuthorDao;
    }

    public Dao<Author, Long> getAuthorDao() throws SQLException {
        if (authorDao == null) {
            authorDao = getDao(Author.class);
        }
        return authorDao;
    }

    public void setAuthorDao(Dao<Author, Long> authorDao) {
        this.authorDao = authorDao;
    }

    /**
     * Keyed by String, unlike the Long-keyed DAOs above, so ids passed to its id-based lookups
     * must be strings.
     */
    public Dao<Daily, String> getDailyDao() throws SQLException {
        if (dailyDao == null) {
            dailyDao = getDao(Daily.class);
        }
        return dailyDao;
    }

    public void setDailyDao(Dao<Daily, String> dailyDao) {
        this.dailyDao = dailyDao;
    }

    public Dao<InDepth, String> getInDepthDao() throws SQLException {
        if (inDepthDao == null) {
            inDepthDao = getDao(InDepth.class);
        }
        return inDepthDao;
    }

    public void setInDepthDao(Dao<InDepth, String> inDepthDao) {
        this.inDepthDao = inDepthDao;
    }

    public Dao<Briefing, String> getBriefingsDao() throws SQLException {
        if (briefingsDao == null) {
            briefingsDao = getDao(Briefing.class);
        }
        return briefingsDao;
    }

    public void setBriefingsDao(Dao<Briefing, String> briefingsDao) {
        this.briefingsDao = briefingsDao;
    }

    public Dao<Column, String> getColumnsDao() throws SQLException {
        if (columnsDao == null) {
            columnsDao = getDao(Column.class);
        }
        return columnsDao;
    }

    public void setColumnsDao(Dao<Column, String> columnsDao) {
        this.columnsDao = columnsDao;
    }

    public Dao<TrendLine, String> getTrendLinesDao() throws SQLException {
        if (trendLinesDao == null) {
            trendLinesDao = getDao(TrendLine.class);
        }
        return trendLinesDao;
    }

    public void setTrendLinesDao(Dao<TrendLine, String> trendLinesDao) {
        this.trendLinesDao = trendLinesDao;
    }

    public Dao<Feature, String> getFeaturesDao() throws SQLException {
        if (featuresDao == null) {
            featuresDao = getDao(Feature.class);
        }
        return featuresDao;
    }

    public void setFeaturesDao(Dao<Feature, String> featuresDao) {
        this.featuresDao = featuresDao;
    }

    public Dao<Report, String> getReportsDao() throws SQLException {
        if (reportsDao == null) {
            reportsDao = getDao(Report.class);
        }
        return reportsDao;
    }

    public void setReportsDao(Dao<Report, String> reportsDao) {
        this.reportsDao = reportsDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Creates the tables one at a time in the listed order. A SQLException stops the sequence
        // at the failing table, so the tables before it exist and those after it do not. The
        // exception is logged and not rethrown, so the caller sees onCreate return normally.
        try {
            TableUtils.createTable(connectionSource, Author.class);
            TableUtils.createTable(connectionSource, AuthorSearch.class);
            TableUtils.createTable(connectionSource, Item.class);
            TableUtils.createTable(connectionSource, ItemAuthor.class);
            TableUtils.createTable(connectionSource, ItemItem.class);
            TableUtils.createTable(connectionSource, Daily.class);
            TableUtils.createTable(connectionSource, InDepth.class);
            TableUtils.createTable(connectionSource, Briefing.class);
            TableUtils.createTable(connectionSource, Column.class);
            TableUtils.createTable(connectionSource, TrendLine.class);
            TableUtils.createTable(connectionSource, Feature.class);
            TableUtils.createTable(connectionSource, Report.class);
            TableUtils.createTable(connectionSource, Issue.class);
            TableUtils.createTable(connectionSource, Region.class);
            TableUtils.createTable(connectionSource, ReadItem.class);
        } catch (SQLException e) {
            Timber.e("Can't create database");
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Drops every table the helper creates, whatever oldVersion and newVersion are, so all
        // stored rows are lost. The true argument tells ORMLite to ignore errors from dropping,
        // such as a table that does not exist. Any other SQLException is logged and swallowed,
        // like in onCreate.
        try {
            TableUtils.dropTable(connectionSource, Author.class, true);
            TableUtils.dropTable(connectionSource, AuthorSearch.class, true);
            TableUtils.dropTable(connectionSource, Item.class, true);
            TableUtils.dropTable(connectionSource, ItemAuthor.class, true);
            TableUtils.dropTable(connectionSource, ItemItem.class, true);
            TableUtils.dropTable(connectionSource, Daily.class, true);
            TableUtils.dropTable(connectionSource, InDepth.class, true);
            TableUtils.dropTable(connectionSource, Briefing.class, true);
            TableUtils.dropTable(connectionSource, Column.class, true);
            TableUtils.dropTable(connectionSource, TrendLine.class, true);
            TableUtils.dropTable(connectionSource, Feature.class, true);
            TableUtils.dropTable(connectionSource, Report.class, true);
            TableUtils.dropTable(connectionSource, Issue.class, true);
            TableUtils.dropTable(connectionSource, Region.class, true);
            TableUtils.dropTable(connectionSource, ReadItem.class, true);

        } catch (SQLException e) {
            Timber.e("Can't upgrade database");
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // The connection is closed first, then all fourteen cached DAOs are nulled, so a getter
        // called afterwards asks getDao again instead of returning the old object.
        super.close();

        // allow GC to free Dao objects if requested
        setAuthorDao(null);
        setAuthorSearchDao(null);

        setDailyDao(null);
        setBriefingsDao(null);
        setTrendLinesDao(null);
        setInDepthDao(null);
        setFeaturesDao(null);
        setReportsDao(null);

        setItemAuthorDao(null);
        setItemItemDao(null);

        setIssueDao(null);
        setRegionDao(null);

        setReadItemDao(null);
        setColumnsDao(null);
    }

    public int clearAllTables() throws SQLException {
        // Deletes every row in each of the fifteen tables while keeping the tables themselves, and
        // adds up the int each clearTable call returns. For example, if Author returns 3, ReadItem
        // returns 2 and the rest return 0, the method returns 5. A SQLException from any table
        // propagates at once, so the tables listed before it stay emptied and those after it keep
        // their rows.
        int rows = 0;
        rows += TableUtils.clearTable(connectionSource, Author.class);
        rows += TableUtils.clearTable(connectionSource, AuthorSearch.class);
        rows += TableUtils.clearTable(connectionSource, Item.class);
        rows += TableUtils.clearTable(connectionSource, Daily.class);
        rows += TableUtils.clearTable(connectionSource, InDepth.class);
        rows += TableUtils.clearTable(connectionSource, Briefing.class);
        rows += TableUtils.clearTable(connectionSource, Column.class);
        rows += TableUtils.clearTable(connectionSource, TrendLine.class);
        rows += TableUtils.clearTable(connectionSource, Feature.class);
        rows += TableUtils.clearTable(connectionSource, Report.class);
        rows += TableUtils.clearTable(connectionSource, ItemAuthor.class);
        rows += TableUtils.clearTable(connectionSource, ItemItem.class);
        rows += TableUtils.clearTable(connectionSource, Issue.class);
        rows += TableUtils.clearTable(connectionSource, Region.class);

        rows += TableUtils.clearTable(connectionSource, ReadItem.class);
        return rows;
    }
}
