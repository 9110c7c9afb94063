/*
 * Shows a paged list of articles for one home category: pages come from a REST service, are stored
 * in the local database for the database-backed types, and are then shown through AdapterItemList.
 * onCreate reads the type and query from the arguments, builds the adapter from stored items,
 * picks the API interface and requests page 1, while the view callbacks attach the adapter and
 * wire pull-to-refresh and the scroll check. getArticles runs each request and the storing step on
 * an io thread, then hands the page to a main-thread subscriber that updates the adapter and calls
 * verifyBottom, which asks for the next page, up to page ten. The fields pageNext, loading,
 * loadingMore and noMoreToLoad are shared by these steps and decide whether another request may
 * start.
 */
package com.dalnofen.news.app.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventProgressDialog;
import com.renmemex.androidstudiobaselib.rest.model.ServiceConfiguration;
import com.renmemex.androidstudiobaselib.rest.model.error.ApiErrorHandler;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventDataUpdated;
import com.dalnofen.news.app.db.DBAdapter;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.BaseTrackedFragment;
import com.dalnofen.news.model.db.Briefing;
import com.dalnofen.news.model.db.Column;
import com.dalnofen.news.model.db.Daily;
import com.dalnofen.news.model.db.Feature;
import com.dalnofen.news.model.db.InDepth;
import com.dalnofen.news.model.db.Item;
import com.dalnofen.news.model.db.Report;
import com.dalnofen.news.model.db.TrendLine;
import com.dalnofen.news.rest.OpenPublicApiService;
import com.dalnofen.news.rest.PublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;
import com.dalnofen.news.rest.model.response.ArticlesResponse;
import com.dalnofen.news.rest.utils.ServiceSubscriptionCreatorUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class FragmentItemList extends BaseTrackedFragment {

    /**
     * Bundle keys written by newInstance and read back in initVars.
     */
    private static final String HOME_TYPE = "HOME_TYPE";
    private static final String QUERY = "QUERY";

    /**
     * These stay null until the view binder fills them after inflation, and the unbinder sets them
     * back to null, which is why several uses check them first.
     */
    @Bind(R.id.sRLHome) SwipeRefreshLayout sRLHome;
    @Bind(R.id.rVHome) RecyclerView rVHome;
    @Bind(R.id.pBLoadMore) ProgressBar pBLoadMore;
    @Bind(R.id.tVSearchNoResults) TextView tVSearchNoResults;

    /**
     * Set once in initVars: the open client's interface for AUTHOR, REGION and ISSUE, the regular
     * client's interface for every other type.
     */
    private PublicApiServiceInterface apiServiceInterface;
    private AdapterViewPagerHome.HomeType homeType;
    private AdapterItemList adapterHomeType;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Snapshot of the layout manager taken by verifyBottom each time it runs; it is only read
     * there and in its log line.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    private String query;

    /**
     * Number of the page most recently requested; initVars and pull-to-refresh reset it to 1, and
     * verifyBottom stops raising it at 10.
     */
    private int pageNext;
    /**
     * Set in getStoreArticlesFunction once DBAdapter.areThereEnoughArticles returns true; while set,
     * verifyBottom requests no further pages until a refresh clears it.
     */
    private boolean noMoreToLoad;

    /**
     * True while a next-page request started by verifyBottom is still in flight, so repeated
     * scroll events don't request the same page again; both onCompleted and onError clear it.
     */
    private boolean loadingMore;

    /**
     * Every getArticles call sets this; verifyBottom clears it after ten pages or when there is
     * nothing new, and onError clears it too. While it is false, verifyBottom only hides the
     * progress bar.
     */
    private boolean loading = true;

    /**
     * The requests this fragment has started; they are cancelled when it is destroyed.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public FragmentItemList() {
    }

    /**
     * Arguments go through a Bundle so they survive the fragment being recreated; query is the
     * search text for SEARCH and is passed to ServiceSubscriptionCreatorUtil for AUTHOR, REGION
     * and ISSUE.
     */
    public static Fragment newInstance(AdapterViewPagerHome.HomeType homeType, String query) {
        FragmentItemList fragmentHomeList = new FragmentItemList();
        Bundle args = new Bundle();
        args.putSerializable(HOME_TYPE, homeType);
        args.putString(QUERY, query);
        fragmentHomeList.setArguments(args);
        return fragmentHomeList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVars reads getArguments, so the fragment must be created through newInstance; it
        // also starts the first request before any view exists.
        initVars();
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        // Items left in the menu are dropped first, so only menu_home is shown while this fragment
        // supplies the menu.
        if(menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case R.id.menu_search:
                // The null check covers a fragment that is already detached; the cast requires the
                // host to be ActivityMain.
                if(getActivity() != null) {
                    Timber.e("GOING TO SEARCH");
                    ((ActivityMain) getActivity()).goToSearch();
                }
                break;
        }
        // Every item, search included, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_list, container, false);
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * This runs after onCreate, so adapterHomeType has already been built when initViews attaches
     * it.
     */
    @Override public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
    }

    private void initListeners() {
        // For search, region, issue and author lists the adapter only appends through addData, so
        // old rows are dropped here; the database-backed types are replaced with setData in
        // onCompleted.
        sRLHome.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Refresh items
                if((homeType == AdapterViewPagerHome.HomeType.SEARCH ||
                        homeType == AdapterViewPagerHome.HomeType.REGION ||
                        homeType == AdapterViewPagerHome.HomeType.ISSUE ||
                        homeType == AdapterViewPagerHome.HomeType.AUTHOR)
                        && adapterHomeType != null) {
                    adapterHomeType.clearData();
                }
                //get latest items
                pageNext = 1;
                // Resetting both flags turns paging back on in verifyBottom after ten pages or
                // noMoreToLoad had stopped it.
                loadingMore = false;
                noMoreToLoad = false;
                getArticles(pageNext);
            }
        });

        // VERIFY IF THE LIST END HAS BEEN REACHED
        rVHome.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // The check runs on state changes, such as a drag starting or a fling stopping, rather
            // than on every scroll offset.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                verifyBottom();
            }
        });
    }

    private void initVars() {
        homeType = (AdapterViewPagerHome.HomeType) getArguments().getSerializable(HOME_TYPE);
        query = getArguments().getString(QUERY);

        // If reading stored items fails, adapterHomeType stays null, and onCompleted then skips
        // every list update.
        try {
            adapterHomeType = new AdapterItemList(DBAdapter.getItems(homeType), homeType);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if(homeType == AdapterViewPagerHome.HomeType.AUTHOR ||
                homeType == AdapterViewPagerHome.HomeType.REGION ||
                homeType == AdapterViewPagerHome.HomeType.ISSUE) {
            // The configuration built from query is registered with the open client manager before
            // OpenPublicApiService is fetched from that same manager.
            ServiceConfiguration<OpenPublicApiService, PublicApiServiceInterface> serviceSubscription = ServiceSubscriptionCreatorUtil.createServiceSubscription(query);

            ((App) App
                    .getGlobalContext())
                    .getOpenRestClientManager()
                    .addServiceConfiguration(serviceSubscription);

            apiServiceInterface = ((App) App.getGlobalContext())
                    .getOpenRestClientManager()
                    .getService(OpenPublicApiService.class)
                    .getApiServiceInterface();
        }
        else {
            apiServiceInterface = ((App) App
                    .getGlobalContext())
                    .getRestClientManager()
                    .getService(PublicApiService.class)
                    .getApiServiceInterface();
        }

        // Paging starts at page 1 with both flags clear; the request issued here is the list's
        // first fetch.
        pageNext = 1;
        loadingMore = false;
        noMoreToLoad = false;
        getArticles(pageNext);
    }

    /**
     * Decides from the layout manager whether the last row is on screen. If it is, and more
     * content may exist, the method asks for the next page unless one is already loading or ten
     * pages have been fetched. Example: 5 visible rows, first visible position 15 and 20 items
     * give 5 + 15 = 20, which is not below 20, so the bottom is reached and, with pageNext at 2,
     * page 3 is requested.
     */
    private void verifyBottom() {

        visibleItemCount = mLinearLayoutManager.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (loading) {
            Timber.e("loading: " + loading + " visibleItemCount: " + visibleItemCount + " pastVisibleItems: " + pastVisibleItems + " totalItemCount: " + totalItemCount);

            // On an empty list the first visible position is -1 and the counts are 0, so 0 + -1 <
            // 0 holds and totalItemCount <= 0 passes. The empty list is treated as not at the
            // bottom and only hides the progress bar.
            if (visibleItemCount + pastVisibleItems < totalItemCount &&
                    (pastVisibleItems >= 0 || totalItemCount <= 0)) {
                if (pBLoadMore != null) {
                    Timber.e("pBLoadMore GONE");
                    pBLoadMore.setVisibility(View.GONE);
                    Timber.e("Case 1 !");
                }
            }
            else if(!noMoreToLoad){
                // The limit is checked before incrementing: with pageNext at 9, page 10 is
                // requested, and the next bottom hit falls into the ten-pages branch below.
                if(!loadingMore && pageNext < 10) {
                    loadingMore = true;
                    pageNext = pageNext + 1;
                    getArticles(pageNext);
                    if(pBLoadMore != null) {
                        Timber.e("pBLoadMore VISIBILITY");
                        pBLoadMore.setVisibility(View.GONE);
                    }
                }
                else if(pageNext >= 10){
                    Timber.e("Done with loading, already have ten pages");
                    loading = false;
                    if (pBLoadMore != null) {
                        Timber.e("pBLoadMore GONE");
                        pBLoadMore.setVisibility(View.GONE);
                    }
                }
                else {
                    // loadingMore is still true, so the page requested earlier has not finished;
                    // nothing new is started.
                    Timber.e("Still loading previous one!");
                }
            }
            else {
                // noMoreToLoad was set by the storing step, so paging stops until a refresh clears
                // it.
                loading = false;
                Timber.e("Done with current Loading, since there is no new content to load");
            }
        } else {
            if (pBLoadMore != null) {
                Timber.e("pBLoadMore GONE");
                pBLoadMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The parameter shadows the field. The runnable repeats the request for this same page and is
     * handed to ApiErrorHandler in onError. Setting loading first re-enables the paging logic in
     * verifyBottom.
     */
    private void getArticles(final int pageNext) {
        loading = true;

        final Runnable runnable = new Runnable() {
            @Override public void run() {
                getArticles(pageNext);
            }
        };

        if(pBLoadMore != null) {
            Timber.e("pBLoadMore VISIBLE");
            pBLoadMore.setVisibility(View.VISIBLE);
        }

        // Every case builds the same chain: the request is subscribed on the io scheduler,
        // getStoreArticlesFunction stores the page on that thread, and the subscriber receives it on the
        // main thread. AUTHOR, ISSUE and REGION all call getSearchByURL, so the target comes from
        // the configuration registered in initVars.
        switch (homeType) {
            case DAILY:
                apiServiceInterface
                        .getDailyArticles(pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            case IN_DEPTH:
                apiServiceInterface
                        .getInDepthArticles(pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            case AUTHOR:
                apiServiceInterface
                        .getSearchByURL(pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            case ISSUE:
                apiServiceInterface
                        .getSearchByURL(pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            case REGION:
                apiServiceInterface
                        .getSearchByURL(pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            case SEARCH:
                apiServiceInterface
                        .searchArticles(query, pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            case BRIEFING:
                apiServiceInterface
                        .getDailyBriefingArticles(pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            case COLUMN:
                apiServiceInterface
                        .getDailyColumnsArticles(pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            case TREND_LINES:
                apiServiceInterface
                        .getDailyTrendLinesArticles(pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            case FEATURES:
                apiServiceInterface
                        .getInDepthFeaturesArticles(pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            case REPORTS:
                apiServiceInterface
                        .getInDepthReportsArticles(pageNext)
                        .subscribeOn(Schedulers.io())
                        .flatMap(getStoreArticlesFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber(runnable));
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the io thread between the request and the subscriber: the page's items are stored by
     * type, then the same list is passed on as a single emission. Storage exceptions are printed
     * and swallowed, so the list still reaches the subscriber.
     */
    private Func1 getStoreArticlesFunction() {
        return new Func1<ArticlesResponse, Observable<List<Item>>>() {
            @Override
            public Observable<List<Item>> call(final ArticlesResponse articlesResponse) {
                final List<Item> items = articlesResponse.getItems();
                try {

                    boolean isThereNoMoreToLoad = formatArticlesAndStore(items, homeType);
                    if(isThereNoMoreToLoad) {
                        Timber.e("the first article already exist, so stop downloading them");
                        // Written from the io thread and read by verifyBottom on the main thread.
                        noMoreToLoad = true;
                    }
                } catch (NoSuchAlgorithmException | SQLException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return Observable.just(items);
            }
        };
    }

    /**
     * onNext keeps the list and onCompleted acts on it. The chain emits one list per request, so
     * items holds this page, or stays empty if nothing was emitted.
     */
    private Subscriber<? super List<Item>> getSubscriber(final Runnable runnable) {
        Subscriber<List<Item>> subscriber = new Subscriber<List<Item>>() {
            public List<Item> items = new ArrayList<>();

            @Override
            public void onCompleted() {
                loadingMore = false;
                if (sRLHome != null) {
                    sRLHome.setRefreshing(false);
                }
                Timber.e("adapterHomeType!=null: " + (adapterHomeType != null));

                // This runs before the adapter is updated below, so it measures the list as it
                // stood before this page was added.
                verifyBottom();

                if (adapterHomeType != null) {
                    // The no-results text depends on every result received so far. The views are
                    // gone when the answer comes after the view was destroyed.
                    if (homeType == AdapterViewPagerHome.HomeType.SEARCH) {
                        adapterHomeType.addData(items);
                        if (rVHome != null && adapterHomeType.getItemCount() == 0) {
                            rVHome.setVisibility(View.GONE);
                            tVSearchNoResults.setVisibility(View.VISIBLE);
                            tVSearchNoResults.setText(App.getGlobalContext().getString(R.string.search_no_results, query));
                        } else if (rVHome != null) {
                            rVHome.setVisibility(View.VISIBLE);
                            tVSearchNoResults.setVisibility(View.GONE);
                        }
                    } else if (homeType == AdapterViewPagerHome.HomeType.REGION ||
                            homeType == AdapterViewPagerHome.HomeType.ISSUE ||
                            homeType == AdapterViewPagerHome.HomeType.AUTHOR) {
                        // The adapter receives its own copy of the list rather than the
                        // subscriber's.
                        adapterHomeType.addData(new ArrayList<>(items));
                        Timber.e("HERE");
                        BusProvider.getInstance().postOnNonUIThread(new EventDataUpdated());
                    } else if (homeType == AdapterViewPagerHome.HomeType.DAILY ||
                            homeType == AdapterViewPagerHome.HomeType.IN_DEPTH ||
                            homeType == AdapterViewPagerHome.HomeType.BRIEFING ||
                            homeType == AdapterViewPagerHome.HomeType.COLUMN ||
                            homeType == AdapterViewPagerHome.HomeType.TREND_LINES ||
                            homeType == AdapterViewPagerHome.HomeType.FEATURES ||
                            homeType == AdapterViewPagerHome.HomeType.REPORTS) {
                        // Database-backed types re-read every stored item for the type and replace
                        // the adapter's data, so earlier pages and the new one appear in stored
                        // order.
                        try {
                            Timber.e("HERE2");
                            adapterHomeType.setData(DBAdapter.getItems(homeType));
                            BusProvider.getInstance().postOnNonUIThread(new EventDataUpdated());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Posted on both completion and error so that any progress dialog shown by the
                // activity is dismissed.
                BusProvider
                        .getInstance()
                        .postOnNonUIThread(new EventProgressDialog(false));
            }

            @Override
            public void onError(Throwable e) {
                // Both flags are cleared so a later retry or refresh can start a new request.
                loading = false;
                loadingMore = false;
                if (sRLHome != null) {
                    sRLHome.setRefreshing(false);
                }
                e.printStackTrace();
                BusProvider
                        .getInstance()
                        .postOnNonUIThread(new EventProgressDialog(false));
                // ApiErrorHandler receives the runnable, which calls getArticles again for the
                // same page.
                ApiErrorHandler.handle(e, runnable);
            }

            @Override
            public void onNext(List<Item> items) {
                // Replaces rather than appends, so only the last emitted list is kept.
                this.items = items;
            }
        };
        subscriptions.add(subscriber);
        return subscriber;
    }

    /**
     * Stores only DAILY, IN_DEPTH, BRIEFING, COLUMN, TREND_LINES, FEATURES and REPORTS; other
     * types fall to default and store nothing. The result comes from
     * DBAdapter.areThereEnoughArticles for the field homeType, and true tells getStoreArticlesFunction to
     * stop paging.
     */
    private boolean formatArticlesAndStore(List<Item> items, AdapterViewPagerHome.HomeType homeType) throws NoSuchAlgorithmException, SQLException, UnsupportedEncodingException {
        switch (homeType) {
            case DAILY:
                saveDailyInDB(items);
                break;
            case IN_DEPTH:
                saveInDepthInDB(items);
                break;
            case BRIEFING:
                saveBriefingInDB(items);
                break;
            case COLUMN:
                saveColumnsInDB(items);
                break;
            case TREND_LINES:
                saveTrendLinesInDB(items);
                break;
            case FEATURES:
                saveFeaturesInDB(items);
                break;
            case REPORTS:
                saveReportsInDB(items);
                break;
            default:
                break;
        }
        return DBAdapter.areThereEnoughArticles(this.homeType);
    }

    /**
     * If the fragment is detached, no layout manager is created and the list is left without an
     * adapter.
     */
    private void initViews() {
        if(getActivity() != null) {
            mLinearLayoutManager = new LinearLayoutManager(getActivity());
            rVHome.setLayoutManager(mLinearLayoutManager);
            rVHome.setAdapter(adapterHomeType);
        }
    }

    /**
     * Each item is wrapped in the type's entity and the whole page is written in one call. An
     * empty page skips the database write. The other save methods below follow the same pattern
     * for their own types.
     */
    private void saveDailyInDB(List<Item> items) throws NoSuchAlgorithmException, SQLException, UnsupportedEncodingException {
        ArrayList<Daily> dailies = new ArrayList<>();
        for (Item item : items) {
            dailies.add(new Daily(item));
        }
        if(dailies.size() > 0) {
            DBAdapter.createOrUpdateDaily(dailies);
        }
    }

    private void saveInDepthInDB(List<Item> items) throws NoSuchAlgorithmException, SQLException, UnsupportedEncodingException {
        ArrayList<InDepth> inDepths = new ArrayList<>();
        for (Item item : items) {
            inDepths.add(new InDepth(item));
        }
        if(inDepths.size() > 0) {
            DBAdapter.createOrUpdateInDepth(inDepths);
        }
    }

    private void saveBriefingInDB(List<Item> items) throws NoSuchAlgorithmException, SQLException, UnsupportedEncodingException {
        ArrayList<Briefing> briefings = new ArrayList<>();
        for (Item item : items) {
            briefings.add(new Briefing(item));
        }

        if(briefings.size() > 0) {
            DBAdapter.createOrUpdateBriefings(briefings);
        }
    }

    private void saveColumnsInDB(List<Item> items) throws NoSuchAlgorithmException, SQLException, UnsupportedEncodingException {
        ArrayList<Column> columns = new ArrayList<>();
        for (Item item : items) {
            columns.add(new Column(item));
        }
        if(columns.size() > 0) {
            DBAdapter.createOrUpdateColumns(columns);
        }
    }

    private void saveTrendLinesInDB(List<Item> items) throws NoSuchAlgorithmException, SQLException, UnsupportedEncodingException {
        ArrayList<TrendLine> trendLines = new ArrayList<>();
        for (Item item : items) {
            trendLines.add(new TrendLine(item));
        }
        if(trendLines.size() > 0) {
            DBAdapter.createOrUpdateTrendLines(trendLines);
        }
    }

    private void saveFeaturesInDB(List<Item> items) throws NoSuchAlgorithmException, SQLException, UnsupportedEncodingException {
        ArrayList<Feature> features = new ArrayList<>();
        for (Item item : items) {
            features.add(new Feature(item));
        }
        if(features.size() > 0) {
            DBAdapter.createOrUpdateFeatures(features);
        }
    }

    private void saveReportsInDB(List<Item> items) throws NoSuchAlgorithmException, SQLException, UnsupportedEncodingException {
        ArrayList<Report> reports = new ArrayList<>();
        for (Item item : items) {
            reports.add(new Report(item));
        }
        if(reports.size() > 0) {
            DBAdapter.createOrUpdateReports(reports);
        }
    }

    /**
     * Sets trackScreenName for the base class. Briefing, column and trend-lines use the index
     * format with the capitalized abbreviation, search uses the fixed results label, and reports
     * and features use the plain screen format. Every other type leaves trackScreenName unchanged.
     */
    @Override
    protected void createScreenName() {
        if(homeType != null && (homeType == AdapterViewPagerHome.HomeType.BRIEFING ||
                homeType == AdapterViewPagerHome.HomeType.COLUMN ||
                homeType == AdapterViewPagerHome.HomeType.TREND_LINES)) {
            trackScreenName = String.format(App.getGlobalContext().getString(R.string.ga_screen_index), WordUtils.capitalizeFully(homeType.getAbbreviation()));
        }
        else if(homeType != null && homeType == AdapterViewPagerHome.HomeType.SEARCH) {
            trackScreenName = String.format(App.getGlobalContext().getString(R.string.ga_screen), App.getGlobalContext().getString(R.string.ga_screen_search_results));
        }
        else if(homeType != null && (homeType == AdapterViewPagerHome.HomeType.REPORTS ||
                homeType == AdapterViewPagerHome.HomeType.FEATURES)) {
            trackScreenName = String.format(App.getGlobalContext().getString(R.string.ga_screen), WordUtils.capitalizeFully(homeType.getAbbreviation()));
        }
    }
}
