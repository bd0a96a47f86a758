/*
 * Finishes a pending host API call by sending its outcome back over a Flutter message channel, as
 * a Kotlin one-argument callback. The constructor fixes a reply and an integer selector. When
 * invoke later receives a kotlin Result, it switches on that selector. Selector 0 answers the
 * reply here; every other value passes the reply and result to a static companion method of the
 * analytics, remote config or performance host API.
 */
package dev.fentebex.quill_native_bridge.generated;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.analytics.FirebaseAnalyticsHostApi;
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigHostApi;
import io.flutter.plugins.firebase.performance.FirebasePerformanceHostApi;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

// Forwards a host API call result to its message reply; the selector picks the API method it belongs to.
public final class HostApiReplyHandler implements Function1 {
  /**
   * Selector ranges: 0 is handled locally, 1 to 11 go to analytics, 12 to 20 go to remote config,
   * and 21 up, plus any negative value, go to performance.
   */
  public final int selector;
  public final BasicMessageChannel.Reply reply;

  public HostApiReplyHandler(BasicMessageChannel.Reply reply, int selector) {
    this.selector = selector;
    this.reply = reply;
  }

  @Override
  public final Object invoke(Object argument) {
    BasicMessageChannel.Reply reply = this.reply;
    int selector = this.selector;
    // The argument must be a kotlin Result, or the cast throws ClassCastException before any reply
    // is sent.
    Result result = (Result) argument;
    switch (selector) {
      case 0:
        QuillNativeBridgeApi.Companion companion = QuillNativeBridgeApi.Companion.INSTANCE;
        // Result is an inline class, so unbox_impl yields the raw value that exceptionOrNull_impl
        // checks for a stored failure.
        Object value = result.unbox_impl();
        Throwable exceptionOrNull = Result.exceptionOrNull_impl(value);
        if (exceptionOrNull != null) {
          // A failure is answered with the throwable passed through wrapError.
          reply.reply(GeneratedMessagesKt.wrapError(exceptionOrNull));
        } else {
          // Success sends no payload: the reply is a one-element list holding null, and the
          // success value itself is ignored.
          reply.reply(CollectionsKt.listOf((Object) null));
        }
        return Unit.INSTANCE;
      case 1:
        return FirebaseAnalyticsHostApi.Companion.n(reply, result);
      case 2:
        return FirebaseAnalyticsHostApi.Companion.q(reply, result);
      case 3:
        return FirebaseAnalyticsHostApi.Companion.c(reply, result);
      case 4:
        return FirebaseAnalyticsHostApi.Companion.r(reply, result);
      case 5:
        return FirebaseAnalyticsHostApi.Companion.k(reply, result);
      case 6:
        return FirebaseAnalyticsHostApi.Companion.h(reply, result);
      case 7:
        return FirebaseAnalyticsHostApi.Companion.t(reply, result);
      case 8:
        return FirebaseAnalyticsHostApi.Companion.i(reply, result);
      case 9:
        return FirebaseAnalyticsHostApi.Companion.b(reply, result);
      case 10:
        return FirebaseAnalyticsHostApi.Companion.l(reply, result);
      case 11:
        return FirebaseAnalyticsHostApi.Companion.f(reply, result);
      case 12:
        return FirebaseRemoteConfigHostApi.Companion.r(reply, result);
      case 13:
        return FirebaseRemoteConfigHostApi.Companion.b(reply, result);
      case 14:
        return FirebaseRemoteConfigHostApi.Companion.m(reply, result);
      case 15:
        return FirebaseRemoteConfigHostApi.Companion.d(reply, result);
      case 16:
        return FirebaseRemoteConfigHostApi.Companion.a(reply, result);
      case 17:
        return FirebaseRemoteConfigHostApi.Companion.p(reply, result);
      case 18:
        return FirebaseRemoteConfigHostApi.Companion.e(reply, result);
      case 19:
        return FirebaseRemoteConfigHostApi.Companion.k(reply, result);
      case 20:
        return FirebaseRemoteConfigHostApi.Companion.s(reply, result);
      case 21:
        return FirebasePerformanceHostApi.Companion.f(reply, result);
      case 22:
        return FirebasePerformanceHostApi.Companion.b(reply, result);
      case 23:
        return FirebasePerformanceHostApi.Companion.k(reply, result);
      case 24:
        return FirebasePerformanceHostApi.Companion.m(reply, result);
      case 25:
        return FirebasePerformanceHostApi.Companion.i(reply, result);
      // Catches 26 and any unlisted value, for example 30 or -1, so performance method j receives
      // them all.
      default:
        return FirebasePerformanceHostApi.Companion.j(reply, result);
    }
  }
}
