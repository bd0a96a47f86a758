package co.welvotro.common.model.library.ui;

/** A UI page of sections, from the API or the CDN. */
public class UiPage {
}
