package co.welvotro.timer2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import co.welvotro.timer2.channels.ShadowHealthConnectManager;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * README's start command: the app (InsightApplication, LauncherActivity) under Robolectric as a
 * console for the Dart side. Each stdin line `<channel> <method> [JSON arguments]` is sent as a
 * method call through the engine's DartExecutor and its reply is printed; every event on the app's
 * event channels and every call the app makes to Dart are printed as they come. Ends at end of
 * input. Not run by plain `mvn test` (the name matches no test pattern). It plays Android's part
 * (ScreenConsole): screens, dialogs, services (a bound service is created and bound, Robolectric's
 * bindRealServices; a started one is created once and gets onStartCommand), broadcasts. Decoder is instrumented as in the timer tests (its native
 * library is not in the repo).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "co.welvotro.insight_timer_prod_flutter.timer.timer.Decoder",
        shadows = {ShadowHealthConnectManager.class, ShadowHealthConnectManager.ShadowSdkExtensions.class, ShadowStartedServices.class, ShadowAppSounds.class,
                ShadowBackPress.class, ShadowBackPress.Tabs.class, ShadowPlatformTabs.Host.class, ShadowPlatformTabs.Spec.class})
public class DartConsole {
    private static final Object EOF = new Object();
    private final Set<String> listening = new HashSet<>();
    private ScreenConsole screens;

    /**
     * `signin <email> <password>`: signs up on the old app's loopback server with that email and
     * password and starts the session, as the old screens (ActivityLocationUpdate, ...) need; an
     * email already registered signs in with the app's login, as the old sign-in screens do.
     */
    private static void signIn(String[] words) {
        try {
            co.welvotro.android.AppComponent graph = co.welvotro.android.InsightApplication.component();
            unnamed.LoggedInUserRepository repository = graph.get(unnamed.LoggedInUserRepository.class);
            co.welvotro.android.auth.InsightAuthApi api = repository.retrofit.create(co.welvotro.android.auth.InsightAuthApi.class);
            unnamed.InsightApiResponse<unnamed.RegistrationResponse> registration = api
                    .register(new unnamed.RegistrationRequest(words[1], words[1], words[2])).blockingGet();
            if (registration.data != null) {
                unnamed.RegistrationResponse registered = registration.data;
                unnamed.AuthSession.onLogin(co.welvotro.android.InsightApplication.getAppContext(), registered.token);
                print("signed in " + words[1] + " as " + registered.userId);
                return;
            }
            unnamed.InsightApiResponse<?> login = api.login(new unnamed.LoginRequest(words[1], words[2])).blockingGet();
            if (login.errorCode != null) {
                print("sign-in failed: " + login.errorCode);
                return;
            }
            repository.startSession().blockingAwait();
            print("signed in " + words[1] + " as " + repository.getLoggedInUser().user.getId());
        } catch (RuntimeException e) {
            print("sign-in failed: " + e);
        }
    }

    @Test
    public void run() throws Exception {
        BlockingQueue<Object> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowHealthConnectManager.install();
        // Robolectric decodes no media: a media file of the loopback backend (ItcMediaPlay's stream)
        // plays as a minute of sound; any other source fails as before.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                java.lang.reflect.Field path = source.getClass().getDeclaredField("dataSource");
                path.setAccessible(true);
                return String.valueOf(path.get(source)).startsWith(unnamed.ServerConfig.baseUrl() + "/mediaplay/")
                        ? new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0) : null;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        });

        // The old native app's backend on loopback, and its app graph over this application.
        co.welvotro.android.network.api.ApiServer apiServer = co.welvotro.android.network.api.ApiServer.start();
        // The old timer's app server (G2 requests: sessions, presets, meditation start/stop).
        co.welvotro.timer2.backend.AppServer appServer = co.welvotro.timer2.backend.AppServer.start();
        // The lite timer's connect service, before a ZtConnect class reads its address.
        com.dortevik.zentimerlite2.ConnectServer connectServer = com.dortevik.zentimerlite2.ConnectServer.start()
                .sharingAccounts(token -> apiServer.user(token) != null);
        if (co.welvotro.android.InsightApplication.appComponent == null) {
            co.welvotro.android.InsightApplication.appComponent = co.welvotro.android.InsightApplication.graph =
                    new co.welvotro.android.AppComponent(org.robolectric.RuntimeEnvironment.getApplication());
            // The app context under the old screens' names.
            co.welvotro.android.InsightApplication.m = co.welvotro.android.InsightApplication.appContext =
                    org.robolectric.RuntimeEnvironment.getApplication();
            // The old app itself, over this application: the G2 classes read their
            // strings and services through InsightApplication.instance.
            try {
                co.welvotro.android.InsightApplication old = new co.welvotro.android.InsightApplication();
                java.lang.reflect.Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", android.content.Context.class);
                attach.setAccessible(true);
                attach.invoke(old, org.robolectric.RuntimeEnvironment.getApplication());
                co.welvotro.android.InsightApplication.instance = old;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        screens = new ScreenConsole(DartConsole::print);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        screens.host = controller.get();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        dart.setDartSide((channel, call, reply) -> {
            print("dart <- " + channel + " " + call.method + " " + json(call.arguments));
            if (reply != null) reply.success(null);
        });
        print("ready: type <channel> <method> [JSON arguments]");
        reader.start();
        listenToNewChannels(dart);

        // The wall clock (Robolectric replaces System.nanoTime in this class with its own clock).
        Clock wall = Clock.systemUTC();
        long last = wall.millis();
        long hold = 0; // `sleep`: no line is taken before this time
        while (true) {
            Object line = null;
            if (wall.millis() < hold) Thread.sleep(Math.min(50, hold - wall.millis()));
            else line = lines.poll(50, TimeUnit.MILLISECONDS);
            long now = wall.millis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            screens.startServices();
            screens.allowPermissions(controller.get());
            if (line == EOF) break;
            if (line == null || ((String) line).isBlank()) continue;
            // `sleep <seconds>`: the next line waits that long after the lines before it are done
            // (lines piped in while Maven starts all come at once, and the end of input with them).
            if (((String) line).trim().matches("sleep\\s+[0-9.]+")) {
                hold = wall.millis() + (long) (1000 * Double.parseDouble(((String) line).trim().substring(5).trim()));
                continue;
            }
            if (((String) line).trim().matches("(am|tap|type|pick|back)(\\s.*)?")) { screens.handle((String) line); continue; }
            // `server sessions|presets|connect`: what the app server, or the lite timer's connect
            // service, keeps for the signed-in account.
            if (((String) line).trim().matches("server\\s+(sessions|presets|connect)")) {
                String token = new unnamed.PreferenceStore(controller.get()).getString("sk_token", null), what = ((String) line).trim();
                print("server " + (what.endsWith("connect") ? connectServer.sessions(token)
                        : (what.endsWith("sessions") ? appServer.synced(token) : appServer.presets(token)).values()));
                continue;
            }
            if (((String) line).trim().matches("signin\\s+\\S+\\s+\\S+")) { signIn(((String) line).trim().split("\\s+")); continue; }
            String[] parts = ((String) line).trim().split("\\s+", 3);
            if (parts.length < 2) {
                print("usage: <channel> <method> [JSON arguments]");
                continue;
            }
            Object arguments;
            try {
                arguments = parts.length > 2 ? plain(new JSONTokener(parts[2]).nextValue()) : null;
            } catch (Exception e) {
                print("bad JSON: " + e.getMessage());
                continue;
            }
            String channel = parts[0];
            // A channel of the old Flutter page on top of the screens goes to that page's engine.
            DartExecutor page = screens.dartOf(channel);
            (page != null ? page : dart).invokeMethod(channel, parts[1], arguments, new MethodChannel.Result() {
                @Override public void success(Object result) { print(channel + " -> success " + json(result)); }
                @Override public void error(String code, String message, Object details) {
                    print(channel + " -> error " + code + " " + message + " " + json(details));
                }
                @Override public void notImplemented() { print(channel + " -> notImplemented"); }
            });
            shadowOf(Looper.getMainLooper()).idle();
            if (page != null) screens.afterDartCall();
            else screens.afterHostCall();
            screens.startServices();
            listenToNewChannels(dart);
        }
        controller.pause().stop().destroy();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Listens on each event channel that the app has set up and that is not listened to yet. */
    @SuppressWarnings("unchecked")
    private void listenToNewChannels(DartExecutor dart) throws Exception {
        List<String> channels = new ArrayList<>(((Map<String, ?>) field(dart, "streamHandlers")).keySet());
        for (String channel : channels) {
            if (!listening.add(channel)) continue;
            dart.listen(channel, null, new EventChannel.EventSink() {
                @Override public void success(Object event) { print("event " + channel + " " + json(event)); }
                @Override public void error(String code, String message, Object details) {
                    print("event " + channel + " error " + code + " " + message + " " + json(details));
                }
                @Override public void endOfStream() { print("event " + channel + " end"); }
            });
        }
    }

    private static synchronized void print(String text) {
        System.out.println(text);
        System.out.flush();
    }

    /** JSON values as the Flutter codec hands them over: Map, List, String, numbers, booleans. */
    private static Object plain(Object value) throws Exception {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new java.util.HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(plain(array.get(i)));
            return list;
        }
        return value;
    }

    private static String json(Object value) {
        if (value instanceof byte[]) return "<" + ((byte[]) value).length + " bytes>";
        Object wrapped = JSONObject.wrap(value);
        String text = wrapped == null ? String.valueOf(value) : wrapped instanceof String ? JSONObject.quote((String) wrapped) : wrapped.toString();
        return text.replace("\\/", "/");
    }
}
