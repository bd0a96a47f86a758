/*
 * Abstract source of a bitmap that a subclass loads and reports to the given BitmapObserver.
 */
package app.rx.schedulers;

public abstract class ImageLoadTarget {
    public abstract void load(final BitmapObserver observer);
}
