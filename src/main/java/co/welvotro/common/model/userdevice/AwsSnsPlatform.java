/*
 * Enumerates three platform constants, APNS, APNS_SANDBOX and GCM, with no behavior.
 */
package co.welvotro.common.model.userdevice;

public enum AwsSnsPlatform {
    APNS, APNS_SANDBOX, GCM
}
