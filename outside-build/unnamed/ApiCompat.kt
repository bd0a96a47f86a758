/*
 * Bridges app code to newer Android platform APIs. Most functions are one-line wrappers around a
 * single platform call on a view, media router, accessibility object, view configuration or job
 * scheduler. The larger part converts between Health Connect platform types and the app's own
 * models in both directions: metadata, units, data origins and time ranges read from the platform
 * come back as models, and models go out through platform builders. Several conversions translate
 * integer codes through lookup maps such as identityMapThree, inverseBuiltMap,
 * deviceTypeToPlatform and recordingMethodToPlatform, and use 0 when a key has no entry. The
 * functions keep no state of their own and need no particular call order.
 */
package unnamed

import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.job.JobScheduler
import android.content.Intent
import android.credentials.GetCredentialResponse
import android.graphics.ColorSpace
import android.graphics.Rect
import android.graphics.RectF
import android.health.connect.HealthConnectException
import android.health.connect.LocalTimeRangeFilter
import android.health.connect.TimeInstantRangeFilter
import android.health.connect.TimeRangeFilter
import android.health.connect.datatypes.AggregationType
import android.health.connect.datatypes.DataOrigin
import android.health.connect.datatypes.Device
import android.health.connect.datatypes.Metadata
import android.health.connect.datatypes.units.Energy
import android.health.connect.datatypes.units.Length
import android.health.connect.datatypes.units.Mass
import android.health.connect.datatypes.units.Power
import android.health.connect.datatypes.units.Temperature
import android.health.connect.datatypes.units.Velocity
import android.media.MediaRoute2Info
import android.media.MediaRouter2
import android.media.RouteListingPreference
import android.os.RemoteException
import android.text.GraphemeClusterSegmentFinder
import android.text.SegmentFinder
import android.util.Log
import android.view.SurfaceView
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.DeleteGesture
import android.view.inputmethod.DeleteRangeGesture
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InsertGesture
import android.view.inputmethod.JoinOrSplitGesture
import android.view.inputmethod.RemoveSpaceGesture
import android.view.inputmethod.SelectGesture
import android.view.inputmethod.SelectRangeGesture
import android.widget.TextView

import androidx.credentials.exceptions.GetCredentialException

import java.io.IOException
import java.time.Instant
import java.util.Objects

fun applySurfaceLifecycle(view: SurfaceView) {
    // SURFACE_LIFECYCLE_FOLLOWS_ATTACHMENT
    view.setSurfaceLifecycle(2)
}

fun showOutputSwitcher(router: MediaRouter2): Boolean =
    router.showSystemOutputSwitcher()

// Looks the metric up in each mapping table in turn; the first match wins.
fun toPlatformAggregationType(metric: AggregationSpec): AggregationType<*>?
{
    // Each table entry, which is null when the metric is absent, goes through
    // HealthConnectBuilders.toAggregationType before its null check, so the next table is tried
    // whenever that conversion yields null.
    val output = HealthConnectBuilders.toAggregationType(AggregationTypeMaps.first[metric])
    val output1 = if (output != null)
    {
        output
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.second[metric])
    }
    val output2 = if (output1 != null)
    {
        output1
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.third[metric])
    }
    val one = if (output2 != null)
    {
        output2
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.fourth[metric])
    }
    val two = if (one != null)
    {
        one
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.fifth[metric])
    }
    val three = if (two != null)
    {
        two
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.sixth[metric])
    }
    val four = if (three != null)
    {
        three
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.seventh[metric])
    }
    val five = if (four != null)
    {
        four
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.eighth[metric])
    }
    val six = if (five != null)
    {
        five
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.ninth[metric])
    }
    val seven = if (six != null)
    {
        six
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.tenth[metric])
    }
    val eight = if (seven != null)
    {
        seven
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.eleventh[metric])
    }
    val last = if (eight != null)
    {
        eight
    }
    else
    {
        HealthConnectBuilders.toAggregationType(AggregationTypeMaps.twelfth[metric])
    }
    if (last != null)
    {
        return last
    }
    // Reached only when all twelve conversions gave null; fail2 receives the metric's aggregation
    // name, and if it returns, the function yields null.
    fail2("Unsupported aggregation type ${metric.aggregationName()}")
    return null
}

/**
 * Rebuilds the app-side metadata model from platform Metadata, copying id, client record id and
 * client record version directly and mapping the recording method and device through lookup maps.
 */
fun Metadata.toRecordMetadataModel(): RecordMetadataModel
{
    val device = this.device
    val intLabel: String = this.id
    // requireNonNull throws NullPointerException when the data origin has no package name, so
    // metadata without an origin package cannot be converted.
    val fromId: DataOriginModel = DataOriginModel(Objects.requireNonNull(this.dataOrigin.packageName))
    val instant: Instant = withLastModifiedTime()
    val intLabel2: String? = this.clientRecordId
    val intLabel3: Long = this.clientRecordVersion
    val integer3 = identityMapThree[this.recordingMethod]
    var deviceModel: DeviceModel? = null
    // A recording method missing from identityMapThree becomes 0; for example, an unmapped
    // platform value gives the model recordingMethod 0.
    val recordingMethod: Int = if (integer3 != null)
    {
        integer3
    }
    else
    {
        0
    }

    // A device equal to an empty one means no device information
    val equal = device == Device.Builder().build()
    if (equal)
    {
        // deviceModel already null
    }
    else
    {
        val intLabel4: String? = device.manufacturer
        val manufacturer: String? = device.model
        val type = device.type
        // A platform device type missing from inverseBuiltMap falls back to 0 in the model.
        val deviceModel2: Int? = inverseBuiltMap.get(type)
        val intLabel5: Int = deviceModel2 ?: 0
        // DeviceModel receives the type, then the device's manufacturer, then its model; the local
        // named manufacturer holds the model string.
        deviceModel = DeviceModel(intLabel5, intLabel4, manufacturer)
    }
    return RecordMetadataModel(recordingMethod, intLabel, fromId, instant, intLabel2, intLabel3, deviceModel)
}

/**
 * Adds one visible-line rectangle for each layout line the selection touches, with left and right
 * taken from TextLayoutInfo and top and bottom from its line metrics; an empty selection adds
 * nothing.
 */
fun visibleLineBounds(builder: CursorAnchorInfo.Builder, pq: TextLayoutInfo, mx: SelectionRange)
{
    if (mx.isEmpty)
    {
        return
    }

    val maxLine = (pq.lines.lineCount - 1).coerceAtLeast(0)
    val start = pq.lines.lineForOffset(mx.start).coerceIn(0, maxLine)
    val end = pq.lines.lineForOffset(mx.end).coerceIn(0, maxLine)

    for (line in start..end)
    {
        builder.addVisibleLineBounds(pq.left(line), pq.lines.lineTop(line), pq.right(line), pq.lines.lineBottom(line))
    }
}

/**
 * Performs the same steps as visibleLineBounds, so both add identical bounds for the same input.
 */
fun visibleLineBoundsCompat(builder: CursorAnchorInfo.Builder, pq: TextLayoutInfo, mx: SelectionRange)
{
    if (mx.isEmpty)
    {
        return
    }

    val maxLine = (pq.lines.lineCount - 1).coerceAtLeast(0)
    val start = pq.lines.lineForOffset(mx.start).coerceIn(0, maxLine)
    val end = pq.lines.lineForOffset(mx.end).coerceIn(0, maxLine)

    for (line in start..end)
    {
        builder.addVisibleLineBounds(pq.left(line), pq.lines.lineTop(line), pq.right(line), pq.lines.lineBottom(line))
    }
}

// Maps HealthConnectException error codes to standard exceptions.
fun toException(e: HealthConnectException): Exception = when (e.errorCode)
{
    4 -> IOException(e)
    5 -> SecurityException(e)
    3 -> IllegalArgumentException(e)
    // RemoteException takes only the message, so unlike the other branches the original exception
    // is not attached as its cause; any code other than 3 to 6 becomes an IllegalStateException
    // wrapping the original.
    6 -> RemoteException(e.message)
    else -> IllegalStateException(
        e,
    )
}

// A mass of Double.MIN_VALUE grams maps to null.
fun Mass.toMassModel(): Mass2? =
    takeIf { it.inGrams != Double.MIN_VALUE }?.toMass2()

/**
 * Lengths convert through meters in both directions, here and in toPlatformLength, and masses
 * through grams in toMass2 and toPlatformMass.
 */
fun Length.toLengthModel(): Measurement = Measurement.fromMeters(inMeters)

/**
 * forNamespace returns a scheduler whose jobs live in the given namespace, keeping them apart from
 * jobs scheduled in the app's default namespace.
 */
fun JobScheduler.getWorkJobScheduler(): JobScheduler = forNamespace("androidx.work.systemjobscheduler")

/**
 * Only the package name is carried into the platform data origin.
 */
fun DataOriginModel.toPlatformDataOrigin(): DataOrigin
{
    val builder = DataOrigin.Builder()
    builder.setPackageName(this.packageName)
    return builder.build()
}

fun EnergyModel.toPlatformEnergy(): Energy = Energy.fromCalories(inCalories)

fun Measurement.toPlatformLength(): Length = Length.fromMeters(inMeters)

fun Mass2.toPlatformMass(): Mass = Mass.fromGrams(inGrams)

/**
 * Inverse of toRecordMetadataModel: a null device model leaves the builder without a device, and
 * manufacturer and model are set only when they are non-null.
 */
fun RecordMetadataModel.toPlatformMetadata(): Metadata
{
    val builder = Metadata.Builder()
    val deviceModel = this.device
    if (deviceModel != null)
    {
        val deviceBuilder = Device.Builder()
        val manufacturer = deviceModel.manufacturer
        if (manufacturer != null)
        {
            deviceBuilder.setManufacturer(manufacturer)
        }
        val model = deviceModel.model
        if (model != null)
        {
            deviceBuilder.setModel(model)
        }
        val platformDevice = try
        {
            // A model type missing from deviceTypeToPlatform is sent as 0, and setType or build
            // may reject a mapped value with IllegalArgumentException, which the catch below
            // handles.
            deviceBuilder.setType(deviceTypeToPlatform[deviceModel.type] ?: 0).build()
        }
        catch (e: IllegalArgumentException)
        {
            // Fall back to the mapping for device type 0
            deviceBuilder.setType(deviceTypeToPlatform[0] ?: 0).build()
        }
        builder.setDevice(platformDevice)
    }
    applyLastModifiedTime(builder, this.lastModifiedTime)
    builder.setId(this.id)
    builder.setDataOrigin(this.dataOrigin.toPlatformDataOrigin())
    builder.setClientRecordId(this.clientRecordId)
    builder.setClientRecordVersion(this.clientRecordVersion)
    // Recording methods absent from recordingMethodToPlatform are sent as 0.
    builder.setRecordingMethod(recordingMethodToPlatform[this.recordingMethod] ?: 0)
    return builder.build()
}

fun PowerModel.toPlatformPower(): Power = Power.fromWatts(inWatts)

/**
 * Carries only the route id and selection behavior of each item, in the model's order; flags and
 * subtext are fixed at 0, no custom subtext message or linked item component is set, and system
 * ordering follows the model's flag.
 */
fun toRouteListingPreference(preference: RouteListingModel): RouteListingPreference
{
    val items = ArrayList<RouteListingPreference.Item>()
    for (item in preference.items)
    {
        items.add(
            RouteListingPreference.Item.Builder(item.routeId).setFlags(0).setSubText(0)
                .setCustomSubtextMessage(null).setSelectionBehavior(item.selectionBehavior).build()
        )
    }
    return RouteListingPreference.Builder().setItems(items).setLinkedItemComponentName(null)
        .setUseSystemOrdering(preference.useSystemOrdering).build()
}

fun TemperatureModel.toPlatformTemperature(): Temperature = Temperature.fromCelsius(inCelsius)

// Uses an instant-based filter unless a local start time is set.
fun TimeRangeModel.toPlatformTimeRangeFilter(): TimeRangeFilter
{
    val localStart = this.localStartTime
    // The filter is typed Any because the two branches build different filter classes;
    // toTimeRangeFilter turns either one into the common TimeRangeFilter type.
    val filter: Any = if (localStart == null)
    {
        HealthConnectBuilders.setInstantEndTime(
            HealthConnectBuilders.setInstantStartTime(TimeInstantRangeFilter.Builder(), this.startTime),
            this.endTime,
        ).build()
    }
    else
    {
        HealthConnectBuilders.setLocalEndTime(
            HealthConnectBuilders.setLocalStartTime(LocalTimeRangeFilter.Builder(), localStart),
            this.localEndTime,
        ).build()
    }
    return HealthConnectBuilders.toTimeRangeFilter(filter)
}

fun VelocityModel.toPlatformVelocity(): Velocity = Velocity.fromMetersPerSecond(inMetersPerSecond)

/**
 * The energy model always records calories as its unit, matching toPlatformEnergy, which reads
 * inCalories back.
 */
fun Energy.toEnergyModel(): EnergyModel = EnergyModel(inCalories, EnergyUnit.CALORIES)

fun Mass.toMass2(): Mass2 = Mass2.fromGrams(inGrams)

/**
 * Reads the platform GetCredentialException serialized into the result intent and rebuilds it as
 * the androidx exception from its message and type; an intent without that extra yields null.
 */
fun getCredentialException(intent: Intent): GetCredentialException?
{
    val exception = intent.getSerializableExtra(
        "android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION",
        android.credentials.GetCredentialException::class.java,
    ) ?: return null
    val type = exception.type
    return CredentialExceptionFactory.create(exception.message, type)
}

/**
 * Follows the same pattern for a successful result: the credential's type and data bundle go
 * through CredentialFactory.fromBundle, and an intent without the response extra yields null.
 */
fun getCredentialResponse(intent: Intent): CredentialResponseModel?
{
    val response = intent.getParcelableExtra(
        "android.service.credentials.extra.GET_CREDENTIAL_RESPONSE",
        GetCredentialResponse::class.java,
    ) ?: return null
    val credential = response.credential
    val type = credential.type
    val data = credential.data
    val credentialModel: CredentialModel = CredentialFactory.fromBundle(data, type)
    return CredentialResponseModel(credentialModel)
}

fun scrollInDirectionAction(): AccessibilityNodeInfo.AccessibilityAction =
    AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION

fun axisVelocity(tracker: VelocityTracker, axis: Int): Float = tracker.getAxisVelocity(axis)

fun boundsInWindow(info: AccessibilityNodeInfo, rect: Rect)
{
    info.getBoundsInWindow(rect)
}

fun containerTitle(info: AccessibilityNodeInfo): CharSequence? = info.containerTitle

fun deduplicationIds(info: MediaRoute2Info): Set<String> = info.deduplicationIds

/**
 * Granularity 1 splits the text into word segments and any other value into grapheme clusters;
 * RectInclusionStrategy applies the predicate to decide which segments count as inside rect, and
 * getRangeForRect returns the start and end offsets, or null when no segment qualifies.
 */
fun rangeForRect(textLayout: PlatformTextLayout, rect: RectF, granularity: Int, predicate: SegmentPredicate): IntArray?
{
    val finder: SegmentFinder = if (granularity == 1)
    {
        val scanner = WordBoundaryScanner(textLayout.layout.text, textLayout.textLocale(), 17)
        WordBoundarySegmentFinder(scanner)
    }
    else
    {
        GraphemeClusterSegmentFinder(textLayout.layout.text, textLayout.textPaint)
    }
    return textLayout.layout.getRangeForRect(rect, finder, RectInclusionStrategy(predicate))
}

fun handwritingGestureLineMargin(configuration: ViewConfiguration): Float =
    configuration.scaledHandwritingGestureLineMargin.toFloat()

fun handwritingSlop(configuration: ViewConfiguration): Float =
    configuration.scaledHandwritingSlop.toFloat()

fun maximumFlingVelocity(configuration: ViewConfiguration, inputDeviceId: Int, axis: Int, source: Int): Int =
    configuration.getScaledMaximumFlingVelocity(inputDeviceId, axis, source)

fun minimumFlingVelocity(configuration: ViewConfiguration, inputDeviceId: Int, axis: Int, source: Int): Int =
    configuration.getScaledMinimumFlingVelocity(inputDeviceId, axis, source)

fun routeType(info: MediaRoute2Info): Int = info.type

fun isNodeDataSensitive(info: AccessibilityNodeInfo): Boolean = info.isAccessibilityDataSensitive

fun isRequestFromAccessibilityTool(manager: AccessibilityManager): Boolean = manager.isRequestFromAccessibilityTool

/**
 * Only the two BT.2020 models map to a platform color space; any other model returns null, so
 * callers must handle null.
 */
fun toPlatformColorSpace(colorSpace: ColorSpaceModel): ColorSpace?
{
    if (colorSpace == ColorSpaceModels.bt2020Hlg)
    {
        return ColorSpace.get(ColorSpace.Named.BT2020_HLG)
    }
    if (colorSpace == ColorSpaceModels.bt2020Pq)
    {
        return ColorSpace.get(ColorSpace.Named.BT2020_PQ)
    }
    return null
}

/**
 * A canceled PendingIntent is logged under the TextClassification tag and swallowed, so callers
 * get no signal that sending failed.
 */
fun sendPendingIntent(intent: PendingIntent)
{
    try
    {
        // Background activity start mode 1: allowed
        intent.send(ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(1).toBundle())
    }
    catch (e: PendingIntent.CanceledException)
    {
        Log.e("TextClassification", "error sending pendingIntent: $intent error: $e")
    }
}

fun setEventDataSensitive(event: AccessibilityEvent, sensitive: Boolean)
{
    event.setAccessibilityDataSensitive(sensitive)
}

fun setNodeDataSensitive(info: AccessibilityNodeInfo, sensitive: Boolean)
{
    info.setAccessibilityDataSensitive(sensitive)
}

/**
 * Declares all seven gestures supported but declares previews only for select, delete,
 * select-range and delete-range, so join-or-split, insert and remove-space get no preview.
 */
fun configureHandwritingGestures(info: EditorInfo)
{
    info.setSupportedHandwritingGestures(
        listOf(
            SelectGesture::class.java,
            DeleteGesture::class.java,
            SelectRangeGesture::class.java,
            DeleteRangeGesture::class.java,
            JoinOrSplitGesture::class.java,
            InsertGesture::class.java,
            RemoveSpaceGesture::class.java,
        )
    )
    info.setSupportedHandwritingGesturePreviews(
        setOf(
            SelectGesture::class.java,
            DeleteGesture::class.java,
            SelectRangeGesture::class.java,
            DeleteRangeGesture::class.java,
        )
    )
}

fun applyLineHeight(view: TextView, unit: Int, size: Float)
{
    view.setLineHeight(unit, size)
}

fun applyRouteListingPreference(router: MediaRouter2, preference: RouteListingPreference)
{
    router.setRouteListingPreference(preference)
}

/**
 * Changes the caller's options object in place instead of returning a copy.
 */
fun disableShareIdentity(options: ActivityOptions)
{
    options.setShareIdentityEnabled(false)
}
