/*
 * Bridges Flutter to Android SharedPreferences: method-channel calls read, write or clear values
 * in one preferences file, and an event channel streams each changed key with its new value. The
 * preferences object is created lazily by the first method call and then kept. onListen builds the
 * change listener, and whichever of onListen or the first method call runs second registers it;
 * onCancel and onDetachedFromEngine unregister it.
 */
package co.fenbevo.native_shared_pref

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.preference.PreferenceManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

class NativeSharedPrefPlugin : FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler {
    private lateinit var methodChannel: MethodChannel
    private lateinit var eventChannel: EventChannel
    /**
     * Kept from onAttachedToEngine so createSharedPref can reach the application context later.
     */
    private lateinit var binding : FlutterPlugin.FlutterPluginBinding

    /**
     * Null until the first method call; once set it is never replaced, so the fileName of later
     * calls is not read.
     */
    private var sharedPref: SharedPreferences? = null
    /**
     * Held so that onCancel and detach can unregister the same instance that was registered.
     */
    private var preferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    /**
     * A null fileName selects the app's default preferences file; any other name opens or creates
     * that file in private mode.
     */
    private fun createSharedPref(fileName: String?): SharedPreferences {
        return if (fileName == null) {
            PreferenceManager.getDefaultSharedPreferences(binding.applicationContext)
        } else {
            binding.applicationContext.getSharedPreferences(
                fileName,
                MODE_PRIVATE
            )
        }
    }

    /**
     * Sends a one-entry map of key to current value to the sink. It first reads the value as a
     * string; a stored boolean makes getString throw ClassCastException, so the retry reads it as
     * a boolean. Any other type, such as an int, fails both reads and the sink gets an error. A
     * removed key reads as null on the first try and is emitted as {key: null}.
     */
    private fun emitChanged(sharedPreferences: SharedPreferences?, key: String?, event: EventChannel.EventSink?, valueType: String = "string") {
        try {
            when (valueType) {
                "string" -> {
                    val valueString = sharedPreferences?.getString(key, null)

                    event?.success(mapOf(key to valueString))
                }
                "boolean" -> {
                    val valueString = sharedPreferences?.getBoolean(key, false)

                    event?.success(mapOf(key to valueString))
                }
                else -> {
                    event?.error("Unsupported value type", null, null)
                }
            }
        } catch (e: ClassCastException) {
            // Retry with the next value type: string -> boolean -> unsupported
            emitChanged(sharedPreferences, key, event, (if (valueType == "string") "boolean" else "other"))
        }
    }

    /**
     * A missing entry throws an Exception naming the key, as in "No parameter passed for key", and
     * a non-string value fails the cast; the calling branch catches either one and sends it to
     * result.error.
     */
    private fun extractKey(args: Map<String, Any>, key: String): String {
        return args[key] as String?
            ?: throw Exception("No parameter passed for $key")
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        binding = flutterPluginBinding
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "plugins.fenbevo.co/native_shared_pref/methodChannel")
        methodChannel.setMethodCallHandler(this)
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "plugins.fenbevo.co/native_shared_pref/eventChannel")
        eventChannel.setStreamHandler(this)
    }

    override fun onCancel(arguments: Any?) {
        sharedPref?.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        preferenceChangeListener = null;
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        sharedPref?.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        preferenceChangeListener = null;
        // Clearing the handlers stops the channels from calling into this instance after detach.
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
             emitChanged(sharedPreferences, key, events)
        };

        // Does nothing while sharedPref is still null, which it is until the first method call;
        // that call registers the listener then.
        sharedPref?.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val args = call.arguments as Map<String, Any>
        // Uses the fileName from whichever call arrives first, and registers a listener already
        // made by onListen, so a stream opened before any method call still receives changes.
        if (this.sharedPref == null) {
            this.sharedPref = createSharedPref(args["fileName"] as String?)
            preferenceChangeListener?.let { this.sharedPref?.registerOnSharedPreferenceChangeListener(it) }
        }

        when (call.method) {
            "putBoolean" -> {
                try {
                    val key = extractKey(args, "key")
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so success(true) does not wait for the file write; a missing or
                    // non-Boolean value fails the cast and becomes an error.
                    sharedPref?.edit()?.putBoolean(key, args["value"] as Boolean)?.apply()
                    result.success(true)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }
            "getBoolean" -> {
                try {
                    // With no default, a missing key reads as false.
                    val defaultBool: Boolean? = args["default"] as Boolean?
                    result.success(
                        sharedPref?.getBoolean(
                            extractKey(args, "key"),
                            defaultBool ?: false
                        )
                    )
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }
            "getStringArray" -> {
                try {
                    val key = extractKey(args, "key");
                    val default = args["default"] as List<String>?;
                    // Returns the set as a list in its iteration order, not the written order;
                    // with no stored value and no default the result is null.
                    result.success(
                        sharedPref?.getStringSet(key, default?.toSet())?.toList()
                    )
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e);
                }
            }
            "putStringArray" -> {
                try {
                    val key = extractKey(args, "key");
                    val values = args["value"] as List<String>;
                    // toSet drops duplicates, so ["a", "a", "b"] is stored as two entries.
                    sharedPref?.edit()?.putStringSet(key, values.toSet())?.apply();
                    result.success(true);
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e);
                }
            }
            "getInt" -> {
                try {
                    val defaultInt: Int? = args["default"] as Int?
                    result.success(
                        sharedPref?.getInt(
                            extractKey(args, "key"),
                            defaultInt ?: 0
                        )
                    )
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }
            "putInt" -> {
                try {
                    val key = extractKey(args, "key")
                    // A value that does not arrive as an Int fails the cast and is reported
                    // through result.error.
                    val value = args["value"] as Int
                    sharedPref?.edit()?.putInt(key, value)?.apply();
                    result.success(true)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }
            "getString" -> {
                try {
                    // With no default, a missing key returns null.
                    val defaultString: String? = args["default"] as String?
                    result.success(
                        sharedPref?.getString(
                            extractKey(args, "key"),
                            defaultString
                        )
                    )
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }
            "putString" -> {
                try {
                    val key = extractKey(args, "key")
                    sharedPref?.edit()?.putString(key, args["value"] as String )?.apply();
                    result.success(true)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }
            "clear" -> {
                try {
                    // Removes every key in the file held by sharedPref; other preference files are
                    // untouched.
                    sharedPref?.edit()?.clear()?.apply();
                    result.success(true)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }
            else -> {
                // The preferences file may already have been opened above by this call.
                result.notImplemented()
            }
        }
    }
}
