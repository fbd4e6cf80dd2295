// Stand-in for Play Games v1's GamesClient: where the popups would show is written to the log.
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

public class GamesClient {

    private final String accountId;

    GamesClient(String accountId) {
        this.accountId = accountId;
    }

    public void setViewForPopups(View view) {
        Log.i("GamesClient", accountId + " setViewForPopups " + view);
    }

    public void setGravityForPopups(int gravity) {
        Log.i("GamesClient", accountId + " setGravityForPopups " + gravity);
    }
}
