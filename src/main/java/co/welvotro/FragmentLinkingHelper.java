package co.welvotro;

import android.app.Activity;
import android.net.Uri;

import co.welvotro.common.model.AppUriPath;

import unnamed.NavigationUris;

/** Opens the page a link from the Flutter side names (a library item or a teacher) by its in-app uri. */
public class FragmentLinkingHelper {

    public enum LinkType { LibraryItem, TeacherPage }

    /** What a link carries: the id of its page. */
    public abstract static class Params {
        abstract String uri();

        public static final class LibraryItem extends Params {
            public final String libraryItemId;

            public LibraryItem(String libraryItemId) {
                this.libraryItemId = libraryItemId;
            }

            @Override
            String uri() {
                return AppUriPath.LIBRARY_ITEM_PAGE.getValue() + libraryItemId;
            }
        }

        public static final class TeacherPage extends Params {
            public final String teacherId;

            public TeacherPage(String teacherId) {
                this.teacherId = teacherId;
            }

            @Override
            String uri() {
                return AppUriPath.TEACHER_PAGE.getValue() + teacherId;
            }
        }
    }

    private final Activity activity;

    public FragmentLinkingHelper(Activity activity) {
        this.activity = activity;
    }

    public void navigate(String linkType, Params params) {
        NavigationUris.handleUri(activity, Uri.parse(params.uri()));
    }
}
