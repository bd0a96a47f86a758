/*
 * Hosts a native PlacesView inside Flutter as a platform view. The view is built on a PlacesBridge
 * that carries the plugin context's API key, the method channel and the view arguments. The
 * constructor registers this object as the channel's handler, then walks the creation parameters
 * and applies each recognised key through the matching view setter. Keys it does not recognise are
 * ignored. dispose detaches the handler and then runs disposeCallback, which stays null unless a
 * caller assigns it after construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class PlacesAutocompleteView implements PlatformView, MethodChannel.MethodCallHandler {
    public final PlacesView view;
    public final Map creationParams;
    public final PlacesPlugin plugin;
    public Function0 disposeCallback;
    private final MethodChannel methodChannel;

    public PlacesAutocompleteView(Context context, MethodChannel methodChannel, Map creationParams, PlacesPlugin plugin, PlatformViewArgs platformViewArgs) {
        this.creationParams = creationParams;
        this.plugin = plugin;
        // The API key for the bridge comes from the plugin context, separately from any
        // googlePlacesApiKey creation parameter applied below.
        View nativeView = new PlacesView(new PlacesBridge(platformViewArgs.binding.getPluginContext().apiKey, methodChannel, platformViewArgs));
        this.view = (PlacesView)nativeView;
        this.methodChannel = methodChannel;
        // The handler is registered before any creation parameter is applied.
        methodChannel.setMethodCallHandler(this);
        Map params = creationParams;
        if (params != null) {
            // Parameters are read from what Maps.normalize returns; a null result applies nothing
            // and leaves the view in its default state.
            Map redactedParams = Maps.normalize(params);
            if (redactedParams != null) {
                // Setters run in the map's iteration order, once per key.
                for (Map.Entry entry : (Set<Map.Entry>) redactedParams.entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    // Each key is cast to String, so a non-String key throws ClassCastException
                    // and a null key throws NullPointerException in the string switch.
                    switch (key) {
                        case "presentationStyle": {
                            // Only type-checked here.
                            String presentationStyle = (String) value;
                            break;
                        }
                        case "allowedCountries": {
                            ListValue list = (ListValue) value;
                            // Stays null when the list is absent, so the setter receives null
                            // rather than an empty list.
                            ArrayList countries = null;
                            if (list != null) {
                                ArrayList items = list.asArrayList();
                                countries = new ArrayList<>();
                                for (Object item : items) {
                                    // Non-string items are dropped; for example, ["US", 3, "CA"]
                                    // becomes ["US", "CA"].
                                    if (item instanceof String) {
                                        countries.add(item);
                                    }
                                }
                            }
                            this.view.setAllowedCountries(countries);
                            break;
                        }
                        case "sheetTitle": {
                            this.view.setSheetTitle((String) value);
                            break;
                        }
                        case "animationStyle": {
                            // Only type-checked here.
                            String animationStyle = (String) value;
                            break;
                        }
                        case "googlePlacesApiKey": {
                            this.view.setGooglePlacesApiKey((String) value);
                            break;
                        }
                        case "additionalFields": {
                            // Structured values are wrapped and converted by ValueConverter before
                            // reaching the view; appearance and defaultValues below follow the
                            // same path.
                            WrappedValue wrapped = new WrappedValue(value);
                            this.view.setAdditionalFields(ValueConverter.convert(wrapped));
                            break;
                        }
                        case "primaryButtonTitle": {
                            this.view.setPrimaryButtonTitle((String) value);
                            break;
                        }
                        case "visible": {
                            // A missing value means hidden; a non-Boolean value would throw
                            // ClassCastException.
                            boolean visible = false;
                            if (value != null) {
                                visible = (Boolean) value;
                            }
                            this.view.setVisible(visible);
                            break;
                        }
                        case "defaultValues": {
                            WrappedValue wrapped = new WrappedValue(value);
                            this.view.setDefaultValues(ValueConverter.convert(wrapped));
                            break;
                        }
                        case "appearance": {
                            WrappedValue wrapped = new WrappedValue(value);
                            this.view.setAppearance(ValueConverter.convert(wrapped));
                            break;
                        }
                        // Filtered the same way as allowedCountries.
                        case "autocompleteCountries": {
                            ListValue list = (ListValue) value;
                            ArrayList countries = null;
                            if (list != null) {
                                ArrayList items = list.asArrayList();
                                countries = new ArrayList<>();
                                for (Object item : items) {
                                    if (item instanceof String) {
                                        countries.add(item);
                                    }
                                }
                            }
                            this.view.setAutocompleteCountries(countries);
                            break;
                        }
                        // Unrecognised keys are skipped without error.
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final void dispose() {
        // Detach the method-call handler and notify the dispose callback, if any.
        this.methodChannel.setMethodCallHandler(null);
        // Copied to a local so the null check and the call see the same callback.
        Function0 callback = this.disposeCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public final View getView() {
        // Returns the same PlacesView built in the constructor on every call.
        return this.view;
    }

    @Override
    public final void onFlutterViewAttached(View view) {
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
    }
}
