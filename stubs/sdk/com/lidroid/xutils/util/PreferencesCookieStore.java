// Stand-in for xUtils 2's PreferencesCookieStore (com.lidroid.xutils): the cookies HttpUtils sends, kept in SharedPreferences.
// The Apache CookieStore it implements in xUtils is not in android-all 35; it keeps the same member names over java.net.HttpCookie.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PreferencesCookieStore {

    private final SharedPreferences prefs;

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        clearExpired(new Date());
    }

    /** Keeps the cookie (its domain and path set), replacing the one of the same name, domain and path; an expired one removes it. */
    public synchronized void addCookie(HttpCookie cookie) {
        String key = cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
        if (cookie.hasExpired()) {
            prefs.edit().remove(key).apply();
            return;
        }
        long expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
        prefs.edit().putString(key, cookie.getName() + "\t" + cookie.getValue() + "\t" + cookie.getDomain() + "\t"
                + cookie.getPath() + "\t" + expiry).apply();
    }

    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        long now = System.currentTimeMillis();
        for (Object kept : prefs.getAll().values()) {
            String[] f = ((String) kept).split("\t", -1);
            HttpCookie cookie = new HttpCookie(f[0], f[1]);
            cookie.setDomain(f[2]);
            cookie.setPath(f[3]);
            long expiry = Long.parseLong(f[4]);
            cookie.setMaxAge(expiry < 0 ? -1 : Math.max(0, (expiry - now) / 1000));
            cookies.add(cookie);
        }
        return cookies;
    }

    /** Removes the cookies expired at the date; true when any was removed. */
    public synchronized boolean clearExpired(Date date) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean cleared = false;
        for (Map.Entry<String, ?> kept : prefs.getAll().entrySet()) {
            String[] f = ((String) kept.getValue()).split("\t", -1);
            long expiry = Long.parseLong(f[4]);
            if (expiry >= 0 && expiry <= date.getTime()) {
                editor.remove(kept.getKey());
                cleared = true;
            }
        }
        editor.apply();
        return cleared;
    }
}
