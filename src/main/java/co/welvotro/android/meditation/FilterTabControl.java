/*
 * Enumerates two filter tab choices, Duration and Runtime, with no other state.
 */
package co.welvotro.android.meditation;

public enum FilterTabControl {
    Duration,
    Runtime
}
