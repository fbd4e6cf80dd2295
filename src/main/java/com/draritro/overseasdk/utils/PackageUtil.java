package com.draritro.overseasdk.utils;

import android.content.Context;

/**
 * The game's ids and settings from the manifest meta-data (3KWAN_*).
 */
public class PackageUtil {

    public static int getGameID(Context context) {
        return MetaUtil.getInteger(context, "3KWAN_GAME_ID");
    }

    /**
     * The package (channel) id.
     */
    public static int getPackageId(Context context) {
        return MetaUtil.getInteger(context, "3KWAN_ChannelId");
    }

    public static int getGamePlatformID(Context context) {
        return MetaUtil.getInteger(context, "3KWAN_PlatformId");
    }

    public static String getGameLanguage(Context context) {
        return MetaUtil.getString(context, "3KWAN_GameLanguage");
    }

    /**
     * The server flag override (0-3), or -1 when the manifest sets none.
     */
    public static int getDomain(Context context) {
        return MetaUtil.getInteger(context, "3KWAN_Domain");
    }

    /**
     * "" when the game has no Adjust app id.
     */
    public static String getAdjustAppId(Context context) {
        return MetaUtil.getString(context, "3KWAN_AdjustAppId");
    }
}
