/*
 * Handles a key store failure by logging it, then deleting the keys for the given aliases and
 * clearing the shared preferences. It returns true only if both steps finish without a
 * KeyStoreException.
 */
package com.tuya.smart.common;

import android.content.SharedPreferences;

import com.tuya.smart.android.common.utils.L;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.List;

public class DefaultRecoveryHandler extends KeyStoreRecoveryHandler {

    private static final String TAG ="DefaultRecoveryHandler" ;

    @Override
    protected boolean recover(Exception e, KeyStore keyStore, List<String> aliases, SharedPreferences sp) {
        L.e(TAG, e.toString());
        try {
            // Keys are removed first, so a failed removal returns false and leaves the preferences
            // untouched.
            removeKeys(keyStore, aliases);
            clearPreferences(sp);
            return true;
        } catch (KeyStoreException e1) {
            L.e(TAG, e1.toString());
            return false;
        }
    }

}
