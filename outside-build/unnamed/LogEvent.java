/*
 * Immutable record of one logged event: wall-clock and uptime stamps, an optional event code,
 * compliance data, a source extension as raw bytes or as a JSON string, a timezone offset, network
 * connection info and experiment ids. equals and hashCode walk the same nine fields in the same
 * order. They use null-safe checks for object fields and content comparison for the byte array, so
 * equal events share a hash. toString prints every field and shows the byte array by its contents.
 */
package unnamed;

import java.util.Arrays;

public final class LogEvent extends BaseLogEvent {
    public final long eventTimeMs;

    /**
     * May be null; a null code only matches another null code in equals.
     */
    public final Integer eventCode;

    public final ComplianceInfo complianceData;

    public final long eventUptimeMs;
    /**
     * Stored as passed without a copy, so later changes the caller makes to the array show through
     * in equals, hashCode and toString.
     */
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final ConnectionInfo networkConnectionInfo;
    public final ExperimentIdList experimentIds;

    public LogEvent(long eventTimeMs, Integer eventCode, ComplianceInfo complianceData, long eventUptimeMs, byte[] sourceExtension, String sourceExtensionJsonProto3, long timezoneOffsetSeconds, ConnectionInfo networkConnectionInfo, ExperimentIdList experimentIds) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.complianceData = complianceData;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
        this.experimentIds = experimentIds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BaseLogEvent) {
            BaseLogEvent baseEvent = (BaseLogEvent) obj;
            LogEvent logEvent = (LogEvent) baseEvent;
            if (this.eventTimeMs == logEvent.eventTimeMs) {
                Integer code = this.eventCode;
                if (code == null ? logEvent.eventCode == null : code.equals(logEvent.eventCode)) {
                    ComplianceInfo compliance = this.complianceData;
                    if (compliance == null ? logEvent.complianceData == null : compliance.equals(logEvent.complianceData)) {
                        if (this.eventUptimeMs == logEvent.eventUptimeMs) {
                            byte[] extension = this.sourceExtension;
                            if (!(baseEvent instanceof LogEvent)) {
                                logEvent = (LogEvent) obj;
                            }
                            // Compared by content, so two distinct arrays holding the same bytes
                            // count as equal, and so do two null arrays.
                            if (Arrays.equals(extension, logEvent.sourceExtension)) {
                                String json = this.sourceExtensionJsonProto3;
                                if (json == null ? logEvent.sourceExtensionJsonProto3 == null : json.equals(logEvent.sourceExtensionJsonProto3)) {
                                    if (this.timezoneOffsetSeconds != logEvent.timezoneOffsetSeconds) {
                                        return false;
                                    }
                                    ConnectionInfo connection = this.networkConnectionInfo;
                                    if (connection == null ? logEvent.networkConnectionInfo == null : connection.equals(logEvent.networkConnectionInfo)) {
                                        ExperimentIdList ids = this.experimentIds;
                                        ExperimentIdList otherIds = logEvent.experimentIds;
                                        // Experiment ids match when both are null or both are
                                        // equal; a null on just one side falls through to false.
                                        if (ids == null) {
                                            if (otherIds == null) {
                                                return true;
                                            }
                                        } else if (ids.equals(otherIds)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long timeMs = this.eventTimeMs;
        Integer code = this.eventCode;
        int i = 0;
        // A long is folded to an int by XORing its high and low halves, e.g. 0x100000002 gives 1 ^
        // 2 = 3; overflow in the products just wraps.
        int hashCode = (((((int) (timeMs ^ (timeMs >>> 32))) ^ 1000003) * 1000003) ^ (code == null ? 0 : code.hashCode())) * 1000003;
        ComplianceInfo compliance = this.complianceData;
        int hashCode2 = (hashCode ^ (compliance == null ? 0 : compliance.hashCode())) * 1000003;
        long uptimeMs = this.eventUptimeMs;
        int hashCode3 = (((hashCode2 ^ ((int) (uptimeMs ^ (uptimeMs >>> 32)))) * 1000003) ^ Arrays.hashCode(this.sourceExtension)) * 1000003;
        String json = this.sourceExtensionJsonProto3;
        int hashCode4 = (hashCode3 ^ (json == null ? 0 : json.hashCode())) * 1000003;
        long offset = this.timezoneOffsetSeconds;
        int i2 = (hashCode4 ^ ((int) ((offset >>> 32) ^ offset))) * 1000003;
        ConnectionInfo connection = this.networkConnectionInfo;
        int hashCode5 = (i2 ^ (connection == null ? 0 : connection.hashCode())) * 1000003;
        ExperimentIdList ids = this.experimentIds;
        if (ids != null) {
            i = ids.hashCode();
        }
        return hashCode5 ^ i;
    }

    @Override
    public final String toString() {
        // The array goes through Arrays.toString, so its bytes appear rather than its identity.
        return "LogEvent{eventTimeMs=" + this.eventTimeMs + ", eventCode=" + this.eventCode + ", complianceData=" + this.complianceData + ", eventUptimeMs=" + this.eventUptimeMs + ", sourceExtension=" + Arrays.toString(this.sourceExtension) + ", sourceExtensionJsonProto3=" + this.sourceExtensionJsonProto3 + ", timezoneOffsetSeconds=" + this.timezoneOffsetSeconds + ", networkConnectionInfo=" + this.networkConnectionInfo + ", experimentIds=" + this.experimentIds + "}";
    }
}
