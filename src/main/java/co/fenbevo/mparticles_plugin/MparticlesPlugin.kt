/*
 * Handles Flutter platform-channel calls that start the mParticle SDK and log events through it.
 * registerWith binds a named channel to an instance holding the Registrar, and onMethodCall
 * dispatches on the method name. "Initialisation" starts the SDK and stores the overlay flag that
 * "Log" reads afterwards, so it must be called first. "Log" validates its arguments, turns the
 * type name into an enum constant, parses optional JSON info into a string map, then builds and
 * sends an MPEvent.
 */
package co.fenbevo.mparticles_plugin

import android.widget.Toast

import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.mparticle.MParticleOptions

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

import org.json.JSONException
import org.json.JSONObject

import unnamed.Logger2

class MparticlesPlugin : MethodCallHandler {
    private lateinit var registrar: Registrar
    /**
     * Set by each "Initialisation" call and read by "Log"; it stays false until "Initialisation"
     * has run.
     */
    private var overlayEnabled = false

    private constructor()

    private constructor(registrar: Registrar) : this() {
        this.registrar = registrar
    }

    companion object {
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            // The Dart side has to open a channel with exactly this name, or its calls never reach
            // this handler.
            val channel = MethodChannel(registrar.messenger(), "plugins.fenbevo.co/mparticles_plugin/channel")
            channel.setMethodCallHandler(MparticlesPlugin(registrar))
        }

        /**
         * Returns null for text that is not valid JSON. Every value in the object is cast to
         * String, so the info must be a flat object of string values.
         */
        private fun parseJsonToMap(jsonString: String): Map<String, String>? {
            val jsonMap = mutableMapOf<String, String>()
            val jsonObject: JSONObject
            try {
                jsonObject = JSONObject(jsonString)
            } catch (e: JSONException) {
                return null
            }
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                jsonMap[key] = jsonObject[key] as String
            }
            return jsonMap
        }

        /**
         * Matches the exact, case-sensitive constant name, so "navigation" fails where
         * "Navigation" matches. Any unmatched name throws instead of returning.
         */
        private fun parseEventType(eventTypeString: String): MParticle.EventType {
            for (type in MParticle.EventType.values()) {
                val found = eventTypeString == type.name
                if (found) {
                    return type
                }
            }
            throw IllegalArgumentException("Invalid MParticle eventType $eventTypeString from Flutter bridge")
        }
    }

    override fun onMethodCall(call: MethodCall, result: Result) {

        // Every call is expected to carry a map of arguments, including calls for unknown methods.
        val arguments = call.arguments as Map<String, Any>

        when (call.method) {
            "Initialisation" -> {
                val mpKey = arguments["mparticleKey"] as String?
                val mpSecret = arguments["mparticleSecret"] as String?
                if(mpKey == null || mpSecret == null) {
                    result.error("mparticle key or secret is null", null, null)
                    return
                }
                // A missing or null "showOverlay" turns the overlay off.
                overlayEnabled = arguments["showOverlay"] as Boolean? ?: false
                val options = MParticleOptions.builder(registrar.context())
                        .credentials(mpKey, mpSecret)
                        .build()

                MParticle.start(options)
                result.success(null)
            }
            "Log" -> {

                val descriptionValue = arguments[FlutterMparticleKeys.EventDescription.key] as String?
                val typeValue = arguments[FlutterMparticleKeys.EventType.key] as String?

                // make sure that description and type are not null
                var flag = true
                // The flag limits the report to the first null, so when both values are missing,
                // only "The eventDescription is null" is sent.
                listOf(FlutterMparticleKeys.EventDescription.key to descriptionValue,
                        FlutterMparticleKeys.EventType.key to typeValue).forEach {
                    if(it.second == null && flag) {
                        result.error("The ${it.first} is null", null, null)
                        flag = false
                    }
                }
                if(!flag) return

                val categoryValue = arguments[FlutterMparticleKeys.EventCategory.key] as String?
                val infoJson = arguments[FlutterMparticleKeys.EventInfo.key] as String?

                val info = infoJson?.let { parseJsonToMap(it) }

                // Both non-null assertions hold because the check above has already returned on
                // either null.
                val type = parseEventType(typeValue!!)
                val builder = MPEvent.Builder(descriptionValue!!, type)
                if (categoryValue != null) {
                    builder.category(categoryValue)
                }
                if (info != null) {
                    builder.info(info)
                }

                val logMessage = "tracking mParticle event ===> " +
                        "name:[$descriptionValue] type:[$type] category:[$categoryValue] info:[$info]"

                // If "Initialisation" has not run, the event is dropped, yet the message is still
                // logged and the call still reports success.
                val mParticle = MParticle.getInstance()
                if (mParticle != null) {
                    mParticle.logEvent(builder.build())
                } else {
                    Logger2.log("MParticle not initialised properly.\nInitialisation method" +
                            "shall be called before any log methods")
                }
                Logger2.log(logMessage)
                // With the overlay on, each logged event is also shown as a long toast on the
                // registrar's context.
                if(overlayEnabled)
                    Toast.makeText(registrar.context(), logMessage, Toast.LENGTH_LONG).show()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * These are the argument-map keys that "Log" reads. Only description and type are required.
     */
    enum class FlutterMparticleKeys(val key: String) {
        EventDescription("eventDescription"),
        EventType("eventType"),
        EventCategory("eventCategory"),
        EventInfo("eventInfo")
    }

}
