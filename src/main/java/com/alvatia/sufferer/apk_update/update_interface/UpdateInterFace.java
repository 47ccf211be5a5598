package com.alvatia.sufferer.apk_update.update_interface;

/**
 * CheckVersionInfoTask reports here whether a newer version exists: the version code, and for a
 * newer one also its notice text.
 */
public interface UpdateInterFace {
    void onBackUpdateString(boolean bool, String... newVersionStr);
}
