/*
 * Turns a single argument into a value, with the conversion chosen by kind, which is fixed at
 * construction. For kinds 10 and above, the argument is parsed as a byte array with a health
 * platform client proto parser. The parsed message, or fields read from it, is then wrapped in a
 * parcel, route or permission object. Lower kinds cast the argument and either read a field,
 * compare a visibility state, convert packed bits or build a GpsTarget from a Parcel. Several
 * kinds only cast and return Unit, so an argument of the wrong type throws ClassCastException. The
 * companion holds shared instances for kinds 0 through 9.
 */
package unnamed

import android.os.Parcel

import androidx.health.platform.client.exerciseroute.ExerciseRoute
import androidx.health.platform.client.permission.Permission

import java.util.Objects

import kotlin.jvm.internal.Lambda

class ProtoMapper(
    arity: Int,
    private val kind: Int,
) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        // Any kind not listed, including negative kinds and kinds above 27, falls to the else
        // branch and parses a list payload.
        when (kind) {
            0 -> return GpsTarget(p0 as Parcel)
            1 -> {
                p0 as ContentPainter
                return Unit
            }
            2 -> return (p0 as Entry).key
            3 -> return (p0 as Entry).content.resolve()
            // Returns a Boolean that is true only when the state equals Visible.
            4 -> return p0 as VisibilityState == VisibilityState.Visible
            5 -> {
                p0 as PackedValue
                // Builds a new PackedValue from the converted bits and leaves the argument as it
                // is.
                return PackedValue(PackedValues.convert(ConversionTargets.PRIMARY, p0.bits))
            }
            6 -> {
                p0 as List<*>
                return Unit
            }
            7 -> {
                p0 as Code
                return Unit
            }
            8 -> {
                p0 as List<*>
                return Unit
            }
            9 -> {
                p0 as Code
                return Unit
            }
            // requireNonNull throws NullPointerException if the parser returns null, so the
            // wrapper is never built around a null message.
            10 -> return RequestParcel(Objects.requireNonNull(androidx.health.platform.client.proto.s.v(p0 as ByteArray)))
            11 -> return ResponseParcel(Objects.requireNonNull(androidx.health.platform.client.proto.d0.r(p0 as ByteArray)))
            12 -> return HealthDataService_Factory(Objects.requireNonNull(androidx.health.platform.client.proto.v.t(p0 as ByteArray)))
            13 -> {
                val chunk = Objects.requireNonNull(androidx.health.platform.client.proto.w.v(p0 as ByteArray))
                return PairParcel(Objects.requireNonNull(chunk.t()), Objects.requireNonNull(chunk.s()))
            }
            14 -> {
                val chunk = androidx.health.platform.client.proto.m.w(p0 as ByteArray)
                // The second argument is the t() value only when u() reports true; otherwise the
                // factory gets null.
                return FilteringMachineDi.create(chunk.s(), if (chunk.u()) chunk.t() else null)
            }
            15 -> return ExerciseRoute(Objects.requireNonNull(androidx.health.platform.client.proto.f.u(p0 as ByteArray)))
            16 -> return QueryRequestParcel(Objects.requireNonNull(androidx.health.platform.client.proto.x.s(p0 as ByteArray)))
            17 -> return QueryResponseParcel(Objects.requireNonNull(androidx.health.platform.client.proto.e0.u(p0 as ByteArray)))
            18 -> return LookupRequestParcel(Objects.requireNonNull(androidx.health.platform.client.proto.y.t(p0 as ByteArray)))
            19 -> return LookupResponseParcel(Objects.requireNonNull(androidx.health.platform.client.proto.f0.r(p0 as ByteArray)))
            20 -> return ListResultParcel(Objects.requireNonNull(androidx.health.platform.client.proto.g0.t(p0 as ByteArray).r()))
            // Returns true for a StartMarker or an EndMarker; an argument that is not a Marker
            // fails the cast first.
            21 -> return (p0 as Marker) is StartMarker || p0 is EndMarker
            22 -> return Permission(Objects.requireNonNull(androidx.health.platform.client.proto.r.t(p0 as ByteArray)))
            23 -> return FetchRequestParcel(Objects.requireNonNull(androidx.health.platform.client.proto.z.x(p0 as ByteArray)))
            24 -> return FetchResponseParcel(Objects.requireNonNull(androidx.health.platform.client.proto.h0.s(p0 as ByteArray)))
            25 -> return ReadRequestParcel(Objects.requireNonNull(androidx.health.platform.client.proto.a0.s(p0 as ByteArray)))
            26 -> return ReadResponseParcel(Objects.requireNonNull(androidx.health.platform.client.proto.i0.r(p0 as ByteArray)))
            27 -> {
                val chunk = androidx.health.platform.client.proto.b0.z(p0 as ByteArray)
                // Only the first field is null-checked; the other three are passed on as read.
                return ContextParcel(Objects.requireNonNull(chunk.u()), chunk.x(), chunk.w(), chunk.v())
            }
            else -> return ListPayloadParcel(Objects.requireNonNull(androidx.health.platform.client.proto.c0.t(p0 as ByteArray).r()))
        }
    }

    /**
     * Each field is exposed as a static field on the JVM and holds one shared instance per kind,
     * all built with arity 1.
     */
    companion object {
        @JvmField
        val PARCEL_FACTORY = ProtoMapper(1, 0)

        @JvmField
        val UNIT_HANDLER = ProtoMapper(1, 1)

        @JvmField
        val SUMMARY_MAPPER = ProtoMapper(1, 2)

        @JvmField
        val INT_HANDLER = ProtoMapper(1, 3)

        @JvmField
        val ACTIVITY_MAPPER = ProtoMapper(1, 4)

        @JvmField
        val LIST_HANDLER = ProtoMapper(1, 5)

        @JvmField
        val PROTO_MAPPER_SIX = ProtoMapper(1, 6)

        @JvmField
        val ID_HANDLER = ProtoMapper(1, 7)

        @JvmField
        val BOOL_MAPPER = ProtoMapper(1, 8)

        @JvmField
        val SERIES_HANDLER = ProtoMapper(1, 9)
    }
}
