/*
 * Holds one page section as an ordered list of UIElement items, plus menu, follow and share state.
 * The two language accessors scan that list for elements of type EXPLORE_SEARCH and read their
 * languages, so their answers depend on element order and on how the list was filled.
 */
package co.welvotro.android.ui.module.common.model;

import co.welvotro.android.common.model.Language;
import co.welvotro.android.ui.module.view.LoadableDataModel;
import co.welvotro.common.model.common.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonUiPageSection extends LoadableDataModel {
    private boolean isFollowedByMe;
    private boolean isFollowedPrivately;
    private boolean isMenuEnabled;
    private List<UIElement> mUIElementList;
    private ShareInfo shareInfo;

    /**
     * Every constructor starts with an empty element list and both follow flags false;
     * isMenuEnabled is left at Java's default of false and shareInfo at null.
     */
    public CommonUiPageSection() {
        this.mUIElementList = new ArrayList();
        this.isFollowedByMe = false;
        this.isFollowedPrivately = false;
    }

    /**
     * Stores the caller's list itself, not a copy, replacing the empty list made just before; a
     * null argument leaves the element list null, which both language accessors treat like an
     * empty list.
     */
    public CommonUiPageSection(List<UIElement> uiElementList) {
        this.mUIElementList = new ArrayList();
        this.isFollowedByMe = false;
        this.isFollowedPrivately = false;
        this.mUIElementList = uiElementList;
    }

    /**
     * The exception, and in the later constructors the loading flag, go only to the superclass;
     * the element list and follow flags start the same way as in the no-argument constructor.
     */
    public CommonUiPageSection(RuntimeException runtimeException) {
        super(runtimeException);
        this.mUIElementList = new ArrayList();
        this.isFollowedByMe = false;
        this.isFollowedPrivately = false;
    }

    public CommonUiPageSection(boolean loading) {
        super(loading);
        this.mUIElementList = new ArrayList();
        this.isFollowedByMe = false;
        this.isFollowedPrivately = false;
    }

    public CommonUiPageSection(boolean loading, RuntimeException runtimeException) {
        super(loading, runtimeException);
        this.mUIElementList = new ArrayList();
        this.isFollowedByMe = false;
        this.isFollowedPrivately = false;
    }

    public List<UIElement> getUIElements() {
        return this.mUIElementList;
    }

    /**
     * Replaces the reference without copying, so later changes the caller makes to that list are
     * visible through getUIElements.
     */
    public void setUIElements(List<UIElement> uiElementList) {
        this.mUIElementList = uiElementList;
    }

    public boolean isMenuEnabled() {
        return this.isMenuEnabled;
    }

    public void setMenuEnabled(boolean isMenuEnabled) {
        this.isMenuEnabled = isMenuEnabled;
    }

    /**
     * Walks the elements in order and skips EXPLORE_SEARCH elements whose language list is null or
     * empty. For example, if the first such element has an empty list and the second holds two
     * languages, the second's first language is returned; null comes back when no element
     * qualifies.
     */
    public Language getSelectedLanguage() {
        if (!(this.mUIElementList == null || this.mUIElementList.size() <= 0)) {
            for (UIElement next : this.mUIElementList) {
                if (next.getType() == UIElementType.EXPLORE_SEARCH && next.getLanguages() != null && next.getLanguages().size() > 0) {
                    return next.getLanguages().get(0);
                }
            }
        }
        return null;
    }

    /**
     * Unlike getSelectedLanguage, stops at the very first EXPLORE_SEARCH element and returns its
     * list as is, even when null or empty. In the example above this gives the empty list, while
     * getSelectedLanguage gives a language.
     */
    public List<Language> getLanguageList() {
        if (!(this.mUIElementList == null || this.mUIElementList.size() <= 0)) {
            for (UIElement next : this.mUIElementList) {
                if (next.getType() == UIElementType.EXPLORE_SEARCH) {
                    return next.getLanguages();
                }
            }
        }
        return null;
    }

    public boolean isFollowedPrivately() {
        return this.isFollowedPrivately;
    }

    public void setFollowedPrivately(boolean isFollowedPrivately) {
        this.isFollowedPrivately = isFollowedPrivately;
    }

    public boolean isFollowedByMe() {
        return this.isFollowedByMe;
    }

    public void setFollowedByMe(boolean isFollowedByMe) {
        this.isFollowedByMe = isFollowedByMe;
    }

    public ShareInfo getShareInfo() {
        return this.shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public String toString() {
        // Prints only the element list, not the menu, follow or share fields.
        return "CommonUiPageSection{mUIElementList=" + this.mUIElementList + '}';
    }
}
