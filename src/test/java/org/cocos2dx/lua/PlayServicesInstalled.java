package org.cocos2dx.lua;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device with Google Play services, as a store device has (Robolectric's has none, so billing
 * would not connect): @Config(shadows = PlayServicesInstalled.class) on a pay test.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesInstalled {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
