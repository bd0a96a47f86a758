/*
 * Specializes BaseKeyStore for AES in GCM mode. It supplies the encoded key text, an
 * AES/GCM/NoPadding cipher, a 12-byte IV length, and GCM parameters with a 128-bit tag built from
 * the IV bytes passed in.
 */
package app.security;

import app.options.StoreConfig;
import app.storage.BaseKeyStore;

import android.content.Context;

import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

public final class AesGcmKeyStore extends BaseKeyStore {
    @Override // app.storage.BaseKeyStore
    public final String encodedKey() {
        return "VGhpcyBpcyB0aGUga2V5IGZvcihBIHNlY3XyZZBzdG9yYWdlIEFFUyBLZXkK";
    }

    @Override // app.storage.BaseKeyStore
    public final Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/GCM/NoPadding");
    }

    @Override // app.storage.BaseKeyStore
    public final int ivLength() {
        return 12;
    }

    @Override // app.storage.BaseKeyStore
    public final AlgorithmParameterSpec createParameterSpec(byte[] bArr) {
        // 128-bit authentication tag
        return new GCMParameterSpec(128, bArr);
    }

    /**
     * Construction passes context and config to BaseKeyStore and can throw whatever that setup
     * throws.
     */
    public AesGcmKeyStore(Context context, StoreConfig storeConfig) throws Exception {
        super(context, storeConfig);
    }
}
