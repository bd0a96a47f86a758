package co.welvotro.android.today.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import co.welvotro.android.base.ConstraintLayoutWithLifecycle;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

import com.jakewharton.rxbinding2.view.RxView;
import unnamed.R2;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 15}, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0017\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\tR2\u0010\n\u001a&\u0012\f\u0012\n \f*\u0004\u0018\u00010\u00070\u0007 \f*\u0012\u0012\f\u0012\n \f*\u0004\u0018\u00010\u00070\u0007\u0018\u00010\u000b0\u000bX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\r", d2 = {"Lco/welvotro/android/today/views/GuestSignInView;", "Lco/welvotro/android/base/ConstraintLayoutWithLifecycle;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "guestSignInClicks", "Lio/reactivex/Observable;", "", "getGuestSignInClicks", "()Lio/reactivex/Observable;", "guestSignInClicksSubject", "Lio/reactivex/subjects/PublishSubject;", "kotlin.jvm.PlatformType", "ui-module_prodRelease"})
public final class GuestSignInView extends ConstraintLayoutWithLifecycle {
    private HashMap viewCache;
    private final PublishSubject<Unit> guestSignInClicksSubject;
    private final Observable<Unit> guestSignInClicks;

    public GuestSignInView(Context context) {
        super(context);
        this.guestSignInClicksSubject = PublishSubject.create();
        Intrinsics.checkNotNullParameter(context, "context");
        Observable<Unit> observable = this.guestSignInClicksSubject.hide();
        Intrinsics.checkNotNullExpressionValue(observable, "guestSignInClicksSubject.hide()");
        this.guestSignInClicks = observable;
        setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        View.inflate(context, R2.layout.guest_sign_in_view, this);
        TextView guest_mode_sign_in_button = (TextView)getCachedView(R2.id.guest_mode_sign_in_button);
        Intrinsics.checkNotNullExpressionValue(guest_mode_sign_in_button, "guest_mode_sign_in_button");
        Disposable disposable = RxView.clicks(guest_mode_sign_in_button).subscribe(new Consumer() {
            @Override
            public final void accept(Object it) {
                GuestSignInView.getGuestSignInClicksSubject(GuestSignInView.this).onNext(Unit.INSTANCE);
            }
        });
        Intrinsics.checkNotNullExpressionValue(disposable, "guest_mode_sign_in_butto\u2026cksSubject.onNext(Unit) }");
        autoDispose(disposable);
    }

    // Lets the click listener reach the private subject.
    public static final PublishSubject getGuestSignInClicksSubject(GuestSignInView view) {
        return view.guestSignInClicksSubject;
    }

    public final Observable<Unit> getGuestSignInClicks() {
        return guestSignInClicks;
    }

    @Override
    public final View getCachedView(int id) {
        if(viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(id);
        if(view == null) {
            View found = this.findViewById(id);
            viewCache.put(id, found);
            view = found;
        }

        return view;
    }
}
