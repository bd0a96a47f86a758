/*
 * The four categories that content filters are grouped under.
 */
package co.welvotro.android.ui.module.common.model;

public enum FilterCategory {
    Duration,
    Voices,
    Music,
    References
}
