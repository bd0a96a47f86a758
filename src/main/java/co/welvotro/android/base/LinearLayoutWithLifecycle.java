/*
 * A linear layout that registers with its context's lifecycle when that context is a
 * LifecycleOwner, and disposes all subscriptions added through autoDispose or addDisposable on
 * destroy. Subscriptions added after destroy are disposed at once.
 */
package co.welvotro.android.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** A LinearLayout that observes its activity's lifecycle and disposes its subscriptions on destroy. */
public abstract class LinearLayoutWithLifecycle extends LinearLayout implements LifecycleObserver {
    /**
     * Shared by autoDispose and addDisposable; both add to it in the same way.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public LinearLayoutWithLifecycle(Context context) {
        this(context, null);
    }

    public LinearLayoutWithLifecycle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutWithLifecycle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        compositeDisposable.dispose();
    }

    /**
     * Public here, unlike the frame layout's, so code outside the view can bind its subscriptions
     * to this view's lifecycle.
     */
    public final void autoDispose(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    protected final void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public android.view.View findCachedViewById(int id) {
        return findViewById(id);
    }
}
