package unnamed;

import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

/**
 * Turns write requests from the Flutter channel into health records and launches
 * their write on the given scope.
 */
public final class HealthDataWriter {
   public final HealthConnectClient client;
   public final CoroutineScope scope;
   /**
    * Insertion-ordered map that starts empty when the writer is built.
    */
   public final LinkedHashMap pending;

   public HealthDataWriter(HealthConnectClient client, CoroutineScope scope) {
      super();
      // getClass acts as a null check: a null client or scope throws NullPointerException before
      // any field is set.
      client.getClass();
      scope.getClass();
      this.client = client;
      this.scope = scope;
      this.pending = new LinkedHashMap();
   }

   /**
    * The first RecordMetadata argument is the reverse of recordingMethod: 1 gives 3, 2 gives 2, 3
    * gives 1, and anything else gives 0. Client id and version are kept only as a pair. Example:
    * method 2, id "a", version 5, deviceType null gives RecordMetadata(2, "a", 5, DeviceModel(0,
    * null, null), 14).
    */
   public static RecordMetadata buildMetadata(int recordingMethod, final String clientRecordId, final Long clientRecordVersion, Integer deviceType) {
      DeviceModel device;
      // A device is only created for methods 2 and 3, which are the only branches below that
      // dereference it.
      if (recordingMethod != 2 && recordingMethod != 3) {
         device = null;
      } else {
         int type = 0;
         if (deviceType != null) {
            // A null deviceType falls back to 0 rather than failing.
            type = deviceType;
         }

         device = new DeviceModel(type, (String)null, (String)null);
      }

      RecordMetadata metadata;
      if (recordingMethod != 1) {
         if (recordingMethod != 2) {
            if (recordingMethod != 3) {
               // An id without a version, or a version without an id, drops both: the else branch
               // passes null and 0L with 62 as the last argument instead of 14.
               if (clientRecordId != null && clientRecordVersion != null) {
                  metadata = new RecordMetadata(0, clientRecordId, clientRecordVersion, (DeviceModel)null, 14);
               } else {
                  metadata = new RecordMetadata(0, (String)null, 0L, (DeviceModel)null, 62);
               }
            } else {
               // Cannot throw here, because recordingMethod 3 always got a device above.
               device.getClass();
               if (clientRecordId != null && clientRecordVersion != null) {
                  metadata = new RecordMetadata(1, clientRecordId, clientRecordVersion, device, 14);
               } else {
                  metadata = new RecordMetadata(1, (String)null, 0L, device, 62);
               }
            }
         } else {
            // Cannot throw here, because recordingMethod 2 always got a device above.
            device.getClass();
            if (clientRecordId != null && clientRecordVersion != null) {
               metadata = new RecordMetadata(2, clientRecordId, clientRecordVersion, device, 14);
            } else {
               metadata = new RecordMetadata(2, (String)null, 0L, device, 62);
            }
         }
      } else if (clientRecordId != null && clientRecordVersion != null) {
         metadata = new RecordMetadata(3, clientRecordId, clientRecordVersion, (DeviceModel)null, 14);
      } else {
         metadata = new RecordMetadata(3, (String)null, 0L, (DeviceModel)null, 62);
      }

      return metadata;
   }

   /**
    * Times are epoch milliseconds turned into Instants. Interval types use startTime and endTime,
    * while point-in-time types use only startTime and ignore endTime. Types that need a dedicated
    * API, and unknown types, log an error and return null, which writeData answers with false.
    */
   public static HealthRecord buildRecord(String type, long startTime, long endTime, double value, RecordMetadata metadata) {
      switch (type) {
         case "ACTIVE_ENERGY_BURNED": {
            Instant start = Instant.ofEpochMilli(startTime);
            Instant end = Instant.ofEpochMilli(endTime);
            EnergyModelCompanion energyCompanion = EnergyModel.Companion;
            EnergyModel energy = EnergyModelCompanion.energy(value);
            return new ActiveCaloriesBurnedRecord(start, null, end, null, energy, metadata);
         }
         case "ACTIVITY_INTENSITY": {
            // Returning null rather than throwing lets writeData reply false to the caller.
            Log.e("FLUTTER_HEALTH::ERROR", "You must use the [writeActivityIntensity] API");
            return null;
         }
         case "BASAL_ENERGY_BURNED": {
            Instant time = Instant.ofEpochMilli(startTime);
            PowerModelCompanion powerCompanion = PowerModel.Companion;
            // The value is read as kilocalories per day and recorded at startTime only.
            PowerUnits unit = PowerUnitsEnum.KILOCALORIES_PER_DAY;
            PowerModel power = new PowerModel(value, unit);
            return new BasalEnergyRecord(time, null, power, metadata);
         }
         case "BLOOD_GLUCOSE": {
            Instant time = Instant.ofEpochMilli(startTime);
            Object glucoseCompanion = GlucoseValue.Companion;
            // The value is read as milligrams per deciliter.
            GlucoseUnits unit = GlucoseUnitsEnum.MILLIGRAMS_PER_DECILITER;
            GlucoseValue level = new GlucoseValue(value, unit);
            return new BloodGlucoseRecord(time, null, metadata, level, 0, 0, 0);
         }
         case "BLOOD_OXYGEN": {
            Instant time = Instant.ofEpochMilli(startTime);
            Percentage percentage = new Percentage(value);
            return new OxygenSaturationRecord(time, null, percentage, metadata);
         }
         case "BLOOD_PRESSURE_DIASTOLIC": {
            // Each blood pressure component alone is rejected, because this path only builds
            // single-value records.
            Log.e("FLUTTER_HEALTH::ERROR", "You must use the [writeBloodPressure] API");
            return null;
         }
         case "BLOOD_PRESSURE_SYSTOLIC": {
            Log.e("FLUTTER_HEALTH::ERROR", "You must use the [writeBloodPressure] API");
            return null;
         }
         case "BODY_FAT_PERCENTAGE": {
            Instant time = Instant.ofEpochMilli(startTime);
            Percentage percentage = new Percentage(value);
            return new BodyFatRecord(time, null, percentage, metadata);
         }
         case "BODY_TEMPERATURE": {
            Instant time = Instant.ofEpochMilli(startTime);
            TemperatureModel temperature = new TemperatureModel(value);
            return new BodyTemperatureRecord(time, null, metadata, temperature, 0);
         }
         case "BODY_WATER_MASS": {
            Instant time = Instant.ofEpochMilli(startTime);
            Mass2Companion massCompanion = Mass2.Companion;
            Mass2 mass = Mass2Companion.of(value);
            return new BodyWaterMassRecord(time, null, mass, metadata);
         }
         case "DISTANCE_DELTA": {
            Instant start = Instant.ofEpochMilli(startTime);
            Instant end = Instant.ofEpochMilli(endTime);
            MeasurementCompanion measurementCompanion = Measurement.Companion;
            Measurement distance = MeasurementCompanion.meters(value);
            return new DistanceRecord(start, null, end, null, distance, metadata);
         }
         case "FLIGHTS_CLIMBED": {
            Instant start = Instant.ofEpochMilli(startTime);
            Instant end = Instant.ofEpochMilli(endTime);
            return new FlightsClimbedRecord(start, null, end, null, value, metadata);
         }
         case "HEART_RATE": {
            Instant start = Instant.ofEpochMilli(startTime);
            Instant end = Instant.ofEpochMilli(endTime);
            // Builds one sample at startTime. The long cast truncates toward zero, so a value of
            // 72.9 is stored as 72.
            Instant sampleTime = Instant.ofEpochMilli(startTime);
            List samples = CollectionsKt.listOf(new HeartRateSample((long)value, sampleTime));
            return new HeartRateSeriesRecord(start, null, end, null, samples, metadata);
         }
         case "HEART_RATE_VARIABILITY_RMSSD": {
            Instant time = Instant.ofEpochMilli(startTime);
            return new HeartRateVariabilityRecord(time, null, value, metadata);
         }
         case "HEIGHT": {
            Instant time = Instant.ofEpochMilli(startTime);
            MeasurementCompanion measurementCompanion = Measurement.Companion;
            Measurement height = MeasurementCompanion.meters(value);
            return new HeightRecord(time, null, height, metadata);
         }
         case "LEAN_BODY_MASS": {
            Instant time = Instant.ofEpochMilli(startTime);
            Mass2Companion massCompanion = Mass2.Companion;
            Mass2 mass = Mass2Companion.of(value);
            return new LeanBodyMassRecord(time, null, mass, metadata);
         }
         case "MENSTRUATION_FLOW": {
            Instant time = Instant.ofEpochMilli(startTime);
            // The int cast truncates, so a value of 2.7 becomes flow 2.
            return new MenstruationFlowRecord((int)value, metadata, time, null);
         }
         case "NUTRITION": {
            Log.e("FLUTTER_HEALTH::ERROR", "You must use the [writeMeal] API");
            return null;
         }
         case "RESPIRATORY_RATE": {
            Instant time = Instant.ofEpochMilli(startTime);
            return new RespiratoryRateRecord(time, null, value, metadata);
         }
         case "RESTING_HEART_RATE": {
            Instant time = Instant.ofEpochMilli(startTime);
            // The value is truncated to a whole number by the long cast.
            return new RestingHeartRateRecord(time, null, (long)value, metadata);
         }
         case "SKIN_TEMPERATURE": {
            Instant start = Instant.ofEpochMilli(startTime);
            Instant end = Instant.ofEpochMilli(endTime);
            // The value becomes the baseline, with a single sample at startTime carrying a zero
            // delta.
            TemperatureModel baseline = new TemperatureModel(value);
            Object sampleCompanion = SkinTemperatureSample.Companion;
            Instant sampleTime = Instant.ofEpochMilli(startTime);
            TemperatureDelta delta = new TemperatureDelta(0.0);
            List samples = CollectionsKt.listOf(new SkinTemperatureSample(sampleTime, delta));
            return new SkinTemperatureRecord(start, null, end, null, metadata, samples, baseline, 0);
         }
         // Each sleep stage type becomes a session holding one stage of the given code, spanning
         // the whole interval.
         case "SLEEP_AWAKE":
            return buildSleepSession(startTime, endTime, 1, metadata);
         case "SLEEP_AWAKE_IN_BED":
            return buildSleepSession(startTime, endTime, 7, metadata);
         case "SLEEP_ASLEEP":
            return buildSleepSession(startTime, endTime, 2, metadata);
         case "SLEEP_DEEP":
            return buildSleepSession(startTime, endTime, 5, metadata);
         case "SLEEP_LIGHT":
            return buildSleepSession(startTime, endTime, 4, metadata);
         case "SLEEP_OUT_OF_BED":
            return buildSleepSession(startTime, endTime, 3, metadata);
         case "SLEEP_REM":
            return buildSleepSession(startTime, endTime, 6, metadata);
         case "SLEEP_SESSION": {
            Instant start = Instant.ofEpochMilli(startTime);
            Instant end = Instant.ofEpochMilli(endTime);
            // Unlike the stage types, a plain session carries a null stage list.
            return new SleepSessionRecord(start, end, metadata, null, 224);
         }
         case "SLEEP_UNKNOWN":
            return buildSleepSession(startTime, endTime, 0, metadata);
         case "SPEED": {
            Instant start = Instant.ofEpochMilli(startTime);
            Instant end = Instant.ofEpochMilli(endTime);
            Instant sampleTime = Instant.ofEpochMilli(startTime);
            VelocityModelCompanion velocityCompanion = VelocityModel.Companion;
            VelocityModel speed = VelocityModelCompanion.velocity(value);
            List samples = CollectionsKt.listOf(new SpeedSample(sampleTime, speed));
            return new SpeedRecord(start, null, end, null, samples, metadata);
         }
         case "STEPS": {
            Instant start = Instant.ofEpochMilli(startTime);
            Instant end = Instant.ofEpochMilli(endTime);
            // Fractional step values are truncated, so 10.6 becomes 10 steps.
            return new StepsRecord(start, null, end, null, (long)value, metadata);
         }
         case "TOTAL_CALORIES_BURNED": {
            Instant start = Instant.ofEpochMilli(startTime);
            Instant end = Instant.ofEpochMilli(endTime);
            EnergyModelCompanion energyCompanion = EnergyModel.Companion;
            EnergyModel energy = EnergyModelCompanion.energy(value);
            return new TotalCaloriesRecord(start, null, end, null, energy, metadata);
         }
         case "WATER": {
            Instant start = Instant.ofEpochMilli(startTime);
            Instant end = Instant.ofEpochMilli(endTime);
            VolumeModel volumeCompanion = Volume.Companion;
            // The value is taken as liters.
            VolumeUnits unit = VolumeUnitsEnum.LITERS;
            Volume volume = new Volume(value, unit);
            return new HydrationRecord(start, null, end, null, volume, metadata);
         }
         case "WEIGHT": {
            Instant time = Instant.ofEpochMilli(startTime);
            Mass2Companion massCompanion = Mass2.Companion;
            Mass2 weight = Mass2Companion.of(value);
            return new WeightRecord(time, null, weight, metadata);
         }
         case "WORKOUT": {
            Log.e("FLUTTER_HEALTH::ERROR", "You must use the [writeWorkoutData] API");
            return null;
         }
         default:
            // Unmatched types leave the switch and reach the generic error below.
            break;
      }

      Log.e("FLUTTER_HEALTH::ERROR",
            "The type " + type + " was not supported by the Health plugin or you must use another API");
      return null;
   }

   /**
    * Builds a session with exactly one stage item whose bounds equal the session's own start and
    * end.
    */
   public static SleepSessionRecord buildSleepSession(long startTime, long endTime, int stage, RecordMetadata metadata) {
      Instant start = Instant.ofEpochMilli(startTime);
      Instant end = Instant.ofEpochMilli(endTime);
      List stages = CollectionsKt.listOf(new SleepStageItem(Objects.requireNonNull(Instant.ofEpochMilli(startTime)),
            Objects.requireNonNull(Instant.ofEpochMilli(endTime)), stage));
      return new SleepSessionRecord(start, end, metadata, stages, 96);
   }

   /**
    * Builds one RoutePoint per map, in list order. A missing or unparsable latitude, longitude or
    * timestamp reports an error and returns null for the whole route, discarding points already
    * built. A missing or unparsable altitude or accuracy just becomes null. An empty list gives an
    * empty route.
    */
   public static ArrayList buildRoute(List locations) {
      ArrayList route = new ArrayList(CollectionsKt.k(locations));
      Iterator iterator = locations.iterator();

      while (iterator.hasNext()) {
         Map location = (Map)iterator.next();
         Double latitudeValue = toDouble(location.get("latitude"));
         if (latitudeValue == null) {
            CoroutineErrors.reportError("Missing latitude in route location");
            return null;
         }

         double latitude = latitudeValue.doubleValue();
         Double longitudeValue = toDouble(location.get("longitude"));
         if (longitudeValue == null) {
            CoroutineErrors.reportError("Missing longitude in route location");
            return null;
         }

         double longitude = longitudeValue.doubleValue();
         // A missing timestamp and an unparsable one are reported with the same message.
         Object timestampValue = location.get("timestamp");
         if (timestampValue == null) {
            CoroutineErrors.reportError("Missing timestamp in route location");
            return null;
         }

         // A string such as "1700000000000" parses, "abc" gives null, and a Double timestamp is
         // truncated to whole milliseconds.
         Long timestamp = toLong(timestampValue);
         if (timestamp == null) {
            CoroutineErrors.reportError("Missing timestamp in route location");
            return null;
         }

         long time = timestamp.longValue();
         Double altitudeValue = toDouble(location.get("altitude"));
         Double horizontalValue = toDouble(location.get("horizontalAccuracy"));
         Double verticalValue = toDouble(location.get("verticalAccuracy"));
         Instant instant = Instant.ofEpochMilli(time);
         Measurement horizontalAccuracy;
         if (horizontalValue != null) {
            MeasurementCompanion measurementCompanion = Measurement.Companion;
            horizontalAccuracy = MeasurementCompanion.meters(horizontalValue.doubleValue());
         } else {
            horizontalAccuracy = null;
         }

         Measurement verticalAccuracy;
         if (verticalValue != null) {
            MeasurementCompanion measurementCompanion = Measurement.Companion;
            verticalAccuracy = MeasurementCompanion.meters(verticalValue.doubleValue());
         } else {
            verticalAccuracy = null;
         }

         // Altitude and both accuracies are optional and are converted to meters only when
         // present.
         Measurement altitude = null;
         if (altitudeValue != null) {
            MeasurementCompanion measurementCompanion = Measurement.Companion;
            altitude = MeasurementCompanion.meters(altitudeValue.doubleValue());
         }

         route.add(new RoutePoint(instant, latitude, longitude, horizontalAccuracy, verticalAccuracy, altitude));
      }

      return route;
   }

   /**
    * A Number is widened with doubleValue and a String is parsed, so "12.5" gives 12.5. Bad text
    * such as "x", or any other type such as Boolean, gives null instead of throwing.
    */
   public static Double toDouble(Object value) {
      Double result;
      if (value instanceof Number) {
         result = Double.valueOf(Number.class.cast(value).doubleValue());
      } else {
         String text;
         if (value instanceof String) {
            text = value.toString();
         } else {
            text = null;
         }

         if (text != null) {
            try {
               result = Double.valueOf(Double.parseDouble(text));
            } catch (NumberFormatException e) {
               result = null;
            }
         } else {
            result = null;
         }
      }

      return result;
   }

   /**
    * A Number is truncated through longValue, so 3.9 gives 3. Text must be an integer, so "3.9"
    * gives null because parseLong rejects the decimal point.
    */
   public static Long toLong(Object value) {
      Long result;
      if (value instanceof Number) {
         result = Long.valueOf(Number.class.cast(value).longValue());
      } else {
         String text;
         if (value instanceof String) {
            text = value.toString();
         } else {
            text = null;
         }

         if (text != null) {
            try {
               result = Long.parseLong(text);
            } catch (NumberFormatException e) {
               result = null;
            }
         } else {
            result = null;
         }
      }

      return result;
   }

   /**
    * dataTypeKey, startTime, endTime, value and recordingMethod are required: a missing one throws
    * NullPointerException at its getClass check. clientRecordId, clientRecordVersion and
    * deviceType may be absent.
    */
   public final void writeData(MethodCall call, MethodChannel.Result result) {
      result.getClass();
      Object typeArgument = call.argument("dataTypeKey");
      typeArgument.getClass();
      String type = (String)typeArgument;
      Object startArgument = call.argument("startTime");
      startArgument.getClass();
      long startTime = ((Number)startArgument).longValue();
      Object endArgument = call.argument("endTime");
      endArgument.getClass();
      long endTime = ((Number)endArgument).longValue();
      Object valueArgument = call.argument("value");
      valueArgument.getClass();
      double value = ((Number)valueArgument).doubleValue();
      String clientRecordId = (String)call.argument("clientRecordId");
      // Cast to Double, so the version must arrive as a floating-point number. It is truncated to
      // long below, so 3.0 becomes 3.
      Double clientRecordVersion = (Double)call.argument("clientRecordVersion");
      Object methodArgument = call.argument("recordingMethod");
      methodArgument.getClass();
      int recordingMethod = ((Number)methodArgument).intValue();
      Integer deviceType = (Integer)call.argument("deviceType");
      StringBuilder message = HashFactoryKt.combine(startTime, "Writing data for ", type, " between ").append(" and ").append(endTime).append(", value: ").append(value).append(", recording method: ").append(recordingMethod);
      Log.i("FLUTTER_HEALTH", message.toString());
      HealthRecord record = buildRecord(type, startTime, endTime, value,
            buildMetadata(recordingMethod, clientRecordId, clientRecordVersion != null ? Long.valueOf((long)clientRecordVersion.doubleValue()) : null, deviceType));
      // An unsupported type, or one that needs a dedicated API, is answered with false right away
      // and no coroutine is launched.
      if (record == null) {
         result.success(Boolean.FALSE);
      } else {
         CoroutineScope scope = this.scope;
         // The result goes to WriteDataContinuation together with this writer, the record and the
         // type, instead of being answered in this method.
         CoroutineLauncher.launch(scope, null, null, new WriteDataContinuation(this, record, result, type, null), 3);
      }
   }
}
