// Stand-in for Play Games v1's LeaderboardsClient: the last score submitted to each leaderboard is
// kept per account id.
package com.google.android.gms.games;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    static final Map<String, Map<String, Long>> scores = new HashMap<String, Map<String, Long>>();

    private final String accountId;

    LeaderboardsClient(String accountId) {
        this.accountId = accountId;
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (scores) {
            if (!scores.containsKey(accountId)) {
                scores.put(accountId, new HashMap<String, Long>());
            }
            scores.get(accountId).put(leaderboardId, score);
        }
        Log.i("LeaderboardsClient", accountId + " submitScore " + leaderboardId + " " + score);
    }
}
