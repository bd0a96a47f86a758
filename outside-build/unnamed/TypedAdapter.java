/*
 * Adapts one delegate object to many callback interfaces. Each method casts the shared target
 * field to the type it needs and forwards the call, so an instance only serves the interface its
 * constructor prepared it for. Methods meant for other interfaces cast target differently and
 * fail. The type field separates variants whose methods share a signature, as in onEventReceived
 * and onErrorStatus. The session callbacks build an EventRecord, wrap it in an EventMessage and
 * dispatch it through the EventReporter in target; some then attach the session to that reporter's
 * SessionTracker.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import javax.crypto.NoSuchPaddingException;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

public class TypedAdapter implements ResponseCallback, SplitStrategy, TaskProvider, MediaSessionCallback, ConnectionListener, VerificationCallback, EventSink, Continuation, CipherSource, ErrorStatusListener, MessageFactoryProvider, BiConsumerCallback, BarcodeEncoder, TransferListener, DismissHandler, InstanceFactory {

    /**
     * Variant tag chosen by the constructor. onEventReceived and onErrorStatus route type 7 to a
     * ResultSink and every other value to a CodeSink.
     */
    public final int type;
    /**
     * The single delegate, whose runtime type must match what the invoked method casts it to. The
     * int constructor leaves it null for type 18.
     */
    public Object target;

    /**
     * Only casts the session. Unlike the other session callbacks, it reports no event and touches
     * no tracker.
     */
    @Override
    public void onCompleted(TransferSession session) {
        ActiveSession callback = (ActiveSession) session;
    }

    /**
     * Reports event 7 and attaches the session to the reporter's tracker. It then pins the first
     * token seen, so later calls must match it.
     */
    @Override
    public void onTokenReceived(TransferSession session, String str) {
        ActiveSession callback = (ActiveSession) session;
        EventRecord event = new EventRecord(7, 27, false);
        EventMessage message = new EventMessage(event);
        EventReporter device = (EventReporter) target;
        EventReporter.dispatch(device, message);
        SessionTracker controller = (SessionTracker) device.tracker;
        Require.nonNull(controller);
        controller.attach(callback);
        SessionTracker device2 = (SessionTracker) device.tracker;
        Require.nonNull(device2);
        String string = device2.token;
        // Example: with no token yet, str "a" is stored. A later "a" returns quietly, while a
        // later "b", or a null str, triggers reportError(4).
        if (string == null) {
            device2.token = str;
            return;
        }
        if (!TextUtils.equals(str, string)) {
            device2.reportError(4);
        }
    }

    @Override
    public boolean dismissView(View view) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) target;
        // Returns false without moving the view when the behavior refuses to dismiss it.
        if (behavior.canSwipeDismissView(view)) {
            // 1 is View.LAYOUT_DIRECTION_RTL.
            boolean isRtl = view.getLayoutDirection() == 1;
            int directionMask = behavior.swipeDirection;
            // Slide off to the left when the swipe direction points there, mirrored for RTL layouts.
            int width = directionMask == 0 && isRtl || directionMask == 1 && !isRtl ? -view.getWidth() : view.getWidth();
            WeakHashMap viewMap = ViewRegistry.VIEW_MAP;
            // Shifts the view by its full width and makes it transparent. Example: a 300-pixel
            // view in an LTR layout with direction mask 1 moves by -300.
            view.offsetLeftAndRight(width);
            view.setAlpha(0.0F);
            return true;
        }
        return false;
    }

    /**
     * This and the following WebSettings accessors assume target is a WebSettingsBoundaryInterface
     * and pass values through unchanged.
     */
    public int getForceDark2() {
        return ((WebSettingsBoundaryInterface) target).getForceDark();
    }

    public boolean getSafeBrowsingEnabled2() {
        return ((WebSettingsBoundaryInterface) target).getSafeBrowsingEnabled();
    }

    public void setSafeBrowsingEnabled2(boolean z) {
        ((WebSettingsBoundaryInterface) target).setSafeBrowsingEnabled(z);
    }

    public boolean isEnterpriseAuthenticationAppLinkPolicyEnabled() {
        return ((WebSettingsBoundaryInterface) target).getEnterpriseAuthenticationAppLinkPolicyEnabled();
    }

    public boolean isAlgorithmicDarkeningAllowed2() {
        return ((WebSettingsBoundaryInterface) target).isAlgorithmicDarkeningAllowed();
    }

    public void setAlgorithmicDarkeningAllowed2(boolean z) {
        ((WebSettingsBoundaryInterface) target).setAlgorithmicDarkeningAllowed(z);
    }

    public void setForceDark2(int i) {
        ((WebSettingsBoundaryInterface) target).setForceDark(i);
    }

    public void setForceDarkBehavior2(int i) {
        ((WebSettingsBoundaryInterface) target).setForceDarkBehavior(i);
    }

    public void setEnterpriseAuthenticationAppLinkPolicyEnabled2(boolean z) {
        ((WebSettingsBoundaryInterface) target).setEnterpriseAuthenticationAppLinkPolicyEnabled(z);
    }

    /**
     * Passes all five response arguments unchanged to the ResponseDispatcher in target.
     */
    @Override
    public void onResponse(String str, int i, Throwable throwable, byte[] bArr, Map map) {
        ((ResponseDispatcher) target).deliverResponse(str, i, throwable, bArr, map);
    }

    @Override
    public void onStatusChanged(int status) {
        ConnectionHandler tasks = (ConnectionHandler) target;
        tasks.handleStatusChange(status);
    }

    /**
     * Here target is a Status, such as the one the (UpdateContext, Status) constructor stores.
     * StatusExceptions.fromStatus turns it into an exception before it reaches the listener.
     */
    @Override
    public void onVerificationFailed(VerificationListener listener) {
        Status status = (Status) target;
        listener.onVerificationFailed(StatusExceptions.fromStatus(status));
    }

    /**
     * Encodes a 12-digit UPC-A code as EAN-13 by prefixing a zero, e.g. "012345678905" becomes
     * "0012345678905". Any format other than 15 is reported, and null is returned if report
     * returns.
     */
    @Override
    public BitGrid encodeUpcA(String str, int i, EnumMap enumMap) {
        if (i == 15) {
            return ((Ean13Encoder) target).encode("0".concat(String.valueOf(str)), 8, enumMap);
        }
        EncodeErrors.report("Can only encode UPC-A, but got ".concat(StringFormat.formatName(i)));
        return null;
    }

    /**
     * Reports event 4 and attaches the session, without the token check that onLinkReceived
     * performs with the same event code.
     */
    @Override
    public void onFinished(TransferSession session, boolean z) {
        ActiveSession callback = (ActiveSession) session;
        EventRecord event = new EventRecord(4, 27, false);
        EventMessage message = new EventMessage(event);
        EventReporter device = (EventReporter) target;
        EventReporter.dispatch(device, message);
        SessionTracker controller = (SessionTracker) device.tracker;
        Require.nonNull(controller);
        controller.attach(callback);
    }

    /**
     * Carries the error code in the event and flushes the reporter right after dispatch. The
     * session is not attached.
     */
    @Override
    public void onErrorCode(TransferSession session, int i) {
        ActiveSession callback = (ActiveSession) session;
        EventRecord event = new EventRecord(8, 27, false);
        event.code = i;
        EventMessage message = new EventMessage(event);
        EventReporter device = (EventReporter) target;
        EventReporter.dispatch(device, message);
        device.flush();
    }

    /**
     * Same path as onErrorCode, but with event 5 for a warning code.
     */
    @Override
    public void onWarningCode(TransferSession session, int i) {
        ActiveSession callback = (ActiveSession) session;
        EventRecord event = new EventRecord(5, 27, false);
        event.code = i;
        EventMessage message = new EventMessage(event);
        EventReporter device = (EventReporter) target;
        EventReporter.dispatch(device, message);
        device.flush();
    }

    /**
     * Same sequence as onTokenReceived, including the first-value-wins token check, but reports
     * event 4 instead of 7.
     */
    @Override
    public void onLinkReceived(TransferSession session, String str) {
        ActiveSession callback = (ActiveSession) session;
        EventRecord event = new EventRecord(4, 27, false);
        EventMessage message = new EventMessage(event);
        EventReporter device = (EventReporter) target;
        EventReporter.dispatch(device, message);
        SessionTracker controller = (SessionTracker) device.tracker;
        Require.nonNull(controller);
        controller.attach(callback);
        SessionTracker device2 = (SessionTracker) device.tracker;
        Require.nonNull(device2);
        String string = device2.token;
        if (string == null) {
            device2.token = str;
            return;
        }
        if (!TextUtils.equals(str, string)) {
            device2.reportError(4);
        }
    }

    @Override
    public void onEventReceived(ClientEvent clientEvent) {
        // Type 7 expects a ResultSink target and a ResultEvent. Any other type expects a CodeSink
        // and a CodeEvent, so a mismatched event fails its cast.
        switch (type) {
            case 7:
                ResultEvent resultEvent = (ResultEvent) clientEvent;
                ((ResultSink) target).onResult(resultEvent.value);
                break;
            default:
                CodeEvent codeEvent = (CodeEvent) clientEvent;
                ((CodeSink) target).onCode(codeEvent.value);
                break;
        }
    }

    /**
     * Besides the progress code, marks the event active when the reporter config's mode is 2, then
     * flushes.
     */
    @Override
    public void onProgress(TransferSession session, int i) {
        ActiveSession callback = (ActiveSession) session;
        EventRecord event = new EventRecord(9, 27, false);
        event.code = i;
        EventReporter device = (EventReporter) target;
        event.active = ((ReporterConfig) device.config).mode == 2;
        EventMessage message = new EventMessage(event);
        EventReporter.dispatch(device, message);
        device.flush();
    }

    /**
     * Reports event 6 with the new state and attaches the session. No flush follows.
     */
    @Override
    public void onStateChanged(TransferSession session, int i) {
        ActiveSession callback = (ActiveSession) session;
        EventRecord event = new EventRecord(6, 27, false);
        event.code = i;
        EventMessage message = new EventMessage(event);
        EventReporter device = (EventReporter) target;
        EventReporter.dispatch(device, message);
        SessionTracker controller = (SessionTracker) device.tracker;
        Require.nonNull(controller);
        controller.attach(callback);
    }

    /**
     * Reports event 2 with the same active rule as onProgress and attaches the session. It then
     * copies the reporter's holder into the session.
     */
    @Override
    public void onBindingStart(TransferSession session) {
        ActiveSession callback = (ActiveSession) session;
        EventRecord event = new EventRecord(2, 27, false);
        EventReporter device = (EventReporter) target;
        event.active = ((ReporterConfig) device.config).mode == 2;
        EventMessage message = new EventMessage(event);
        EventReporter.dispatch(device, message);
        SessionTracker controller = (SessionTracker) device.tracker;
        Require.nonNull(controller);
        controller.attach(callback);
        callback.holder = (TypedHolder) device.holder;
    }

    @Override
    public Object then(Task task) {
        // On success, returns a completed task with a TokenResult that pairs the response token,
        // which must be non-empty, with the PendingAuth's result. On failure, returns a failed
        // task carrying the original exception.
        if (task.isSuccessful()) {
            String str = ((TokenResponse) task.getResult()).token;
            TaskResultImpl result = ((PendingAuth) target).result;
            Require.nonEmpty(str);
            TokenResult msg = new TokenResult();
            msg.token = str;
            msg.result = result;
            return Tasks.forResult(msg);
        }
        Exception exception = task.getException();
        Require.nonNull(exception);
        return Tasks.forException(exception);
    }

    @Override
    public Task fetchTask(ClientRequest request) {
        // Fails fast with error task -2 when there is no connector, checked first, and -6 when the
        // client is not connected. Otherwise the request goes into a kind-1 ClientTask, which is
        // wrapped in a kind-2 task posted to the connector's handler. The caller gets the
        // completion source's task at once.
        ServiceClient callback = (ServiceClient) target;
        ServiceConnector c = callback.connector;
        if (c == null) {
            return ServiceClient.errorTask(-2);
        }
        if (!callback.isConnected()) {
            return ServiceClient.errorTask(-6);
        }
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        ClientTask clientTask = new ClientTask(callback, taskCompletionSource, taskCompletionSource, request, 1);
        c.getHandler().post(new ClientTask(c, taskCompletionSource, taskCompletionSource, clientTask, 2));
        return taskCompletionSource.getTask();
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // Writes a binder wrapping taskCompletionSource, then the payload bytes, and sends the
        // parcel as request 31. Parcels are read sequentially, so the reading side must consume
        // the fields in this order.
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        BaseRemoteClient client = (RemoteClient) obj;
        int featureLevel = RemoteClientConstants.FEATURE_LEVEL;
        TaskResultBinder msg = new TaskResultBinder(taskCompletionSource);
        BinderProxy proxy = (RemoteServiceProxy) client.getService();
        byte[] bArr = ((RequestPayload) target).toBytes();
        Parcel parcel = proxy.obtainRequest();
        ParcelHelper.writeBinder(parcel, msg);
        parcel.writeByteArray(bArr);
        proxy.sendRequest(parcel, 31);
    }

    @Override
    public Object createCipher(String str) throws NoSuchAlgorithmException, NoSuchPaddingException {
        ProviderFactory chainedProvider = (ProviderFactory) target;
        // Tries each installed preferred provider in the listed order and returns the first cipher
        // created. A provider's exception is swallowed and the next one is tried.
        String[] strArr = {"GmsCore_OpenSSL", "AndroidOpenSSL"};
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < 2; i++) {
            // Security.getProvider returns null for a provider that is not installed, so absent
            // names are skipped. With neither installed, only the fallback runs.
            Provider provider = Security.getProvider(strArr[i]);
            if (provider != null) {
                arrayList.add(provider);
            }
        }
        // Preferred providers first; the platform default is the last resort.
        Exception exception = null;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Provider provider2 = (Provider) it.next();
            try {
                return chainedProvider.create(str, provider2);
            } catch (Exception e) {
                if (exception == null) {
                    exception = e;
                }
            }
        }
        // Reached when no preferred provider exists or all of them failed. It passes null as the
        // provider, and any exception here reaches the caller.
        return chainedProvider.create(str, null);
    }

    @Override
    public void onAppLinkReceived(Bundle extras) {
        // The extras bundle is ignored; only handleExtras is called.
        ConnectionHandler tasks = (ConnectionHandler) target;
        tasks.handleExtras();
    }

    @Override
    public void onErrorStatus(String str) {
        // Turns the string into a Status via Persistence.toStatus and routes it by type like
        // onEventReceived: 7 to the ResultSink, anything else to the CodeSink.
        int type = this.type;
        Status status = Persistence.toStatus(str);
        switch (type) {
            case 7:
                ((ResultSink) target).onFailure(status);
                return;
            default:
                ((CodeSink) target).onFailure(status);
                return;
        }
    }

    @Override
    public MessageFactory getFactory(Class cls) {
        // target must be an array of at least two providers. The first that supports cls supplies
        // the factory, so index 0 wins when both do. If neither does, the error is reported and
        // null is returned if report returns.
        for (int i = 0; i < 2; i++) {
            MessageFactoryProvider provider = ((MessageFactoryProvider[]) target)[i];
            if (provider.isSupported(cls)) {
                return provider.getFactory(cls);
            }
        }
        LookupErrors.report("No factory is available for message type: " + cls.getName());
        return null;
    }

    @Override
    public boolean isSupported(Class cls) {
        // True when either of the first two providers supports cls, matching getFactory's search
        // so the two agree.
        for (int i = 0; i < 2; i++) {
            if (((MessageFactoryProvider[]) target)[i].isSupported(cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator newMatcherIterator(TextSplitter splitter, CharSequence charSequence) {
        // Builds a kind-1 SplitIterator that splits charSequence using the CharPattern in target.
        CharPattern client = (CharPattern) target;
        return new SplitIterator(splitter, charSequence, client, 1);
    }

    @Override
    public Object createListenerRegistry() {
        UpdateContext client = (UpdateContext) target;
        // Returns a BroadcastRegistry for the install-status action, bound to the application's
        // context and logging under the shown tag.
        Context context = ((AppHolder) client.app).context;
        TaggedLogger logger = new TaggedLogger("AppUpdateListenerRegistry", 8);
        IntentFilter filter = new IntentFilter("com.google.android.play.core.install.ACTION_INSTALL_STATUS");
        return new BroadcastRegistry(logger, filter, context);
    }

    @Override
    public SessionConnectionResult onConnect(PlayerSession session, SessionController controller) {
        // getClass() throws NullPointerException when session is null, before the default result
        // is computed.
        session.getClass();
        SessionConnectionResult result = MediaSessionCallback.super.onConnect(session, controller);
        PlaybackConfig playbackState = (PlaybackConfig) target;
        // With seeking enabled, the default connection result is returned unchanged.
        if (playbackState.seekEnabled) {
            return result;
        }
        // Seeking is disabled: remove the seek commands from the player commands.
        AvailableCommands commands = result.playerCommands;
        commands.getClass();
        // Copies the allowed player commands and drops commands 5, 11, 12, 4 and 10. The result is
        // rebuilt with the original session commands and null for the last two arguments.
        CommandSetBuilder sets = new CommandSetBuilder();
        sets.addAll(commands.commands);
        sets.remove(5);
        sets.remove(11);
        sets.remove(12);
        sets.remove(4);
        sets.remove(10);
        AvailableCommands ts = new AvailableCommands(sets.build());
        SessionCommandSet commands2 = result.sessionCommands;
        return new SessionConnectionResult(commands2, ts, null, null);
    }

    /**
     * Variant 9 with a Status target, as onVerificationFailed expects. updateContext is not
     * stored.
     */
    public TypedAdapter(UpdateContext updateContext, Status status) {
        this.type = 9;
        this.target = status;
    }

    /**
     * Variant 7 for ResultSink delivery. owner is only checked for null and is not kept.
     */
    public TypedAdapter(ClientContext owner, ResultSink sink) {
        this.type = 7;
        this.target = sink;
        Objects.requireNonNull(owner);
    }

    /**
     * Variant 8 for CodeSink delivery. As in the type-7 constructor, owner is only null-checked.
     */
    public TypedAdapter(ClientContext owner, CodeSink sink) {
        this.type = 8;
        this.target = sink;
        Objects.requireNonNull(owner);
    }

    /**
     * General form: the caller must pair type and target consistently with the methods it will
     * call.
     */
    public TypedAdapter(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Type 18 leaves target null. Every other type gets the Ean13Encoder that encodeUpcA casts
     * target to.
     */
    public TypedAdapter(int i) {
        this.type = i;
        switch (i) {
            case 18:
                break;
            default:
                this.target = new Ean13Encoder(0);
                break;
        }
    }

    /**
     * Builds a type-6 adapter whose target is the wrapped value that CodeTable.lookup returns for
     * sessionId.
     */
    public static TypedAdapter create(int sessionId) {
        return new TypedAdapter(ValueWrappers.wrap(CodeTable.lookup(sessionId)), 6);
    }
}
