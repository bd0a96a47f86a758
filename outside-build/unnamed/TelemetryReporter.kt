/*
 * Sends a telemetry event recording which flag variants were applied. The constructor resolves the
 * events URL and builds the HTTP client and clock; reportFlags prefixes each flag name with
 * "flags/", stamps the event with the current time, session and resolve token, and posts it on the
 * client's dispatcher. The outcome is reduced to ReportSuccess or ReportFailure, and only
 * cancellation propagates as an exception.
 */
package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class TelemetryReporter(
    @JvmField val sessionId: String,
    @JvmField val config: TelemetryConfig,
    env: ReporterEnv,
    dispatcher: CoroutineElement,
    baseUri: HttpUrl?,
) {

    @JvmField
    val clock: ClockProvider

    @JvmField
    val applyClient: FlagApplyClient

    init {
        val httpClient = OkHttpClient()
        Headers.headersOf(
            "Content-Type", "application/json",
            "Accept", "application/json",
        )
        val eventsUrl = BaseUrlResolver.resolve(env, baseUri?.toString())
        clock = ClockProvider(10)
        applyClient = FlagApplyClient(httpClient, eventsUrl, dispatcher)
    }

    suspend fun reportFlags(flags: List<Flag>, resolveToken: String): ReportResult {
        // The cast throws ClassCastException before any request is built if payload is not a
        // Payload.
        val payload = config.payload as Payload
        val confidenceFlags = flags.map { overrideFlag ->
            Flag("flags/${overrideFlag.flag}", overrideFlag.appliedVariant)
        }

        val event = TelemetryEvent(
            confidenceFlags,
            clock.now(),
            sessionId,
            resolveToken,
            payload,
        )

        val headers = LinkedHashMap<String, String>()
        // The telemetry header is added only when encodedTelemetry returns a value.
        val confidenceTelemetry = config.encodedTelemetry()
        if (confidenceTelemetry != null) {
            headers["X-CONFIDENCE-TELEMETRY"] = confidenceTelemetry
        }

        // Any exception during the post, other than cancellation, becomes ReportFailure. use
        // closes the response on both outcomes.
        return try {
            // The post runs on applyClient's dispatcher rather than the caller's context.
            withContext(applyClient.dispatcher) {
                applyClient.post(event, headers)
            }.use {
                if (it.isSuccessful) {
                    ReportSuccess(Unit)
                } else {
                    ReportFailure()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ReportFailure()
        }
    }
}
