package co.welvotro.android.share;

import java.io.Serializable;

/** Something the user shares (a page, a library item, a course); its screens add the members they read. */
public class ShareTarget implements Serializable {
    /** The screen's overflow menu: the course or item on it (the course poll's). */
    public static final ShareTarget OverFlowMenu = new ShareTarget();
}
