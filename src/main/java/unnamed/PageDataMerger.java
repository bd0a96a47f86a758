package unnamed;

import androidx.lifecycle.MutableLiveData;

import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.common.model.library.ui.UiPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;
import retrofit2.adapter.rxjava2.Result;

/**
 * Joins a page's two sources (the CDN copy and the API page, or a list of elements already made)
 * into one stream of element lists: each source that answers gives the page's elements, in the
 * order they come; one that fails is passed over, and the stream fails only when no source gave a
 * page.
 */
public final class PageDataMerger {

    private PageDataMerger() {
    }

    public static Observable<List<UIElement>> merge(Observable<?> first, Observable<?> second) {
        return Observable.defer(() -> {
            List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
            return Observable.merge(elements(first, errors), elements(second, errors))
                    .switchIfEmpty(Observable.defer(() -> Observable.error(
                            errors.isEmpty() ? new NoSuchElementException("no page") : errors.get(0))));
        });
    }

    public static Observable<List<UIElement>> combine(Observable<?> first, Observable<?> second) {
        return merge(first, second);
    }

    @SuppressWarnings("unchecked")
    private static Observable<List<UIElement>> elements(Observable<?> source, List<Throwable> errors) {
        return source.flatMap(item -> {
            if (!(item instanceof Result)) return Observable.just((List<UIElement>) item);
            Result<UiPage> result = (Result<UiPage>) item;
            if (result.isError()) {
                errors.add(result.error());
            } else if (!result.response().isSuccessful() || result.response().body() == null) {
                errors.add(new HttpException(result.response()));
            } else {
                List<UIElement> list = result.response().body().elements;
                return Observable.just(list == null ? new ArrayList<UIElement>() : list);
            }
            return Observable.<List<UIElement>>empty();
        }).onErrorResumeNext((Throwable e) -> {
            errors.add(e);
            return Observable.empty();
        });
    }

    /** Shows each element list on the page (off the main thread), or the error when none came. */
    public static Disposable bindToLiveData(MutableLiveData<CommonUiPageSection> liveData, Observable<List<UIElement>> elements) {
        return elements.subscribeOn(Schedulers.io()).subscribe(
                list -> liveData.postValue(new CommonUiPageSection(list)),
                error -> liveData.postValue(new CommonUiPageSection(false, new RuntimeException(error))));
    }

    public static Disposable subscribeToLiveData(MutableLiveData<CommonUiPageSection> liveData, Observable<List<UIElement>> elements) {
        return bindToLiveData(liveData, elements);
    }
}
