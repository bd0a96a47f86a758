/*
 * Values stored in a UIElement's followType field, alongside its followId.
 */
package co.welvotro.android.ui.module.common.model;

public enum FollowType {
    INTEREST,
    INTEREST_GROUP,
    PUBLISHER
}
