package co.welvotro.android.common;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.LifecycleObserver;
import kotlin.Metadata;
import androidx.lifecycle.OnLifecycleEvent;

@Metadata(mv = {1, 1, 15}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\b&\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0007\u001a\u00020\bH\u0007J\f\u0010\t\u001a\u00020\b*\u00020\nH\u0004R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b", d2 = {"Lco/welvotro/android/common/LifecycleAware;", "Landroidx/lifecycle/LifecycleObserver;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "compositeDisposable", "Lio/reactivex/disposables/CompositeDisposable;", "onDestroy", "", "autoDispose", "Lio/reactivex/disposables/Disposable;", "ui-module_prodRelease"})
public abstract class LifecycleAware implements LifecycleObserver {
    private final CompositeDisposable compositeDisposable;

    public LifecycleAware(Context context) {
        this.compositeDisposable = new CompositeDisposable();
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
            return;
        }
        throw new IllegalArgumentException("Unsupported context");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        this.compositeDisposable.dispose();
    }

    protected final void autoDispose(Disposable disposable) {
        this.compositeDisposable.add(disposable);
    }
}
