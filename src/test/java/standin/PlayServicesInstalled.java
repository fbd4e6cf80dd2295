package standin;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's Google Play services, as a store device has them (Robolectric's
 * device has none, so billing would not connect); ProgramRunner applies it to every run.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesInstalled {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
