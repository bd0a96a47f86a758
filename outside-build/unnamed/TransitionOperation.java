/*
 * Base for operations run against a container ViewGroup. Subclasses must implement onStart and
 * onCancel, while onStartTransition and onCommit by default only reject a null container. The two
 * public flags are left for callers and subclasses to set.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class TransitionOperation {
    public boolean mIsCanceled;
    public boolean mIsCommitted;

    /**
     * True only for instances of androidx.fragment.app.e or its subclasses.
     */
    public boolean isFragmentEffect() {
        return this instanceof androidx.fragment.app.e;
    }

    public void onStartTransition(TransitionEvent transitionEvent, ViewGroup viewGroup) {
        viewGroup.getClass();
    }

    public void onCommit(ViewGroup viewGroup) {
        viewGroup.getClass();
    }

    public abstract void onStart(ViewGroup viewGroup);
    public abstract void onCancel(ViewGroup viewGroup);
}
