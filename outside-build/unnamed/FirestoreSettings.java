/*
 * Immutable snapshot of database client settings, copied field by field from a SettingsBuilder,
 * with value-based equals, hashCode and toString. Two instances are equal when all six fields
 * match, so an instance can be compared or used as a map key.
 */
package unnamed;

import java.util.Objects;

public final class FirestoreSettings {
    public final String host;
    public final boolean sslEnabled;
    public final boolean persistenceEnabled;
    public final long cacheSizeBytes;
    public final CacheConfig cacheSettings;
    public final int grpcFlowControlWindow;

    /**
     * Reads the builder's values once, so later changes to the builder's primitive and string
     * fields do not reach this instance; cacheSettings is shared by reference.
     */
    public FirestoreSettings(SettingsBuilder settings) {
        this.host = settings.host;
        this.sslEnabled = settings.sslEnabled;
        this.persistenceEnabled = settings.persistenceEnabled;
        this.cacheSizeBytes = settings.cacheSizeBytes;
        this.cacheSettings = settings.cacheSettings;
        this.grpcFlowControlWindow = settings.grpcFlowControlWindow;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FirestoreSettings that = (FirestoreSettings) o;
        // host is dereferenced, so it must be non-null; cacheSettings is compared with
        // Objects.equals, which accepts null on either side.
        if (this.sslEnabled == that.sslEnabled && this.persistenceEnabled == that.persistenceEnabled && this.cacheSizeBytes == that.cacheSizeBytes && this.grpcFlowControlWindow == that.grpcFlowControlWindow && this.host.equals(that.host)) {
            return Objects.equals(this.cacheSettings, that.cacheSettings);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.host.hashCode();
        int i = this.sslEnabled ? 1 : 0;
        int i2 = ((hashCode * 31) + i) * 31;
        int i3 = (this.persistenceEnabled ? 1 : 0) + i2;
        long j = this.cacheSizeBytes;
        int i4 = i3 * 31;
        // Folds the long cache size to an int by XORing its high and low 32 bits, as Long.hashCode
        // does, and uses 0 for a null cacheSettings so the hash stays consistent with equals.
        return ((this.grpcFlowControlWindow + (i4 + ((int) (j ^ (j >>> 32))))) * 31) + (this.cacheSettings != null ? this.cacheSettings.hashCode() : 0);
    }

    @Override
    public final String toString() {
        boolean sslEnabled = this.sslEnabled;
        boolean persistenceEnabled = this.persistenceEnabled;
        long cacheSizeBytes = this.cacheSizeBytes;
        int grpcFlowControlWindow = this.grpcFlowControlWindow;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FirebaseFirestoreSettings{host=").append(this.host).append(", sslEnabled=").append(sslEnabled).append(", persistenceEnabled=").append(persistenceEnabled).append(", cacheSizeBytes=").append(cacheSizeBytes).append(", grpcFlowControlWindow=").append(grpcFlowControlWindow).append(", cacheSettings=");
        String str;
        if (this.cacheSettings == null) {
            str = "null";
        } else {
            str = this.cacheSettings.toString();
        }
        // A null cacheSettings is printed as the text null.
        return HashCombiner.appendAndBuild(stringBuilder, str, "}");
    }
}
