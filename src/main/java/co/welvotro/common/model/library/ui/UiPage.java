package co.welvotro.common.model.library.ui;

import co.welvotro.android.ui.module.common.model.UIElement;

import java.util.List;

/** A UI page of sections, from the API or the CDN. */
public class UiPage {
    /** The page's sections, in order (read by PageDataMerger). */
    public List<UIElement> elements;
}
