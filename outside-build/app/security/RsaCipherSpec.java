/*
 * Names two RSA transformations, PKCS#1 v1.5 padding and OAEP with SHA-256, each paired with a
 * ProviderFactory and an integer code.
 */
package app.security;

import app.crypto.ProviderFactory;

public enum RsaCipherSpec {
    RSA_ECB_PKCS1Padding(new ProviderFactory(3), 1),
    RSA_ECB_OAEPwithSHA_256andMGF1Padding(new ProviderFactory(4), 23);

    public final ProviderFactory provider;
    public final int code;

    RsaCipherSpec(ProviderFactory providerFactory, int i) {
        this.provider = providerFactory;
        this.code = i;
    }
}
