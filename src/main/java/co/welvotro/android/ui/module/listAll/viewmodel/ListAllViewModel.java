/*
 * Drives a paged "see all" list screen. The constructor reads filter, sort, panel and user id from
 * the query URI and picks the list type from its path, and getDataModel lazily creates the
 * LiveData and starts the first load. fetchLibraryList requests PAGE_SIZE items starting at the
 * count already held in mObjects and picks the service call by list type; each page is appended to
 * mObjects and the shared ListAllSection is posted. onRefresh and the sort and filter handlers
 * clear the items, replace the section and reload, and responses meant for a replaced section are
 * dropped. Item clicks map a summary to a library item and emit its detail URI on
 * libraryItemDetailPageShows.
 */
package co.welvotro.android.ui.module.listAll.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import co.welvotro.android.libraryItem.LibraryItemMapper;
import co.welvotro.android.ui.module.ScreenType;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.android.ui.module.listAll.model.ListAllSection;
import co.welvotro.android.ui.module.listAll.model.ListAllType;
import co.welvotro.common.model.AppUriPath;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.common.model.library.ui.UiElementItem;
import co.welvotro.timer.data.InsightService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava2.Result;

import co.welvotro.android.ui.module.common.OnCommonActionListener;
import co.welvotro.android.ui.module.CommonHandler;
import unnamed.CountFormatter;
import co.welvotro.android.firebase.models.LibraryItem;
import unnamed.Logger2;
import co.welvotro.android.analytics.mparticle.MParticleLogger;
import co.welvotro.android.common.model.MediaMapper;
import co.welvotro.android.users.UserMapper;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.MutableLiveData;

public class ListAllViewModel extends BaseViewModelWithCommonHandler {

    /**
     * Only the constructor parses this, so changing it later through setQueryUri does not update
     * filter, sort, panels or the list type.
     */
    private String queryUri;
    private ListAllType listAllType;
    private String sort;
    private String filter;

    private String panels;
    private String userId;
    /**
     * True from the start of a request until its result or error is handled. It blocks load-more
     * but not refresh.
     */
    private boolean isLoading;

    /**
     * A refresh replaces this with a new instance, and in-flight callbacks compare against it to
     * tell whether their result is stale.
     */
    private ListAllSection mListAllSection = new ListAllSection();
    /**
     * Holds every item loaded since the last refresh. Its size is the offset for the next page;
     * for example, it is 40 after two full pages.
     */
    private List<Object> mObjects = new ArrayList<>();
    private MutableLiveData<ListAllSection> mLibraryListAllSectionMutableLiveData;

    /**
     * Emits detail URIs for clicked items. It is exposed only through the hidden Observable, so
     * callers cannot push values into it.
     */
    private PublishSubject<String> libraryItemDetailPageShowsSubject = PublishSubject.create();
    public Observable<String> libraryItemDetailPageShows = libraryItemDetailPageShowsSubject.hide();

    private static final int PAGE_SIZE = 20;

    /**
     * The one pending request. It is disposed before a new one starts, so at most one is live at a
     * time.
     */
    private Disposable subscription;
    private CommonHandler mCommonHandler;

    private final LibraryItemMapper libraryItemMapper;
    private final MediaMapper mediaMapper;
    private final UserMapper userMapper;
    private final MParticleLogger mParticleLogger;

    public ListAllViewModel(String queryUri, InsightService insightService,
                            LibraryItemMapper libraryItemMapper,
                            MediaMapper mediaMapper,
                            UserMapper userMapper,
                            MParticleLogger mParticleLogger) {
        super(insightService);
        this.queryUri = queryUri;
        mCommonHandler = new CommonHandler(insightService, ScreenType.ListAllView);
        this.libraryItemMapper = libraryItemMapper;
        this.mediaMapper = mediaMapper;
        this.userMapper = userMapper;
        this.mParticleLogger = mParticleLogger;

        // Retrieve params from queryUri
        final Uri uri = Uri.parse(queryUri);
        // A missing query parameter leaves its field null. The filter is fixed here and is never
        // changed by the filter handler.
        filter = uri.getQueryParameter("filter");
        setSort(uri.getQueryParameter("sort"));
        setPanels(uri.getQueryParameter("panel"));
        // Only the four paths below set listAllType; any other path leaves it unset.
        AppUriPath uriPath = AppUriPath.fromString(queryUri);

        switch (uriPath) {
            case USER_FOLLOWERS_PAGE:
                // userId is read only for the followers page and is used only by the FOLLOWERS
                // request.
                userId = uri.getQueryParameter("userId");
                setListAllType(ListAllType.FOLLOWERS);
                break;
            case LIBRARY_SEE_ALL_INTEREST_PAGE:
                setListAllType(ListAllType.INTEREST);
                break;
            case LIBRARY_SEE_ALL_PUBLISHER_PAGE:
                setListAllType(ListAllType.PUBLISHER);
                break;
            case LIBRARY_SEE_ALL_LIBRARY_PAGE:
                if (filter != null && filter.contains("bookmark")) {
                    setListAllType(ListAllType.LIBRARY);
                } else {
                    setListAllType(ListAllType.LIBRARY);
                }
                break;
            default:
                break;
        }
    }

    public String getQueryUri() {
        return queryUri;
    }

    public void setQueryUri(String queryUri) {
        this.queryUri = queryUri;
    }

    public ListAllType getListAllType() {
        return listAllType;
    }

    public void setListAllType(ListAllType listType) {
        this.listAllType = listType;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPanels() {
        return panels;
    }

    public void setPanels(String panels) {
        this.panels = panels;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * fetchLibraryList posts to this LiveData, so this method must run before any refresh, sort or
     * filter call. The first call creates it and starts the first load; later calls return the
     * same instance without reloading.
     */
    public LiveData<ListAllSection> getDataModel() {
        if (mLibraryListAllSectionMutableLiveData == null) {
            mLibraryListAllSectionMutableLiveData = new MutableLiveData<>();
            onRefresh();
        }
        return mLibraryListAllSectionMutableLiveData;
    }

    public void loadMoreResults() {
        // Fetch the next page, starting at the number of items already loaded
        fetchLibraryList(false);
    }

    /**
     * Any new sort discards the loaded items and reloads from offset zero.
     */
    public void onSortSelected(final String sort) {
        setSort(sort);

        // Refresh list
        onRefresh();
    }

    /**
     * Only panels change here; the filter parsed from the URI stays as it was.
     */
    public void onFilterSelected(final String panels) {
        setPanels(panels);

        // Refresh list
        onRefresh();
    }

    /**
     * This method holds the same lock as the response callbacks, so the reset cannot interleave
     * with a callback appending to mObjects.
     */
    @Override
    public synchronized void onRefresh() {
        mObjects.clear();
        // A new section makes pending callbacks for the old one fail their identity check. This
        // drops their results even if one was already running before the dispose below.
        mListAllSection = new ListAllSection();
        fetchLibraryList(true);
    }

    @Override
    public OnCommonActionListener getCommonHandler() {
        return mCommonHandler;
    }

    /**
     * Starts one page request at offset mObjects.size(). Only onRefresh passes true, and it has
     * already cleared mObjects, so a refresh always starts at zero.
     */
    private synchronized void fetchLibraryList(final boolean isRefreshing) {

        // A load-more is ignored while a request is pending. A refresh always passes and
        // cancels whatever request is pending.
        if (isLoading() && !isRefreshing) {
            return;
        }

        // On the refresh path this cancels any pending load-more before the new request replaces
        // the subscription.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }

        // Only a refresh sets the section's loading flag. The guard above checks the view model's
        // own flag, which is set for every request.
        if (isRefreshing) {
            mListAllSection.setLoading(true);
            mLibraryListAllSectionMutableLiveData.postValue(mListAllSection);
        }

        // Once a short page has been seen, load-more sends nothing. With a panel set, it only
        // posts the no-more-results flag, and only the first time. This check comes before
        // setLoading(true), so returning here leaves isLoading false.
        if (!isRefreshing && mListAllSection.isReachBottom()) {
            // TextUtils.isEmpty treats both null and an empty string as no panels.
            if (!mListAllSection.isNoMoreResults() && !TextUtils.isEmpty(getPanels())) {
                mListAllSection.setNoMoreResults(true);
                mLibraryListAllSectionMutableLiveData.postValue(mListAllSection);
            }
            return;
        }

        // This is set after the early returns, so only a real request marks the view model busy.
        setLoading(true);
        // Each branch turns a Retrofit Result into a plain list. A transport error becomes a
        // thrown exception, which RxJava routes to the error callback; a missing response or body
        // becomes an empty list.
        Observable<List<?>> apiObservable;
        switch (getListAllType()) {
            case MYBOOKMARK:
            case LIBRARY:
                // The offset is the number of items already loaded: 0 on a refresh, 20 after one
                // full page.
                apiObservable = insightService.getLibraryList(getSort(), filter, getPanels(), mObjects.size(), PAGE_SIZE)
                    .flatMap((Function<Result<?>, Observable<List<?>>>) response -> {
                        if (response.isError())
                            throw new RuntimeException(response.error());
                        if (response.response() == null || response.response().body() == null) {
                            return Observable.just(new ArrayList<>());
                        } else {
                            return Observable.just((List<?>) response.response().body());
                        }
                    });
                break;
            case FOLLOWERS:
                apiObservable = insightService.getTeacherFollowers(userId, mObjects.size(), "", PAGE_SIZE)
                    .flatMap((Function<Result<?>, Observable<List<?>>>) response -> {
                        if (response.isError())
                            throw new RuntimeException(response.error());
                        // An empty body here yields a fresh empty list, which the handler treats
                        // the same as a missing body.
                        if (response.response() == null ||
                            response.response().body() == null ||
                            ((List<?>) response.response().body()).size() <= 0) {
                            return Observable.just(new ArrayList<>());
                        } else {
                            return Observable.just((List<?>) response.response().body());
                        }
                    });
                break;
            case INTEREST:
                apiObservable = insightService.getInterestList(getSort(), filter, getPanels(), mObjects.size(), PAGE_SIZE)
                    .flatMap((Function<Result<?>, Observable<List<?>>>) response -> {
                        if (response.isError())
                            throw new RuntimeException(response.error());
                        if (response.response() == null || response.response().body() == null) {
                            return Observable.just(new ArrayList<>());
                        } else {
                            // Interest rows are converted to UIElement here. Each element is cast
                            // to UiElementItem, so an element of any other type throws inside
                            // flatMap and reaches the error callback.
                            List<?> uiElementItemList = (List<?>) response.response().body();
                            List<UIElement> uiElementList = new ArrayList<>();
                            for (int i = 0; i < uiElementItemList.size(); i++) {
                                UIElement uiElement = new UIElement();
                                UiElementItem uiElementItem = (UiElementItem) uiElementItemList.get(i);
                                uiElement.setTitle(uiElementItem.getTitle());
                                uiElement.setImage(uiElementItem.getPicture_url());
                                uiElement.setUri(uiElementItem.getUri());
                                uiElement.setFollowers(uiElementItem.getFollow_count());
                                // The description holds the item's count as formatted by
                                // CountFormatter, while the follow count goes to setFollowers.
                                uiElement.setDescription(CountFormatter.format(uiElementItem.getCount()));
                                uiElementList.add(uiElement);
                            }
                            return Observable.just(uiElementList);
                        }
                    });
                break;
            case PUBLISHER:
                apiObservable = insightService.getPublisherList(getSort(), filter, getPanels(), mObjects.size(), PAGE_SIZE)
                    .flatMap((Function<Result<?>, Observable<List<?>>>) response -> {
                        if (response.isError())
                            throw new RuntimeException(response.error());
                        if (response.response() == null ||
                            response.response().body() == null ||
                            ((List<?>) response.response().body()).size() <= 0) {
                            return Observable.just(new ArrayList<>());
                        } else {
                            return Observable.just((List<?>) response.response().body());
                        }
                    });
                break;
            default:
                // Any other type yields an empty page, which the handler treats as a short page
                // and marks the bottom reached.
                apiObservable = Observable.just(new ArrayList<>());
                break;
        }

        // Captured so the callbacks can tell whether a refresh replaced mListAllSection while this
        // request was in flight.
        final ListAllSection section = mListAllSection;
        // Both the request and its callbacks run on io threads, so results are published with
        // postValue and updated under the instance lock.
        subscription = apiObservable.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(data -> {
                    if (!(data instanceof List)) {
                        throw new RuntimeException("There is something wrong with list all subscription flatmap operation");
                    }
                    synchronized (ListAllViewModel.this) {
                        // A response for a section replaced by a refresh is dropped.
                        if (section != mListAllSection) {
                            return;
                        }
                        List<?> dataSets = data;
                        if(dataSets.size() > 0) {
                            // mObjects is the same list that is set as dataSets, so appending here
                            // also updates what observers hold.
                            mObjects.addAll(dataSets);
                        }
                        mListAllSection.setDataSets(mObjects);
                        mListAllSection.setNoMoreResults(false);

                        // A page shorter than PAGE_SIZE means there is nothing more to load
                        if (dataSets.size() < PAGE_SIZE) {
                            // For example, a page of 13 with PAGE_SIZE 20 sets reach-bottom. A
                            // page of exactly 20 leaves it clear, so one more request is made, and
                            // that request may return 0 items.
                            mListAllSection.setReachBottom(true);
                            // Unlike the isEmpty check above, only a null panels value skips the
                            // no-more-results flag here.
                            if (getPanels() != null) {
                                mListAllSection.setNoMoreResults(true);
                            }
                        } else {
                            mListAllSection.setReachBottom(false);
                        }

                        // Both flags are cleared before posting, so observers receive a finished
                        // state together with the new items.
                        setLoading(false);
                        mListAllSection.setLoading(false);
                        mLibraryListAllSectionMutableLiveData.postValue(mListAllSection);
                    }
                }, throwable -> {
                    synchronized (ListAllViewModel.this) {
                        if (section != mListAllSection) {
                            return;
                        }
                        setLoading(false);
                        mListAllSection.setLoading(false);
                        // The throwable is wrapped as the error, and items loaded earlier stay in
                        // the section.
                        mListAllSection.setError(new RuntimeException(throwable));
                        mLibraryListAllSectionMutableLiveData.postValue(mListAllSection);
                    }
                }
            );

        mCommonHandler.track(subscription);
    }

    public void libraryItemClicked(LibraryItemSummary summary) {
        // The static mapper needs the media and user mappers. A null result is logged, and no URI
        // is emitted.
        LibraryItem item = LibraryItemMapper.toLibraryItem(summary, mediaMapper, userMapper);
        if(item == null) {
            Logger2.e("Library item is null");
        } else {
            libraryItemDetailPageShowsSubject.onNext(item.detailUri);
        }
    }

    /**
     * This screen publishes through getDataModel, so page data here is always null.
     */
    @Override
    public LiveData<CommonUiPageSection> getPageData() {
        return null;
    }
}
