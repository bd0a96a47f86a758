/*
 * Drives the page view models directly, with no screen. Each test seeds a page or a follow on the
 * server with write, then builds a view model over the app's InsightService. It then blocks on the
 * view model's page LiveData through settled or await, which idle the Robolectric main looper
 * between 20 ms sleeps. Clicks are checked by subscribing to a view model's streams before calling
 * its click methods, so emissions land in a plain list in order. signIn saves user tok-a on both
 * the server and the app side, and call sends that same bearer token, so seeded data and the view
 * models' requests concern one user, u1.
 */
package co.welvotro.android.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.discoverteachers.viewmodel.DiscoverTeachersViewModel;
import co.welvotro.android.ui.module.publisher.viewmodel.PublisherScreenViewModel;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.android.ui.module.discovercontent.viewmodel.DiscoverContentScreenViewModel;
import co.welvotro.android.firebase.models.LibraryItem;
import co.welvotro.timer.utils.LibraryContent;
import co.welvotro.android.ui.module.genericpage.viewmodel.GenericPageScreenViewModel;
import co.welvotro.android.analytics.mparticle.MParticleLogger;
import co.welvotro.android.common.model.MediaMapper;
import co.welvotro.android.libraryItem.LibraryItemMapper;
import co.welvotro.android.users.UserMapper;
import co.welvotro.android.users.User;
import co.welvotro.timer.data.InsightService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ContentItem;
import unnamed.LoggedInUserRepository;
import unnamed.ScreenInputs;

/** The page screens' view models: pages from the server's two sources, follows and clicks through the common handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class PageScreensTest {
    /**
     * Shared path segment for the page paths. write and get drop only the first character of the
     * whole path, so callers keep a leading slash in front.
     */
    private static final String PAGES = "/api/v2/library_items/ui/pages/";
    /**
     * Started in signIn and stopped in stop around every test.
     */
    private ApiServer server;
    /**
     * The app's InsightService from the app component; every view model in these tests is built on
     * it.
     */
    private InsightService service;

    @Before
    public void signIn() throws Exception {
        server = ApiServer.start();
        // Registers token tok-a for user u1 on the server; call sends this same token with every
        // request.
        server.addUser("tok-a", "u1", "Ana", "ana@mail.example");
        // Saves the same token and user as the app's logged-in user, so the app and the server
        // hold one user.
        InsightApplication.appComponent.get(LoggedInUserRepository.class).saveLoggedInUser("tok-a", new User("u1", null, "Ana", null));
        service = InsightApplication.appComponent.get(InsightService.class);
    }

    @After
    public void stop() {
        // Runs after every test, pass or fail, so each test starts a server of its own.
        server.stop();
    }

    /** The page comes from the source that has it; a source without it is passed over; none gives an error. */
    @Test
    public void pageLoadsFromTheSourceThatHasItAndFailsWhenNoneHas() throws Exception {
        // Seeds only the static_pages copy of the summer page, with two elements in order; element
        // 1 is read back as Calm.
        write("PUT", "/static_pages" + PAGES + "generic/summer", "{\"elements\":[{\"title\":\"Sleep\"},{\"title\":\"Calm\"}]}");
        CommonUiPageSection summer = settled(generic("summer").getPageData());
        assertEquals(2, summer.getUIElements().size());
        assertEquals("Calm", summer.getUIElements().get(1).getTitle());

        // Nothing is written for winter, so once loading ends the section carries an error rather
        // than elements.
        assertNotNull(settled(generic("winter").getPageData()).getError());
    }

    /**
     * Builds a generic page view model for the named page with a fresh logger and mappers; each
     * call makes a new one that loads its page on its own.
     */
    private GenericPageScreenViewModel generic(String name) {
        return new GenericPageScreenViewModel(name, service, new MParticleLogger(), new LibraryItemMapper(), new MediaMapper(), new UserMapper());
    }

    /** A generic page loads by its name; a library item clicked on it is logged and its page opened; no name is an error. */
    @Test
    public void genericPageByNameAndItsItemClicks() throws Exception {
        // Seeds the summer page with one element whose library item summary has id l7.
        write("PUT", "/api/v4/library_items/ui/pages/generic/summer", "{\"elements\":[{\"title\":\"Summer\",\"libraryItemSummary\":{\"id\":\"l7\"}}]}");
        GenericPageScreenViewModel viewModel = new GenericPageScreenViewModel("summer", service, new MParticleLogger(),
                new LibraryItemMapper(), new MediaMapper(), new UserMapper());
        CommonUiPageSection page = settled(viewModel.getPageData());
        List<String> opened = new ArrayList<>();
        // Subscribed before the click so the detail-page request is captured; the list then holds
        // the clicked item's id.
        viewModel.libraryItemDetailPageShows.subscribe(opened::add);
        viewModel.libraryItemClicked(page.getUIElements().get(0).getLibraryItemSummary());
        assertEquals(List.of("l7"), opened);

        // An empty page name loads nothing, and the settled section carries an error.
        assertNotNull(settled(new GenericPageScreenViewModel("", service, new MParticleLogger(),
                new LibraryItemMapper(), new MediaMapper(), new UserMapper()).getPageData()).getError());
    }

    /** A content page loads; its clicked item opens as a library item; a logged-out donation asks to sign in first. */
    @Test
    public void discoverContentPageItemsAndDonations() throws Exception {
        // One element whose summary names publisher p1, Kai; the click must carry this through to
        // the LibraryItem it opens.
        write("PUT", "/api/v5/library_items/ui/pages/contents/music",
                "{\"elements\":[{\"libraryItemSummary\":{\"id\":\"l9\",\"title\":\"Rain\",\"publisher\":{\"id\":\"p1\",\"name\":\"Kai\"}}}]}");
        LoggedInUserRepository repository = InsightApplication.appComponent.get(LoggedInUserRepository.class);
        // The Music content type matches the contents/music page seeded above.
        DiscoverContentScreenViewModel viewModel = new DiscoverContentScreenViewModel(null, LibraryContent.Music, service, repository,
                new MParticleLogger(), new LibraryItemMapper(), new UserMapper(), new MediaMapper());
        CommonUiPageSection page = settled(viewModel.getPageData());
        // Both streams feed one list, so index 0 is the detail-page request and index 1 the
        // sign-in request, in emission order.
        List<Object> shown = new ArrayList<>();
        viewModel.getLibraryItemDetailPageShows().subscribe(shown::add);
        viewModel.getAuthenticationActivityShows().subscribe(shown::add);
        viewModel.libraryItemClicked(page.getUIElements().get(0).getLibraryItemSummary());
        // The opened LibraryItem is mapped from the clicked summary, publisher name included.
        assertEquals("Kai", ((LibraryItem) shown.get(0)).publisher.getName());

        // Logging out after the page has loaded makes the donation click ask for sign-in.
        repository.logout();
        viewModel.donateCardClicked(new User("p1", null, "Kai", null));
        // The sign-in stream emits Kotlin's Unit, so the second entry is Unit.INSTANCE.
        assertEquals(kotlin.Unit.INSTANCE, shown.get(1));
    }

    /** A publisher's page carries its share link and whether the user follows its new content; its items and content clicks open pages. */
    @Test
    public void publisherPageFollowStateAndClicks() throws Exception {
        // Header element for p1 with a share URL; the page's share info is read from it.
        write("PUT", "/api/v5/library_items/ui/pages/publisher/p1",
                "{\"elements\":[{\"type\":\"PUBLISHER_HEADER\",\"User\":{\"id\":\"p1\",\"name\":\"Kai\",\"share_info\":{\"url\":\"https://kai.example\"}}}]}");
        // Follows p1 before the page loads; the body sets no notification choice.
        write("PATCH", "/api/v1/users/me/followings/teachers/p1", "{\"id\":\"p1\"}");
        ScreenInputs inputs = new ScreenInputs();
        // The same inputs are kept so content-item clicks can be pushed into the view model below.
        PublisherScreenViewModel viewModel = new PublisherScreenViewModel("p1", service, new MParticleLogger(), inputs,
                new LibraryItemMapper(), new MediaMapper(), new UserMapper());
        CommonUiPageSection page = settled(viewModel.getPageData());
        assertEquals("https://kai.example", page.getShareInfo().getUrl());
        // Followed (not null), its new content not notified.
        assertEquals(Boolean.FALSE, page.getUIElements().get(0).getRefactoredUser().getFollowed_allowing_notifications());

        List<Object> opened = new ArrayList<>();
        viewModel.libraryItemDetailPageShows.subscribe(opened::add);
        ((CommonHandler) viewModel.getCommonHandler()).clicks.subscribe(opened::add);
        // A bare summary holding only an id, parsed by Gson, is enough for the click to request id
        // l1.
        LibraryItemSummary item = new com.google.gson.Gson().fromJson("{\"id\":\"l1\"}", LibraryItemSummary.class);
        viewModel.libraryItemClicked(item);
        // Pushed through the screen inputs, not the view model; the common handler reports it as
        // its link.
        inputs.contentItemClicks.onNext(new ContentItem("insight://courses/c1"));
        // The order is fixed by the calls: the library click comes before the content-item click.
        assertEquals(List.of("l1", "insight://courses/c1"), opened);
    }

    /** A follow goes to the server, and the page's element and section show it followed. */
    @Test
    public void followMarksThePageFollowed() throws Exception {
        // The publishers page with one interest element, anxiety, not yet followed.
        write("PUT", PAGES + "publishers", "{\"elements\":[{\"title\":\"Anxiety\",\"followId\":\"anxiety\"}]}");
        DiscoverTeachersViewModel viewModel = new DiscoverTeachersViewModel(service, new ScreenInputs());
        // The LiveData is kept so a later value can be awaited after the follow.
        LiveData<CommonUiPageSection> page = viewModel.getPageData();
        settled(page);

        viewModel.onFollowInterest("anxiety", "page");
        // Waits past the loaded section for one marked followed, not merely one that has stopped
        // loading.
        CommonUiPageSection followed = await(page, section -> section.isFollowedByMe());
        assertTrue(followed.getUIElements().get(0).isFollowedByMe());
        // The server's interest followings, read through get, report the followed id.
        assertEquals("anxiety", get("/api/v1/users/me/followings/interests"));
    }

    /** Screen inputs reach the handler, which reports the click; cleared, it reports no more. */
    @Test
    public void screenInputsReachTheHandlerUntilCleared() {
        ScreenInputs inputs = new ScreenInputs();
        // The handler is wired to these inputs when the view model is built.
        DiscoverTeachersViewModel viewModel = new DiscoverTeachersViewModel(service, inputs);
        List<Object> clicks = new ArrayList<>();
        ((CommonHandler) viewModel.getCommonHandler()).clicks.subscribe(clicks::add);

        // A content item on the events stream is reported as its link string.
        inputs.events.onNext(new ContentItem("insight://publishers/teacher/t1"));
        // onCleared ends the handler's subscription to the inputs.
        viewModel.onCleared();
        // Sent after clearing, so it must not appear; the list holds only the first link.
        inputs.events.onNext("insight://groups/g1");

        assertEquals(List.of("insight://publishers/teacher/t1"), clicks);
    }

    /**
     * Condition a section must meet for await to return it.
     */
    interface Check {
        boolean holds(CommonUiPageSection section);
    }

    /**
     * Returns once the section stops loading, whether it then holds elements or an error.
     */
    private static CommonUiPageSection settled(LiveData<CommonUiPageSection> page) throws InterruptedException {
        return await(page, section -> !section.isLoading());
    }

    /**
     * Up to 250 rounds, each running queued main-looper work and then sleeping 20 ms, about 5 s in
     * all. A null value (nothing posted yet) counts as not met. On timeout it fails with the last
     * value; fail throws, so the return after it only satisfies the compiler.
     */
    private static CommonUiPageSection await(LiveData<CommonUiPageSection> page, Check check) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CommonUiPageSection section = page.getValue();
            if (section != null && check.holds(section)) return section;
            Thread.sleep(20);
        }
        fail("page never settled: " + page.getValue());
        return null;
    }

    /**
     * Sends the JSON with the given method and returns the response body. substring(1) drops the
     * path's leading slash, so the base URL from the insight.api system property is joined
     * straight to the rest.
     */
    private static String write(String method, String path, String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        return call(new Request.Builder().url(System.getProperty("insight.api") + path.substring(1)).method(method, body));
    }

    /**
     * GETs the path and returns the id field of the JSON object in the body; a body that is not an
     * object with an id throws.
     */
    private static String get(String path) throws Exception {
        return com.google.gson.JsonParser.parseString(call(new Request.Builder().url(System.getProperty("insight.api") + path.substring(1))))
                .getAsJsonObject().get("id").getAsString();
    }

    /**
     * Adds the tok-a bearer token to each request. Try-with-resources closes the response once its
     * body has been read.
     */
    private static String call(Request.Builder request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request.header("Authorization", "Bearer tok-a").build()).execute()) {
            return response.body().string();
        }
    }
}
