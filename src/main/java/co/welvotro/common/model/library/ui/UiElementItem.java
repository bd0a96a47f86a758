package co.welvotro.common.model.library.ui;

/** An item of a UI page section. */
public class UiElementItem {
}
