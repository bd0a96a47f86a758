/*
 * Values stored in a UIElement's settingItemType field through its setter.
 */
package co.welvotro.android.ui.module.common.model;

public enum SettingItemType {
    ITEM_NOTIFICATION,
    ITEM_MESSAGES,
    ITEM_FOLLOWERS,
    ITEM_PROGRESS,
    ITEM_MILESTONE,
    ITEM_ACCEPT_MESSAGES
}
