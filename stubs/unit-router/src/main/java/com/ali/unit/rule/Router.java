package com.ali.unit.rule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the unit router. The current unit is the system property unit.current
 * (default "center"); a user's unit comes from the system property unit.route, a list such as
 * "unsh:0-4999,center:5000-9999" of units with ranges of userId % 10000; a user in no range is in
 * "center". setForbiddenUserRule plays the router's part of setting the forbidden-user rule.
 */
public class Router {
    public static final String DEFAULT_UNIT = "center";
    private static final List<RouterForbiddenListener> listeners = new CopyOnWriteArrayList<RouterForbiddenListener>();

    public static String getCurrentUnit() {
        return System.getProperty("unit.current", DEFAULT_UNIT);
    }

    public static String getUnitByUserId(long userId) {
        long slot = userId % 10000;
        for (String route : System.getProperty("unit.route", "").split(",")) {
            String[] unitRange = route.trim().split("[:-]");
            if (unitRange.length == 3 && slot >= Long.parseLong(unitRange[1].trim())
                && slot <= Long.parseLong(unitRange[2].trim())) {
                return unitRange[0].trim();
            }
        }
        return DEFAULT_UNIT;
    }

    public static boolean isInCurrentUnit(long userId) {
        return getCurrentUnit().equals(getUnitByUserId(userId));
    }

    public static void registerForbiddenListener(RouterForbiddenListener listener) {
        listeners.add(listener);
    }

    /**
     * Sets the forbidden-user rule (blank clears it) and tells every listener.
     */
    public static void setForbiddenUserRule(String forbiddenUserRule) {
        for (RouterForbiddenListener listener : listeners) {
            listener.onChanged(forbiddenUserRule);
        }
    }
}
