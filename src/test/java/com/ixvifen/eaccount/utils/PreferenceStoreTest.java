/*
 * Checks PreferenceStore persistence through fresh stores on the same context. Staged values stay
 * unseen until commit; committed string, boolean and int values are read back; a list round-trips;
 * clearVpnSettings removes the VPN code; and a missing boolean reads false.
 */
package com.ixvifen.eaccount.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void committedValuesAreReadBackByANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = new PreferenceStore(context);
        store.putString("key.developer.url", "http://127.0.0.1:1/")
                .putBoolean("key.has.developer.url", true)
                .putInt("key.comapny.id", 7);
        // Before commit a new store reads null, so put calls only stage values.
        assertNull(new PreferenceStore(context).getString("key.developer.url"));
        store.commit();

        PreferenceStore again = new PreferenceStore(context);
        assertEquals("http://127.0.0.1:1/", again.getString("key.developer.url"));
        assertTrue(again.getBoolean("key.has.developer.url"));
        assertEquals(7, again.getInt("key.comapny.id"));

        // A new store reads the list back with no commit call, so putList stores it by itself.
        again.putList("KEY.COMPANY.AUTH.LIST", Arrays.asList("pwd", "sms"));
        assertEquals(Arrays.asList("pwd", "sms"),
                new PreferenceStore(context).getList("KEY.COMPANY.AUTH.LIST", String.class));

        again.putString("KEY.VPN.CODE", "x").commit();
        // The VPN code was committed first, so reading null afterwards shows that clearVpnSettings
        // removed it from storage.
        again.clearVpnSettings();
        assertNull(new PreferenceStore(context).getString("KEY.VPN.CODE"));
        assertFalse(new PreferenceStore(context).getBoolean("missing"));
    }
}
