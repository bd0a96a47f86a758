/*
 * Names two AES transformations, each paired with a ProviderFactory built from the number shown
 * and an integer code kept in code.
 */
package app.security;

import app.crypto.ProviderFactory;

public enum AesCipherSpec {
    AES_CBC_PKCS7Padding(new ProviderFactory(5), 1),
    AES_GCM_NoPadding(new ProviderFactory(6), 23);

    public final ProviderFactory provider;
    public final int code;

    AesCipherSpec(ProviderFactory providerFactory, int i) {
        this.provider = providerFactory;
        this.code = i;
    }
}
