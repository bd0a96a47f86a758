/*
 * Describes one item of the UI as a mutable bean: a type tag, text, images and links, follow and
 * status flags, and the content lists the item shows. Elements nest through the elements list, so
 * one item can hold a tree of child items. Most fields start null and are filled through setters.
 * Only the navigation grid list is created up front, and the two add methods create their lists on
 * first use.
 */
package co.welvotro.android.ui.module.common.model;

import co.welvotro.android.common.model.Language;
import co.welvotro.android.common.view.navigationgrid.NavigationGridItem;
import co.welvotro.android.courses.model.CourseMeta;
import co.welvotro.common.model.common.ShareInfo;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.common.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Default Java serialization writes every field, so any object stored here must itself be
 * serializable when the element is written, or writing fails with NotSerializableException.
 */
public class UIElement implements Serializable {

    /**
     * Read and written only through getRefactoredUser and setRefactoredUser, and a different type
     * from clientSideUser below.
     */
    private User User;
    private String category;
    private String categoryUri;
    private co.welvotro.android.users.User clientSideUser;
    private List<CourseMeta> courses;
    private String description;
    private String descriptionUri;
    private List<UIElement> elements;
    private String followId;
    private FollowType followType;
    /**
     * A boxed count, so null means no value was set, which is not the same as zero.
     */
    private Long followers;
    private String image;
    /**
     * The Boolean flags are boxed, so null means unset; unboxing an unset flag's getter result
     * into a primitive boolean throws NullPointerException.
     */
    private Boolean isBeta;
    private Boolean isFollowedByMe;
    private Boolean isFollowedPrivately;
    /**
     * Primitive flags, unlike the boxed ones, default to false.
     */
    private boolean isLoading;
    private boolean isLoadingPublisherNotification;
    private Boolean isNew;
    private boolean isPlaylist;
    private Boolean isPublisherMessagingOn;
    private List<Language> languages;
    private LibraryItemSummary libraryItemSummary;
    private List<LibraryItemSummary> libraryItemSummaryList;
    private List<NavigationGridItem> navigationGridItems;
    private List<User> publishers;
    private String secondaryImage;
    private SettingItemType settingItemType;
    private ShareInfo shareInfo;
    private String title;
    private UIElementType type;
    private UIElementStats uiElementStats;
    private String uri;
    private Boolean allowsDonations;
    private String uriText;

    /**
     * Only navigationGridItems gets a list here, so its getter returns a non-null list until a
     * caller sets null. Every other list getter returns null until that list is set or, for
     * elements and libraryItemSummaryList, first added to.
     */
    public UIElement() {
        this.navigationGridItems = new ArrayList();
    }

    public UIElementType getType() {
        return this.type;
    }

    public void setType(UIElementType type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDescriptionUri() {
        return this.descriptionUri;
    }

    public void setDescriptionUri(String descriptionUri) {
        this.descriptionUri = descriptionUri;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSecondaryImage() {
        return this.secondaryImage;
    }

    public void setSecondaryImage(String secondaryImage) {
        this.secondaryImage = secondaryImage;
    }

    public Long getFollowers() {
        return this.followers;
    }

    public void setFollowers(Long followers) {
        this.followers = followers;
    }

    public Boolean isFollowedByMe() {
        return this.isFollowedByMe;
    }

    public void setFollowedByMe(Boolean isFollowedByMe) {
        this.isFollowedByMe = isFollowedByMe;
    }

    public Boolean isFollowedPrivately() {
        return this.isFollowedPrivately;
    }

    public void setFollowedPrivately(Boolean isFollowedPrivately) {
        this.isFollowedPrivately = isFollowedPrivately;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryUri() {
        return this.categoryUri;
    }

    public void setCategoryUri(String categoryUri) {
        this.categoryUri = categoryUri;
    }

    public List<UIElement> getElements() {
        return this.elements;
    }

    /**
     * Keeps the caller's list without copying; addElement later appends to this same list, so it
     * must be modifiable.
     */
    public void setElements(List<UIElement> list) {
        this.elements = list;
    }

    public List<Language> getLanguages() {
        return this.languages;
    }

    public void setLanguages(List<Language> list) {
        this.languages = list;
    }

    public String getUriText() {
        return this.uriText;
    }

    public void setUriText(String uriText) {
        this.uriText = uriText;
    }

    public List<LibraryItemSummary> getLibraryItemSummaryList() {
        return this.libraryItemSummaryList;
    }

    /**
     * Keeps the caller's list without copying; addLibraryItemSummaryList later appends into it, so
     * the caller sees those additions too.
     */
    public void setLibraryItemSummaryList(List<LibraryItemSummary> list) {
        this.libraryItemSummaryList = list;
    }

    public List<User> getPublishers() {
        return this.publishers;
    }

    public void setPublishers(List<User> list) {
        this.publishers = list;
    }

    public void setCourses(List<CourseMeta> list) {
        this.courses = list;
    }

    public List<NavigationGridItem> getNavigationGridItems() {
        return this.navigationGridItems;
    }

    public void setNavigationGridItems(List<NavigationGridItem> list) {
        this.navigationGridItems = list;
    }

    public co.welvotro.android.users.User getClientSideUser() {
        return this.clientSideUser;
    }

    public void setClientSideUser(co.welvotro.android.users.User user) {
        this.clientSideUser = user;
    }

    public User getRefactoredUser() {
        return this.User;
    }

    public void setRefactoredUser(User user) {
        this.User = user;
    }

    public String getFollowId() {
        return this.followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public FollowType getFollowType() {
        return this.followType;
    }

    public void setFollowType(FollowType followType) {
        this.followType = followType;
    }

    public LibraryItemSummary getLibraryItemSummary() {
        return this.libraryItemSummary;
    }

    public void setLibraryItemSummary(LibraryItemSummary libraryItemSummary) {
        this.libraryItemSummary = libraryItemSummary;
    }

    public UIElementStats getUiElementStats() {
        return this.uiElementStats;
    }

    public void setUiElementStats(UIElementStats uiElementStats) {
        this.uiElementStats = uiElementStats;
    }

    /**
     * Creates the child list on first use, then appends; a null element is appended like any
     * other.
     */
    public void addElement(UIElement element) {
        if (this.elements == null) {
            this.elements = new ArrayList();
        }
        this.elements.add(element);
    }

    /**
     * Null or empty input changes nothing, so the field stays null if it was null. For example,
     * with no list yet, adding an empty list keeps it null, while adding two summaries creates a
     * list of size two; later calls append after the existing entries.
     */
    public void addLibraryItemSummaryList(List<LibraryItemSummary> list) {
        if (list != null && list.size() > 0) {
            if (this.libraryItemSummaryList == null) {
                this.libraryItemSummaryList = new ArrayList();
            }
            this.libraryItemSummaryList.addAll(list);
        }
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoadingPublisherNotification() {
        return this.isLoadingPublisherNotification;
    }

    public void setLoadingPublisherNotification(boolean isLoadingPublisherNotification) {
        this.isLoadingPublisherNotification = isLoadingPublisherNotification;
    }
    /**
     * Returns the raw Boolean, which is null until setBeta is called.
     */
    public Boolean isBeta() {
        return isBeta;
    }

    public void setBeta(Boolean beta) {
        isBeta = beta;
    }

    /**
     * Like the other boxed flags, null until setNew is called.
     */
    public Boolean getNew() {
        return isNew;
    }

    public void setNew(Boolean aNew) {
        isNew = aNew;
    }

    public Boolean getPublisherMessagingOn() {
        return isPublisherMessagingOn;
    }

    public void setPublisherMessagingOn(Boolean publisherMessagingOn) {
        isPublisherMessagingOn = publisherMessagingOn;
    }

    public ShareInfo getShareInfo() {
        return this.shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public SettingItemType getSettingItemType() {
        return this.settingItemType;
    }

    public void setSettingItemType(SettingItemType settingItemType) {
        this.settingItemType = settingItemType;
    }

    public boolean isPlaylist() {
        return this.isPlaylist;
    }

    public void setPlaylist(boolean isPlaylist) {
        this.isPlaylist = isPlaylist;
    }

    /**
     * Returns null until setCourses is called, since no list is created for courses.
     */
    public List<CourseMeta> getCourses() {
        return this.courses;
    }

    public Boolean getAllowsDonations() {
        return allowsDonations;
    }

    public void setAllowsDonations(Boolean allowsDonations) {
        this.allowsDonations = allowsDonations;
    }
}
