// Stand-in for Play Games v1's EventsClient: event counts are kept per account id.
package com.google.android.gms.games;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EventsClient {

    static final Map<String, Map<String, Integer>> counts = new HashMap<String, Map<String, Integer>>();

    private final String accountId;

    EventsClient(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Counts live only in this process's static map, unlike Play Games, which sends them to its
     * servers.
     */
    public void increment(String eventId, int incrementAmount) {
        int total;
        synchronized (counts) {
            if (!counts.containsKey(accountId)) {
                counts.put(accountId, new HashMap<String, Integer>());
            }
            Map<String, Integer> own = counts.get(accountId);
            total = (own.containsKey(eventId) ? own.get(eventId) : 0) + incrementAmount;
            own.put(eventId, total);
        }
        Log.i("EventsClient", accountId + " increment " + eventId + " by " + incrementAmount + " to " + total);
    }
}
