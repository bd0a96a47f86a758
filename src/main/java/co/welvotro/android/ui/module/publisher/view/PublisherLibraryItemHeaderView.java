/*
 * Inflates the library item header layout into a full-width, wrap-content constraint view; it
 * binds nothing itself and only exposes its children through getCachedView, which fills a lazily
 * created id-to-view map.
 */
package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import co.welvotro.android.base.ConstraintLayoutWithLifecycle;

import java.util.HashMap;

import unnamed.R2;
import kotlin.jvm.internal.Intrinsics;

public final class PublisherLibraryItemHeaderView extends ConstraintLayoutWithLifecycle {
    private HashMap viewCache;

    public PublisherLibraryItemHeaderView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        View.inflate(context, R2.layout.publisher_library_item_header_view, this);
    }

    // Looks up a child view by id once and caches it
    @Override
    public final View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A miss stores whatever findViewById returns, including null for an id absent from this
        // layout, so such ids are searched again on every call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
