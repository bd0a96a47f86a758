package co.welvotro.android.ui.module.publisher_settings.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.auth.ui.AuthenticationActivity;
import co.welvotro.android.ui.module.ScreenType;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.SettingItemType;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.common.model.UIElementStats;
import co.welvotro.android.ui.module.common.model.UIElementType;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.android.utils.network.UnreadStatus;
import co.welvotro.android.utils.network.UnreadStatusType;
import co.welvotro.common.model.user.User;
import co.welvotro.timer.data.InsightService;

import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import co.welvotro.android.ui.module.CommonHandler;
import unnamed.R;
import co.welvotro.android.ui.module.common.OnCommonActionListener;
import unnamed.ActivityManager;
import unnamed.LoggedInUserRepository;
import unnamed.UnreadStatusObserver;
import unnamed.ScreenFragmentFactory;
import unnamed.NavigationUris;
import unnamed.PublisherMessagingHandler;
import unnamed.FragmentHost;
import unnamed.DiscoverUsersUri;
import unnamed.DiscoverUsersUriArgs;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import unnamed.Logger2;
import androidx.lifecycle.MutableLiveData;

public class PublisherSettingsScreenViewModel extends BaseViewModelWithCommonHandler {
    private static final String teacherStatsWebUrl = "https://stats.publisher.example/";
    private MutableLiveData<CommonUiPageSection> mLiveData;
    private CommonHandler mCommonHandler;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private CommonUiPageSection pageSection = new CommonUiPageSection();
    private UIElementStats uiElementStats;
    private UnreadStatusObserver unreadStatusObserver;
    private PublisherMessagingHandler publisherMessagingHandler;
    private Disposable publisherPageStats;

    private Disposable subscriptionFetchPage;

    /**
     * hide() exposes only the Observable side, so outside code can subscribe but cannot emit.
     */
    private PublishSubject<String> websiteClicksSubject = PublishSubject.create();
    public Observable<String> websiteClicks = websiteClicksSubject.hide();

    private UnreadStatus currentUnreadStatus;
    private User presentRefactoredUser;
    private User currentUser;
    private LoggedInUserRepository loggedInUserRepository;

    public PublisherSettingsScreenViewModel(InsightService insightService,
                                            UnreadStatusObserver unreadStatusObserver,
                                            LoggedInUserRepository loggedInUserRepository) {
        super(insightService);
        mCommonHandler = new CommonHandler(insightService, ScreenType.PublisherSettings);
        this.unreadStatusObserver = unreadStatusObserver;
        this.loggedInUserRepository = loggedInUserRepository;
        publisherMessagingHandler = new PublisherMessagingHandler(insightService) {
            @Override
            public final void onLoadingStatus(boolean isLoading) {
                dispatchLoadingPublisherMessagingStatus(isLoading);
            }

            @Override
            public final void onAuthenticationRequired() {
                // Login is started from whatever activity ActivityManager holds at that moment.
                AuthenticationActivity.Companion.start(ActivityManager.getInstance().getCurrentActivity());
            }

            @Override
            public final void onError(String errorMessage) {
                // Sets the error on the page and clears only the toggle's loading flag. The
                // page-level loading flag is left unchanged.
                if (pageSection != null) {
                    pageSection.setError(new RuntimeException(errorMessage));
                    dispatchLoadingPublisherMessagingStatus(false);
                    mLiveData.postValue(pageSection);
                }
            }

            @Override
            public final void onStatusChanged(Boolean status) {
                // A null status from the handler is treated as off.
                updatePublisherMessagingStatus(status != null && status);
            }
        };

        // Until a user has been loaded, an unread status is only stored. From then on, each
        // emission rebuilds the whole page with the last known user.
        mCompositeDisposable.add(this.unreadStatusObserver.unreadStatusStream.subscribe(new Consumer<UnreadStatus>() {
            @Override
            public void accept(UnreadStatus unreadStatus) throws Exception {
                currentUnreadStatus = unreadStatus;
                if (currentUser != null) {
                    onUpdatePage(currentUser, currentUnreadStatus);
                    if (publisherMessagingHandler != null) {
                        publisherMessagingHandler.loadStatus(currentUser.getId());
                    }
                }
            }
        }));
    }

    /**
     * Marks the messaging handler inactive, in addition to disposing this view model's own
     * subscriptions.
     */
    @Override
    public void onCleared() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        if (publisherMessagingHandler != null) {
            publisherMessagingHandler.active = false;
        }
    }

    @Override
    public void onRefresh() {
        fetchSettingsPage();
    }

    @Override
    public LiveData<CommonUiPageSection> getPageData() {
        // LiveData is created lazily on the first call, and that call also starts the first fetch.
        // The assignment must come before fetchSettingsPage, because the fetch reads mLiveData.
        if (mLiveData == null) {
            mLiveData = new MutableLiveData<>();
            fetchSettingsPage();
            mCommonHandler.bindPage(mLiveData);
        }
        return mLiveData;
    }

    @Override
    public OnCommonActionListener getCommonHandler() {
        return mCommonHandler;
    }

    private void fetchSettingsPage() {
        // This method reads mLiveData, so it may only run after getPageData has created it. A
        // reload is skipped while the current section is still flagged as loading, so repeated
        // refreshes do not stack fetches.
        if (mLiveData.getValue() != null && mLiveData.getValue().isLoading()) {
            return;
        }
        // Only one page-fetch subscription is held at a time, and any earlier one is dropped
        // before the new fetch starts.
        if (subscriptionFetchPage != null && !subscriptionFetchPage.isDisposed()) {
            subscriptionFetchPage.dispose();
            subscriptionFetchPage = null;
        }

        // The same pageSection object is mutated and pushed again on every state change, both here
        // and in the helpers below.
        pageSection.setLoading(true);
        pageSection.setError(null);
        mLiveData.postValue(pageSection);

        subscriptionFetchPage = loggedInUserRepository.currentUserObservable.get()
                .map(new Function<User, User>() {
                    @Override
                    public User apply(User refactoredUser) throws Exception {
                        // The user is stored here, before the subscriber runs, so that
                        // onClickSettingItem can build the followers link from it. The messaging
                        // status is requested for that id. A null user skips the status request.
                        presentRefactoredUser = refactoredUser;
                        if (publisherMessagingHandler != null && refactoredUser != null) {
                            publisherMessagingHandler.loadStatus(refactoredUser.getId());
                        }
                        return refactoredUser;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User refactoredUser) throws Exception {
                        // Once currentUser is set, every later unread-status emission rebuilds the
                        // page with this user.
                        currentUser = refactoredUser;
                        onUpdatePage(refactoredUser, currentUnreadStatus);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        pageSection.setLoading(false);
                        pageSection.setError(new RuntimeException(throwable));
                        mLiveData.postValue(pageSection);
                    }
                });

        // The fetch subscription is handed to mCommonHandler. It is not held by
        // mCompositeDisposable, so onCleared does not dispose it.
        mCommonHandler.bindDisposable(subscriptionFetchPage);
    }

    /**
     * Rebuilds the element list from scratch in a fixed order: the header, the stats, then one
     * group of six setting items. Any per-item state from an earlier build is discarded.
     */
    private void onUpdatePage(User refactoredUser, UnreadStatus unreadStatus) {
        pageSection.setLoading(false);
        pageSection.setError(null);

        List<UIElement> mUIElementList = new ArrayList<>();


        UIElement mHeaderElement = new UIElement();
        mHeaderElement.setType(UIElementType.PUBLISHER_SETTINGS_HEADER);
        mHeaderElement.setRefactoredUser(refactoredUser);
        mUIElementList.add(mHeaderElement);


        UIElement mStatsElement = new UIElement();
        mStatsElement.setType(UIElementType.PUBLISHER_SETTINGS_STATS);
        mStatsElement.setUiElementStats(new UIElementStats());
        mUIElementList.add(mStatsElement);


        UIElement mSettingItemsElement = new UIElement();
        mSettingItemsElement.setType(UIElementType.PUBLISHER_SETTINGS_ITEMS);
        List<UIElement> itemsUiElementList = new ArrayList<>();

        UIElement item_notification = new UIElement();
        item_notification.setSettingItemType(SettingItemType.ITEM_NOTIFICATION);
        item_notification.setTitle(InsightApplication.getAppContext().getString(R.string.page_utils_notification_setting_title));
        // A notification or follower count is shown only when it is above zero. With a null
        // unreadStatus, the descriptions are left unset rather than set to empty.
        if (unreadStatus != null) {
            item_notification.setDescription(unreadStatus.getNewNotificationCount() > 0 ? String.valueOf(unreadStatus.getNewNotificationCount()) : "");
        }
        itemsUiElementList.add(item_notification);

        UIElement item_messages = new UIElement();
        item_messages.setSettingItemType(SettingItemType.ITEM_MESSAGES);
        item_messages.setTitle(InsightApplication.getAppContext().getString(R.string.page_utils_messages_setting_title));
        if (unreadStatus != null) {
            // Message counts are capped for display. For example, 12 shows the "9 plus" string, 3
            // shows "3", and 0 shows an empty string.
            item_messages.setDescription(unreadStatus.getNewMessageCount() > 9 ? InsightApplication.getAppContext().getString(R.string.unread_count_9_plus) : unreadStatus.getNewMessageCount() > 0 ? String.valueOf(unreadStatus.getNewMessageCount()) : "");
        }
        itemsUiElementList.add(item_messages);

        UIElement item_follower = new UIElement();
        item_follower.setSettingItemType(SettingItemType.ITEM_FOLLOWERS);
        item_follower.setTitle(InsightApplication.getAppContext().getString(R.string.page_utils_followers_setting_title));
        if (unreadStatus != null) {
            item_follower.setDescription(unreadStatus.getNewFollowerCount() > 0 ? String.valueOf(unreadStatus.getNewFollowerCount()) : "");
        }
        itemsUiElementList.add(item_follower);

        UIElement item_progress = new UIElement();
        item_progress.setSettingItemType(SettingItemType.ITEM_PROGRESS);
        item_progress.setTitle(InsightApplication.getAppContext().getString(R.string.page_utils_progress_setting_title));
        itemsUiElementList.add(item_progress);

        UIElement item_milestone = new UIElement();
        item_milestone.setSettingItemType(SettingItemType.ITEM_MILESTONE);
        item_milestone.setTitle(InsightApplication.getAppContext().getString(R.string.page_utils_milestone_setting_title));
        itemsUiElementList.add(item_milestone);

        UIElement item_accept_messages = new UIElement();
        item_accept_messages.setSettingItemType(SettingItemType.ITEM_ACCEPT_MESSAGES);
        item_accept_messages.setTitle(InsightApplication.getAppContext().getString(R.string.page_utils_accept_message_settings_title));
        // Each rebuild resets the toggle to loading and off. Only a later onStatusChanged from the
        // handler sets its real value and clears the loading flag.
        item_accept_messages.setLoading(true);
        item_accept_messages.setPublisherMessagingOn(false);
        itemsUiElementList.add(item_accept_messages);

        mSettingItemsElement.setElements(itemsUiElementList);
        mUIElementList.add(mSettingItemsElement);

        pageSection.setUIElements(mUIElementList);

        // The stats element keeps its fresh empty UIElementStats unless uiElementStats is
        // non-null.
        if (uiElementStats != null) {
            for (int i = 0; i < pageSection.getUIElements().size(); i++) {
                UIElement mUIElement = pageSection.getUIElements().get(i);
                if (mUIElement.getType() == UIElementType.PUBLISHER_SETTINGS_STATS) {
                    mUIElement.setUiElementStats(uiElementStats);
                    mLiveData.postValue(pageSection);
                    break;
                }
            }
        }

        mLiveData.postValue(pageSection);
    }

    @Override
    public void onClickSettingItem(SettingItemType type) {
        switch (type) {
            case ITEM_NOTIFICATION:
                onClickUri(NavigationUris.instance.notificationsUri());
                unreadStatusObserver.markRead(UnreadStatusType.NOTIFICATION);
                break;
            case ITEM_MESSAGES:
                onClickUri(NavigationUris.instance.messagesUri());
                unreadStatusObserver.markRead(UnreadStatusType.MESSAGE);
                break;
            case ITEM_FOLLOWERS:
                // Followers needs a non-empty user id. Before a user is loaded, the click does
                // nothing and the follower count is not marked read.
                if (presentRefactoredUser != null && !TextUtils.isEmpty(presentRefactoredUser.getId())) {
                    new DiscoverUsersUri();
                    String userId = presentRefactoredUser.getId();
                    onClickUri(userId.length() == 0 ? ""
                            : DiscoverUsersUri.buildUri("insight://discoverusers/see_all/followers", new DiscoverUsersUriArgs(userId)));
                    unreadStatusObserver.markRead(UnreadStatusType.FOLLOWER);
                }
                break;
            case ITEM_PROGRESS:
                // The progress screen is reached by reflection, through the class name and a
                // static start(Context, String). Renaming that class or changing the signature
                // fails only at runtime, where it is logged and the click does nothing.
                try {
                    Class<?> clazz;
                    clazz = Class.forName("co.welvotro.ui.fragment.FragmentNativeStats");
                    Method startMethod = clazz.getMethod("start", new Class[]{Context.class, String.class});
                    startMethod.invoke(null, new Object[]{ActivityManager.getInstance().getCurrentActivity(), "Settings"});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.e("Instantiate FragmentNativeStats failed beacuse of " + e.getLocalizedMessage());
                }
                break;
            case ITEM_MILESTONE:
                onClickUri(NavigationUris.instance.milestoneUri());
                break;
            case ITEM_ACCEPT_MESSAGES:
                // Sends the inverse of the value shown in the item. If no accept-messages item
                // exists yet, the current value reads as false, so the request asks to turn
                // messaging on.
                if (publisherMessagingHandler != null) publisherMessagingHandler.updateStatus(!getPublisherMessagingStatus());
                break;
        }
    }

    /**
     * This method and the two below it search only the first PUBLISHER_SETTINGS_ITEMS element and
     * stop after it. Within it they act on every ITEM_ACCEPT_MESSAGES item. Before the first build
     * they do nothing.
     */
    private void dispatchLoadingPublisherMessagingStatus(boolean status) {
        if (pageSection != null && pageSection.getUIElements() != null) {
            for (UIElement element: pageSection.getUIElements()) {

                if (element.getType() != null) {
                    if (element.getType() == UIElementType.PUBLISHER_SETTINGS_ITEMS) {
                        if (element.getElements() != null && element.getElements().size() > 0) {
                            for (UIElement item: element.getElements()) {

                                if (item.getSettingItemType() != null) {
                                    if (item.getSettingItemType() == SettingItemType.ITEM_ACCEPT_MESSAGES) {
                                        item.setLoading(status);
                                        mLiveData.postValue(pageSection);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * A missing item or a null publisherMessagingOn counts as off. If the item appears twice, the
     * last one decides.
     */
    private boolean getPublisherMessagingStatus() {
        boolean result = false;
        if (pageSection != null && pageSection.getUIElements() != null) {
            for (UIElement element: pageSection.getUIElements()) {

                if (element.getType() != null) {
                    if (element.getType() == UIElementType.PUBLISHER_SETTINGS_ITEMS) {
                        if (element.getElements() != null && element.getElements().size() > 0) {
                            for (UIElement item: element.getElements()) {

                                if (item.getSettingItemType() != null) {
                                    if (item.getSettingItemType() == SettingItemType.ITEM_ACCEPT_MESSAGES) {
                                        result = item.getPublisherMessagingOn() != null && item.getPublisherMessagingOn();
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void updatePublisherMessagingStatus(boolean status) {
        if (pageSection != null && pageSection.getUIElements() != null) {
            for (UIElement element: pageSection.getUIElements()) {

                if (element.getType() != null) {
                    if (element.getType() == UIElementType.PUBLISHER_SETTINGS_ITEMS) {
                        if (element.getElements() != null && element.getElements().size() > 0) {
                            for (UIElement item: element.getElements()) {

                                if (item.getSettingItemType() != null) {
                                    if (item.getSettingItemType() == SettingItemType.ITEM_ACCEPT_MESSAGES) {
                                        item.setPublisherMessagingOn(status);
                                        item.setLoading(false);
                                        mLiveData.postValue(pageSection);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    public void onClickSettings() {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        // Settings open only when the current activity is a FragmentHost. Otherwise the click is
        // ignored.
        if (activity != null && activity instanceof FragmentHost) {
            ((FragmentHost) activity).onStartFragment(ScreenFragmentFactory.create());
        }
    }

    /**
     * A PublishSubject delivers only to current subscribers, so a click made while nothing is
     * subscribed is lost.
     */
    public void websiteClicks() {
        websiteClicksSubject.onNext(teacherStatsWebUrl);
    }
}
