/*
 * Hosts every screen in one container. Drawer choices and calls from the screens go through
 * navigateToLowLevel, which replaces the container and pushes a back stack entry named by the
 * title. goToHome empties the stack and puts Home back, and a back stack listener restores titles
 * when screens are popped. On creation the activity reads plan details from the store, syncs the
 * stored user with the server and shows the drawer entries that fit that user. While resumed it
 * listens on the bus, so other code can open dialogs, go to Subscribe or refresh the drawer;
 * billing results are posted back on the same bus.
 */
package com.dalnofen.news.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventSnackbarMessage;
import com.renmemex.androidstudiobaselib.app.ui.base.BaseActivity;
import com.squareup.otto.Subscribe;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventFragmentDialog;
import com.dalnofen.news.app.busevents.events.EventNavigateToSubscribe;
import com.dalnofen.news.app.busevents.events.EventPurchasedSuccessful;
import com.dalnofen.news.app.busevents.events.EventUpdateNavDrawer;
import com.dalnofen.news.app.ui.detail.FragmentItemDetail;
import com.dalnofen.news.app.ui.detail.FragmentItemDetailContainer;
import com.dalnofen.news.app.ui.generic.FragmentGenericArticle;
import com.dalnofen.news.app.ui.home.AdapterViewPagerHome.HomeType;
import com.dalnofen.news.app.ui.home.FragmentHome;
import com.dalnofen.news.app.ui.home.FragmentItemList;
import com.dalnofen.news.app.ui.login.FragmentLogin;
import com.dalnofen.news.app.ui.search.FragmentSearch;
import com.dalnofen.news.app.ui.subscription.FragmentSubscription;
import com.dalnofen.news.app.ui.subscription.FragmentUpdateAccount;
import com.dalnofen.news.app.ui.utils.dialog.DialogFragment;
import com.dalnofen.news.app.utils.SubscriptionUtil;
import com.dalnofen.news.model.PurchaseData;
import com.dalnofen.news.model.Subscription;
import com.dalnofen.news.model.WebUser;
import com.dalnofen.news.model.db.Item;
import com.dalnofen.news.rest.PublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import playbilling.PlayBilling;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The main screen: a toolbar, a navigation drawer and the container every screen is shown in.
 */
public class ActivityMain extends BaseActivity {

    /**
     * Both ids are asked of the store by loadSubscriptions and passed to the purchase flow; a
     * product is matched to a plan only by equality with one of these.
     */
    public static final String QUARTERLY_PRODUCT_ID = "wpr_subscription_quarterly";
    public static final String YEARLY_PRODUCT_ID = "wpr_subscription_yearly";

    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private ActionBarDrawerToggle drawerToggle;
    private PlayBilling billing;
    /**
     * Depth of the back stack last seen by the listener; comparing against it tells a pop from a
     * push.
     */
    private int backStackCount;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity uses it, so inflation in this activity
        // goes through Calligraphy's wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle links the toolbar's drawer button to the drawer; syncState makes its
        // indicator match whether the drawer is open now.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navView = (NavigationView) findViewById(R.id.navView);
        navView.inflateMenu(R.menu.menu_drawer);
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes before the new screen is shown.
                drawerLayout.closeDrawer(GravityCompat.START);
                onDrawerItemSelected(item.getItemId());
                // Returning true marks the entry as handled, including ids that
                // onDrawerItemSelected ignores.
                return true;
            }
        });

        // Back restores the title of the screen it returns to: its back stack entry's name. A pushed
        // screen keeps the title that navigateToLowLevel or the screen itself has set.
        backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                int count = fragmentManager.getBackStackEntryCount();
                // Only a drop in depth counts as going back. For example, going from 2 entries to
                // 1 sets the title to the name of entry 0, which is the title its screen was
                // pushed with; going down to 0 shows the app name.
                if (count < backStackCount) {
                    setActionBarTitle(count == 0 ? getString(R.string.app_name) : fragmentManager.getBackStackEntryAt(count - 1).getName());
                }
                // Stored on pushes too, so the next pop is compared with the depth after that
                // push.
                backStackCount = count;
            }
        });

        // The billing object must exist before loadSubscriptions and the purchase methods use it.
        billing = new PlayBilling(this);
        loadSubscriptions();
        updateNavDrawer();

        // On recreation the fragment manager restores the container and back stack itself; calling
        // goToHome then would pop the restored stack.
        if (savedInstanceState == null) {
            goToHome();
        }
        // Runs on every creation, recreation included, and updates the drawer again once the
        // server answers.
        refreshUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bus events reach this activity only between onResume and onPause; anything posted while
        // it is paused is not delivered here.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, Back only closes it and leaves the screens as they are.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Ids not listed here do nothing.
     */
    private void onDrawerItemSelected(int itemId) {
        switch (itemId) {
            case R.id.nav_home:
                goToHome();
                break;
            case R.id.nav_briefings:
                goToSection(HomeType.BRIEFING, R.string.nav_briefings);
                break;
            case R.id.nav_columns:
                goToSection(HomeType.COLUMN, R.string.nav_columns);
                break;
            case R.id.nav_trend_lines:
                goToSection(HomeType.TREND_LINES, R.string.nav_trend_lines);
                break;
            case R.id.nav_features:
                goToSection(HomeType.FEATURES, R.string.nav_features);
                break;
            case R.id.nav_reports:
                goToSection(HomeType.REPORTS, R.string.nav_reports);
                break;
            case R.id.nav_search:
                goToSearch();
                break;
            case R.id.nav_login:
                goToLogin();
                break;
            case R.id.nav_subscribe:
                goToSubscribe();
                break;
            case R.id.nav_update_account:
                navigateToLowLevel(FragmentUpdateAccount.newInstance(), getString(R.string.update_account));
                break;
        }
    }

    private void goToSection(HomeType homeType, int titleId) {
        // Sections pass an empty string where the search screen passes its query and the search
        // lists pass an entry's url.
        navigateToLowLevel(FragmentItemList.newInstance(homeType, ""), getString(titleId));
    }

    /**
     * Shows which drawer entries fit the stored user: Log in without a session, Subscribe without
     * a subscription, Update account for a subscription that has no server account yet.
     */
    private void updateNavDrawer() {
        WebUser webUser = WebUser.getCurrentUser();
        // Worked cases: subscribed without an account shows Log in and Update account; not
        // subscribed and not created shows Log in and Subscribe; subscribed with an account hides
        // all three.
        boolean isSubscribed = webUser.getSubscriptionStatus() == WebUser.SubscriptionStatus.SUBSCRIBED;
        Menu menu = navView.getMenu();
        menu.findItem(R.id.nav_login).setVisible(!webUser.isCreated());
        menu.findItem(R.id.nav_subscribe).setVisible(!isSubscribed);
        menu.findItem(R.id.nav_update_account).setVisible(isSubscribed && !webUser.isCreated());
    }

    public void goToHome() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with INCLUSIVE pops every entry, and the immediate form does it
        // synchronously, so the check below already sees the result.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Popping the back stack has already brought back the Home at its bottom.
        if (!(fragmentManager.findFragmentById(R.id.container) instanceof FragmentHome)) {
            // Allows the commit after the state is saved; that change can then be lost if the
            // activity is recreated from that state.
            fragmentManager.beginTransaction().replace(R.id.container, new FragmentHome()).commitAllowingStateLoss();
        }
        setActionBarTitle(getString(R.string.app_name));
    }

    public void navigateToLowLevel(Fragment fragment, String title) {
        // The entry is named by the title, and the back stack listener reads that name when the
        // user comes back to this screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(title)
                .commitAllowingStateLoss();
        // The title is set here because the listener changes it only on pops.
        setActionBarTitle(title);
    }

    public void goToItemDetail(int adapterPosition, String title, ArrayList<Item> data, boolean isSearchData) {
        navigateToLowLevel(FragmentItemDetailContainer.newInstance(adapterPosition, data, isSearchData), title);
    }

    public void goToChildArticle(Item item) {
        navigateToLowLevel(FragmentItemDetail.newInstance(item, true), item.getCapitalizedCategory());
    }

    public void goToGenericArticle(String url, String title) {
        navigateToLowLevel(FragmentGenericArticle.newInstance(url), title);
    }

    public void goToSearch() {
        navigateToLowLevel(new FragmentSearch(), getString(R.string.search));
    }

    public void goToLogin() {
        navigateToLowLevel(FragmentLogin.newInstance(), getString(R.string.login));
    }

    public void goToSubscribe() {
        navigateToLowLevel(FragmentSubscription.newInstance(), getString(R.string.subscribe));
    }

    public void goToSubscriptionDetail() {
        goToGenericArticle(getString(R.string.url_subscription_details), getString(R.string.subscription_details));
    }

    public void setActionBarTitle(String title) {
        // No title is set when the activity has no support action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Syncs the stored user with the server: a subscriber without an account gets one, a logged in
     * user's session is refreshed.
     */
    public void refreshUser() {
        final WebUser webUser = WebUser.getCurrentUser();
        PublicApiServiceInterface apiServiceInterface = ((App) App.getGlobalContext())
                .getRestClientManager().getService(PublicApiService.class).getApiServiceInterface();
        Observable<WebUser> request;
        // Three cases: a user needing creation is sent with email, plan and end date; a created
        // user gets the session refreshed with its token and id as text; any other user makes no
        // request and only gets the drawer updated.
        if (webUser.isUserNeedingCreation()) {
            request = apiServiceInterface.createUpdateUser(webUser.getEmail(), webUser.getSubscription(), webUser.getSubscriptionEndsAt());
        } else if (webUser.isCreated()) {
            request = apiServiceInterface.refreshSession(webUser.getSessionToken(), String.valueOf(webUser.getWebUserId()));
        } else {
            updateNavDrawer();
            return;
        }
        // Results come back on the main thread because onCompleted and onError update the drawer
        // menu.
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<WebUser>() {
            @Override
            public void onCompleted() {
                updateNavDrawer();
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "refreshUser");
                updateNavDrawer();
            }

            @Override
            public void onNext(WebUser serverUser) {
                // When the server reply has no email, the local email is kept so the stored user
                // does not lose it.
                if (serverUser.getEmail() == null) {
                    serverUser.setEmail(webUser.getEmail());
                }
                // The user is stored in onNext, before onCompleted, so the drawer update that
                // follows reads the server's version.
                WebUser.updateUser(serverUser);
            }
        });
    }

    /**
     * Stores the plans' details that the store gives.
     */
    private void loadSubscriptions() {
        // Products with ids other than the two plans are skipped; a plan the store does not return
        // is never set in SubscriptionUtil.
        for (PlayBilling.Product product : billing.getSubscriptionDetails(Arrays.asList(QUARTERLY_PRODUCT_ID, YEARLY_PRODUCT_ID))) {
            Subscription subscription = new Subscription(product.productId, product.title, product.description, product.price);
            if (QUARTERLY_PRODUCT_ID.equals(product.productId)) {
                SubscriptionUtil.setQuarterlySubscription(subscription);
            } else if (YEARLY_PRODUCT_ID.equals(product.productId)) {
                SubscriptionUtil.setYearlySubscription(subscription);
            }
        }
    }

    public void purchaseMonthly() {
        purchase(QUARTERLY_PRODUCT_ID);
    }

    public void purchaseYearly() {
        purchase(YEARLY_PRODUCT_ID);
    }

    private void purchase(String productId) {
        // Both results go through postOnNonUIThread, so subscribers get them on the main thread
        // whatever thread the billing callback runs on.
        billing.subscribe(productId, new PlayBilling.OnPurchaseListener() {
            @Override
            public void onPurchased(PlayBilling.Purchase purchase) {
                BusProvider.getInstance().postOnNonUIThread(new EventPurchasedSuccessful(new PurchaseData(purchase.productId, purchase.purchaseTime)));
            }

            @Override
            public void onPurchaseFailed(String productId) {
                BusProvider.getInstance().postOnNonUIThread(new EventSnackbarMessage().setText(getString(R.string.purchase_not_completed)));
            }
        });
    }

    /**
     * Reports the newest owned subscription as purchased; with showMessage, says so when there is
     * none.
     */
    public void restorePurchases(boolean showMessage) {
        List<PlayBilling.Purchase> owned = billing.getOwnedSubscriptions();
        // With no owned subscription nothing is reported; the message is shown only when
        // showMessage is set.
        if (owned.isEmpty()) {
            if (showMessage) {
                BusProvider.getInstance().postOnNonUIThread(new EventSnackbarMessage().setText(getString(R.string.restore_nothing)));
            }
            return;
        }
        PlayBilling.Purchase newest = owned.get(0);
        // Keeps the purchase with the largest purchaseTime; for example, times 100, 300 and 200
        // give 300. On a tie the earlier one in the list wins.
        for (PlayBilling.Purchase purchase : owned) {
            if (purchase.purchaseTime > newest.purchaseTime) {
                newest = purchase;
            }
        }
        BusProvider.getInstance().postOnNonUIThread(new EventPurchasedSuccessful(new PurchaseData(newest.productId, newest.purchaseTime)));
    }

    public void consumePurchases() {
        // Every owned subscription is consumed by product id.
        for (PlayBilling.Purchase purchase : billing.getOwnedSubscriptions()) {
            billing.consume(purchase.productId);
        }
    }

    @Subscribe
    public void onFragmentDialog(EventFragmentDialog event) {
        // The dialog is built from the event, and the event's listeners are attached before it is
        // shown.
        DialogFragment dialog = DialogFragment.newInstance(event);
        dialog.setOnPositiveButtonClickedListener(event.getPositiveListener());
        dialog.setOnNegativeButtonClickedListener(event.getNegativeListener());
        dialog.setOnListItemClickListener(event.getListClickListener());
        dialog.show(getSupportFragmentManager().beginTransaction(), DialogFragment.class.getSimpleName(), true);
    }

    @Subscribe
    public void onNavigateToSubscribe(EventNavigateToSubscribe event) {
        // Other screens reach Subscribe through the bus instead of calling this activity.
        goToSubscribe();
    }

    @Subscribe
    public void onUpdateNavDrawer(EventUpdateNavDrawer event) {
        // Posted by code that changes the stored user, so the drawer entries follow the change.
        updateNavDrawer();
    }
}
