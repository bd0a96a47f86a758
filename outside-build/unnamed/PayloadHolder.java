/*
 * A single class that plays many unrelated roles, selected by the constructor used, which sets
 * kind and the object kept in delegate. Each method casts delegate to the type its role needs, so
 * calling a method meant for another role fails with ClassCastException. The Bundle-backed
 * notification role funnels every typed getter through getStringParam, which falls back from
 * "gcm.n." keys to "gcm.notification." keys. Other roles wrap a RecyclerView, a MediaCodec, a
 * protobuf output, an auth REST client, a Binder service call, a request tracker and Task
 * continuations.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Region;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.zzaeh;
import com.google.android.gms.internal.measurement.zzsg;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.auth.FirebaseAuth;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.core.model.StripeModel;
import com.stripe.android.model.PaymentIntent;

import java.io.IOException;
import java.util.Arrays;
import java.util.MissingFormatArgumentException;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Multi-purpose holder: {@link #kind} selects the role and {@link #delegate} holds its state.
 * Kind 0 wraps the key/value pairs of a notification payload.
 */
public final class PayloadHolder implements SpecLookup, CodecInputQueue, ApiResultCallback, ObjectProvider, ScrollFlinger, BiConsumerCallback, AuthResultCallback, MessageInfoFactory, Continuation, EventRecorder, FutureCallable, RequestEventListener {
    /**
     * Only then() branches on kind (18 versus anything else); every other method relies on the
     * runtime type of delegate instead.
     */
    public final int kind;
    /**
     * The type depends on the constructor: a Bundle for kind 0, FloatSpring[] for 11,
     * CallResultReceiver for 16, ProtoOutput for 19, AtomicInteger for 24, null for 21 and Region
     * for any other int-only kind. The (Object, int) constructor stores whatever it is given.
     */
    public Object delegate;

    /**
     * Matches only the exact string "1" under either key form. For example,
     * "gcm.notification.e"="1" gives true, while "true" or a missing key gives false.
     */
    public static boolean isNotification(@NonNull Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e")) || "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    public PayloadHolder(Bundle extras) {
        kind = 0;
        // A null extras always throws: throwNull reports it, and the following throw null
        // guarantees an exception even if throwNull returns.
        if (extras == null) {
            NullChecks.throwNull("data");
            throw null;
        }
        delegate = new Bundle(extras);
    }

    /**
     * Kind 21 leaves delegate null, so any method that casts and uses delegate then fails with
     * NullPointerException.
     */
    public PayloadHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 21:
                return;
            case 24:
                delegate = new AtomicInteger();
                return;
            default:
                delegate = new Region();
                return;
        }
    }

    /**
     * Boolean.parseBoolean ignores case, so "1", "true" and "TRUE" give true. A missing key gives
     * null, which yields false.
     */
    public boolean getBooleanParam(String key) {
        String param = getStringParam(key);
        return "1".equals(param) || Boolean.parseBoolean(param);
    }

    /**
     * Strips exactly the six characters of "gcm.n.", so "gcm.n.title" becomes "title". Keys in the
     * "gcm.notification." form pass through unchanged. This is used only to shorten keys in log
     * messages.
     */
    public static String stripNotificationPrefix(String key) {
        return (key.startsWith("gcm.n.")) ? key.substring(6) : key;
    }

    /**
     * Returns null for a missing, empty or unparseable value. For example, "12" gives 12, but
     * "12.5" gives null and a warning.
     */
    @Nullable
    public Integer getIntegerParam(String key) {
        String param = getStringParam(key);
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            return Integer.valueOf(Integer.parseInt(param));
        } catch (NumberFormatException e) {
            Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix(key) + "(" + param + ") into an int");
            return null;
        }
    }

    @Nullable
    public Long getEventTime() {
        String param = getStringParam("gcm.n.event_time");
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            return Long.valueOf(Long.parseLong(param));
        } catch (NumberFormatException e) {
            Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix("gcm.n.event_time") + "(" + param + ") into a long");
            return null;
        }
    }

    /**
     * Missing, empty and malformed values all collapse to null, so callers cannot tell them apart.
     */
    @Nullable
    public JSONArray getJsonArrayParam(String key) {
        String param = getStringParam(key);
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            return new JSONArray(param);
        } catch (JSONException e) {
            Log.w("NotificationParams", "Malformed JSON for key " + stripNotificationPrefix(key) + ": " + param + ", falling back to default");
            return null;
        }
    }

    /**
     * optLong substitutes 0 for entries that are not numbers, so "[0,\"x\",200]" gives {0, 0, 200}
     * instead of failing.
     */
    @Nullable
    public long[] getVibrateTimings() {
        JSONArray vibrateTimings = getJsonArrayParam("gcm.n.vibrate_timings");
        long[] vibrateTimingsArray = null;
        if (vibrateTimings == null) {
            return null;
        }
        try {
            // Throwing into this method's own catch makes an empty or one-element array, such as
            // "[100]", return null just like malformed JSON.
            if (vibrateTimings.length() <= 1) {
                throw new JSONException("vibrateTimings have invalid length");
            }

            int length = vibrateTimings.length();
            vibrateTimingsArray = new long[length];
            for (int i = 0; i < length; i++) {
                vibrateTimingsArray[i] = vibrateTimings.optLong(i);
            }
        } catch (JSONException | NumberFormatException e) {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: " + vibrateTimings + ". Skipping setting vibrateTimings.");
            return null;
        }

        return vibrateTimingsArray;
    }

    /**
     * The array must hold exactly three entries: a color string for Color.parseColor, then two
     * integers read with optInt, which defaults to 0. An unknown color name makes parseColor throw
     * IllegalArgumentException, which the second catch logs with its message.
     */
    @Nullable
    public int[] getLightSettings() {
        JSONArray lightSettings = getJsonArrayParam("gcm.n.light_settings");
        if (lightSettings == null) {
            return null;
        }
        int[] lightSettingsArray = new int[3];
        try {
            if (lightSettings.length() != 3) {
                throw new JSONException("lightSettings don't have all three fields");
            }
            int parseColor = Color.parseColor(lightSettings.optString(0));
            // A parsed color equal to -16777216 is rejected through the same
            // IllegalArgumentException path as an unparseable color.
            if (parseColor == -16777216) {
                throw new IllegalArgumentException("Transparent color is invalid");
            }
            lightSettingsArray[0] = parseColor;
            lightSettingsArray[1] = lightSettings.optInt(1);
            lightSettingsArray[2] = lightSettings.optInt(2);
        } catch (JSONException e) {
            Log.w("NotificationParams", "LightSettings is invalid: " + lightSettings + ". Skipping setting LightSettings");
            return null;
        } catch (IllegalArgumentException iae) {
            Log.w("NotificationParams", "LightSettings is invalid: " + lightSettings + ". " + iae.getMessage() + ". Skipping setting LightSettings");
            return null;
        }
        return lightSettingsArray;
    }

    /**
     * Each element is turned into a String by optString, so '["3",4]' gives {"3", "4"}. The
     * String[] is returned as Object[] so it can be passed as format arguments.
     */
    public Object[] getLocArgs(String key) {
        JSONArray array = getJsonArrayParam(key.concat("_loc_args"));
        if (array == null) {
            return null;
        }
        Object[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.optString(i);
        }
        return strings;
    }

    public String getLocKey(String key) {
        return getStringParam(key.concat("_loc_key"));
    }

    /**
     * The literal value under key wins. Otherwise key + "_loc_key" names a string resource in
     * packageName, which is formatted with key + "_loc_args" when present. For example,
     * "gcm.n.title_loc_key"="greeting" with '["Ann"]' returns getString(id, "Ann").
     */
    public String getLocalizedString(Resources resources, String packageName, String key) {
        String localizedString = getStringParam(key);
        if (!TextUtils.isEmpty(localizedString)) {
            return localizedString;
        }
        String locKey = getLocKey(key);
        if (TextUtils.isEmpty(locKey)) {
            return null;
        }
        int locId = resources.getIdentifier(locKey, "string", packageName);
        // getIdentifier returns 0 when no resource of that name exists.
        if (locId == 0) {
            Log.w("NotificationParams", stripNotificationPrefix(key.concat("_loc_key")) + " resource not found: " + key + " Default value will be used.");
            return null;
        }
        Object[] locArgs = getLocArgs(key);
        if (locArgs == null) {
            return resources.getString(locId);
        }
        // Only a format that needs more arguments than were supplied is caught here; other
        // formatting exceptions propagate to the caller.
        try {
            return resources.getString(locId, locArgs);
        } catch (MissingFormatArgumentException e) {
            Log.w("NotificationParams", "Missing format argument for " + stripNotificationPrefix(key) + ": " + Arrays.toString(locArgs) + " Default value will be used.", e);
            return null;
        }
    }

    /**
     * The alternate key is used only when the original is absent and the alternate is present. For
     * example, with only "gcm.notification.title"="Hi" stored, getStringParam("gcm.n.title")
     * returns "Hi". Otherwise getString on the original key returns null when that key is absent.
     */
    public String getStringParam(String key) {
        Bundle bundle = (Bundle) delegate;
        if (!bundle.containsKey(key) && key.startsWith("gcm.n.")) {
            String nonLegacyKey;
            if (!key.startsWith("gcm.n.")) {
                nonLegacyKey = key;
            } else {
                nonLegacyKey = key.replace("gcm.n.", "gcm.notification.");
            }
            if (bundle.containsKey(nonLegacyKey)) {
                key = nonLegacyKey;
            }
        }
        return bundle.getString(key);
    }

    /**
     * Iterates the stored Bundle's keys while removing from the copy, so the collection being
     * looped over is never modified. For example, {from, google.c.a.c_id, gcm.n.title} keeps only
     * from and google.c.a.c_id.
     */
    public Bundle filterForwardedKeys() {
        Bundle filteredBundle = new Bundle((Bundle) delegate);
        for (String key : ((Bundle) delegate).keySet()) {
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                filteredBundle.remove(key);
            }
        }
        return filteredBundle;
    }

    /**
     * Builds one FloatSpring per entry of syntaxMap, all sharing scale and maxTextureSize; get(i)
     * returns them by index. A syntaxMap of size 0 gives an empty array.
     */
    public PayloadHolder(float scale, float maxTextureSize, ValueVector syntaxMap) {
        kind = 11;
        int count = syntaxMap.size();
        FloatSpring[] textureSizes = new FloatSpring[count];
        for (int i = 0; i < count; i++) {
            textureSizes[i] = new FloatSpring(scale, maxTextureSize, syntaxMap.get(i));
        }
        delegate = textureSizes;
    }

    /**
     * Only transformer is kept; payload is null-checked and then dropped.
     */
    public PayloadHolder(PayloadHolder payload, CallResultReceiver transformer) {
        kind = 16;
        delegate = transformer;
        Objects.requireNonNull(payload);
    }

    /**
     * Expects the request to be a ResponseValue and forwards its value to the CallResultReceiver
     * stored by the kind-16 constructor.
     */
    @Override
    public void accept(AuthResponse request) {
        ResponseValue task = (ResponseValue) request;
        ((CallResultReceiver) delegate).onSuccess(task.value);
    }

    /**
     * Converts the error text to a Status through Persistence.statusFromError before reporting the
     * failure.
     */
    @Override
    public void accept(String input) {
        Status status = Persistence.statusFromError(input);
        ((CallResultReceiver) delegate).onFailure(status);
    }

    @Override
    public void stopScrolling() {
        ((RecyclerView) delegate).o0();
    }

    @Override
    public boolean fling(float velocityY) {
        RecyclerView recyclerView = (RecyclerView) delegate;
        int velocityX = 0;
        int intVelocityY = 0;
        if (recyclerView.N.e()) {
            intVelocityY = (int) velocityY;
        } else if (recyclerView.N.d()) {
            velocityX = (int) velocityY;
        }
        if (velocityX == 0 && intVelocityY == 0) {
            return false;
        }
        recyclerView.o0();
        return recyclerView.I(velocityX, intVelocityY, 0, Integer.MAX_VALUE);
    }

    /**
     * Uses the same check order as fling, so B0 wins when both checks are true. The method returns
     * 0.0f when neither holds.
     */
    @Override
    public float getFlingOffset() {
        RecyclerView recyclerView = (RecyclerView) delegate;
        if (recyclerView.N.e()) {
            return -recyclerView.B0;
        }
        return recyclerView.N.d() ? -recyclerView.A0 : 0.0f;
    }

    /**
     * No type check happens here; a mismatched object surfaces only when a later method casts
     * delegate.
     */
    public PayloadHolder(Object object, int kind) {
        this.kind = kind;
        delegate = object;
    }

    /**
     * Links both ways: this holder keeps output, and output.writer points back here, so
     * writeMessage can pass this holder to schema.writeTo.
     */
    public PayloadHolder(ProtoOutput output) {
        kind = 19;
        byte[] bytes = ProtoInternal.sharedBytes;
        if (output == null) {
            NullChecks.throwNull("output");
            throw null;
        }
        delegate = output;
        output.writer = this;
    }

    /**
     * Each call creates a new NamedHandler bound to the HandlerContext held in delegate.
     */
    public NamedHandler createHandler(@NonNull String name, boolean enabled) {
        HandlerContext context = (HandlerContext) this.delegate;
        NamedHandler handler = new NamedHandler(name, context, enabled);
        return handler;
    }

    /**
     * Writes a length-delimited field: the tag with wire type 2, then the message size as a
     * varint, then the body through this holder. serializedSize must match exactly what
     * schema.writeTo emits, or the prefix will mislabel the bytes that follow.
     */
    public void writeMessage(int fieldNumber, @NonNull Object message, @NonNull MessageSchema schema) throws IOException {
        ProtoMessage protoMessage = (ProtoMessage) message;
        ProtoOutput output = (ProtoOutput) this.delegate;
        output.writeTag(fieldNumber, 2);
        output.writeVarint32(protoMessage.serializedSize(schema));
        schema.writeTo(protoMessage, this);
    }

    /**
     * Marshals the request into a Parcel after the service's interface token and sends it with
     * transact. The parcel is recycled in finally even when transact throws. The task is completed
     * with null only after transact returns. Any throwable, checked ones included, is rethrown
     * unchanged through sneakyThrow.
     */
    @Override
    public void accept(Object obj, Object obj2) {
        try {
            ServiceClient client = (ServiceClient) obj;
            TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
            ServiceRequest request = (ServiceRequest) this.delegate;
            ServiceStub service = (ServiceStub) client.getService();

            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(service.descriptor);
            int header = Parcels.HEADER;
            parcel.writeInt(1);
            request.writeToParcel(parcel, 0);
            try {
                service.remote.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            taskCompletionSource.setResult(null);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Indexes the FloatSpring array built by the kind-11 constructor; an index outside its size
     * throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public FloatSpec get(int i) {
        return ((FloatSpring[]) this.delegate)[i];
    }

    /**
     * Each call asks the provider for an instance and wraps it in a new ServiceHandle.
     */
    @Override
    public Object get() {
        ServiceInstance instance = (ServiceInstance) ((InstanceProvider) delegate).get();
        return new ServiceHandle(instance);
    }

    /**
     * With a null or empty str, the bundle is logged under origin "auto" and name "_err". Any
     * other str only reports an unexpected call, and the bundle is not logged. getClass() still
     * throws if delegate is null.
     */
    @Override
    public void logEvent(Bundle bundle, @Nullable String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            final MeasurementLogger logger = (MeasurementLogger) this.delegate;
            logger.log(bundle, "auto", "_err");
            return;
        }
        final MeasurementLogger logger2 = (MeasurementLogger) this.delegate;
        logger2.getClass();
        Logger.report("Unexpected call on client side");
    }

    /**
     * A successful load returns at once. On IOException, a zzsg exception or cause fails
     * immediately. A zzaeh cause starts from handler.fallbackValue, transformed by
     * UriFunction(request, 2) on executor, with IOException caught by ErrorFunction(e, 5). Any
     * other cause starts from a failed future holding e. Both non-zzsg paths are then transformed
     * by UriFunction(request, 1).
     */
    @Override
    public ListenableFuture call() {
        UriRequest request = (UriRequest) this.delegate;
        TaskExecutor executor = (TaskExecutor) request.executor;
        Uri uri = (Uri) Futures.getDone((ListenableFuture) request.uriFuture);
        try {
            return Futures.immediateFuture(request.load(uri));
        } catch (IOException e) {
            FallbackConfig config = (FallbackConfig) request.fallback;
            BaseFuture result;
            if (!(e instanceof zzsg) && !(e.getCause() instanceof zzsg)) {
                RetryHandler handler = (RetryHandler) config.handler;
                BaseFuture recovered;
                if (!(e.getCause() instanceof zzaeh)) {
                    recovered = Futures.immediateFailedFuture(e);
                } else {
                    ChainingFuture pending = Futures.immediateFuture(handler.fallbackValue);
                    UriFunction retry = new UriFunction(request, 2);
                    int traceMode = TraceSettings.MODE;
                    TraceSpan span = Tracing.current();
                    recovered = Futures.catching(Futures.transform(pending, new TracedFunction(span, retry, 4), executor), IOException.class, new ErrorFunction(e, 5), ImmediateExecutor.INSTANCE);
                }
                UriFunction next = new UriFunction(request, 1);
                int traceMode = TraceSettings.MODE;
                TraceSpan span = Tracing.current();
                result = Futures.transform(recovered, new TracedFunction(span, next, 4), executor);
            } else {
                result = Futures.immediateFailedFuture(e);
            }
            return result;
        }
    }

    /**
     * Nothing to wait for: the queue methods below hand each buffer to MediaCodec on the calling
     * thread.
     */
    @Override
    public void waitUntilQueueingComplete() {
    }

    /**
     * getClass() makes a null exception throw NullPointerException before anything is sent.
     */
    @Override
    public void onError(@NonNull Exception exc) {
        exc.getClass();
        ResultSink sink = (ResultSink) this.delegate;
        sink.send(ResultFactory.failure("Failed", exc));
    }

    /**
     * The cast throws ClassCastException for any StripeModel that is not a PaymentIntent. On
     * success, the intent is sent as a map under the key "paymentIntent".
     */
    @Override
    public void onSuccess(@NonNull StripeModel stripeModel) {
        PaymentIntent paymentIntent = (PaymentIntent) stripeModel;
        paymentIntent.getClass();
        ResultSink sink = (ResultSink) this.delegate;
        sink.send(TokenMapper.success("paymentIntent", TokenMapper.toMap(paymentIntent), null));
    }

    /**
     * Kind 18 reads a TokenResult, checks its token is non-null and calls o on the FirebaseAuth of
     * the app named in delegate. Any other kind passes a token to runWithToken. A failed task is
     * logged and continued with "NO_RECAPTCHA", so the chain proceeds instead of failing.
     */
    @Override
    public Object then(@NonNull Task task) {
        switch (kind) {
            case 18:
                TokenResult tokenResult = (TokenResult) task.getResult();
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(AppRegistry.getApp(((TaskResultImpl) ((AuthParams) delegate)).appName));
                String str = tokenResult.token;
                Preconditions.checkNotNull(str);
                return firebaseAuth.o(null, str);
            default:
                MapFactory mapFactory = (MapFactory) delegate;
                Task nextTask;
                if (!task.isSuccessful()) {
                    Throwable th = task.getException();
                    Preconditions.checkNotNull(th);
                    Log.e("RecaptchaCallWrapper", "Failed to get Recaptcha token, error - " + th.getMessage() + "\n\n Failing open with a fake token.");
                    nextTask = mapFactory.runWithToken("NO_RECAPTCHA");
                } else {
                    nextTask = mapFactory.runWithToken((String) task.getResult());
                }
                return nextTask;
        }
    }

    /**
     * For a phone request with a non-empty recaptcha token, the token is set on
     * client.requestOptions() before the post. The response is filled into a new
     * StartMfaEnrollmentResponse.
     */
    public void startMfaEnrollment(StartMfaEnrollmentRequest request, AuthListener listener) {
        Preconditions.checkNotNull(request);
        ApiClient client = (ApiClient) this.delegate;
        EnrollmentHandler wrapper = new EnrollmentHandler(this, request, listener);
        client.getClass();
        if (request instanceof PhoneEnrollmentRequest) {
            PhoneEnrollmentRequest phoneAuthCredential = (PhoneEnrollmentRequest) request;
            String recaptchaToken = phoneAuthCredential.recaptchaToken;
            if (!TextUtils.isEmpty(recaptchaToken)) {
                client.requestOptions().recaptchaToken = recaptchaToken;
            }
        }
        Endpoint order = client.mfaEndpoint;
        SheetAnimator.post(order.url("/accounts/mfaEnrollment:start", client.config), request, wrapper, new StartMfaEnrollmentResponse(), (CallbackRunner) order.runner);
    }

    public void emailLinkSignIn(EmailLinkSigninRequest request, AuthListener listener) {
        ApiClient client = (ApiClient) this.delegate;
        ResponseHandler wrapper = new ResponseHandler(this, listener, 0);
        client.getClass();
        Endpoint order = client.identityEndpoint;
        SheetAnimator.post(order.url("/emailLinkSignin", client.config), request, wrapper, new EmailLinkSigninResponse(), (CallbackRunner) order.runner);
    }

    /**
     * checkNotEmpty rejects a null or empty string. A token still valid is handed straight back
     * with no request. Otherwise its refresh token is posted to "/token".
     */
    public void fetchToken(String accessToken, AuthResultCallback callback) {
        Preconditions.checkNotEmpty(accessToken);
        AuthValue token = AuthValue.parse(accessToken);
        if (token.isValid()) {
            callback.accept(token);
            return;
        }
        RefreshTokenRequest request = new RefreshTokenRequest(token.refreshToken, 7);
        ApiClient client = (ApiClient) this.delegate;
        TokenHandler wrapper = new TokenHandler(this, callback, 13);
        Endpoint order = client.tokenEndpoint;
        SheetAnimator.post(order.url("/token", client.config), request, wrapper, new AuthValue(), (CallbackRunner) order.runner);
    }

    /**
     * Success requires both no confirmation and an empty errorMessage, and it continues into
     * signInWithCredential with a "Bearer" AuthValue. Otherwise the status is 17012 when
     * confirmation is needed, else one derived from errorMessage. It is delivered inside
     * TaggedResult(22, ...) with the credential, uid and tenant.
     */
    public static void handleSignInResult(PayloadHolder event, SignInResponse response, AuthListener callback, AuthResultCallback listener) {
        if (!response.needsConfirmation && TextUtils.isEmpty(response.errorMessage)) {
            event.signInWithCredential(new AuthValue(response.refreshToken, response.idToken, Long.valueOf(response.expiresIn), "Bearer"), response.providerId, response.rawUserInfo, response.newUser, response.credentialInfo(), callback, listener);
            return;
        }
        UserCredentialInfo credential = response.credentialInfo();
        String uid = response.uid;
        String tenantId = response.tenantId;
        Status status = response.needsConfirmation ? new Status(17012, null, null, null) : Persistence.statusFromError(response.errorMessage);
        callback.onFailure(new TaggedResult(22, status, credential, uid, tenantId));
    }

    public void finalizeMfaSignIn(FinalizeMfaSignInRequest request, AuthListener listener) {
        ApiClient client = (ApiClient) this.delegate;
        MfaResponseHandler wrapper = new MfaResponseHandler(this, listener, 2);
        client.getClass();
        Endpoint order = client.mfaEndpoint;
        SheetAnimator.post(order.url("/accounts/mfaSignIn:finalize", client.config), request, wrapper, new FinalizeMfaSignInResponse(), (CallbackRunner) order.runner);
    }

    /**
     * token and info are both checked non-null before the request is posted. The CallbackRunner
     * carries them to the "/setAccountInfo" response.
     */
    public static void updateAccountInfo(ComponentProvider activity, PayloadHolder event, AuthListener callback, AuthResultCallback listener, AccountInfo info, AuthValue token) {
        Preconditions.checkNotNull(token);
        Preconditions.checkNotNull(info);
        ApiClient client = (ApiClient) event.delegate;
        CallbackRunner wrapper = new CallbackRunner(activity, event, callback, listener, info, token);
        Endpoint order = client.identityEndpoint;
        SheetAnimator.post(order.url("/setAccountInfo", client.config), activity, wrapper, new SetAccountInfoResponse(), (CallbackRunner) order.runner);
    }

    /**
     * Starts with a getAccountInfo call using the token's access token; the CallbackRunner
     * receives its result.
     */
    public static void sendVerificationEmail(ComponentProvider activity, PayloadHolder event, AuthListener callback, AuthResultCallback listener, AuthValue token) {
        Preconditions.checkNotNull(token);
        IdTokenRequest request = new IdTokenRequest(token.accessToken, 11);
        ((ApiClient) event.delegate).getAccountInfo(request, new CallbackRunner(activity, event, callback, listener, token));
    }

    /**
     * handleSignInResult passes providerId as str, rawUserInfo as str2 and newUser as bool. All of
     * them ride along to AccountInfoHandler after the account lookup.
     */
    public void signInWithCredential(AuthValue token, String str, String str2, Boolean bool, UserCredentialInfo info, AuthListener callback, AuthResultCallback listener) {
        Preconditions.checkNotNull(listener);
        Preconditions.checkNotNull(callback);
        IdTokenRequest request = new IdTokenRequest(token.accessToken, 11);
        ((ApiClient) this.delegate).getAccountInfo(request, new AccountInfoHandler(this, listener, str2, str, bool, info, callback, token));
    }

    /**
     * The lifecycle calls do nothing; the MediaCodec in delegate is driven directly by
     * setParameters and the queue methods.
     */
    @Override
    public void start() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void setParameters(Bundle params) {
        ((MediaCodec) delegate).setParameters(params);
    }

    /**
     * Expects delegate to hold at least two factories; only the first two are consulted.
     */
    @Override
    public boolean supportsType(@NonNull Class<?> cls) {
        for (int i = 0; i < 2; i++) {
            if (((MessageInfoFactory[]) delegate)[i].supportsType(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first of the two factories that supports cls wins. When neither does, Failures.raise is
     * called, and null is returned only if it returns.
     */
    @Override
    public RawMessageInfo getFactory(@NonNull Class<?> cls) {
        for (int i = 0; i < 2; i++) {
            MessageInfoFactory factory = ((MessageInfoFactory[]) delegate)[i];
            if (factory.supportsType(cls)) {
                return factory.getFactory(cls);
            }
        }
        Failures.raise("No factory is available for message type: ".concat(cls.getName()));
        return null;
    }

    /**
     * The offset is fixed at 0, so the data must start at the beginning of the input buffer.
     */
    @Override
    public void queueInputBuffer2(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) this.delegate).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    @Override
    public void queueSecureInputBuffer2(int index, @NonNull CryptoInfoHolder holder, long presentationTimeUs, int flags) {
        ((MediaCodec) this.delegate).queueSecureInputBuffer(index, 0, holder.cryptoInfo, presentationTimeUs, flags);
    }

    /**
     * Completes the tracker with status 2103. A tracker that already has a result throws
     * IllegalStateException, which is logged, not rethrown. Listeners are notified either way,
     * iterating a CopyOnWriteArrayList snapshot, so additions or removals during the loop do not
     * disturb it.
     */
    @Override
    public void recordDuration(@NonNull String str, long j, long j2, long j3) {
        RequestTracker tracker = (RequestTracker) this.delegate;
        try {
            Status status = new Status(2103, null, null, null);
            tracker.setResult(new RequestResult(status, 1));
        } catch (IllegalStateException e) {
            ScopedLogger logger = ClientHolder.logger;
            Object[] objArr = new Object[0];
            Log.e(logger.tag, logger.format("Result already set when calling onRequestReplaced", objArr), e);
        }
        for (RequestObserver observer : (CopyOnWriteArrayList<RequestObserver>) tracker.session.listeners) {
            observer.onRequestFinished(str, j, 2103, j2, j3);
        }
    }

    /**
     * Same flow as recordDuration, but the caller's status code i is used for both the result and
     * the listener calls.
     */
    @Override
    public void recordEvent(@NonNull String str, long j, int i, Object obj, long j2, long j3) {
        RequestTracker tracker = (RequestTracker) this.delegate;
        try {
            Status status = new Status(i, null, null, null);
            tracker.setResult(new RequestResult(status, 2));
        } catch (IllegalStateException e) {
            ScopedLogger logger = ClientHolder.logger;
            Object[] objArr = new Object[0];
            Log.e(logger.tag, logger.format("Result already set when calling onRequestCompleted", objArr), e);
        }
        for (RequestObserver observer : (CopyOnWriteArrayList<RequestObserver>) tracker.session.listeners) {
            observer.onRequestFinished(str, j, i, j2, j3);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as is. Callers
        // write "throw sneakyThrow(th)" only to satisfy the compiler.
        throw (T) thrown;
    }
}
