/*
 * Inflates the gratitude wall item layout into a wrap-content constraint view and exposes its
 * children through a lazily built id-to-view map; it binds nothing itself, so callers fill the
 * children through getCachedView.
 */
package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import co.welvotro.android.base.ConstraintLayoutWithLifecycle;

import java.util.HashMap;

import unnamed.R2;
import kotlin.jvm.internal.Intrinsics;

public final class PublisherDonerItemView extends ConstraintLayoutWithLifecycle {
    private HashMap viewCache;

    public PublisherDonerItemView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");

        setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        View.inflate(context, R2.layout.publisher_gratitude_wall_item_view, this);


    }

    // Looks up a child view by id once and caches it
    @Override
    public final View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // The id is boxed to an Integer key; an id with no matching child stores null, so a later
        // call for it searches the hierarchy again.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
