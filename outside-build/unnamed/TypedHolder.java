/*
 * A single class that implements many callback and adapter interfaces. The type field, set by the
 * constructor, records which role an instance plays, and delegate holds the object that role works
 * on. Most interface methods cast delegate to the class they expect and forward to it, so a method
 * called on an instance built for another role throws ClassCastException. Some constructors fix
 * type (10 animation spec, 7 database driver, 1, 17, 14 consent map, 13 list), while the generic
 * ones take it from the caller; among the methods, only toString reads it.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ServiceWorkerWebSettings;

import com.google.android.gms.identitycredentials.GetCredentialRequest;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.core.model.StripeModel;
import com.stripe.android.model.SetupIntent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicLong;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageCallbackBoundaryInterface;

public final class TypedHolder implements ChildBoundsCallback, ApiResultCallback, SqlDriver, DurationSpec, TimeConverter, WebMessageCallbackBoundaryInterface, SessionListener, BiConsumerCallback, EventLogger, Continuation {
    /**
     * Role code set by the constructor; toString treats 14 as a consent map and falls back to
     * Object.toString for every other value.
     */
    public final int type;
    /**
     * Target of the active role; it is left null by the char constructor and is not final, because
     * getServiceWorkerSettings fills it in when it is null.
     */
    public Object delegate;

    /**
     * With an interpolator the spec interpolates through it; without one it uses a plain range
     * spec over from to to. Either spec is wrapped in the FloatSpecHolder that the duration, value
     * and velocity methods forward to.
     */
    public TypedHolder(float from, float to, ValueVector interpolator) {
        this.type = 10;
        int[] cases = SwitchMappings.cases;
        Object sourceInterpolator;
        if (interpolator != null) {
            sourceInterpolator = new InterpolatedSpec(from, to, interpolator);
        } else {
            sourceInterpolator = new RangeSpec(from, to);
        }
        this.delegate = new FloatSpecHolder(sourceInterpolator, 16);
    }

    public TypedHolder(DatabaseOpenHelper source) {
        this.type = 7;
        // getClass throws NullPointerException for a null helper, so the driver is never built
        // around null.
        source.getClass();
        this.delegate = source;
    }

    public TypedHolder(CompletionCallback callback) {
        this.type = 1;
        this.delegate = (CompletionTarget) callback.target;
    }

    public TypedHolder(AppMeasurementSdk sdk, FrameTarget frame) {
        this.type = 17;
        this.delegate = frame;
        // Registers a listener adapter that wraps this holder with the SDK during construction, so
        // the SDK holds a reference to this holder from then on.
        sdk.a(new ListenerAdapter(this, 1));
    }

    public TypedHolder(EnumMap enumMap) {
        this.type = 14;
        // Copies the entries into a new EnumMap keyed by ConsentType, so later changes to the
        // caller's map are not seen; putAll throws ClassCastException for a key that is not a
        // ConsentType.
        this.delegate = new EnumMap<>(ConsentType.class);
        ((EnumMap) this.delegate).putAll(enumMap);
    }

    /**
     * Creates a type-13 holder around a new empty ArrayList whatever the argument is.
     */
    public TypedHolder(int i) {
        this.type = 13;
        this.delegate = new ArrayList<>();
    }

    public TypedHolder(Object data, int i) {
        this.type = i;
        this.delegate = data;
    }

    public TypedHolder(char unused, int i) {
        this.type = i;
    }

    public TypedHolder(int i, byte unused) {
        this.type = i;
        // Type 3 gets a new AtomicLong and type 14 an empty consent map; any other type gets
        // PlatformHolder on API 28 and above, or CompatHolder below that.
        switch (i) {
            case 3:
                this.delegate = new AtomicLong();
                return;
            case 14:
                this.delegate = new EnumMap<>(ConsentType.class);
                return;
            default:
                this.delegate = Build.VERSION.SDK_INT >= 28 ? new PlatformHolder(3) : new CompatHolder(18);
                return;
        }
    }

    @Override
    public final boolean isSupported() {
        ((FloatSpecHolder) this.delegate).getClass();
        return false;
    }

    /**
     * Sends a get-credential request over Binder as transaction 1 on the proxy. The parcel carries
     * the interface token, a callback binder that completes the given TaskCompletionSource, the
     * request held in delegate, then a call-options parcel. The token must match the descriptor
     * the receiving stub checks, and the write order must match the order in which the service
     * reads the values.
     */
    @Override
    public final void accept(Object service, Object callback) {
        TaskCompletionSource completionSource = (TaskCompletionSource) callback;
        GetCredentialRequest getCredentialRequest = (GetCredentialRequest) this.delegate;
        ServiceClient client = (IdentityCredentialClient) service;
        TaskCallbackBinder callbackBinder = new TaskCallbackBinder(1, completionSource);
        IdentityCredentialService credentialService = (IdentityCredentialService) client.getService();
        OptionsParcel options = OptionsParcel.of(new CallOptions(-1, -1, 0, true));
        IdentityCredentialServiceProxy proxy = (IdentityCredentialServiceProxy) credentialService;
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService");
        int marker = ParcelWriter.initMarker;
        obtain.writeStrongBinder(callbackBinder);
        ParcelWriter.writeParcelable(obtain, getCredentialRequest);
        ParcelWriter.writeParcelable(obtain, options);
        proxy.transact(obtain, 1);
    }

    @Override
    public final void logEvent(Bundle bundle, String name, String params) {
        // An empty or null name is never posted: it only writes a warning carrying params, and
        // only when the service has a context. Named events go to the service's scheduler as a
        // task instead of being logged inline.
        if (TextUtils.isEmpty(name)) {
            MeasurementService service = (MeasurementService) this.delegate;
            MeasurementContext context = service.context;
            if (context != null) {
                MeasurementLog log = context.log;
                MeasurementContext.checkInitialized(log);
                log.warning.log(params, "AppId not known when logging event");
            }
            return;
        }
        ((MeasurementService) this.delegate).getScheduler().post(new EventTask(18, this, name, params, bundle));
    }

    @Override
    public final long computeDuration(ValueVector initial, ValueVector target, ValueVector velocity) {
        // The duration, value, velocity and end-velocity methods all pass their arguments
        // unchanged to the FloatSpecHolder built by the float constructor.
        return ((FloatSpecHolder) this.delegate).computeDuration(initial, target, velocity);
    }

    @Override
    public final void onSessionStarting(RemoteSession session) {
        RemoteCastSession castSession = (RemoteCastSession) session;
    }

    @Override
    public final int getMarginLeft(View view) {
        ItemLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        // Measures outward from the child's left edge by subtracting the decoration inset and the
        // left margin; for example, left 100, inset 8 and margin 12 give 80.
        return view.getLeft() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.left - ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
    }

    @Override
    public final int getChildCount() {
        // Requires delegate to be the androidx.recyclerview.widget.e instance; any other delegate
        // throws ClassCastException.
        return ((androidx.recyclerview.widget.e) this.delegate).D();
    }

    @Override
    public final void onSessionResumed(RemoteSession session, boolean resuming) {
        RemoteCastSession castSession = (RemoteCastSession) session;
    }

    @Override
    public final String[] getSupportedFeatures() {
        // Lists a single feature name, WEB_MESSAGE_CALLBACK_ON_MESSAGE, which matches the
        // onMessage method this class provides.
        return new String[]{"WEB_MESSAGE_CALLBACK_ON_MESSAGE"};
    }

    @Override
    public final void onSessionStartFailed(RemoteSession session, int routeType) {
        RemoteCastSession castSession = (RemoteCastSession) session;
    }

    @Override
    public final void onSessionResumeFailed(RemoteSession session, int errorCode) {
        RemoteCastSession castSession = (RemoteCastSession) session;
    }

    @Override
    public final SqlConnection open(String tableName) {
        // The name is only checked for null; every call opens a new connection on the helper's
        // writable database, whatever the name is.
        tableName.getClass();
        return new DriverConnection(((DatabaseOpenHelper) this.delegate).getWritableDatabase());
    }

    @Override
    public final void onSessionResuming(RemoteSession session, String sessionId) {
        RemoteCastSession castSession = (RemoteCastSession) session;
    }

    @Override
    public final int getEndOffset() {
        return ((androidx.recyclerview.widget.e) this.delegate).n - ((androidx.recyclerview.widget.e) this.delegate).E();
    }

    @Override
    public final void onSessionEnded(RemoteSession session, int error) {
        // Logs the error code, then resets the tracker; no transfer notification is sent from this
        // path.
        RemoteCastSession castSession = (RemoteCastSession) session;
        TagLogger logger = SessionTransferTracker.LOG;
        logger.debug("onSessionEnded with error = %d", error);
        SessionTransferTracker tracker = (SessionTransferTracker) this.delegate;
        tracker.getClass();
        logger.debug("No need to notify transferred if the transfer type is unknown");
        tracker.reset();
    }

    @Override
    public final void onSessionSuspended(RemoteSession session, int errorCode) {
        RemoteCastSession castSession = (RemoteCastSession) session;
    }

    @Override
    public final void onError(Exception exception) {
        // The exception must be non-null. The caller gets it as a "Failed" error.
        exception.getClass();
        ((ResultCallback4) this.delegate).resolve(ResultFactory.failure("Failed", exception));
    }

    @Override
    public final void onMessage(InvocationHandler invocationHandler, InvocationHandler invocationHandler2) {
        // Converts the boundary message into a payload and forwards it with a port handler built
        // from the first handler; if the converter returns null, the message is not forwarded.
        MessagePayload message = MessageConverter.fromBoundary((WebMessageBoundaryInterface) BoundaryProxies.castTo(WebMessageBoundaryInterface.class, invocationHandler2));
        if (message != null) {
            ((MessageCallback) this.delegate).onMessage(new MessagePortHandler(invocationHandler), message);
        }
    }

    @Override
    public final void onSuccess(StripeModel stripeModel) {
        SetupIntent setupIntent = (SetupIntent) stripeModel;
        // A null setup intent throws; otherwise the pending callback resolves with the intent
        // converted to a map under the setupIntent key.
        setupIntent.getClass();
        ((ResultCallback4) this.delegate).resolve(TokenMapper.result("setupIntent", TokenMapper.toMap(setupIntent), null));
    }

    @Override
    public final ValueVector getEndVelocity(ValueVector initial, ValueVector target, ValueVector velocity) {
        return ((FloatSpecHolder) this.delegate).getEndVelocity(initial, target, velocity);
    }

    @Override
    public final void onSessionEnding(RemoteSession session) {
        RemoteCastSession castSession = (RemoteCastSession) session;
    }

    @Override
    public final void onSessionStarted(RemoteSession session, String sessionId) {
        RemoteCastSession castSession = (RemoteCastSession) session;
        TagLogger logger = SessionTransferTracker.LOG;
        SessionTransferTracker tracker = (SessionTransferTracker) this.delegate;
        tracker.getClass();
        // Logs transfer type 0, and the tracker is reset after every start.
        logger.debug("onSessionStarted with transferType = %d", 0);
        if (tracker.active) {
            boolean enabled = tracker.options.enabled;
        }
        tracker.reset();
    }

    @Override
    public final ValueVector getValueAt(long playTime, ValueVector initial, ValueVector target, ValueVector velocity) {
        return ((FloatSpecHolder) this.delegate).getValueAt(playTime, initial, target, velocity);
    }

    @Override
    public final Object then(Task task) {
        // A failed task is passed on as a failed task carrying the same exception, which must be
        // non-null.
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            Require.notNull(exception);
            return Tasks.forException(exception);
        }
        MfaEnrollmentResponse computeMfaResponse = ((MfaEnrollmentResponse) task.getResult());
        // Only a TOTP enrollment response gives a result: session info, shared secret and finalize
        // URL must be non-empty, and the secret is built with delegate as its FirebaseAuth.
        if (computeMfaResponse instanceof TotpEnrollmentResponse) {
            TotpEnrollmentResponse computeTotpMfaResponse = (TotpEnrollmentResponse) computeMfaResponse;
            String sessionInfo = computeTotpMfaResponse.sessionInfo;
            Require.notEmpty(sessionInfo);
            String sharedSecretKey = computeTotpMfaResponse.sharedSecretKey;
            Require.notEmpty(sharedSecretKey);
            int verificationCodeLength = computeTotpMfaResponse.verificationCodeLength;
            int hashAlgorithm = computeTotpMfaResponse.hashAlgorithm;
            long periodSec = computeTotpMfaResponse.periodSec;
            String finalizeMfaEnrollmentUrl = computeTotpMfaResponse.finalizeMfaEnrollmentUrl;
            Require.notEmpty(finalizeMfaEnrollmentUrl);
            return Tasks.forResult(new TotpEnrollmentSecret(sessionInfo, sharedSecretKey, verificationCodeLength, hashAlgorithm, periodSec, finalizeMfaEnrollmentUrl, (FirebaseAuth) this.delegate));
        }
        // Any other response type is reported to CoroutineErrors.fail with its actual class name;
        // null is returned only if that call returns normally.
        CoroutineErrors.fail(HashCombiner.concat("Response should be an instance of StartTotpMfaEnrollmentResponse but was ", computeMfaResponse.getClass().getName(), "."));
        return null;
    }

    @Override
    public final String toString() {
        return switch (this.type) {
            // Type 14 writes 1 followed by one code for each ConsentType in declaration order, and
            // a missing entry counts as UNSET; for example, with three types and only the second
            // set, the result is 1, UNSET's code, the second entry's code, then UNSET's code.
            case 14 -> {
                StringBuilder builder = new StringBuilder();
                builder.append("1");
                ConsentType[] values = ConsentType.values();
                int length = values.length;
                for (int i = 0; i < length; i++) {
                    ConsentType consentType = values[i];
                    ConsentSource plausibleConsentStatus = (ConsentSource) ((EnumMap) this.delegate).get(consentType);
                    if (plausibleConsentStatus == null) {
                        plausibleConsentStatus = ConsentSource.UNSET;
                    }
                    builder.append(plausibleConsentStatus.code);
                }
                yield builder.toString();
            }
            default -> super.toString();
        };
    }

    @Override
    public final View getChildAt(int index) {
        return ((androidx.recyclerview.widget.e) this.delegate).u(index);
    }

    @Override
    public final int getMarginRight(View view) {
        ItemLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        // Mirror of getMarginLeft that adds the inset and margin instead: right 300, inset 8 and
        // margin 12 give 320.
        return view.getRight() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.right + ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
    }

    @Override
    public final ValueVector getVelocityAt(long playTime, ValueVector initial, ValueVector target, ValueVector velocity) {
        return ((FloatSpecHolder) this.delegate).getVelocityAt(playTime, initial, target, velocity);
    }

    public final ServiceWorkerWebSettings getServiceWorkerSettings() {
        // The converted settings are cached in delegate, so later calls return the same object
        // without converting again.
        if ((ServiceWorkerWebSettings) this.delegate == null) {
            ProviderAdapter adapter = WebViewProviders.adapter;
            InvocationHandler invocationHandler = Proxy.getInvocationHandler(null);
            this.delegate = (ServiceWorkerWebSettings) adapter.boundary.convertServiceWorkerSettings(invocationHandler);
        }
        return (ServiceWorkerWebSettings) this.delegate;
    }

    public final void setConsentStatusFromCode(ConsentType consentType, int requestCode) {
        EnumMap enumMap = (EnumMap) this.delegate;
        ConsentSource consentStatus;
        // Maps a numeric code to a consent source: -30 gives TCF, -20 and 0 give API, -10 gives
        // MANIFEST, 30 gives INITIALIZATION, and anything else gives UNSET. The result replaces
        // any earlier entry for that type.
        if (requestCode != -30) {
            if (requestCode != -20) {
                if (requestCode != -10) {
                    if (requestCode != 0) {
                        if (requestCode != 30) {
                            consentStatus = ConsentSource.UNSET;
                        } else {
                            consentStatus = ConsentSource.INITIALIZATION;
                        }
                    } else {
                        consentStatus = ConsentSource.API;
                    }
                } else {
                    consentStatus = ConsentSource.MANIFEST;
                }
            } else {
                consentStatus = ConsentSource.API;
            }
        } else {
            consentStatus = ConsentSource.TCF;
        }
        enumMap.put(consentType, consentStatus);
    }

    /**
     * Replaces any earlier entry; a null source is stored as null, which toString then writes as
     * UNSET.
     */
    public final void setConsentStatus(ConsentType consentType, ConsentSource consent) {
        ((EnumMap) this.delegate).put(consentType, consent);
    }
}
