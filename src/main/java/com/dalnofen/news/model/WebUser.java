/*
 * Keeps one current web user in a static, lazily loaded instance that is persisted through
 * DiskObject's serialization. getCurrentUser reads the saved copy on first use and falls back to a
 * new empty user. updateUser replaces and saves it, and deleteCurrentUser clears the file and the
 * reference. The onSaved and onDeleted callbacks keep the static reference in step with what was
 * written. The Gson-mapped fields hold id, session token, subscription state, end date and email,
 * and the status methods derive account state from them.
 */
package com.dalnofen.news.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renmemex.androidstudiobaselib.app.utils.StringUtils;

public class WebUser extends DiskObject<WebUser> {
    private static final long serialVersionUID = -5574095913245743516L;
    /**
     * Static, so DiskObject's serialization never writes it; null means the next getCurrentUser
     * call reads from disk again.
     */
    private static WebUser instance = null;

    public static WebUser getCurrentUser() {
        if(instance == null) {
            instance = new WebUser().loadFromDisk();
            // loadFromDisk returns null when the file is missing or cannot be read, so a new empty
            // WebUser is used instead.
            instance = instance == null ? new WebUser() : instance;
        }
        return instance;
    }

    public static void updateUser(WebUser user) {
        WebUser.getCurrentUser();
        instance = user;
        // On a successful write, onSaved sets instance to this same user; a failed write leaves
        // instance set but unsaved.
        instance.saveToDisk();
    }

    public static void deleteCurrentUser() {
        WebUser.getCurrentUser();
        if(instance != null){
            // Truncates the saved file, and onDeleted then drops the static reference.
            instance.deleteCurrentObject();
        }
        instance = null;
    }

    @Override
    public void onSaved(WebUser savedInstance) {
        instance = savedInstance;
    }

    @Override
    public void onDeleted() {
        instance = null;
    }


    @Expose
    @SerializedName("web_user_id")
    private long webUserId;
    @Expose
    @SerializedName("session_token")
    private String sessionToken;
    @Expose
    @SerializedName("subscription")
    private String subscription;
    @Expose
    @SerializedName("subscription_ends_at")
    private String subscriptionEndsAt;
    @Expose
    private String email;


    public long getWebUserId() {
        return webUserId;
    }

    public void setWebUserId(long webUserId) {
        this.webUserId = webUserId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    /**
     * Compares case-insensitively with the enum names, e.g. "subscribed" or "SUBSCRIBED" gives
     * SUBSCRIBED; a blank or any other value gives null.
     */
    public SubscriptionStatus getSubscriptionStatus() {
        SubscriptionStatus status = null;
        if (!StringUtils.isBlank(subscription) && subscription.equalsIgnoreCase(SubscriptionStatus.SUBSCRIBED.name())) {
            status = SubscriptionStatus.SUBSCRIBED;
        } else if (!StringUtils.isBlank(subscription) && subscription.equalsIgnoreCase(SubscriptionStatus.EXPIRED.name())) {
            status = SubscriptionStatus.EXPIRED;
        }
        return status;
    }

    public void setSubscriptionStatus(SubscriptionStatus status) {
        // Stored in lowercase, e.g. EXPIRED becomes "expired", which getSubscriptionStatus maps
        // back to EXPIRED.
        this.subscription = status.name().toLowerCase();
    }

    public String getSubscriptionEndsAt() {
        return subscriptionEndsAt;
    }

    public void setSubscriptionEndsAt(String subscriptionEndsAt) {
        this.subscriptionEndsAt = subscriptionEndsAt;
    }

    /**
     * Requires a positive id and a non-blank session token, so a new user with the default id 0
     * never counts as created.
     */
    public boolean isCreated() {
        return getWebUserId() > 0 && !StringUtils.isBlank(this.sessionToken);
    }

    /**
     * True only for a user that is not yet created but has email, subscription and end date all
     * filled in.
     */
    public boolean isUserNeedingCreation() {
        return !isCreated() && !StringUtils.isBlank(getEmail()) && !StringUtils.isBlank(getSubscription()) && !StringUtils.isBlank(getSubscriptionEndsAt());
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public enum SubscriptionStatus {
        SUBSCRIBED, EXPIRED
    }
}
