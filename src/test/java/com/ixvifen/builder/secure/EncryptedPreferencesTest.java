/*
 * Wraps a private SharedPreferences in EncryptedPreferences, keyed by CryptoUtils.sha256Truncated
 * of a phrase. Values written through the wrapper must read back through it, while the underlying
 * store holds other text. A wrapper built with a different key must not return the original value.
 */
package com.ixvifen.builder.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedPreferencesTest {

    private final SharedPreferences plain = RuntimeEnvironment.getApplication()
            .getSharedPreferences("test.prefs", Context.MODE_PRIVATE);
    /**
     * Each test instance derives the same key from the same phrase, so a value written in one
     * wrapper can be read by another with the same key.
     */
    private final byte[] key = CryptoUtils.sha256Truncated("device key".getBytes());

    @Test
    public void valuesAreStoredEncryptedAndReadBack() {
        EncryptedPreferences prefs = new EncryptedPreferences(plain, key);
        prefs.edit().putString("pin", "1234").putInt("count", 42).putBoolean("lock", true).commit();

        assertEquals("1234", prefs.getString("pin", null));
        assertEquals(42, prefs.getInt("count", 0));
        assertTrue(prefs.getBoolean("lock", false));
        // The plain store holds something other than 1234 under pin, and the int under count reads
        // as a string without 42 in it, so ints are also written as encrypted text.
        assertNotEquals("1234", plain.getString("pin", null));
        assertFalse(plain.getString("count", "").contains("42"));
    }

    @Test
    public void anotherKeyCannotRead() {
        new EncryptedPreferences(plain, key).edit().putString("pin", "1234").commit();
        EncryptedPreferences other = new EncryptedPreferences(plain, CryptoUtils.sha256Truncated("other device".getBytes()));
        // The other key either decrypts to a different value or throws; both outcomes pass the
        // test.
        try {
            assertNotEquals("1234", other.getString("pin", null));
        } catch (RuntimeException expected) {
            // a wrong key usually fails on the padding
        }
    }
}
