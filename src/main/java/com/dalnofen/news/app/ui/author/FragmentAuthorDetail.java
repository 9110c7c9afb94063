/*
 * Shows one author's articles in a vertical list. The author arrives serialized in the fragment
 * arguments through newInstance. onCreate reads it, builds the adapter with an empty list and
 * starts the request, so the fetch begins before any view exists. The response is delivered on the
 * main thread and its items go into the same adapter that initViews attaches to the RecyclerView.
 * Completion or error posts an event that hides the progress dialog, and failures go to a shared
 * error handler that is given a retry hook.
 */
package com.dalnofen.news.app.ui.author;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventProgressDialog;
import com.renmemex.androidstudiobaselib.rest.model.error.ApiErrorHandler;
import com.dalnofen.news.R;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.BaseTrackedFragment;
import com.dalnofen.news.model.db.Author;
import com.dalnofen.news.model.db.Item;
import com.dalnofen.news.rest.PublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;
import com.dalnofen.news.rest.model.response.ArticlesResponse;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class FragmentAuthorDetail extends BaseTrackedFragment {

    /**
     * Bundle key used by both newInstance and initVars, so the author round-trips through the
     * arguments.
     */
    private static final String AUTHOR = "AUTHOR";

    @Bind(R.id.rVItemDetail)
    RecyclerView rVItemDetail;

    private AdapterAuthor adapterAuthor;
    private PublicApiServiceInterface apiServiceInterface;
    private Author author;
    private Item item;
    /**
     * The author's articles request, cancelled when the fragment is destroyed.
     */
    private Subscription subscription;

    /**
     * Create the fragment through this method, because initVars reads the author from the
     * arguments and would fail if they were never set.
     */
    public static Fragment newInstance(Author author) {
        FragmentAuthorDetail fragment = new FragmentAuthorDetail();
        Bundle args = new Bundle();
        args.putSerializable(AUTHOR, author);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the adapter already exists when initViews attaches it.
        initVars();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added elsewhere, leaving only the items from menu_home.
        if (menu != null) {
            menu.clear();
        }

        inflater.inflate(R.menu.menu_home, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only search is handled here, and every id still passes on to the superclass.
            case R.id.menu_search:
                if (getActivity() != null) {
                    Timber.e("GOING TO SEARCH");
                    ((ActivityMain) getActivity()).goToSearch();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initListeners();
    }

    private void initListeners() {
    }

    private void initViews() {
        // Without an activity the list gets no layout manager or adapter and shows nothing.
        if (getActivity() != null) {
            rVItemDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
            rVItemDetail.setAdapter(adapterAuthor);
        }
    }

    private void initVars() {
        author = (Author) getArguments().getSerializable(AUTHOR);
        // Starts empty, and onNext fills this same adapter, so attaching it before the data
        // arrives is fine.
        adapterAuthor = new AdapterAuthor(author, new ArrayList<Item>());

        apiServiceInterface = ((App) App
                .getGlobalContext())
                .getRestClientManager().getService(PublicApiService.class)
                .getApiServiceInterface();

        // Every creation of the fragment issues a fresh fetch.
        getAuthorsById(author.getAuthorId());
    }

    /**
     * Fetches the author's articles. On failure the handler may run the runnable, which calls this
     * method again and subscribes anew with the same id.
     */
    private void getAuthorsById(final long authorId) {
        // Retries the same request when the error handler asks for it
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getAuthorsById(authorId);
            }
        };
        // Only delivery is moved to the main thread, so that onNext can touch the adapter.
        subscription = apiServiceInterface.getAuthorsById(authorId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArticlesResponse>() {
            @Override
            public void onCompleted() {
                BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

                // RxJava does not call onCompleted after onError, so the dialog must also be
                // hidden here.
                BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                ApiErrorHandler.handle(e, runnable);
            }

            @Override
            public void onNext(ArticlesResponse response) {
                // The response's item list replaces what the adapter created in initVars shows.
                adapterAuthor.setItemChilds(response.getItems());
            }
        });
    }

    @Override
    protected void createScreenName() {
        // When there is no author, trackScreenName is left untouched.
        if (author != null) {
            // Appending an empty string turns the long id into text, so an id of 42 fills the
            // format's placeholder as "42".
            trackScreenName = String.format(App.getGlobalContext().getString(R.string.ga_screen_author), author.getAuthorId() + "");
        }
    }
}
