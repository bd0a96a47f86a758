package co.welvotro.android.settings.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import co.welvotro.android.base.LinearLayoutWithLifecycle;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

import com.jakewharton.rxbinding2.view.RxView;
import unnamed.R2;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\f\u001a\u00020\rR\u0017\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\tR\u0014\u0010\n\u001a\b\u0012\u0004\u0012\u00020\u00070\u000bX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e", d2 = {"Lco/welvotro/android/settings/view/SubscribeItemView;", "Lco/welvotro/android/base/LinearLayoutWithLifecycle;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "profileSettingsSubscribeClicks", "Lio/reactivex/Observable;", "", "getProfileSettingsSubscribeClicks", "()Lio/reactivex/Observable;", "profileSettingsSubscribeClicksSubject", "Lio/reactivex/subjects/PublishSubject;", "bind", "", "ui-module_prodRelease"})
public final class SubscribeItemView extends LinearLayoutWithLifecycle {
    private HashMap viewCache;
    private final PublishSubject<Boolean> profileSettingsSubscribeClicksSubject;
    private final Observable<Boolean> profileSettingsSubscribeClicks;

    public SubscribeItemView(Context context) throws Throwable {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        PublishSubject<Boolean> subject = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "PublishSubject.create()");
        profileSettingsSubscribeClicksSubject = subject;
        Observable<Boolean> observable = profileSettingsSubscribeClicksSubject.hide();
        Intrinsics.checkNotNullExpressionValue(observable, "profileSettingsSubscribeClicksSubject.hide()");
        profileSettingsSubscribeClicks = observable;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R2.dimen.profile_setting_item_subscribe_height)));
        LinearLayout.inflate(context, R2.layout.profile_settings_item_subscribe, (ViewGroup)this);
    }

    // Lets the click listener reach the private subject.
    public static final PublishSubject getProfileSettingsSubscribeClicksSubject(SubscribeItemView view) {
        return view.profileSettingsSubscribeClicksSubject;
    }

    public final Observable<Boolean> getProfileSettingsSubscribeClicks() {
        return profileSettingsSubscribeClicks;
    }

    public final void bind() {
        AppCompatButton profileSettingsItemSubscribe = (AppCompatButton)findCachedViewById(R2.id.profileSettingsItemSubscribe);
        Intrinsics.checkNotNullExpressionValue(profileSettingsItemSubscribe, "profileSettingsItemSubscribe");
        profileSettingsItemSubscribe.setText(getContext().getString(R2.string.start_seven_day_trial));
        AppCompatButton profileSettingsItemSubscribe2 = (AppCompatButton)findCachedViewById(R2.id.profileSettingsItemSubscribe);
        Intrinsics.checkNotNullExpressionValue(profileSettingsItemSubscribe2, "profileSettingsItemSubscribe");
        Disposable disposable = RxView.clicks((View)profileSettingsItemSubscribe2).subscribe((Consumer)new Consumer() {
            @Override
            public final void accept(Object it) {
                SubscribeItemView.getProfileSettingsSubscribeClicksSubject(SubscribeItemView.this).onNext(true);
            }
        });
        Intrinsics.checkNotNullExpressionValue(disposable, "profileSettingsItemSubsc\u2026ct.onNext(true)\n        }");
        autoDispose(disposable);
    }

    @Override
    public final View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(id);
        if (view == null) {
            View found = findViewById(id);
            viewCache.put(id, found);
            view = found;
        }
        return view;
    }
}
