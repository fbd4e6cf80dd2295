package cn.draritro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.draritro.wakanda.Wakanda;
import cn.draritro.wakanda.db.entity.DBData;
import cn.draritro.wakanda.db.tables.BaseDBTable;
import cn.draritro.wakanda.db.tables.DBTable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.Program;

/** What the tests read from the APM side: the collector's uploads and the NetWorkNat table. */
public final class Collector {

    private static NetworkInfo online;

    /** How many records under pn the collector has received (a batch's mpn lists one pn per record). */
    public static int received(String pn) throws Exception {
        int n = 0;
        for (GameServer.Upload upload : Program.server().uploads) {
            for (String p : String.valueOf(upload.mpn).split(",")) {
                if (p.equals(pn)) n++;
            }
        }
        return n;
    }

    /**
     * Lets the program run (bounded) until the collector holds at least n records under pn. The bound
     * outlasts a sender's two-minute rest after a round that found the device offline.
     */
    public static void await(String pn, int n) throws Exception {
        long end = System.currentTimeMillis() + 150000;
        while (received(pn) < n && System.currentTimeMillis() < end) {
            Program.settle();
        }
        assertTrue(pn + " x" + n + " in " + Program.server().uploads, received(pn) >= n);
    }

    /** The NetWorkNat plugin's Wakanda table (an existing table is returned as it is). */
    public static DBTable table() {
        BaseDBTable.TableConfig config = new BaseDBTable.TableConfig();
        config.tableName = "NetWorkNatPluginSDK";
        return Wakanda.getInstance().obtainDBTable(RuntimeEnvironment.getApplication(), config);
    }

    /** The data of the stored row under pn, or null. */
    public static JSONObject stored(String pn) {
        for (DBData row : table().queryWithLimit()) {
            if (pn.equals(row.pn)) return row.data;
        }
        return null;
    }

    /** Takes the device off the network, or back on. */
    public static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off) {
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(off ? null : online);
    }
}
