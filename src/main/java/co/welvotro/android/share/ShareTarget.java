package co.welvotro.android.share;

import java.io.Serializable;

import co.welvotro.common.model.comment.ShareItemType;

/**
 * Something the user shares (a page, a library item, a course): what it is, its title and link, and
 * the message the user adds when sharing it to friends or groups.
 */
public class ShareTarget implements Serializable {
    /** The screen's overflow menu: the course or item on it (the course poll's). */
    public static final ShareTarget OverFlowMenu = new ShareTarget();

    private ShareItemType itemType;
    private String id;
    private String title;
    private String url;
    private String message;

    public ShareTarget() {
    }

    public ShareTarget(ShareItemType itemType, String id, String title, String url) {
        this.itemType = itemType;
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public ShareItemType getItemType() {
        return itemType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
