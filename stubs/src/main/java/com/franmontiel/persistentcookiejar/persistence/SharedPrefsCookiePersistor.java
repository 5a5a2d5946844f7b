// Stand-in for the PersistentCookieJar library (com.franmontiel.persistentcookiejar); not the library itself.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps persistent cookies in SharedPreferences, each in its Set-Cookie form, so they survive a
 * restart. Expired cookies are dropped when read.
 */
public class SharedPrefsCookiePersistor {
    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this.sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        List<String> dropped = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            Cookie cookie = decode(entry.getValue());
            // Unreadable and expired entries are also deleted from SharedPreferences here, while
            // the library's loadAll only skips entries it cannot decode and leaves expired ones
            // for the jar.
            if (cookie == null || cookie.expiresAt() < now) {
                dropped.add(entry.getKey());
            } else {
                cookies.add(cookie);
            }
        }
        if (!dropped.isEmpty()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (String key : dropped) {
                editor.remove(key);
            }
            editor.apply();
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            // The domain goes first so that the cookie can be parsed back against that host.
            editor.putString(SetCookieCache.identity(cookie), cookie.domain() + "\n" + cookie);
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(SetCookieCache.identity(cookie));
        }
        editor.apply();
    }

    private static Cookie decode(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        String text = (String) value;
        int newline = text.indexOf('\n');
        // Values are stored as domain, newline and Set-Cookie text, not in the library's
        // serialized form, so values the library wrote have no newline, decode to null and are
        // deleted by loadAll.
        if (newline <= 0) {
            return null;
        }
        try {
            HttpUrl url = new HttpUrl.Builder().scheme("https").host(text.substring(0, newline)).build();
            return Cookie.parse(url, text.substring(newline + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
