/*
 * Builds a teacher's page each time its view is created. It replaces the view model, then observes
 * the model's page data and rebuilds the content rows on each finished emission. It also
 * subscribes to the model's navigation streams and to the header's and cards' clicks. Most targets
 * are turned into uris and passed through open to the hosting activity; course cards start their
 * activity directly. The stream subscriptions go into the inherited compositeSubscription.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.common.model.MediaMapper;
import co.welvotro.android.firebase.models.LibraryItem;
import co.welvotro.android.libraryItem.LibraryItemMapper;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.common.model.UIElementType;
import co.welvotro.android.ui.module.publisher.view.PublisherLibraryItemView;
import co.welvotro.android.ui.module.publisher.view.PublisherMyCoursesView;
import co.welvotro.android.ui.module.publisher.view.PublisherProfileHeaderView;
import co.welvotro.android.ui.module.publisher.viewmodel.PublisherScreenViewModel;
import co.welvotro.android.users.UserMapper;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.timer.data.InsightService;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A teacher's page, which BaseActivity.onUriClick opens: the {@link PublisherScreenViewModel}
 * of the teacher loads it; its name and header ({@link PublisherProfileHeaderView}: follow, unfollow)
 * show, and each of its library items in a {@link PublisherLibraryItemView}, whose tap opens the
 * item's page.
 */
public class TeacherProfileFragment extends BaseFragment {
    /**
     * createArguments puts only the teacher id under "teacher_id", the key onCreateView reads
     * back.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Bundle createArguments(String teacherId) {
            Bundle args = new Bundle();
            args.putString("teacher_id", teacherId);
            return args;
        }
    }

    /**
     * Outlives a single view: each onCreateView clears the previous model before making a new one.
     */
    private PublisherScreenViewModel viewModel;

    /** The profile of a teacher, shown over another page (modal) or as a page of its own. */
    public static TeacherProfileFragment newInstance(String teacherId, boolean modal) {
        TeacherProfileFragment fragment = new TeacherProfileFragment();
        Bundle args = Companion.createArguments(teacherId);
        args.putBoolean("modal", modal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.pages_teacher_profile, container, false);
        LinearLayout content = page.findViewById(R.id.teacher_profile_content);
        TextView name = page.findViewById(R.id.teacher_profile_name);
        // Missing arguments give a null teacher id, which is passed to the view model as it is.
        String teacherId = getArguments() == null ? null : getArguments().getString("teacher_id");
        // Ends the previous model's lifetime before a new one is built for this view, so two
        // models never feed the same page.
        if (viewModel != null) viewModel.onCleared();
        viewModel = new PublisherScreenViewModel(teacherId, InsightApplication.appComponent().get(InsightService.class),
                getMParticleLogger(), new ScreenInputs(), new LibraryItemMapper(), new MediaMapper(), new UserMapper());
        // Observing with the view's lifecycle owner ties the observer to this view, not to the
        // whole fragment.
        viewModel.getPageData().observe(getViewLifecycleOwner(), (CommonUiPageSection section) -> {
            // Loading sections, and sections without elements, leave the rows already shown in
            // place.
            if (section.isLoading() || section.getUIElements() == null) return;
            // Removes every row but the first, so each emission rebuilds the list instead of
            // appending to the rows from an earlier one.
            content.removeViews(1, content.getChildCount() - 1);
            for (UIElement element : section.getUIElements()) {
                // One element can match several of these checks, since a header, a course list and
                // item summaries are each tested on their own.
                if (element.getType() == UIElementType.PUBLISHER_HEADER && element.getRefactoredUser() != null) {
                    name.setText(element.getRefactoredUser().getName());
                    content.addView(header(element.getRefactoredUser()));
                }
                if (element.getType() == UIElementType.COURSE_LIST && element.getCourses() != null) content.addView(courses(element.getCourses()));
                // Elements without item summaries stop here.
                if (element.getLibraryItemSummaryList() == null) continue;
                for (LibraryItemSummary summary : element.getLibraryItemSummaryList()) {
                    // Summaries that map to null are skipped and get no row.
                    LibraryItem item = LibraryItemMapper.toLibraryItem(summary, new MediaMapper(), new UserMapper());
                    if (item == null) continue;
                    PublisherLibraryItemView itemView = new PublisherLibraryItemView(requireContext());
                    itemView.bind(item);
                    // A tap hands the original summary, not the mapped item, to the view model,
                    // which answers through libraryItemDetailPageShows.
                    itemView.getLibraryItemClicks().subscribe(clicked -> viewModel.libraryItemClicked(summary));
                    content.addView(itemView);
                }
            }
        });
        // Each id the model emits is appended to the library item page path, and handled on the
        // main thread because open reaches the activity.
        compositeSubscription.add(viewModel.libraryItemDetailPageShows.observeOn(AndroidSchedulers.mainThread()).subscribe(id -> {
            open(co.welvotro.common.model.AppUriPath.LIBRARY_ITEM_PAGE.getValue() + id);
        }));
        // a link the page was given, and the messages page for a message to the teacher.
        compositeSubscription.add(((co.welvotro.android.ui.module.CommonHandler) viewModel.getCommonHandler()).clicks.ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::open));
        // Any message click opens the same messages route, whatever user it carries.
        compositeSubscription.add(viewModel.publisherMessagingClicks.observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> open(NavigationUris.messagesNavigation())));
        return page;
    }

    /** The teacher's courses (a COURSE_LIST element), a card each; a tapped card opens the course. */
    private View courses(java.util.List<co.welvotro.android.courses.model.CourseMeta> metas) {
        // Copies each CourseMeta into a CourseSummary with its id, its title (also set as the HTML
        // title) and its publisher's id, name and image url, so each meta needs a publisher.
        java.util.List<co.welvotro.android.firebase.models.CourseSummary> courses = new java.util.ArrayList<>();
        for (co.welvotro.android.courses.model.CourseMeta meta : metas) {
            co.welvotro.android.firebase.models.CourseSummary course = new co.welvotro.android.firebase.models.CourseSummary(meta.getId(), meta.getTitle());
            course.setTitleHtml(meta.getTitle());
            course.setPublisher(new co.welvotro.android.firebase.models.User(meta.getPublisher().getId(), meta.getPublisher().getName(), meta.getPublisher().getImageUrl()));
            courses.add(course);
        }
        PublisherMyCoursesView view = new PublisherMyCoursesView(requireContext());
        view.bind(courses);
        // Card taps start the course details activity directly rather than going through open.
        compositeSubscription.add(view.getCourseCardClicks().subscribe(click -> startActivity(
                co.welvotro.android.courses.view.details.CourseDetailsActivity.Companion.getIntent(requireContext(), click.courseSummary.getId(), false, ""))));
        return view;
    }

    /**
     * Does nothing when the fragment has no activity or its activity is not a NavigationListener.
     */
    private void open(String uri) {
        if (getActivity() instanceof NavigationListener) ((NavigationListener) getActivity()).onUriClick(Uri.parse(uri));
    }

    /**
     * The teacher's header: its own follow state, the one the server answered for the
     * teacher and the user (null: not followed, else whether new content is notified); its
     * notification toggle, message button and web link go to the page's handlers, a follow without a
     * session to the sign-in.
     */
    private PublisherProfileHeaderView header(co.welvotro.common.model.user.User user) {
        PublisherProfileHeaderView header = new PublisherProfileHeaderView(requireActivity());
        // The profile gets no image url, and an empty name when the user has none.
        co.welvotro.android.firebase.models.User profile = new co.welvotro.android.firebase.models.User(user.getId(),
                user.getName() == null ? "" : user.getName(), null);
        header.setPublisherProfile(profile);
        Boolean followed = user.getFollowed_allowing_notifications();
        // Worked case: FALSE gives followed with notifications off, TRUE gives followed with them
        // on, and null gives not followed with them off.
        header.getPublisherProfileHeaderViewModel().setFollowed(followed != null, profile);
        header.setNotificationAllowed(Boolean.TRUE.equals(followed));
        compositeSubscription.add(header.getPublisherNotificationButtonClicks().subscribe(on -> {
            // Stores the negation of the emitted value on the user itself, then sends the whole
            // user to the view model.
            user.setFollowed_allowing_notifications(!on);
            viewModel.updateNewContentNotificationStatus(user);
        }));
        compositeSubscription.add(header.getPublisherMessageButtonClicks().subscribe(click -> viewModel.onStartMessaging(user)));
        compositeSubscription.add(header.getPublisherWebLinkClicks().subscribe(click -> {
            // Web link taps do nothing when the user has no share info.
            if (user.getShare_info() != null) viewModel.onClickUri(user.getShare_info().getUrl());
        }));
        // Sign-in is started from the hosting activity whenever the header asks for it.
        compositeSubscription.add(header.getAuthenticationActivityShows()
                .subscribe(show -> co.welvotro.android.auth.ui.AuthenticationActivity.Companion.start(requireActivity())));
        return header;
    }
}
