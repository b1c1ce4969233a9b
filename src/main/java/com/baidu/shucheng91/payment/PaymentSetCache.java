/*
 * Keeps string sets in a static map keyed by string, shared by every caller in the process. Before
 * each read, and before a write with hasChanged true, the current UserSession user is compared by
 * reference with the one last seen. The whole map is cleared when they differ.
 */
package com.baidu.shucheng91.payment;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng.ui.login.UserSession;

import java.util.HashMap;
import java.util.Set;

public class PaymentSetCache {
    private static HashMap<String, Set<String>> cache = new HashMap<String, Set<String>>(0);
    private static UserLoginBean currentUser = UserSession.getCurrentUser();

    public static Set<String> getCachedSet(String key) {
        invalidateIfUserChanged();
        return cache.get(key);
    }

    public static void putCachedSet(String key, Set<String> subscribed, boolean hasChanged) {
        // With hasChanged false the user is not checked, so the set goes into the map as it stands
        // and a later read may clear it.
        if (hasChanged) {
            invalidateIfUserChanged();
        }
        cache.put(key, subscribed);
    }

    public static boolean hasCachedSet(String key) {
        boolean result = false;
        invalidateIfUserChanged();
        try {
            if (cache.get(key) != null) {
                result = true;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return result;
    }

    // the cache only holds entries of the user that is currently logged in
    private static void invalidateIfUserChanged() {
        UserLoginBean sessionData = UserSession.getCurrentUser();
        if (currentUser != sessionData) {
            currentUser = sessionData;
            cache.clear();
        }
    }
}
