/*
 * Declares the app's HTTP API as a Retrofit interface, so Retrofit builds the implementation and
 * each method becomes one request whose reply arrives as an RxJava stream. Paths written as full
 * URLs go straight to that host, while the few relative ones are resolved against the Retrofit
 * base URL. Methods that return Result deliver HTTP errors and network failures as values the
 * caller must inspect, while bare Observable, Single, Maybe and Completable signal them through
 * onError. Many page endpoints come in API and static-copy pairs that differ only in host and a
 * static_pages path prefix.
 */
package co.welvotro.timer.data;

import co.welvotro.android.billing.CurrentPurchasedItem;
import co.welvotro.android.billing.PurchaseSyncRequestBody;
import co.welvotro.android.common.model.FollowRequest;
import co.welvotro.android.player.med_friends.model.MedFriendsResponse;
import co.welvotro.android.player.med_friends.model.MedFriendsSettingsRequest;
import co.welvotro.android.player.med_friends.model.MedFriendsSettingsResponse;
import co.welvotro.android.ui.module.common.model.UIElementStats;
import co.welvotro.android.ui.module.mypurchases.model.ResponseTransactionHistory;
import co.welvotro.android.utils.network.ResetUnreadStatusRequest;
import co.welvotro.android.utils.network.UnreadStatus;
import co.welvotro.common.model.activity.Activity;
import co.welvotro.android.comments.CommentEntry;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.common.model.library.LibraryUserSettings;
import co.welvotro.common.model.library.ui.UiElementItem;
import co.welvotro.common.model.library.ui.UiPage;
import co.welvotro.common.model.user.User;
import co.welvotro.timer.data.model.api.CitySearchResponse;
import co.welvotro.timer.data.model.api.EventTrackerRequest;
import co.welvotro.timer.data.model.api.GeneralResponse;
import co.welvotro.timer.data.model.api.MedFriendsRequest;
import co.welvotro.timer.data.model.api.PlayEventRequest;
import co.welvotro.timer.data.model.api.ResetPasswordRequest;
import co.welvotro.timer.data.model.api.SkipEventRequest;
import co.welvotro.timer.data.model.library.MeditatorLocationsResponse;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Each method returns a cold stream: the request is built and sent only when a subscriber
 * attaches, and subscribing twice sends it twice.
 */
public interface InsightService {

    /**
     * The leading slash makes Retrofit resolve this from the root of the base URL's host and drop
     * any path the base URL carries, unlike the medfriends calls below; a null revision leaves the
     * r1 parameter out entirely.
     */
    @GET("/settings/list")
    Observable<MedFriendsSettingsResponse> getSettingsPreferences(@Query("r1") String revision);

    @POST("/settings/update")
    Observable<MedFriendsSettingsResponse> updateSettingsPreferences(@Body MedFriendsSettingsRequest data);


    /**
     * Wrapping in Result means a 4xx or 5xx reply still arrives through onNext with its response
     * and status code, and an IO failure arrives as a Result carrying the error, so the stream
     * only fails on unexpected exceptions.
     */
    @GET("https://api.appbackend.example/api/v1/activities/medfriends")
    Observable<Result<MedFriendsResponse>> getMedFriendsData(@Query("meditatedTimeInSec") long meditatedTimeInSec);

    /**
     * Without a leading slash this path is appended to the base URL's own path; Void discards any
     * reply body, so success can only be judged from the Result's status code.
     */
    @POST("medfriends/text")
    Observable<Result<Void>> medFriendsSendMessage(@Body MedFriendsRequest medFriendsRequest);

    @POST("medfriends/taglinelike")
    Observable<Result<Void>> medFriendsLikeTagLine(@Body MedFriendsRequest medFriendsRequest);

    @POST("medfriends/thanks")
    Observable<Result<Void>> medFriendsSendThanks(@Body MedFriendsRequest medFriendsRequest);

    @POST("medfriends/connect")
    Observable<Result<Void>> medFriendsAddFriends(@Body MedFriendsRequest medFriendsRequest);


    /**
     * Not wrapped in Result, so a non-2xx reply reaches the subscriber as an HttpException through
     * onError rather than as a value.
     */
    @POST("user/reset")
    Observable<GeneralResponse<String>> resetPassword(@Body ResetPasswordRequest data);

    /**
     * For example searchCity("lon", 10) sends ?term=lon&size=10; the int size is always sent,
     * while a null term is omitted.
     */
    @GET("https://api.appbackend.example/api/v1/search/city")
    Observable<Result<GeneralResponse<CitySearchResponse>>> searchCity(@Query("term") String term,
                                                                       @Query("size") int size);

    /**
     * The view, play and skip event posts share one host and return Result, so a failed send does
     * not end the caller's stream with an error.
     */
    @POST("https://sapi.appbackend.example/nb/event/view")
    Observable<Result<GeneralResponse<String>>> postViewEvent(@Body EventTrackerRequest data);

    @POST("https://sapi.appbackend.example/nb/event/play")
    Observable<Result<GeneralResponse<String>>> postPlayEvent(@Body PlayEventRequest data);

    @POST("https://sapi.appbackend.example/nb/event/skip")
    Observable<Result<GeneralResponse<String>>> postSkipEvent(@Body SkipEventRequest data);

    /**
     * Completable completes on any 2xx reply and ignores the body; other codes and failures
     * surface as onError.
     */
    @POST("https://api.appbackend.example/api/v1/activities")
    Completable postActivity(@Body Activity activity);

    /**
     * The three see_all calls share the same five query parameters. For example
     * getLibraryList("recent", null, "p", 40, 20) sends ?sort=recent&panel=p&offset=40&limit=20,
     * because a null String parameter is left out while both ints are always sent.
     */
    @GET("https://api.appbackend.example/api/v2/library_items/see_all/library_items")
    Observable<Result<List<LibraryItemSummary>>> getLibraryList(@Query("sort") String sort, @Query("filter") String filter,
                                                                @Query("panel") String panel, @Query("offset") int offset, @Query("limit") int limit);

    @GET("https://api.appbackend.example/api/v2/library_items/see_all/interests")
    Observable<Result<List<UiElementItem>>> getInterestList(@Query("sort") String sort, @Query("filter") String filter,
                                                            @Query("panel") String panel, @Query("offset") int offset, @Query("limit") int limit);

    @GET("https://api.appbackend.example/api/v2/library_items/see_all/publishers")
    Observable<Result<List<User>>> getPublisherList(@Query("sort") String sort, @Query("filter") String filter,
                                                     @Query("panel") String panel, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Bookmark state is set by PUT and cleared by DELETE on the same path and read back by
     * isBookmarked; the id is inserted as a URL-encoded path segment.
     */
    @PUT("https://api.appbackend.example/api/v2/library_items/{id}/bookmark")
    Observable<Result<String>> bookmarkLibraryItem(@Path("id") String id);

    @DELETE("https://api.appbackend.example/api/v2/library_items/{id}/bookmark")
    Observable<Result<String>> unBookmarkLibraryItem(@Path("id") String id);

    /**
     * Private listening uses the same PUT/DELETE/GET trio on its own path, read back by
     * isListenPrivately.
     */
    @PUT("https://api.appbackend.example/api/v2/library_items/{id}/listen_private")
    Observable<Result<String>> enableListenPrivately(@Path("id") String id);

    @DELETE("https://api.appbackend.example/api/v2/library_items/{id}/listen_private")
    Observable<Result<String>> disableListenPrivately(@Path("id") String id);

    /**
     * Maybe rather than Result, so any HTTP error or network failure ends the stream through
     * onError.
     */
    @GET("https://api.appbackend.example/api/v2/library_items/{id}/user_settings")
    Maybe<LibraryUserSettings> getLibraryItemUserSettings(@Path("id") String id);

    @GET("https://api.appbackend.example/api/v2/library_items/{id}/bookmark")
    Observable<Result<String>> isBookmarked(@Path("id") String id);

    /** A library item, with its media. */
    @GET("https://api.appbackend.example/api/v2/library_items/{id}")
    Single<co.welvotro.android.firebase.models.LibraryItem> getLibraryItem(@Path("id") String id);

    /** Adds a library item to the user's playlist. */
    @POST("https://api.appbackend.example/api/v2/playlists/items")
    Single<com.google.gson.JsonObject> addToPlaylist(@Body com.google.gson.JsonObject item);

    @GET("https://api.appbackend.example/api/v2/library_items/{id}/listen_private")
    Observable<Result<String>> isListenPrivately(@Path("id") String id);

    @GET("https://api.appbackend.example/api/v1/comments/threads/{library_id}/recent?exclude=EMPTY_MESSAGE")
    Observable<Result<List<CommentEntry>>> getLibraryRecentComments(@Path("library_id") String libraryId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Fetches the current user's own entry in the thread named by libraryId, wrapped in Result
     * like the recent list.
     */
    @GET("https://api.appbackend.example/api/v1/comments/threads/{library_id}/users/me")
    Observable<Result<CommentEntry>> getLibraryMyComments(@Path("library_id") String libraryId);

    /**
     * A bare Observable, so a failed request reaches the subscriber as an error rather than a
     * Result.
     */
    @GET("https://api.appbackend.example/api/v1/purchases/my_purchases")
    Observable<ResponseTransactionHistory> getTransactionHistory();

    /**
     * Reads the follow settings for a teacher; followTeacherNewContent changes them with PATCH and
     * unfollowTeacher removes them with DELETE, all on the same path.
     */
    @GET("https://api.appbackend.example/api/v1/users/me/followings/teachers/{teacher_id}")
    Observable<Result<FollowRequest>> getFollowTeacherNewContent(@Path("teacher_id") String publisherId);

    @PATCH("https://api.appbackend.example/api/v1/users/me/followings/teachers/{teacher_id}")
    Observable<Result<Void>> followTeacherNewContent(@Path("teacher_id") String publisherId,
                                                     @Body FollowRequest followRequest);

    /** Stops following the teacher (the publisher header's unfollow). */
    @DELETE("https://api.appbackend.example/api/v1/users/me/followings/teachers/{teacher_id}")
    Observable<Result<Void>> unfollowTeacher(@Path("teacher_id") String publisherId);

    /**
     * The messaging setting is read with GET, turned on with PUT and turned off with DELETE on one
     * path; none of the three sends a body, and Void means only the status code carries the
     * outcome.
     */
    @GET("https://api.appbackend.example/api/v1/publishers/{publisher_id}/settings/messaging")
    Observable<Result<Void>> getPublisherAcceptMessage(@Path("publisher_id") String publisherId);

    @PUT("https://api.appbackend.example/api/v1/publishers/{publisher_id}/settings/messaging")
    Observable<Result<Void>> statPublisherAcceptMessage(@Path("publisher_id") String publisherId);

    @DELETE("https://api.appbackend.example/api/v1/publishers/{publisher_id}/settings/messaging")
    Observable<Result<Void>> stopPublisherAcceptMessage(@Path("publisher_id") String publisherId);

    /**
     * The range string is passed through as-is; a null range drops the parameter.
     */
    @GET("https://api.appbackend.example/api/v1/publishers/{publisher_id}/stats")
    Observable<Result<UIElementStats>> getPublisherStats(@Path("publisher_id") String publisherId, @Query("range") String range);

    /**
     * Retrofit binds parameters by annotation, not position, so the body coming before the path id
     * here has no effect on the request.
     */
    @PATCH("https://api.appbackend.example/api/v1/users/me/followings/interests/{interest_id}")
    Observable<Result<Void>> patchFollowInterest(@Body FollowRequest followRequest, @Path("interest_id") String interestId);

    /**
     * Returns an untyped Object, so callers must inspect whatever structure the converter decodes
     * from the JSON themselves.
     */
    @GET("https://static.appbackend.example/stats/nb.json")
    Observable<Object> getUserCount();

    /**
     * Reads the unread notification count; resetUnreadStatus posts to the same path with a request
     * body.
     */
    @GET("https://api.appbackend.example/api/v1/notifications/{user_id}/count")
    Observable<UnreadStatus> getUnreadStatus(@Path("user_id") String userId);

    @POST("https://api.appbackend.example/api/v1/notifications/{user_id}/count")
    Observable<Result<Void>> resetUnreadStatus(@Path("user_id")String userId,
                                               @Body ResetUnreadStatusRequest resetUnreadStatusRequest);

    /**
     * Query parameters appear in declaration order, for example
     * ?offset=0&name_or_email=ann&limit=25, and a null nameOrEmail drops its parameter.
     */
    @GET("https://api.appbackend.example/api/v1/publishers/{teacher_id}/followers")
    Observable<Result<List<User>>> getTeacherFollowers(@Path("teacher_id") String teacherId,
                                                        @Query("offset") int offset,
                                                        @Query("name_or_email") String nameOrEmail,
                                                        @Query("limit") int limit);

    /**
     * This API page has a static counterpart in get365PageFromCdn at the same v2 path.
     */
    @GET("https://api.appbackend.example/api/v2/library_items/ui/pages/365playlist")
    Observable<Result<UiPage>> get365PageFromApi();

    /**
     * A separate v5 playlist page with no static counterpart here.
     */
    @GET("https://api.appbackend.example/api/v5/library_items/ui/pages/publisher/playlist_365")
    Observable<Result<UiPage>> get365PlaylistPageFromApi();

    /**
     * Each FromCdn method fetches the static_pages copy of its FromApi page from the static host,
     * and both return Result<UiPage>, so a caller can swap one source for the other without
     * changing how it reads the reply.
     */
    @GET("https://static.appbackend.example/static_pages/api/v2/library_items/ui/pages/365playlist")
    Observable<Result<UiPage>> get365PageFromCdn();

    @GET("https://api.appbackend.example/api/v2/library_items/ui/pages/publishers")
    Observable<Result<UiPage>> getDiscoverTeachersPageFromApi();

    @GET("https://static.appbackend.example/static_pages/api/v2/library_items/ui/pages/publishers")
    Observable<Result<UiPage>> getDiscoverTeachersPageFromCdn();

    @GET("https://api.appbackend.example/api/v2/library_items/ui/pages/foryou")
    Observable<Result<UiPage>> getForYouPageFromApi();

    @GET("https://static.appbackend.example/static_pages/api/v2/library_items/ui/pages/foryou")
    Observable<Result<UiPage>> getForYouPageFromCdn();

    @GET("https://api.appbackend.example/api/v2/library_items/ui/pages/interestgroup/{interest_group_id}")
    Observable<Result<UiPage>> getInterestGroupByIdFromApi(@Path("interest_group_id") String groupId);

    @GET("https://static.appbackend.example/static_pages/api/v2/library_items/ui/pages/interestgroup/{interest_group_id}")
    Observable<Result<UiPage>> getInterestGroupByIdFromCdn(@Path("interest_group_id") String groupId);

    @GET("https://api.appbackend.example/api/v4/library_items/ui/pages/interest/{interest_id}")
    Observable<Result<UiPage>> getInterestByIdFromApi(@Path("interest_id") String interestId);

    @GET("https://static.appbackend.example/static_pages/api/v4/library_items/ui/pages/interest/{interest_id}")
    Observable<Result<UiPage>> getInterestByIdFromCdn(@Path("interest_id") String interestId);

    /**
     * The music page exists only as an API call, while the guided meditation and talks pages below
     * exist only as static copies.
     */
    @GET("https://api.appbackend.example/api/v5/library_items/ui/pages/contents/music")
    Observable<Result<UiPage>> getMusicPageFromApi();

    @GET("https://static.appbackend.example/static_pages/api/v5/library_items/ui/pages/contents/guided_meditation")
    Observable<Result<UiPage>> getGuidedMeditationPageFromCdn();

    @GET("https://static.appbackend.example/static_pages/api/v5/library_items/ui/pages/contents/talks")
    Observable<Result<UiPage>> getTalksPageFromCdn();

    /**
     * The API and static contents pages use different version segments (v4 against v2), as do the
     * generic pages below, so changing one path does not change its pair.
     */
    @GET("https://api.appbackend.example/api/v4/library_items/ui/pages/contents/{content_id}")
    Observable<Result<UiPage>> getDiscoverContentPageFromApi(@Path("content_id") String contentId);

    @GET("https://static.appbackend.example/static_pages/api/v2/library_items/ui/pages/contents/{content_id}")
    Observable<Result<UiPage>> getDiscoverContentPageFromCdn(@Path("content_id") String contentId);

    @GET("https://api.appbackend.example/api/v5/library_items/ui/pages/publisher/{user_id}")
    Observable<Result<UiPage>> getPublisherPageByIdFromApi(@Path("user_id") String userId);

    @GET("https://static.appbackend.example/static_pages/api/v5/library_items/ui/pages/publisher/{user_id}")
    Observable<Result<UiPage>> getPublisherPageByIdFromCdn(@Path("user_id") String userId);

    @GET("https://api.appbackend.example/api/v4/library_items/ui/pages/generic/{page_name}")
    Observable<Result<UiPage>> getGenericPageByNameFromApi(@Path("page_name") String pageName);

    @GET("https://static.appbackend.example/static_pages/api/v2/library_items/ui/pages/generic/{page_name}")
    Observable<Result<UiPage>> getGenericPageByNameFromCdn(@Path("page_name") String pageName);

    @GET("https://api.appbackend.example/api/v3/library_items/ui/pages/my_library")
    Observable<Result<UiPage>> getMyLibraryFromApi();

    @GET("https://static.appbackend.example/static_pages/api/v3/library_items/ui/pages/my_library")
    Observable<Result<UiPage>> getMyLibraryFromCdn();

    /**
     * The search term is sent as a query parameter; a null term sends the request with no term at
     * all.
     */
    @GET("https://api.appbackend.example/api/v3/library_items/ui/pages/search/result")
    Observable<Result<UiPage>> searchLibrary(@Query("term") String term);

    /**
     * Uses a separate cached host and returns a Single, so a failure ends in onError.
     */
    @GET("https://apicached.appbackend.example/api/v1/activities/meditation_info")
    Single<MeditatorLocationsResponse> getMeditatingLocations();

    /**
     * Single without Result: a non-2xx reply becomes an HttpException through onError.
     */
    @GET("https://api.appbackend.example/api/v2/library_items/plays/recent")
    Single<List<LibraryItemSummary>> getLastPlayedList(@Query("offset") int offset,
                                                           @Query("limit") int limit);

    /**
     * Hits the same endpoint as getLibraryList but emits the list once as an unwrapped Single,
     * failing through onError instead of returning a Result.
     */
    @GET("https://api.appbackend.example/api/v2/library_items/see_all/library_items")
    Single<List<LibraryItemSummary>> getMyBookmarksList(@Query("sort") String sort,
                                                            @Query("filter") String filter,
                                                            @Query("panel") String panel,
                                                            @Query("offset") int offset,
                                                            @Query("limit") int limit);

    /**
     * Same endpoint as getPublisherList but sends no panel parameter and returns an unwrapped
     * Single.
     */
    @GET("https://api.appbackend.example/api/v2/library_items/see_all/publishers")
    Single<List<User>> getMyTeachersList(@Query("sort") String sort,
                                                  @Query("filter") String filter,
                                                  @Query("offset") int offset,
                                                  @Query("limit") int limit);

    /**
     * Repeat mode is read as a Boolean with GET, enabled with PUT and disabled with DELETE on the
     * same path; the Completable calls only report success or failure.
     */
    @GET("https://api.appbackend.example/api/v2/library_items/{id}/repeat_mode")
    Single<Boolean> isLibraryItemRepeatMode(@Path("id") String id);

    @PUT("https://api.appbackend.example/api/v2/library_items/{id}/repeat_mode")
    Completable enableLibraryItemRepeatMode(@Path("id") String id);

    @DELETE("https://api.appbackend.example/api/v2/library_items/{id}/repeat_mode")
    Completable disableLibraryItemRepeatMode(@Path("id") String id);

    /**
     * Sleep mode follows the same GET/PUT/DELETE pattern as repeat mode on its own path.
     */
    @GET("https://api.appbackend.example/api/v2/library_items/{id}/sleep_mode")
    Single<Boolean> isLibraryItemSleepMode(@Path("id") String id);

    @PUT("https://api.appbackend.example/api/v2/library_items/{id}/sleep_mode")
    Completable enableLibraryItemSleepMode(@Path("id") String id);

    @DELETE("https://api.appbackend.example/api/v2/library_items/{id}/sleep_mode")
    Completable disableLibraryItemSleepMode(@Path("id") String id);

    /**
     * Following posts a FollowRequest body to the collection path, while unfollowInterest deletes
     * by id and patchFollowInterest updates an existing follow.
     */
    @POST("https://api.appbackend.example/api/v1/users/me/followings/interests")
    Observable<Result<Void>> followInterest(@Body FollowRequest followRequest);

    @DELETE("https://api.appbackend.example/api/v1/users/me/followings/interests/{interest_id}")
    Observable<Result<Void>> unfollowInterest(@Path("interest_id") String interestId);

    /**
     * Posts the purchase sync body and emits the returned purchased items once; any failure
     * arrives through onError.
     */
    @POST("https://api.appbackend.example/api/v1/purchases/sync")
    Single<List<CurrentPurchasedItem>> syncPurchases(@Body PurchaseSyncRequestBody purchaseSyncRequestBody);
}
