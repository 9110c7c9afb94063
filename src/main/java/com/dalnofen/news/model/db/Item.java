/*
 * Models one news article that Gson fills from JSON and ORMLite stores as a table row, with
 * uniqueArticleId as the primary key. Child articles are kept in items and serialized into a
 * single column. Authors have no column and are fetched through DBAdapter when the list is empty.
 * The spannable methods build the one-line footer under an article: clickable author names, a bar,
 * the publication date (parsed by Joda, then by DateUtils) and, optionally, the capitalized
 * category. The subclasses copy these fields to store the same article in other tables.
 */
package com.dalnofen.news.model.db;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.renmemex.androidstudiobaselib.app.utils.StringUtils;
import com.dalnofen.news.R;
import com.dalnofen.news.app.db.DBAdapter;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.author.FragmentAuthorDetail;
import com.dalnofen.news.app.utils.DateUtils;
import com.dalnofen.news.app.utils.MyClickableSpan;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.DateTime;

import timber.log.Timber;

public class Item implements Serializable, Cloneable {


    /**
     * Column names used by the DatabaseField annotations below and usable in queries; CHILD names
     * the column that holds the serialized child list.
     */
    public static final String CHILD = "Child";
    public static final String TYPE_FIELD_NAME = "Name";
    public static final String CATEGORY_FIELD_NAME = "Category";
    public static final String TITLE_FIELD_NAME = "Title";
    public static final String BODY_FIELD_NAME = "Body";
    public static final String IMAGE_FIELD_NAME = "Image";
    public static final String WEB_LINK_FIELD_NAME = "Weblink";
    public static final String SUMMARY_FIELD_NAME = "Summary";
    public static final String PUBLISHED_AT_FIELD_NAME = "Published";
    public static final String PUBLISHED_TIME_FIELD_NAME = "PublishedTime";
    public static final String UNIQUE_ARTICLE_ID = "uniqueArticleId";
    private static final long serialVersionUID = -7964406217324322629L;

    @SerializedName("unique_article_id")
    @DatabaseField(columnName = UNIQUE_ARTICLE_ID, id = true)
    private String uniqueArticleId;

    @Expose
    @SerializedName("type")
    @DatabaseField(columnName = TYPE_FIELD_NAME)
    private String type;

    @Expose
    @SerializedName("category")
    @DatabaseField(columnName = CATEGORY_FIELD_NAME)
    private String category;

    /**
     * Has no DatabaseField, so rows read back from the database leave it null; getFooterSpannable
     * then loads the authors through DBAdapter.getAuthorsForItem.
     */
    @Expose
    @SerializedName("authors")
    private ArrayList<Author> authors;

    @Expose
    @SerializedName("title")
    @DatabaseField(columnName = TITLE_FIELD_NAME)
    private String title;

    @Expose
    @SerializedName("summary")
    @DatabaseField(columnName = SUMMARY_FIELD_NAME)
    private String summary;

    @Expose
    @SerializedName("published_at")
    @DatabaseField(columnName = PUBLISHED_AT_FIELD_NAME)
    private String publishedAt;

    /**
     * DataType.SERIALIZABLE writes the whole child list as one serialized value in the Child
     * column, which is why Item implements Serializable.
     */
    @Expose
    @SerializedName("items")
    @DatabaseField(columnName = CHILD, dataType = DataType.SERIALIZABLE)
    private ArrayList<Item> items;

    @SerializedName("published_time")
    @DatabaseField(columnName = PUBLISHED_TIME_FIELD_NAME)
    private long publishedTime;

    @Expose
    @SerializedName("web_link")
    @DatabaseField(columnName = WEB_LINK_FIELD_NAME)
    private String webLink;

    @Expose
    @SerializedName("body")
    @DatabaseField(columnName = BODY_FIELD_NAME)
    private String body;

    @Expose
    @SerializedName("image")
    @DatabaseField(columnName = IMAGE_FIELD_NAME)
    private String image;

    /**
     * Stores the references as given, so the lists passed in are shared with the caller.
     */
    public Item(String uniqueArticleId, String type, String category, ArrayList<Author> authors, String title, String summary, String publishedAt, ArrayList<Item> items, long publishedTime, String webLink, String body, String image) {
        this.uniqueArticleId = uniqueArticleId;
        this.type = type;
        this.category = category;
        this.authors = authors;
        this.title = title;
        this.summary = summary;
        this.publishedAt = publishedAt;
        this.items = items;
        this.publishedTime = publishedTime;
        this.webLink = webLink;
        this.body = body;
        this.image = image;
    }

    public Item() {
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns a new list, empty when authors is null, so callers may change it without affecting
     * this item; the Author objects in it are still shared.
     */
    public ArrayList<Author> getAuthors() {
        return new ArrayList<>(authors == null? new ArrayList<Author>(): authors);
    }

    public void setAuthors(ArrayList<Author> authors) {
        this.authors = authors;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public String getUniqueArticleId() {
        return uniqueArticleId;
    }

    public void setUniqueArticleId(String uniqueArticleId) {
        this.uniqueArticleId = uniqueArticleId;
    }

    /**
     * Footer with the category appended.
     */
    public CharSequence getFooterSpannable() throws SQLException {
        return getFooterSpannable(true);
    }

    /**
     * Only the publication date, in the primary color. If both parsers fail, Joda reads the null
     * date as the current time.
     */
    public CharSequence getTitleDateSpannable(){
        DateTime dt = null;
        try {
            // Joda accepts ISO-8601 text; any other format throws IllegalArgumentException and is
            // retried through DateUtils.tryToGetDate.
            dt = new DateTime(getPublishedAt());
        } catch (IllegalArgumentException e) {
            try {
                dt = new DateTime(DateUtils.tryToGetDate(getPublishedAt()));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Publication date
        Spannable currentSpannable = new SpannableString(DateUtils.simpleDateFormat.format(dt.toDate()));
        currentSpannable.setSpan(new ForegroundColorSpan(App.getGlobalContext().getResources().getColor(R.color.primary)), 0, currentSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return currentSpannable;
    }

    /**
     * Builds the footer as a list of spannables joined with TextUtils.concat. When the category is
     * blank, the result is only the date in the primary color, and useCategory is ignored.
     * Otherwise the result is "By ", then each author followed by " | ", then the uncolored date,
     * then " | " and the category when useCategory is true. For example, authors A and B, category
     * "world" and useCategory true give "By A | B | <date> | World".
     */
    public CharSequence getFooterSpannable(boolean useCategory) throws SQLException {
        CharSequence fullString;
        if (StringUtils.isBlank(getCategory())) {
            // Same two-step parsing as getTitleDateSpannable; on this path the colored date is the
            // whole footer, and no author lookup is made.
            DateTime dt = null;
            try {
                dt = new DateTime(getPublishedAt());
            } catch (IllegalArgumentException e) {
                try {
                    dt = new DateTime(DateUtils.tryToGetDate(getPublishedAt()));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // Publication date
            Spannable currentSpannable = new SpannableString(DateUtils.simpleDateFormat.format(dt.toDate()));
            currentSpannable.setSpan(new ForegroundColorSpan(App.getGlobalContext().getResources().getColor(R.color.primary)), 0, currentSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullString = currentSpannable;


        } else {
            // Add "By"
            List<Author> authors = this.authors;
            // A null or empty in-memory list falls back to the database, which covers items loaded
            // by ORMLite, since authors has no column.
            if (authors == null || authors.size() < 1) {
                authors = DBAdapter.getAuthorsForItem(getUniqueArticleId());
            }
            List<Spannable> spannablesList = new ArrayList<>();
            Spannable byString;
            // An empty author list, like a missing one, gets only the bar before the date.
            if (authors != null && !authors.isEmpty()) {
                byString  = new SpannableString("By ");
                spannablesList.add(byString);
                // Every author, including the last, is followed by " | ", so the last bar also
                // separates the names from the date.
                for (int i = 0; i < authors.size(); i++) {
                    final Author author = authors.get(i);
                    Spannable spannableAuthor = Spannable.Factory.getInstance().newSpannable(author.getName());
                    // Each span captures its own final author, so tapping a name opens
                    // FragmentAuthorDetail for that author through
                    // ActivityMain.navigateToLowLevel.
                    MyClickableSpan myClick = new MyClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            ((ActivityMain) widget.getContext()).navigateToLowLevel(FragmentAuthorDetail
                                    .newInstance(author), widget.getContext().getString(R.string.search_author));
                            Timber.e("TODO author: " + author.getName());
                        }
                    };
                    spannableAuthor.setSpan(myClick, 0, spannableAuthor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannablesList.add(spannableAuthor);

                    byString = new SpannableString(" | ");
                    spannablesList.add(byString);
                }
            } else {
                // Only add the bar
                byString = new SpannableString(" | ");
                spannablesList.add(byString);
            }

            // Publication date
            try {
                // If both parsing attempts throw, no date is added, and the category bar follows
                // the author bar directly.
                DateTime dt = new DateTime(getPublishedAt());
                Spannable currentSpannable = new SpannableString(DateUtils.simpleDateFormat.format(dt.toDate()));
                spannablesList.add(currentSpannable);
            } catch (IllegalArgumentException e) {
                try {
                    DateTime dt = new DateTime(DateUtils.tryToGetDate(getPublishedAt()));
                    Spannable currentSpannable = new SpannableString(DateUtils.simpleDateFormat.format(dt.toDate()));
                    spannablesList.add(currentSpannable);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }


            // Category, only when requested
            if (useCategory) {
                // |
                byString = new SpannableString(" | ");
                spannablesList.add(byString);
                // Category
                Spannable category = Spannable.Factory.getInstance().
                        newSpannable(
                                StringUtils.isBlank(getCategory()) ? "" :
                                        getCategory().substring(0, 1).toUpperCase() + getCategory().substring(1).toLowerCase());
                spannablesList.add(category);
            }

            Spannable[] arrayOfSpannable = new Spannable[spannablesList.size()];
            // toArray fills the array sized to the list, and concat keeps each piece's spans, so
            // the author click spans survive in the result.
            fullString = TextUtils.concat(spannablesList.toArray(arrayOfSpannable));
        }
        return fullString;
    }

    /**
     * Same layout as getFooterSpannable(boolean), but the author part shows only clickedAuthor,
     * and neither the stored authors nor the database are consulted.
     */
    public CharSequence getFooterSpannableWithAuthor(boolean useCategory, final Author clickedAuthor) throws SQLException {
        CharSequence fullString;
        if (StringUtils.isBlank(getCategory())) {
            DateTime dt = null;
            try {
                dt = new DateTime(getPublishedAt());
            } catch (IllegalArgumentException e) {
                try {
                    dt = new DateTime(DateUtils.tryToGetDate(getPublishedAt()));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // Publication date
            Spannable currentSpannable = new SpannableString(DateUtils.simpleDateFormat.format(dt.toDate()));
            currentSpannable.setSpan(new ForegroundColorSpan(App.getGlobalContext().getResources().getColor(R.color.primary)), 0, currentSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullString = currentSpannable;
        } else {
            // Add "By"
            List<Spannable> spannablesList = new ArrayList<>();
            Spannable byString;
            // A null clickedAuthor leaves only the bar before the date, just as an empty author
            // list does in getFooterSpannable.
            if (clickedAuthor != null) {
                byString = new SpannableString("By ");
                spannablesList.add(byString);
                Spannable spannableAuthor = Spannable.Factory.getInstance().newSpannable(clickedAuthor.getName());
                MyClickableSpan myClick = new MyClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Clicking the author does nothing here
                    }
                };
                spannableAuthor.setSpan(myClick, 0, spannableAuthor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannablesList.add(spannableAuthor);
                byString = new SpannableString(" | ");
                spannablesList.add(byString);

            } else {
                // Only add the bar
                byString = new SpannableString(" | ");
                spannablesList.add(byString);
            }

            // Publication date
            try {
                DateTime dt = new DateTime(getPublishedAt());
                Spannable currentSpannable = new SpannableString(DateUtils.simpleDateFormat.format(dt.toDate()));
                spannablesList.add(currentSpannable);
            } catch (IllegalArgumentException e) {
                try {
                    DateTime dt = new DateTime(DateUtils.tryToGetDate(getPublishedAt()));
                    Spannable currentSpannable = new SpannableString(DateUtils.simpleDateFormat.format(dt.toDate()));
                    spannablesList.add(currentSpannable);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }


            // Category, only when requested
            if (useCategory) {
                // |
                byString = new SpannableString(" | ");
                spannablesList.add(byString);
                // Category
                Spannable category = Spannable.Factory.getInstance().newSpannable(StringUtils.isBlank(getCategory()) ? "" : (getCategory().substring(0, 1).toUpperCase() + getCategory().substring(1).toLowerCase()));
                spannablesList.add(category);
            }


            final Spannable[] arrayOfSpannable = new Spannable[spannablesList.size()];
            fullString = TextUtils.concat(spannablesList.toArray(arrayOfSpannable));
        }
        return fullString;
    }

    /**
     * Lowercases the category and looks it up in the array_daily_categories resource. A match
     * returns the home_daily string, and any other category returns home_in_depth. The category
     * must not be null.
     */
    public String getSection() {
        List<String> dailyCategories =
                Arrays.asList(App.getGlobalContext().getResources().getStringArray(R.array.array_daily_categories));

        return dailyCategories.contains(getCategory().toLowerCase())? App.getGlobalContext().getString(R.string.home_daily) : App.getGlobalContext().getString(R.string.home_in_depth);
    }

    /**
     * capitalizeFully lowercases everything and then uppercases the first letter of each word,
     * e.g. "WORLD NEWS" gives "World News"; a null category stays null.
     */
    public String getCapitalizedCategory() {
        return WordUtils.capitalizeFully(category);
    }
}
