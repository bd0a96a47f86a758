/*
 * Gathers unrelated helpers behind one class whose instances differ only by an integer kind, which
 * picks the string returned by toString and the configuration flag returned by supply; the other
 * instance methods ignore it. The companion turns health records into flat maps through
 * buildRecordList, which picks a conversion by the record's runtime type and the requested unit,
 * then routes every result through commonFields via buildPointRecord or buildIntervalRecord. It
 * also wraps primitives into ProtoValue, retries a file lock with back-off, interpolates along a
 * piecewise-linear curve and builds a fixed reporting config. Instance methods percent-encode and
 * decode strings, place items with space-between spacing, store a profile from a JSON reply, and
 * pack text into a fixed array of 128 codes, with CrashShield able to turn several helpers into
 * null-returning no-ops.
 */
package unnamed

import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.facebook.FacebookException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileLock
import java.nio.charset.Charset
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Arrays
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.text.Regex
import org.json.JSONObject

/**
 * One class serves many callback and arranger interfaces at once; kind is fixed at construction
 * and is read only by toString (kinds 9 and 16) and supply (kinds 23 to 28, with every other kind
 * taking the last branch), so an instance's kind decides those two results and nothing else.
 */
class HealthRecordHelper(val kind: Int) : ByteRangeCopier, HorizontalArranger, ScrollProgressListener, VerticalArranger, GraphMeCallback, SettingsJsonTransform, ScrollLimitListener, FlagSupplier, AsciiMarshaller {

    /**
     * Shared instances, one per kind, so callers can pass a ready-made object wherever one of the
     * implemented interfaces is expected instead of constructing new ones.
     */
    companion object {
        @JvmField val KIND_0 = HealthRecordHelper(0)
        @JvmField val KIND_1 = HealthRecordHelper(1)
        @JvmField val KIND_2 = HealthRecordHelper(2)
        @JvmField val KIND_4 = HealthRecordHelper(4)
        @JvmField val KIND_5 = HealthRecordHelper(5)
        @JvmField val KIND_6 = HealthRecordHelper(6)
        @JvmField val KIND_7 = HealthRecordHelper(7)
        /**
         * Kinds 23 to 29 are the values supply switches on; each of these constants therefore
         * returns one specific flag value from supply.
         */
        @JvmField val CAMPAIGN_PARAMS_TRIGGERING_FLAG = HealthRecordHelper(23)
        @JvmField val SGTM_RETRY_MAX_WAIT_FLAG = HealthRecordHelper(24)
        @JvmField val BLACKLISTED_CONFIG_REFRESH_FLAG = HealthRecordHelper(25)
        @JvmField val TEST_DOUBLE_FLAG = HealthRecordHelper(26)
        @JvmField val QUERY_PARAMETERS_TO_REMOVE_FLAG = HealthRecordHelper(27)
        @JvmField val PRIMARY_BOOLEAN_FLAG = HealthRecordHelper(28)
        @JvmField val SECONDARY_BOOLEAN_FLAG = HealthRecordHelper(29)

        /**
         * Does nothing when an instance is passed; only a null argument reaches
         * SecurityFailures.fail with the fixed message, so callers use it as a presence check
         * before proceeding.
         */
        @JvmStatic
        fun requireAccess(access: HealthRecordHelper?) {
            if (access != null) {
                return
            }
            SecurityFailures.fail("SecretKeyAccess is required")
        }

        /**
         * The wrap helpers each build one Values-backed Value and hand it to ProtoValue, so
         * callers get a uniform wrapper whatever the input type.
         */
        @JvmStatic
        fun wrapString(s: String): ProtoValue = ProtoValue(Values.stringValue(s))

        @JvmStatic
        fun wrapInt(i: Int): ProtoValue = ProtoValue(Values.integerValue(i))

        @JvmStatic
        fun wrapLong(l: Long): ProtoValue = ProtoValue(Values.integerValue(l))

        @JvmStatic
        fun wrapList(list: List<*>): ProtoValue = ProtoValue(Values.arrayValue(list))

        /**
         * Unlike the other wrap helpers, this one builds the Value directly with a builder that
         * has only the double field set, rather than going through a Values factory method.
         */
        @JvmStatic
        fun wrapDouble(d: Double): ProtoValue {
            val values = Values.shared
            val builder = Value.newBuilder()
            builder.setDoubleValue(d)
            val value = builder.build() as Value
            return ProtoValue(value)
        }

        /**
         * Values.timestamp can reject a nanos/seconds pair with IllegalArgumentException; in that
         * case the shared UnencodableValue.INSTANCE is returned in place of a ProtoValue, so
         * callers must accept either EncodedValue subtype.
         */
        @JvmStatic
        fun wrapProtoSample(nanos: Int, seconds: Long): EncodedValue {
            return try {
                val timestamp = Values.timestamp(nanos, seconds)
                val builder = Value.newBuilder()
                // copyOnWrite runs before builder.instance is changed directly, so the timestamp
                // is set on the builder's own message and not on a shared default instance.
                builder.copyOnWrite()
                Value.setTimestampValue(builder.instance as Value, timestamp)
                val value = builder.build() as Value
                ProtoValue(value)
            } catch (e: IllegalArgumentException) {
                UnencodableValue.INSTANCE
            }
        }

        @JvmStatic
        fun wrapProto(value: Value): ProtoValue = ProtoValue(value)

        /**
         * Returns the two shared constants rather than building new wrappers, so every boolean
         * result is one of exactly two objects.
         */
        @JvmStatic
        fun fromBoolean(flag: Boolean): ProtoValue {
            if (flag) return EncodedValue.TRUE_VALUE
            return EncodedValue.FALSE_VALUE
        }

        // Retries with a doubling back-off while locking reports a deadlock; once the
        // back-off passes a minute, a final attempt is made without the guard.
        @JvmStatic
        suspend fun lockWithRetry(stream: FileOutputStream): FileLock {
            // The delay doubles from 10 ms: 10, 20, 40 and so on up to 40960 ms, giving 13 guarded
            // attempts; doubling once more gives 81920, which exceeds 60000 and ends the loop.
            var currentDelay = 10L
            while (currentDelay <= 60000L) {
                try {
                    // Requests an exclusive lock on the whole file, from offset 0 for
                    // Long.MAX_VALUE bytes; the call blocks until the lock is granted.
                    return stream.channel.lock(0L, Long.MAX_VALUE, false)
                } catch (e: IOException) {
                    val message = e.message
                    // Only an IOException whose message contains the deadlock text is retried; a
                    // null message or any other failure is rethrown right away, so unrelated I/O
                    // errors are never hidden by the back-off.
                    if (message == null || !message.contains("Resource deadlock would occur")) {
                        throw e
                    }
                    CoroutineDelays.delay(currentDelay)
                    currentDelay *= 2
                }
            }
            // This last attempt is outside the try, so a deadlock reported here propagates to the
            // caller.
            return stream.channel.lock(0L, Long.MAX_VALUE, false)
        }

        // Maps |value| piecewise-linearly from fromValues onto toValues and keeps the sign;
        // past the last point the last ratio is applied.
        @JvmStatic
        fun interpolate(value: Float, fromValues: FloatArray, toValues: FloatArray): Float {
            // Works on the magnitude and reapplies the sign at the end, so fromValues must be
            // sorted ascending (binarySearch needs that) and toValues must have at least as many
            // entries.
            val absValue = Math.abs(value)
            val sign = Math.signum(value)
            // An exact hit returns the mapped point. Example with fromValues [0,10,20] and
            // toValues [0,5,30]: a value of 10 returns 5 and a value of -10 returns -5.
            val searchIndex = Arrays.binarySearch(fromValues, absValue)
            if (searchIndex >= 0) {
                return sign * toValues[searchIndex]
            }
            // For a miss, binarySearch returns -(insertionPoint) - 1; for 15 in [0,10,20] it
            // returns -3, so upperIndex is 2 and lowerIndex is 1, bracketing 15 between 10 and 20.
            val upperIndex = -(searchIndex + 1)
            val lowerIndex = upperIndex - 1
            // Past the last point the last ratio scales the signed value itself: with the example
            // arrays, 40 gives 30 / 20 * 40 = 60. A last from-point of 0 returns 0 to avoid
            // dividing by zero.
            if (lowerIndex >= fromValues.size - 1) {
                val lastFrom = fromValues[fromValues.size - 1]
                val lastTo = toValues[fromValues.size - 1]
                if (lastFrom == 0.0f) return 0.0f
                return lastTo / lastFrom * value
            }
            val lowerFrom: Float
            val upperFrom: Float
            val lowerTo: Float
            val upperTo: Float
            // Below the first point, the curve is anchored at (0,0): with fromValues [4,10] and
            // toValues [2,5], 2 interpolates halfway from 0 to 2 and gives 1.
            if (lowerIndex == -1) {
                upperFrom = fromValues[0]
                upperTo = toValues[0]
                lowerFrom = 0.0f
                lowerTo = 0.0f
            } else {
                lowerFrom = fromValues[lowerIndex]
                upperFrom = fromValues[upperIndex]
                lowerTo = toValues[lowerIndex]
                upperTo = toValues[upperIndex]
            }
            // Equal bracket ends give fraction 0 instead of dividing by zero, and the clamp keeps
            // the result between the two mapped points. For 15 in the example, fraction is 0.5 and
            // the result is (30 - 5) * 0.5 + 5 = 17.5, negated for -15.
            val fraction = if (lowerFrom == upperFrom) 0.0f else (absValue - lowerFrom) / (upperFrom - lowerFrom)
            return ((upperTo - lowerTo) * Math.max(0.0f, Math.min(1.0f, fraction)) + lowerTo) * sign
        }

        /**
         * True only when called on the thread that owns the main Looper; a thread with no Looper
         * also gets false.
         */
        @JvmStatic
        fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        @JvmStatic
        fun mlDirectory(): File? {
            // Once CrashShield has marked this class as crashing, the method stops touching the
            // file system and returns null at once.
            if (CrashShield.crashingObjects.contains(HealthRecordHelper::class.java)) {
                return null
            }
            try {
                // Uses the "facebook_ml/" folder under the app's files directory and creates it,
                // parents included, on first use; null means it could not be created or an error
                // was handed to CrashShield.
                val directory = File(SdkContext.applicationContext().filesDir, "facebook_ml/")
                if (!directory.exists() && !directory.mkdirs()) {
                    return null
                }
                return directory
            } catch (e: Throwable) {
                CrashShield.handleThrowable(HealthRecordHelper::class.java, e)
                return null
            }
        }

        @JvmStatic
        fun createConfig(helper: HealthRecordHelper): ReportingSettings {
            val sessionSettings = SessionSettings(8, 5, 0.toByte())
            val featureFlags = FeatureFlags(true, false, false)
            val expiresAtMillis = System.currentTimeMillis() + 3600000L
            return ReportingSettings(expiresAtMillis, sessionSettings, featureFlags, 10.0, 1.2, 60)
        }

        @JvmStatic
        fun commonFields(recordMetadata: RecordMetadata): MutableMap<String, Any?> {
            // Every record map starts with these four keys; source_id is always an empty string,
            // and recordMetadata.origin.name supplies source_name.
            return mutableMapOf(
                "uuid" to recordMetadata.id,
                "source_id" to "",
                "source_name" to recordMetadata.origin.name,
                "recording_method" to recordMetadata.recordingMethod
            )
        }

        /**
         * Adds a value and the interval's start and end as epoch milliseconds to a fresh common
         * map; the caller receives a mutable map it can extend.
         */
        @JvmStatic
        fun buildIntervalRecord(recordMetadata: RecordMetadata, startTime: Instant, endTime: Instant, value: Number): MutableMap<String, Any?> {
            val source = commonFields(recordMetadata)
            source["value"] = value
            source["date_from"] = startTime.toEpochMilli()
            source["date_to"] = endTime.toEpochMilli()
            return source
        }

        /**
         * A point record uses the same date_from and date_to, so consumers can treat point and
         * interval records alike as time ranges.
         */
        @JvmStatic
        fun buildPointRecord(recordMetadata: RecordMetadata, time: Instant, value: Number): MutableMap<String, Any?> {
            val source = commonFields(recordMetadata)
            source["value"] = value
            source["date_from"] = time.toEpochMilli()
            source["date_to"] = time.toEpochMilli()
            return source
        }

        /**
         * Picks a conversion by the runtime type of healthRecord. unit changes only weight,
         * height, body and skin temperature and blood glucose; dataType is read only for blood
         * pressure. Most types give a one-element list, heart rate and speed give one entry per
         * sample, skin temperature gives one entry per delta, and an unmatched type goes to
         * ThrowHelpers.fail and then returns null.
         */
        @JvmStatic
        fun buildRecordList(healthRecord: HealthRecord, dataType: String, unit: String?): List<Map<String, Any?>>? {
            val metadata = healthRecord.metadata()
            if (healthRecord is WeightRecord) {
                val weight = healthRecord.weight
                val instant = healthRecord.time
                // Only the exact string "POUND" selects pounds; null or any other unit falls back
                // to kilograms.
                val isPounds = unit == "POUND"
                val value = if (isPounds) weight.inUnit(MassUnit.POUNDS) else weight.inUnit(MassUnit.KILOGRAMS)
                return listOf(buildPointRecord(metadata, instant, value))
            } else if (healthRecord is HeightRecord) {
                val height = healthRecord.height
                val instant = healthRecord.time
                // CENTIMETER multiplies meters by 100 and INCH divides by 0.0254, so 1.8288 m
                // becomes 72.0; any other unit, null included, keeps meters.
                val heightValue = if (unit == "CENTIMETER") {
                    height.inMeters() * 100.0
                } else if (unit == "INCH") {
                    val metersUnit = LengthUnits.METERS
                    val metersUnit2 = LengthUnits.METERS
                    height.inMeters() / 0.0254
                } else {
                    height.inMeters()
                }
                return listOf(buildPointRecord(metadata, instant, heightValue))
            } else if (healthRecord is BodyFatRecord) {
                return listOf(buildPointRecord(metadata, healthRecord.time, healthRecord.percentage.value))
            } else if (healthRecord is LeanBodyMassRecord) {
                return listOf(buildPointRecord(metadata, healthRecord.time, healthRecord.mass.inUnit(MassUnit.KILOGRAMS)))
            } else if (healthRecord is HeartRateVariabilityRecord) {
                return listOf(buildPointRecord(metadata, healthRecord.time, healthRecord.value))
            } else if (healthRecord is BodyTemperatureRecord) {
                val temperature = healthRecord.temperature
                val instant = healthRecord.time
                // Fahrenheit is celsius * 1.8 + 32, so 37.0 gives 98.6; KELVIN adds 273.15, and
                // any other unit keeps celsius.
                val tempValue = if (unit == "DEGREE_FAHRENHEIT") {
                    val temperatureUnits = TemperatureUnit.values()
                    temperature.celsius * 1.8 + 32.0
                } else if (unit == "KELVIN") {
                    val temperatureUnits = TemperatureUnit.values()
                    temperature.celsius + 273.15
                } else {
                    val temperatureUnits = TemperatureUnit.values()
                    temperature.celsius
                }
                return listOf(buildPointRecord(metadata, instant, tempValue))
            } else {
                if (healthRecord is SkinTemperatureRecord) {
                    val skinTemperature = healthRecord
                    // Baseline is optional; when absent it stays null through the unit conversion,
                    // and the records then carry a null baseline and no temperature key.
                    val baselineCelsius = skinTemperature.baseline?.let { val temperatureUnits = TemperatureUnit.values(); it.celsius }
                    val baseline: Double? = when {
                        unit == "DEGREE_FAHRENHEIT" -> baselineCelsius?.let { it * 9.0 / 5.0 + 32.0 }
                        unit == "KELVIN" -> baselineCelsius?.let { it + 273.15 }
                        else -> baselineCelsius
                    }
                    val records = ArrayList<Map<String, Any?>>()
                    // Each delta becomes its own record sharing the session's metadata; a record
                    // with no deltas returns an empty list.
                    for (deltaItem in skinTemperature.deltas) {
                        val deltaUnits = TemperatureDeltaUnit.values()
                        var tempValue = deltaItem.delta.celsius
                        tempValue = when {
                            // A Fahrenheit delta is only scaled by 9/5 with no +32 offset, since
                            // it is a difference; 0.5 °C becomes 0.9.
                            unit == "DEGREE_FAHRENHEIT" -> tempValue * 9.0 / 5.0
                            // A delta in kelvin equals the delta in celsius.
                            unit == "KELVIN" -> tempValue
                            else -> tempValue
                        }
                        val map = buildPointRecord(metadata, deltaItem.time, tempValue).toMutableMap()
                        map["temperature_delta"] = tempValue
                        map["baseline"] = baseline
                        map["measurement_location"] = skinTemperature.measurementLocation
                        if (baseline != null) {
                            // The absolute reading is the converted baseline plus the converted
                            // delta: a 33 °C baseline and a 0.5 °C delta in Fahrenheit give 91.4 +
                            // 0.9 = 92.3.
                            map["temperature"] = baseline + tempValue
                        }
                        records.add(map)
                    }
                    return records
                } else if (healthRecord is BodyWaterMassRecord) {
                    return listOf(buildPointRecord(metadata, healthRecord.time, healthRecord.mass.inUnit(MassUnit.KILOGRAMS)))
                } else if (healthRecord is OxygenSaturationRecord) {
                    return listOf(buildPointRecord(metadata, healthRecord.time, healthRecord.percentage.value))
                } else {
                    if (healthRecord is BloodGlucoseRecord) {
                        val glucose = healthRecord.level
                        val instant = healthRecord.time
                        val glucoseValue: Double
                        // MILLIMOLES_PER_LITER asks the level for that unit; otherwise a level
                        // already stored in milligrams per deciliter is passed through, and
                        // anything else is converted from mmol/L by dividing by 0.0555…, so 5.0
                        // gives 90.0.
                        if (unit == "MILLIMOLES_PER_LITER") {
                            glucoseValue = glucose.inMillimolesPerLiter()
                        } else {
                            val milligramsPerDeciliter = BloodGlucoseUnits.MILLIGRAMS_PER_DECILITER
                            glucoseValue = if (glucose.unit === milligramsPerDeciliter) {
                                glucose.value
                            } else {
                                glucose.inMillimolesPerLiter() / 0.05555555555555555
                            }
                        }
                        return listOf(buildPointRecord(metadata, instant, glucoseValue))
                    } else if (healthRecord is BasalMetabolicRateRecord) {
                        val instant = healthRecord.time
                        val power = healthRecord.basalMetabolicRate
                        val kilocaloriesPerDay = PowerUnits.KILOCALORIES_PER_DAY
                        // A rate stored in kilocalories per day is passed through unchanged;
                        // otherwise the watts value is divided by 0.0484259259, so 100 W gives
                        // about 2065.
                        val kcalPerDay = if (power.unit === kilocaloriesPerDay) {
                            power.value
                        } else {
                            power.inWatts() / 0.0484259259
                        }
                        return listOf(buildPointRecord(metadata, instant, kcalPerDay))
                    } else if (healthRecord is RestingHeartRateRecord) {
                        return listOf(buildPointRecord(metadata, healthRecord.time, healthRecord.beatsPerMinute))
                    } else if (healthRecord is RespiratoryRateRecord) {
                        return listOf(buildPointRecord(metadata, healthRecord.time, healthRecord.rate))
                    } else if (healthRecord is StepsRecord) {
                        // Interval types report the whole amount for the range between startTime
                        // and endTime; there is no per-sample split here.
                        return listOf(buildIntervalRecord(metadata, healthRecord.startTime, healthRecord.endTime, healthRecord.count))
                    } else {
                        if (healthRecord is ActiveCaloriesBurnedRecord) {
                            return listOf(buildIntervalRecord(metadata, healthRecord.startTime, healthRecord.endTime, healthRecord.energy.inKilocalories()))
                        } else if (healthRecord is DistanceRecord) {
                            return listOf(buildIntervalRecord(metadata, healthRecord.startTime, healthRecord.endTime, healthRecord.distance.inMeters()))
                        } else if (healthRecord is ElevationGainedRecord) {
                            return listOf(buildIntervalRecord(metadata, healthRecord.startTime, healthRecord.endTime, healthRecord.elevation.inMeters()))
                        } else if (healthRecord is TotalCaloriesBurnedRecord) {
                            return listOf(buildIntervalRecord(metadata, healthRecord.startTime, healthRecord.endTime, healthRecord.energy.inKilocalories()))
                        } else if (healthRecord is FloorsClimbedRecord) {
                            return listOf(buildIntervalRecord(metadata, healthRecord.startTime, healthRecord.endTime, healthRecord.floors))
                        } else if (healthRecord is ActivityIntensityRecord) {
                            val instant = healthRecord.startTime
                            val endTime = healthRecord.endTime
                            // The value is whole minutes between start and end, since
                            // ChronoUnit.MINUTES.between truncates: 90 seconds counts as 1, and 59
                            // seconds counts as 0.
                            val map = buildIntervalRecord(metadata, instant, endTime, ChronoUnit.MINUTES.between(instant, endTime)).toMutableMap()
                            map["activityIntensityType"] = healthRecord.activityIntensityType
                            return listOf(map)
                        } else if (healthRecord is BloodPressureRecord) {
                            // Only the exact dataType "BLOOD_PRESSURE_DIASTOLIC" selects the
                            // diastolic reading; every other dataType gets systolic.
                            val pressure = if (dataType == "BLOOD_PRESSURE_DIASTOLIC") healthRecord.diastolic else healthRecord.systolic
                            return listOf(buildPointRecord(metadata, healthRecord.time, pressure.value))
                        } else if (healthRecord is HeartRateRecord) {
                            // One point per sample, all sharing the parent record's uuid and
                            // source fields, so uuid is not unique across the returned list.
                            return healthRecord.samples.map { samplePoint -> buildPointRecord(metadata, samplePoint.time, samplePoint.beatsPerMinute) }
                        } else if (healthRecord is SpeedRecord) {
                            return healthRecord.samples.map { speedPoint ->
                                buildPointRecord(metadata, speedPoint.time, speedPoint.speed.inMetersPerSecond())
                            }
                        } else if (healthRecord is SleepSessionRecord) {
                            val startTime = healthRecord.startTime
                            val endTime = healthRecord.endTime
                            return listOf(buildIntervalRecord(metadata, startTime, endTime, ChronoUnit.MINUTES.between(startTime, endTime)))
                        } else {
                            if (healthRecord is MenstruationFlowRecord) {
                                return listOf(buildPointRecord(metadata, healthRecord.time, healthRecord.flow))
                            } else {
                                if (healthRecord is NutritionRecord) {
                                    val nutrition = healthRecord
                                    // A placeholder value of 0 is passed only to reuse the
                                    // interval fields and is removed again, so nutrition maps have
                                    // no "value" key.
                                    val mutable = buildIntervalRecord(metadata, nutrition.startTime, nutrition.endTime, 0).toMutableMap()
                                    mutable.remove("value")
                                    // The meal type is looked up by its numeric code; a code
                                    // missing from namesByType becomes "UNKNOWN", and a missing
                                    // name becomes an empty string.
                                    val mealType = MealTypes.namesByType.get(nutrition.mealType) as String?
                                    mutable.putAll(
                                        mapOf(
                                            "calories" to nutrition.energy?.inKilocalories(),
                                            "protein" to nutrition.protein?.inGrams(),
                                            "carbs" to nutrition.totalCarbohydrate?.inGrams(),
                                            "fat" to nutrition.totalFat?.inGrams(),
                                            "caffeine" to nutrition.caffeine?.inGrams(),
                                            "vitamin_a" to nutrition.vitaminA?.inGrams(),
                                            "b1_thiamine" to nutrition.thiamin?.inGrams(),
                                            "b2_riboflavin" to nutrition.riboflavin?.inGrams(),
                                            "b3_niacin" to nutrition.niacin?.inGrams(),
                                            "b5_pantothenic_acid" to nutrition.pantothenicAcid?.inGrams(),
                                            "b6_pyridoxine" to nutrition.vitaminB6?.inGrams(),
                                            "b7_biotin" to nutrition.biotin?.inGrams(),
                                            "b9_folate" to nutrition.folate?.inGrams(),
                                            "b12_cobalamin" to nutrition.vitaminB12?.inGrams(),
                                            "vitamin_c" to nutrition.vitaminC?.inGrams(),
                                            "vitamin_d" to nutrition.vitaminD?.inGrams(),
                                            "vitamin_e" to nutrition.vitaminE?.inGrams(),
                                            "vitamin_k" to nutrition.vitaminK?.inGrams(),
                                            "calcium" to nutrition.calcium?.inGrams(),
                                            "chloride" to nutrition.chloride?.inGrams(),
                                            "cholesterol" to nutrition.cholesterol?.inGrams(),
                                            "choline" to null,
                                            "chromium" to nutrition.chromium?.inGrams(),
                                            "copper" to nutrition.copper?.inGrams(),
                                            "fat_unsaturated" to nutrition.unsaturatedFat?.inGrams(),
                                            "fat_monounsaturated" to nutrition.monounsaturatedFat?.inGrams(),
                                            "fat_polyunsaturated" to nutrition.polyunsaturatedFat?.inGrams(),
                                            "fat_saturated" to nutrition.saturatedFat?.inGrams(),
                                            "fat_trans_monoenoic" to nutrition.transFat?.inGrams(),
                                            "fiber" to nutrition.dietaryFiber?.inGrams(),
                                            "iodine" to nutrition.iodine?.inGrams(),
                                            "iron" to nutrition.iron?.inGrams(),
                                            "magnesium" to nutrition.magnesium?.inGrams(),
                                            "manganese" to nutrition.manganese?.inGrams(),
                                            "molybdenum" to nutrition.molybdenum?.inGrams(),
                                            "phosphorus" to nutrition.phosphorus?.inGrams(),
                                            "potassium" to nutrition.potassium?.inGrams(),
                                            "selenium" to nutrition.selenium?.inGrams(),
                                            "sodium" to nutrition.sodium?.inGrams(),
                                            "sugar" to nutrition.sugar?.inGrams(),
                                            "water" to null,
                                            "zinc" to nutrition.zinc?.inGrams(),
                                            "name" to (nutrition.name ?: ""),
                                            "meal_type" to (mealType ?: "UNKNOWN")
                                        )
                                    )
                                    return listOf(mutable)
                                } else {
                                    // Reached only for record types none of the branches above
                                    // match; if ThrowHelpers.fail returns, the caller gets null,
                                    // not an empty list.
                                    ThrowHelpers.fail("Health data type not supported")
                                    return null
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Indexed by a 4-bit nibble (0..15) in toAsciiBytes, so it must keep exactly sixteen
         * entries in nibble order.
         */
        @JvmField val HEX_DIGITS = byteArrayOf(48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70)
    }

    override fun toString(): String {
        // Only kinds 9 and 16 have fixed names; every other kind uses Object's default string.
        return when (kind) {
            9 -> "Arrangement#SpaceBetween"
            16 -> "internal:health-check-consumer-listener"
            else -> super.toString()
        }
    }

    /**
     * Copies length bytes starting at offset into a new array; an offset or length that runs past
     * source makes System.arraycopy throw, and a negative length fails at allocation.
     */
    override fun copyRange(offset: Int, length: Int, source: ByteArray): ByteArray {
        val copy = ByteArray(length)
        System.arraycopy(source, offset, copy, 0, length)
        return copy
    }

    // Percent-encodes every byte outside printable ASCII, '~' and '%' included.
    override fun toAsciiBytes(obj: Any): ByteArray {
        val str = obj as String
        // Bytes are signed, so every byte of a multi-byte UTF-8 sequence is negative, fails the >=
        // 32 test and is escaped.
        val bytes = str.toByteArray(CharsetConstants.utf8)

        // The first loop only looks for the first byte needing an escape; if none is found, the
        // UTF-8 bytes are returned unchanged with no copy.
        var i = 0
        while (i < bytes.size) {
            if (bytes[i] >= 32 && bytes[i] < 0x7E && bytes[i] != '%'.code.toByte()) {
                i++
                continue
            }
            // Sized for the worst case: the i clean bytes plus three per remaining byte. With a
            // 5-byte input whose first escape is at index 2, that is 2 + 3 * 3 = 11 bytes, trimmed
            // to the real length at the end.
            val tempArr = ByteArray((bytes.size - i) * 3 + i)
            if (i != 0) {
                System.arraycopy(bytes, 0, tempArr, 0, i)
            }
            var tempIndex = i
            while (i < bytes.size) {
                if (bytes[i] >= 32 && bytes[i] < 0x7E && bytes[i] != '%'.code.toByte()) {
                    tempArr[tempIndex++] = bytes[i]
                } else {
                    tempArr[tempIndex] = '%'.code.toByte()
                    // The and 0xF masks make the shift safe for negative bytes: the high and low
                    // nibbles each index HEX_DIGITS, giving '%' followed by two digit bytes.
                    tempArr[tempIndex + 1] = HEX_DIGITS[(bytes[i].toInt() shr 4) and 0xF]
                    tempArr[tempIndex + 2] = HEX_DIGITS[bytes[i].toInt() and 0xF]
                    tempIndex += 3
                }
                i++
            }
            return Arrays.copyOf(tempArr, tempIndex)
        }
        return bytes
    }

    // Decodes %XX escapes; escapes that are not valid hex are kept as they are.
    override fun parseAsciiBytes(bArr: ByteArray): Any {
        var i = 0
        while (i < bArr.size) {
            // The scan treats a '%' with fewer than two following bytes as plain text; if no byte
            // needs work, the input is read as ISO-8859-1 and no decoding buffer is allocated.
            if (bArr[i] >= 32 && bArr[i] < 0x7E && (bArr[i] != '%'.code.toByte() || i + 2 >= bArr.size)) {
                i++
                continue
            }
            // Decoding never lengthens the data, so a buffer the size of the input always fits;
            // only position() bytes are then read back as UTF-8.
            val byteBuffer = ByteBuffer.allocate(bArr.size)
            var bufferIndex = 0
            while (bufferIndex < bArr.size) {
                // Each '%' with at least two bytes after it is tried as two hex digits; on success
                // those three bytes collapse to one, and a trailing '%' near the end is copied as
                // is.
                if (bArr[bufferIndex] == '%'.code.toByte() && bufferIndex + 2 < bArr.size) {
                    try {
                        val hexPart = String(bArr, bufferIndex + 1, 2, CharsetConstants.ascii)
                        val hexByte = hexPart.toInt(16).toByte()
                        byteBuffer.put(hexByte)
                        bufferIndex += 3
                    } catch (e: NumberFormatException) {
                        byteBuffer.put(bArr[bufferIndex])
                        bufferIndex++
                    }
                } else {
                    byteBuffer.put(bArr[bufferIndex++])
                }
            }
            return String(byteBuffer.array(), 0, byteBuffer.position(), CharsetConstants.utf8)
        }
        return String(bArr, Charsets.ISO_8859_1)
    }

    /**
     * This overload ignores density and always lays out left to right with equal gaps between
     * items and none at the edges.
     */
    override fun arrange(totalSize: Int, density: LayoutDensity, sizes: IntArray, outPositions: IntArray) {
        ArrangementHelpers.placeSpaceBetween(totalSize, sizes, outPositions, false)
    }

    override fun arrange(density: DensityScale, totalSize: Int, sizes: IntArray, layoutDirection: HorizontalDirection, outPositions: IntArray) {
        // Ltr keeps the natural order; every other direction passes true so the same spacing is
        // computed in reversed order.
        if (layoutDirection == HorizontalDirection.Ltr) {
            ArrangementHelpers.placeSpaceBetween(totalSize, sizes, outPositions, false)
        } else {
            ArrangementHelpers.placeSpaceBetween(totalSize, sizes, outPositions, true)
        }
    }

    /**
     * Zero fixed spacing, since the gaps come entirely from the space-between placement.
     */
    override fun spacing(): Float = 0.0f

    override fun onSuccess(jSONObject: JSONObject?) {
        // Any reply without a usable id is logged under the ap7 tag and dropped, so no profile is
        // stored.
        val userId = jSONObject?.optString("id")
        if (jSONObject == null || userId == null) {
            Log.w("ap7", "No user ID returned on Me request")
            return
        }

        val link: String? = jSONObject.optString("link")
        // The explicit null fallback lets a missing profile_picture yield no picture Uri instead
        // of parsing a default string.
        val picture: String? = jSONObject.optString("profile_picture", null)

        val profile = UserProfile(
            userId,
            jSONObject.optString("first_name"),
            jSONObject.optString("middle_name"),
            jSONObject.optString("last_name"),
            jSONObject.optString("name"),
            if (link != null) Uri.parse(link) else null,
            if (picture != null) Uri.parse(picture) else null
        )
        // The new profile replaces the registry's current one; a later successful reply overwrites
        // it again.
        ProfileRegistry.Companion.getInstance().setCurrentProfile(profile, true)
    }

    override fun onFailure(facebookException: FacebookException) {
        Log.e("ap7", "Got unexpected exception: $facebookException")
    }

    /**
     * Scroll limit and progress events are accepted and ignored.
     */
    override fun onScrollLimit(i: Int, i2: Int, i3: Int, z: Boolean) = Unit

    override fun onScrollProgress(i: Int, i2: Int, i3: Int, i4: Int) = Unit

    override fun supply(): Any? {
        // Each kind returns one flag's value with a fixed name and default, cast to the type the
        // caller expects: string for 23 and 27, long for 24 and 25, double for 26, boolean for 28
        // and every other kind.
        when (kind) {
            23 -> {
                // Both reads run only for their side effects before the factory lookup, and their
                // results are discarded; every branch first touches the same shared flag state
                // this way.
                MeasurementFlags.allFlags
                ConfigFlagsHolder.supplier.get()
                return ConfigFlags.factory.stringFlag(4, "measurement.gbraid_campaign.campaign_params_triggering_info_update", "gclid,gbraid,gad_campaignid")
                    .get() as String
            }
            24 -> {
                MeasurementFlags.allFlags
                ConfigFlagsHolder.supplier.get()
                return ConfigFlags.factory.longFlag(43, "measurement.sgtm.batch.retry_max_wait", 21600000L).get() as Long
            }
            25 -> {
                MeasurementFlags.allFlags
                ConfigFlagsHolder.supplier.get()
                return ConfigFlags.factory.longFlag(34, "measurement.upload.refresh_blacklisted_config_interval", 604800000L).get() as Long
            }
            26 -> {
                MeasurementFlags.allFlags
                TestFlagsHolder.supplier.get()
                val cache = TestFlags.cache
                val slots = cache.slots as AtomicReferenceArray<Any?>
                // Slot 2 of the shared cache holds the double flag; it is built lazily on first
                // use from the cache's backing store.
                var flag = slots.get(2) as Flag?
                if (flag == null) {
                    val store = (cache.source as StoreHolder).store as FlagStore
                    flag = DoubleFlag("measurement.test.double_flag", store)
                    // Publish the new flag unless another thread stored one first.
                    do {
                        if (slots.compareAndSet(2, null, flag)) {
                            return flag.get() as Double
                        }
                    } while (slots.get(2) == null)
                    // Reached when another thread filled the slot first; that thread's flag is
                    // used, so every caller reads the same instance.
                    flag = slots.get(2) as Flag
                }
                return flag.get() as Double
            }
            27 -> {
                MeasurementFlags.allFlags
                ConfigFlagsHolder.supplier.get()
                return ConfigFlags.factory.stringFlag(59, "measurement.rb.attribution.query_parameters_to_remove", "").get() as String
            }
            28 -> {
                MeasurementFlags.allFlags
                // Reading delegate.value forces the lazy holder to initialize, and the flag is
                // then read from the class-level field rather than from the returned instance.
                val flags = PrimaryBooleanFlagsHolder.supplier.delegate.value as PrimaryBooleanFlags
                return PrimaryBooleanFlags.flag.get() as Boolean
            }
            else -> {
                MeasurementFlags.allFlags
                val flags = SecondaryBooleanFlagsHolder.supplier.delegate.value as SecondaryBooleanFlags
                return SecondaryBooleanFlags.flag.get() as Boolean
            }
        }
    }

    /**
     * The JSON body is not read; the result comes only from createConfig, so it is the same fixed
     * config with a fresh one-hour expiry.
     */
    override fun buildFromJson(helper: HealthRecordHelper, jSONObject: JSONObject): ReportingSettings = createConfig(helper)

    /**
     * Always returns exactly 128 codes: the normalized text's UTF-8 bytes as unsigned values
     * 0..255, zero-padded or truncated. "  hi  " gives 104, 105 followed by 126 zeros.
     */
    fun toByteCodes(str: String): IntArray? {
        if (CrashShield.crashingObjects.contains(this)) {
            return null
        }
        try {
            val codes = IntArray(128)
            val normalized = normalizeWhitespace(str)
            val charset = Charset.forName("UTF-8")
            // If normalizeWhitespace returns null, the !! throws, and the catch below hands that
            // to CrashShield and returns null.
            val bytes = normalized!!.toByteArray(charset)
            for (i in 0 until 128) {
                if (i < bytes.size) {
                    codes[i] = bytes[i].toInt() and 0xFF
                } else {
                    codes[i] = 0
                }
            }
            return codes
        } catch (e: Throwable) {
            CrashShield.handleThrowable(this, e)
            return null
        }
    }

    fun normalizeWhitespace(str: String): String? {
        if (CrashShield.crashingObjects.contains(this)) {
            return null
        }
        try {
            // A single loop trims both ends: it advances start past characters at or below ' '
            // until a visible one is found, then walks end back the same way. An all-blank string
            // leaves start past end and yields "".
            var start = 0
            var end = str.length - 1
            var startFound = false
            while (start <= end) {
                val currentChar = if (startFound) str[end] else str[start]
                val isWhitespace = currentChar <= ' '
                if (startFound) {
                    if (!isWhitespace) break
                    end--
                } else if (isWhitespace) {
                    start++
                } else {
                    startFound = true
                }
            }
            val trimmed = str.subSequence(start, end + 1).toString()
            // Inner runs of whitespace collapse to one space, so "\t a  b \n" becomes "a b"; a
            // limit of 0 means the split is unbounded.
            val tokens = Regex("\\s+").split(trimmed, 0)
            return TextUtils.join(" ", tokens.toTypedArray())
        } catch (e: Throwable) {
            CrashShield.handleThrowable(this, e)
            return null
        }
    }

    /**
     * Levels at or above 4 (INFO, in Android's Log numbering) always pass; lower levels depend on
     * the FirebaseCrashlytics tag's configured log level.
     */
    fun isLoggable(level: Int): Boolean = 4 <= level || Log.isLoggable("FirebaseCrashlytics", level)

    fun logVerbose(message: String?) {
        // Verbose (2) and debug (3) messages appear only when the tag's level is enabled, while
        // warnings (5) always pass the check.
        if (isLoggable(2)) Log.v("FirebaseCrashlytics", message, null)
    }

    fun logDebug(message: String?) {
        if (isLoggable(3)) Log.d("FirebaseCrashlytics", message, null)
    }

    fun logWarning(message: String?, exception: Exception?) {
        if (isLoggable(5)) Log.w("FirebaseCrashlytics", message, exception)
    }
}
