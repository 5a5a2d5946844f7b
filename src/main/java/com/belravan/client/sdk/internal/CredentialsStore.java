package com.belravan.client.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.user.User;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import org.joda.time.DateTime;

/**
 * Holds login credentials in memory. Only the x-token and its expiration are also written to the
 * default shared preferences, so only they survive a restart. E-mail, password, user and the
 * secret values do not.
 */
public class CredentialsStore {
    private final Context context;
    //  User's e-mail for login.
    private String email;
    private String password;
    //  User's credentials in case of successful login.
    private User user;
    // X-Token.
    private String xToken;
    private DateTime xTokenExpiration;
    private String secretCookie;
    private String secretRandomString;

    public CredentialsStore(Context context) {
        super();

        this.context = context;
    }

    /**
     * Retrieves context's default shared preferences instance.
     *
     * @return {@link SharedPreferences} instance for context's default preferences.
     */
    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * <h2>BUSINESS PURPOSE</h2>
     * Allows to set credentials information provided by user.
     *
     * @param email    user's e-mail.
     * @param password user's password.
     */
    public synchronized void setEmailAndPassword(String email, String password) {

        this.email = email;
        this.password = password;
    }


    /**
     * <h2>BUSINESS PURPOSE</h2>
     * Allows to set credentials information provided by user and in case of successful login server response.
     *
     * @param email    user's e-mail.
     * @param password user's password.
     * @param user     {@link User} instance from server response.
     */
    public synchronized void setEmailAndPasswordAndUser(String email, String password, User user) {

        this.email = email;
        this.password = password;
        this.user = user;
    }

    /**
     * <h2>BUSINESS PURPOSE</h2>
     * Allows to set credentials information provided by user and in case of successful login server response.
     * <h2>TECHNICAL NOTES</h2>
     * X-Token information is stored in the default shared preferences.
     *
     * @param token           x_token string from server response
     * @param xTokenExpiration date time when the token will expire
     * @param user            User object filled in with all the credentials
     */
    public synchronized void setXTokenAndUser(String token, DateTime xTokenExpiration, User user) {
        // Token and expiration are each committed to preferences before the user is set.
        setxToken(token);
        setxTokenExpiration(xTokenExpiration);
        this.user = user;
    }

    /**
     * <h2>BUSINESS PURPOSE</h2>
     * Allows to clear the x-token and user information.
     * <h2>TECHNICAL NOTES</h2>
     * Clears the x-token, its expiration date and the user; credentials provided by user are kept.
     */
    public synchronized void clearXTokenAndUser() {
        setxToken(null);
        setxTokenExpiration(null);
        this.user = null;
    }

    /**
     * <h2>BUSINESS PURPOSE</h2>
     * Allows to clear all the credentials information.
     * <h2>TECHNICAL NOTES</h2>
     * Clears all the credentials storage, including x-token and credentials provided by user.
     */
    public synchronized void clearAll() {
        this.email = null;
        this.password = null;
        this.user = null;
        setxToken(null);
        setxTokenExpiration(null);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("User", user)
                .add("EmailGlobal", email)
                .add("PasswordGlobal", password)
                .add("Token", xToken)
                .add("TokenExpiration", xTokenExpiration)
                .toString();
    }

    private static final String USER_TOKEN_KEY = "user_profile_t_value";

    /**
     * Returns the cached token, otherwise loads it from preferences and caches it. A missing or
     * empty stored value yields null and caches nothing.
     */
    public String getXToken() {
        if (this.xToken != null) {
            return this.xToken;
        }
        SharedPreferences sharedPreferences = getSharedPreferences();
        String tokenFromPreferences = sharedPreferences.getString(USER_TOKEN_KEY, "");
        if (!Strings.isNullOrEmpty(tokenFromPreferences)) {
            this.xToken = tokenFromPreferences;
        } else
            return null;

        return this.xToken;
    }

    private void setxToken(String token) {
        this.xToken = token;
        SharedPreferences sharedPreferences = getSharedPreferences();

        // commit writes synchronously, so the value is stored when this returns. Passing null
        // removes the key, which getXToken then reads as no token.
        sharedPreferences.edit().putString(USER_TOKEN_KEY, token).commit();
    }

    private static final String USER_TOKEN_EXPIRATION_DATE_KEY = "user_profile_t_exp_value";

    /**
     * Same cache-then-preferences lookup as getXToken. When parsing the stored string yields null,
     * this returns null and caches nothing.
     */
    public DateTime getXTokenExpiration() {
        if (this.xTokenExpiration != null) {
            return this.xTokenExpiration;
        }
        SharedPreferences sharedPreferences = getSharedPreferences();
        String expirationDateStringFromPreferences = sharedPreferences.getString(USER_TOKEN_EXPIRATION_DATE_KEY, "");
        DateTime expirationDate = ApiConfiguration.parseServerSpecifiedDateTimeIso(expirationDateStringFromPreferences);

        if (expirationDate != null) {
            this.xTokenExpiration = expirationDate;
        } else
            return null;

        return this.xTokenExpiration;
    }

    private void setxTokenExpiration(DateTime xTokenExpiration) {
        this.xTokenExpiration = xTokenExpiration;
        SharedPreferences sharedPreferences = getSharedPreferences();

        // The expiration is stored as a string written by stringFromServerSpecifiedDateTime and
        // read back by parseServerSpecifiedDateTimeIso, so the two formats must stay compatible.
        sharedPreferences.edit().putString(USER_TOKEN_EXPIRATION_DATE_KEY, ApiConfiguration.stringFromServerSpecifiedDateTime(xTokenExpiration)).commit();
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public User getUser() {
        return user;
    }

    public String getSecretCookie() {
        return secretCookie;
    }

    public void setSecretCookie(String secretCookie) {
        this.secretCookie = secretCookie;
    }

    public String getSecretRandomString() {
        return secretRandomString;
    }

    public void setSecretRandomString(String secretRandomString) {
        this.secretRandomString = secretRandomString;
    }
}
