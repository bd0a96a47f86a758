package co.welvotro.android.ui.module.common.model;

/** A publisher's stats over a range. */
public class UIElementStats {
}
