package co.welvotro.timer2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

/**
 * README's start command: the app (InsightApplication, LauncherActivity) under Robolectric as a
 * console for the Dart side. Each stdin line `<channel> <method> [JSON arguments]` is sent as a
 * method call through the engine's DartExecutor and its reply is printed; every event on the app's
 * event channels and every call the app makes to Dart are printed as they come. Ends at end of
 * input. Not run by plain `mvn test` (the name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class DartConsole {
    private static final Object EOF = new Object();
    private final Set<String> listening = new HashSet<>();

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
        reader.start();

        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        dart.setDartSide((channel, call, reply) -> {
            print("dart <- " + channel + " " + call.method + " " + json(call.arguments));
            if (reply != null) reply.success(null);
        });
        print("ready: type <channel> <method> [JSON arguments]");
        listenToNewChannels(dart);

        // The wall clock (Robolectric replaces System.nanoTime in this class with its own clock).
        Clock wall = Clock.systemUTC();
        long last = wall.millis();
        while (true) {
            Object line = lines.poll(50, TimeUnit.MILLISECONDS);
            long now = wall.millis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (line == EOF) break;
            if (line == null || ((String) line).isBlank()) continue;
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
            dart.invokeMethod(channel, parts[1], arguments, new MethodChannel.Result() {
                @Override public void success(Object result) { print(channel + " -> success " + json(result)); }
                @Override public void error(String code, String message, Object details) {
                    print(channel + " -> error " + code + " " + message + " " + json(details));
                }
                @Override public void notImplemented() { print(channel + " -> notImplemented"); }
            });
            shadowOf(Looper.getMainLooper()).idle();
            listenToNewChannels(dart);
        }
        controller.pause().stop().destroy();
    }

    /** Listens on each event channel that the app has set up and that is not listened to yet. */
    @SuppressWarnings("unchecked")
    private void listenToNewChannels(DartExecutor dart) throws Exception {
        Field field = DartExecutor.class.getDeclaredField("streamHandlers");
        field.setAccessible(true);
        List<String> channels = new ArrayList<>(((Map<String, ?>) field.get(dart)).keySet());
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
