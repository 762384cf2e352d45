// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (the registry serves only versions with another API).
// It keeps what it is sent in public static fields: the key, the currency, the customer id, the package whose
// launch was tracked, and every event in order.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static String appsFlyerKey;
    public static String currencyCode;
    public static String customerUserId;
    public static String trackedPackage;
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void setCurrencyCode(String currency) {
        currencyCode = currency;
    }

    public static void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public static void sendTracking(Context context) {
        trackedPackage = context.getPackageName();
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues));
    }
}
