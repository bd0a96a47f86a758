// Stand-in for Health Connect as the Android 14+ platform holds it (a host, absent under
// Robolectric): a shadow of android.health.connect.HealthConnectManager, the system service that the
// served connect-client calls on SDK 34+. It keeps the records apps insert in memory, stamped with
// an id and the inserting app's package, and answers reads from them. Grants are the app's runtime
// permissions in Robolectric's package manager, as on the platform. ShadowSdkExtensions plays the
// device's Health Connect module at SDK extension 15, the level that brings mindfulness sessions.
package co.welvotro.timer2.channels;

import android.content.Context;
import android.health.connect.HealthConnectException;
import android.health.connect.HealthConnectManager;
import android.health.connect.InsertRecordsResponse;
import android.health.connect.ReadRecordsRequest;
import android.health.connect.ReadRecordsRequestUsingFilters;
import android.health.connect.ReadRecordsResponse;
import android.health.connect.TimeInstantRangeFilter;
import android.health.connect.aidl.IHealthConnectService;
import android.health.connect.datatypes.InstantRecord;
import android.health.connect.datatypes.IntervalRecord;
import android.health.connect.datatypes.Record;
import android.os.OutcomeReceiver;
import android.os.ext.SdkExtensions;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = HealthConnectManager.class, minSdk = 34)
public class ShadowHealthConnectManager {
    private static final List<Record> records = new ArrayList<>();

    @Implementation
    protected void insertRecords(List<Record> toInsert, Executor executor,
            OutcomeReceiver<InsertRecordsResponse, HealthConnectException> callback) {
        List<Record> inserted = new ArrayList<>();
        for (Record record : toInsert) {
            inserted.add(record.toRecordInternal().setUuid(UUID.randomUUID())
                    .setPackageName(RuntimeEnvironment.getApplication().getPackageName()).toExternalRecord());
        }
        synchronized (records) {
            records.addAll(inserted);
        }
        executor.execute(() -> callback.onResult(new InsertRecordsResponse(inserted)));
    }

    @Implementation
    protected <T extends Record> void readRecords(ReadRecordsRequest<T> request, Executor executor,
            OutcomeReceiver<ReadRecordsResponse<T>, HealthConnectException> callback) {
        ReadRecordsRequestUsingFilters<T> filters = (ReadRecordsRequestUsingFilters<T>) request;
        TimeInstantRangeFilter range = (TimeInstantRangeFilter) filters.getTimeRangeFilter();
        List<T> found = new ArrayList<>();
        synchronized (records) {
            for (Record record : records) {
                if (!request.getRecordType().isInstance(record) || found.size() == filters.getPageSize()) continue;
                Instant time = record instanceof IntervalRecord
                        ? ((IntervalRecord) record).getStartTime() : ((InstantRecord) record).getTime();
                if ((range.getStartTime() == null || !time.isBefore(range.getStartTime()))
                        && (range.getEndTime() == null || time.isBefore(range.getEndTime()))) {
                    found.add(request.getRecordType().cast(record));
                }
            }
        }
        executor.execute(() -> callback.onResult(new ReadRecordsResponse<>(found, -1)));
    }

    /** Gives the system service a binder, so that getSystemService("healthconnect") builds the manager. */
    public static void install() {
        ShadowServiceManager.addBinderService(Context.HEALTHCONNECT_SERVICE, IHealthConnectService.class,
                ReflectionHelpers.createNullProxy(IHealthConnectService.class));
    }

    @Resetter
    public static void reset() {
        synchronized (records) {
            records.clear();
        }
        // Test classes without this shadow see no Health Connect.
        ReflectionHelpers.<Map<String, ?>>getStaticField(ShadowServiceManager.class, "binderServices")
                .remove(Context.HEALTHCONNECT_SERVICE);
    }

    @Implements(SdkExtensions.class)
    public static class ShadowSdkExtensions {
        @Implementation
        protected static int getExtensionVersion(int extension) {
            return 15;
        }
    }
}
