// Stand-in for the Tuya SDK's KeyStoreRecoveryHandler (internal: recovery of the SDK's key store).
package com.tuya.smart.common;

import android.content.SharedPreferences;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.List;

public abstract class KeyStoreRecoveryHandler {

    /** Called when the key store can't be read; true if it was put right. */
    protected abstract boolean recover(Exception e, KeyStore keyStore, List<String> aliases, SharedPreferences sp);

    protected void removeKeys(KeyStore keyStore, List<String> aliases) throws KeyStoreException {
        for (String alias : aliases) {
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias);
            }
        }
    }

    protected void clearPreferences(SharedPreferences sp) {
        sp.edit().clear().apply();
    }
}
