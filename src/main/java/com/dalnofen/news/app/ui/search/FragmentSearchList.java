/*
 * Shows one list of authors, regions or issues, picked by the SearchType stored in the fragment
 * arguments. onCreate reads the type, builds the matching adapter and starts the first request
 * before any view exists. onViewCreated attaches that adapter and makes swipe-to-refresh repeat
 * the same request. A response is written to the local database through DBAdapter, and the adapter
 * is then reloaded from the database rather than from the response. All requests share one
 * CompositeSubscription, which is cleared in onDestroy.
 */
package com.dalnofen.news.app.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventProgressDialog;
import com.renmemex.androidstudiobaselib.app.ui.base.BaseFragment;
import com.renmemex.androidstudiobaselib.rest.model.error.ApiErrorHandler;
import com.dalnofen.news.R;
import com.dalnofen.news.app.db.DBAdapter;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.search.AdapterViewPagerSearch.SearchType;
import com.dalnofen.news.app.ui.utils.network.NetworkChangeReceiver;
import com.dalnofen.news.model.db.AuthorSearch;
import com.dalnofen.news.model.db.Issue;
import com.dalnofen.news.model.db.Region;
import com.dalnofen.news.rest.PublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;

import java.sql.SQLException;
import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class FragmentSearchList extends BaseFragment {
    private static final String SEARCH_ITEM = "SEARCH_ITEM";
    /**
     * Argument key for the author string stored by the two-argument newInstance.
     */
    private static final String SEARCH_AUTHOR_BY_ID = "SEARCH_AUTHOR_BY_ID";
    private LinearLayoutManager mLinearLayoutManager;
    private SearchType searchType;
    /**
     * Only the adapter that matches searchType is created; the other two stay null for the
     * fragment's whole life.
     */
    private AdapterSearchListAuthor adapterSearchListAuthor;
    private AdapterSearchListRegion adapterSearchListRegion;
    private AdapterSearchListIssue adapterSearchListIssue;

    /**
     * These fields are set by the view binder once the view exists and are null before that and
     * after unbind.
     */
    @Bind(R.id.sRLHome)
    SwipeRefreshLayout sRLSearch;
    @Bind(R.id.pBLoadMore)
    ProgressBar pBLoadMore;
    @Bind(R.id.rVHome)
    RecyclerView rVHome;
    @Bind(R.id.tVNoInternet)
    TextView tVNoInternet;

    /**
     * Set in initVars and used by the three fetch methods.
     */
    private PublicApiServiceInterface apiServiceInterface;
    /**
     * The list's requests, cancelled when the fragment is destroyed.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The type goes into the arguments, so it is restored when the system re-creates the fragment.
     */
    public static Fragment newInstance(SearchType searchType) {
        Bundle args = new Bundle();
        args.putSerializable(SEARCH_ITEM, searchType);
        FragmentSearchList fragmentSearchList = new FragmentSearchList();
        fragmentSearchList.setIsRegisteringOnDetach(true);
        fragmentSearchList.setArguments(args);
        return fragmentSearchList;
    }

    /**
     * Same as the single-argument factory, but it also stores the author string.
     */
    public static Fragment newInstance(SearchType searchType, String author) {
        Bundle args = new Bundle();
        args.putSerializable(SEARCH_ITEM, searchType);
        args.putString(SEARCH_AUTHOR_BY_ID, author);
        FragmentSearchList fragmentSearchList = new FragmentSearchList();
        fragmentSearchList.setIsRegisteringOnDetach(true);
        fragmentSearchList.setArguments(args);
        return fragmentSearchList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView, so the first request is already in flight when the views
        // are bound.
        initVars();

    }

    @Override
    public void onDestroy() {
        // clear unsubscribes every pending request, so no callback runs on this fragment after it
        // is destroyed, and the composite can still accept new subscriptions.
        subscriptions.clear();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_item_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews relies on the searchType and adapters that onCreate has already set.
        initViews();
        initListeners();
    }

    private void initListeners() {
        sRLSearch.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // AUTHOR_BY_ID has no case here, so a swipe does nothing for that type.
                switch (searchType) {
                    case AUTHOR:
                        getAuthors();
                        break;
                    case REGION:
                        getRegions();
                        break;
                    case ISSUE:
                        getIssues();
                        break;
                }
            }
        });
    }

    private void initViews() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rVHome.setLayoutManager(mLinearLayoutManager);

        // For AUTHOR_BY_ID the RecyclerView gets a layout manager but no adapter.
        switch (searchType) {
            case AUTHOR:
                rVHome.setAdapter(adapterSearchListAuthor);
                break;
            case REGION:
                rVHome.setAdapter(adapterSearchListRegion);
                break;
            case ISSUE:
                rVHome.setAdapter(adapterSearchListIssue);
                break;
        }

        // Nothing in this class makes the load-more spinner visible again.
        pBLoadMore.setVisibility(View.GONE);
    }

    private void initVars() {
        // The cast requires the global context to be the App instance.
        apiServiceInterface = ((App) App.getGlobalContext()).getRestClientManager().getService(PublicApiService.class).getApiServiceInterface();

        // Both factories always set this argument; a fragment created without arguments would
        // throw NullPointerException here.
        searchType = (SearchType) getArguments().getSerializable(SEARCH_ITEM);


        // Each branch starts with an empty list and fills it only when the request returns.
        switch (searchType) {
            case AUTHOR:
                adapterSearchListAuthor = new AdapterSearchListAuthor(new ArrayList<AuthorSearch>());
                getAuthors();
                break;
            case REGION:
                adapterSearchListRegion = new AdapterSearchListRegion(new ArrayList<Region>());
                getRegions();
                break;
            case ISSUE:
                adapterSearchListIssue = new AdapterSearchListIssue(new ArrayList<Issue>());
                getIssues();
        }
    }

    private void getRegions() {
        // Passed to ApiErrorHandler.handle so the error handler has a way to repeat this same
        // request.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getRegions();
            }
        };

        // Results are delivered on the main thread, so the callbacks can touch views; adding the
        // subscription to the composite ties it to onDestroy.
        subscriptions.add(apiServiceInterface.getRegions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<Region>>() {
                    @Override
                    public void onCompleted() {
                        // Hides the progress dialog once the stream ends normally.
                        BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        // Both null checks cover a response that arrives after the view was
                        // unbound, or a fragment whose type made no region adapter.
                        if (sRLSearch != null && adapterSearchListRegion != null) {
                            sRLSearch.setRefreshing(false);
                            // For example, an empty list with no connection shows the no-internet
                            // text, while a list already holding five items hides it even when
                            // offline.
                            if (adapterSearchListRegion.getItemCount() == 0 && !NetworkChangeReceiver.thereIsInternet(App.getGlobalContext()))
                                tVNoInternet.setVisibility(View.VISIBLE);
                            else
                                tVNoInternet.setVisibility(View.GONE);
                        }

                        // Under the Rx contract onCompleted is not called after onError, so the
                        // dialog must also be hidden here.
                        BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                        ApiErrorHandler.handle(e, runnable);
                    }

                    @Override
                    public void onNext(ArrayList<Region> regions) {
                        if (sRLSearch != null)
                            sRLSearch.setRefreshing(false);
                        try {
                            try {
                                // Stored regions are deleted before the new ones are written; if
                                // the delete fails, it is only logged and the write still runs.
                                DBAdapter.deleteRegions();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            // A SQLException from the write or the read-back skips the rest of the
                            // block, so the list keeps its previous contents.
                            DBAdapter.createOrUpdateRegions(regions);
                            if (adapterSearchListRegion != null)
                                adapterSearchListRegion.setData(DBAdapter.getRegions());

                            // The views are unbound when the response comes after the view was
                            // destroyed.
                            if (tVNoInternet != null)
                                tVNoInternet.setVisibility(View.GONE);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Follows the same request, store and reload sequence as getRegions, but for issues.
     */
    private void getIssues() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getIssues();
            }
        };

        subscriptions.add(apiServiceInterface.getIssues()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<Issue>>() {
                    @Override
                    public void onCompleted() {
                        BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                    }

                    @Override
                    public void onError(Throwable e) {

                        // The spinner and the no-internet text are updated only while the view and
                        // the issue adapter both exist.
                        if (sRLSearch != null && adapterSearchListIssue != null) {
                            sRLSearch.setRefreshing(false);
                            if (adapterSearchListIssue.getItemCount() == 0 && !NetworkChangeReceiver.thereIsInternet(App.getGlobalContext()))
                                tVNoInternet.setVisibility(View.VISIBLE);
                            else
                                tVNoInternet.setVisibility(View.GONE);
                        }

                        e.printStackTrace();
                        BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                        // Hides the dialog here because onCompleted never follows an error, then
                        // passes the failure and the retry to the error handler.
                        ApiErrorHandler.handle(e, runnable);
                    }

                    @Override
                    public void onNext(ArrayList<Issue> issues) {
                        if (sRLSearch != null)
                            sRLSearch.setRefreshing(false);
                        try {
                            try {
                                // A failed delete is logged and ignored, so the write below still
                                // runs.
                                DBAdapter.deleteIssues();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            DBAdapter.createOrUpdateIssues(issues);
                            // The adapter shows what the database returns after the write.
                            if (adapterSearchListIssue != null)
                                adapterSearchListIssue.setData(DBAdapter.getIssues());

                            if (tVNoInternet != null)
                                tVNoInternet.setVisibility(View.GONE);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Unlike regions and issues, no delete step runs before the authors are written.
     */
    private void getAuthors() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getAuthors();
            }
        };
        subscriptions.add(apiServiceInterface.getAuthors()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<AuthorSearch>>() {
                    @Override
                    public void onCompleted() {
                        // Unlike the other two fetches, completion also stops the refresh spinner.
                        if (sRLSearch != null)
                            sRLSearch.setRefreshing(false);
                        BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("THERE WAS AN ERROR");
                        e.printStackTrace();
                        // The no-internet text is shown only when the list is empty and there is
                        // no connection; otherwise it is hidden.
                        if (sRLSearch != null && adapterSearchListAuthor != null) {
                            sRLSearch.setRefreshing(false);
                            if (adapterSearchListAuthor.getItemCount() == 0 && !NetworkChangeReceiver.thereIsInternet(App.getGlobalContext()))
                                tVNoInternet.setVisibility(View.VISIBLE);
                            else
                                tVNoInternet.setVisibility(View.GONE);
                        }

                        BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                        ApiErrorHandler.handle(e, runnable);
                    }

                    @Override
                    public void onNext(ArrayList<AuthorSearch> authors) {
                        if (sRLSearch != null)
                            sRLSearch.setRefreshing(false);
                        try {
                            // On SQLException, the adapter and the no-internet text are left
                            // unchanged.
                            DBAdapter.createOrUpdateAuthorSearch(authors);

                            if (adapterSearchListAuthor != null)
                                adapterSearchListAuthor.setData(DBAdapter.getAuthorSearch());

                            // The same null check covers a response that arrives after the view
                            // was unbound.
                            if (tVNoInternet != null)
                                tVNoInternet.setVisibility(View.GONE);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }


}
