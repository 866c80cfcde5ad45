// Stand-in for Facebook App Events (see com.facebook.FacebookSdk for why the served core isn't
// used): every logger of the process writes to one list of events, each with its value and
// parameters, so a run or a test can see what was reported.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {
    private static final List<String> EVENTS = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        record(eventName, valueToSum, null);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record("fb_mobile_purchase " + currency.getCurrencyCode(), purchaseAmount.doubleValue(), parameters);
    }

    private static void record(String name, Double value, Bundle parameters) {
        StringBuilder line = new StringBuilder(name);
        if (value != null) {
            line.append(" value=").append(value);
        }
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        synchronized (EVENTS) {
            EVENTS.add(line.toString());
        }
    }

    /** The events logged so far by any logger, each "name [value=…] key=value …". */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
