package co.welvotro.android.base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import java.util.HashMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.LifecycleObserver;
import kotlin.Metadata;
import androidx.lifecycle.OnLifecycleEvent;

@Metadata(d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\b&\u0018\u00002\u00020\u00012\u00020\u0002B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\b\u0010\b\u001a\u00020\tH\u0017J\f\u0010\n\u001a\u00020\t*\u00020\u000bH\u0004R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\f"}, d2 = {"Lco/welvotro/android/base/ConstraintLayoutWithLifecycle;", "Landroidx/constraintlayout/widget/ConstraintLayout;", "Landroidx/lifecycle/LifecycleObserver;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "compositeDisposable", "Lio/reactivex/disposables/CompositeDisposable;", "onDestroy", "", "autoDispose", "Lio/reactivex/disposables/Disposable;", "ui-module_prodRelease"}, mv = {1, 1, 15})
public abstract class ConstraintLayoutWithLifecycle extends ConstraintLayout implements LifecycleObserver {
    private HashMap viewCache;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public ConstraintLayoutWithLifecycle(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (!(context instanceof AppCompatActivity)) {
            throw sneakyThrow(new Exception("Parent was not a lifecycle owner"));
        }
        ((AppCompatActivity) context).getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        this.compositeDisposable.dispose();
    }

    public final void autoDispose(Disposable disposable) {
        Intrinsics.checkParameterIsNotNull(disposable, "$this$autoDispose");
        this.compositeDisposable.add(disposable);
    }

    // Looks up a child view by id, caching the result for later calls.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    // The name the subclasses override and call.
    public View getCachedView(int id) {
        return findCachedViewById(id);
    }

    // The other name the subclasses override and call.
    public View _$_findCachedViewById(int id) {
        return findCachedViewById(id);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
