package unnamed;

import io.reactivex.subjects.PublishSubject;

/** What the user does on a page screen: its events (a clicked uri or content item) and content item clicks. */
public class ScreenInputs {
    public final PublishSubject<Object> events = PublishSubject.create();
    public final PublishSubject<Object> contentItemClicks = PublishSubject.create();
}
