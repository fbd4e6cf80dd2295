// Stand-in for Play Games v1's AchievementsClient: unlocked achievements and incremented steps are
// kept per account id; the achievements Intent (action VIEW_ACHIEVEMENTS_ACTION) is handled by
// nothing.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {

    static final String VIEW_ACHIEVEMENTS_ACTION = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    static final Map<String, Set<String>> unlocked = new HashMap<String, Set<String>>();
    static final Map<String, Map<String, Integer>> steps = new HashMap<String, Map<String, Integer>>();

    private final String accountId;

    AchievementsClient(String accountId) {
        this.accountId = accountId;
    }

    public void unlock(String id) {
        synchronized (unlocked) {
            if (!unlocked.containsKey(accountId)) {
                unlocked.put(accountId, new HashSet<String>());
            }
            // Unlocks stay in this process's static map and are lost when it ends, unlike Play
            // Games, which records them on its servers.
            unlocked.get(accountId).add(id);
        }
        Log.i("AchievementsClient", accountId + " unlock " + id);
    }

    public void increment(String id, int numSteps) {
        int total;
        synchronized (steps) {
            if (!steps.containsKey(accountId)) {
                steps.put(accountId, new HashMap<String, Integer>());
            }
            Map<String, Integer> own = steps.get(accountId);
            // Steps add up without limit and never unlock the achievement here, unlike Play Games,
            // which caps them at the achievement's total and unlocks it on reaching it.
            total = (own.containsKey(id) ? own.get(id) : 0) + numSteps;
            own.put(id, total);
        }
        Log.i("AchievementsClient", accountId + " increment " + id + " by " + numSteps + " to " + total);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(VIEW_ACHIEVEMENTS_ACTION));
    }
}
