// Stand-in for the Health Connect provider app (com.google.android.apps.healthdata, a host program
// absent here) as apps reach it before Android 14: the binder behind
// "androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE" that the served connect-client binds to. It keeps
// in memory the permissions granted on its permission screen and the data points apps insert, and
// answers reads from them. Calls the app does not make are answered with an error.
package com.google.android.apps.healthdata;

import android.os.RemoteException;
import androidx.health.platform.client.error.ErrorStatus;
import androidx.health.platform.client.permission.Permission;
import androidx.health.platform.client.proto.DataProto;
import androidx.health.platform.client.proto.RequestProto;
import androidx.health.platform.client.proto.ResponseProto;
import androidx.health.platform.client.request.AggregateDataRequest;
import androidx.health.platform.client.request.DeleteDataRangeRequest;
import androidx.health.platform.client.request.DeleteDataRequest;
import androidx.health.platform.client.request.GetChangesRequest;
import androidx.health.platform.client.request.GetChangesTokenRequest;
import androidx.health.platform.client.request.ReadDataRangeRequest;
import androidx.health.platform.client.request.ReadDataRequest;
import androidx.health.platform.client.request.ReadExerciseRouteRequest;
import androidx.health.platform.client.request.RegisterForDataNotificationsRequest;
import androidx.health.platform.client.request.RequestContext;
import androidx.health.platform.client.request.UnregisterFromDataNotificationsRequest;
import androidx.health.platform.client.request.UpsertDataRequest;
import androidx.health.platform.client.request.UpsertExerciseRouteRequest;
import androidx.health.platform.client.response.InsertDataResponse;
import androidx.health.platform.client.response.ReadDataRangeResponse;
import androidx.health.platform.client.service.*;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class HealthDataServiceStandIn extends IHealthDataService.Stub {
    private static final int NOT_SUPPORTED = 2;

    private final Set<String> granted = new HashSet<>();
    private final List<DataProto.DataPoint> dataPoints = new ArrayList<>();

    /** What the provider's permission screen records when the user allows these permissions. */
    public void grant(Collection<String> permissions) {
        granted.addAll(permissions);
    }

    @Override
    public int getApiVersion() {
        return IHealthDataService.CURRENT_API_VERSION;
    }

    private List<Permission> grantedOf(List<Permission> permissions) {
        List<Permission> result = new ArrayList<>();

        for (Permission p : permissions) if (granted.contains(p.getProto().getPermission())) result.add(p);
        return result;
    }

    @Override
    public void getGrantedPermissions(RequestContext context, List<Permission> permissions, IGetGrantedPermissionsCallback callback) throws RemoteException {
        callback.onSuccess(grantedOf(permissions));
    }

    @Override
    public void filterGrantedPermissions(RequestContext context, List<Permission> permissions, IFilterGrantedPermissionsCallback callback) throws RemoteException {
        callback.onSuccess(grantedOf(permissions));
    }

    @Override
    public void insertData(RequestContext context, UpsertDataRequest request, IInsertDataCallback callback) throws RemoteException {
        List<String> uids = new ArrayList<>();
        for (DataProto.DataPoint point : request.getDataPoints()) {
            String uid = UUID.randomUUID().toString();
            dataPoints.add(point.toBuilder().setUid(uid)
                    .setDataOrigin(DataProto.DataOrigin.newBuilder().setApplicationId(context.getCallingPackage()))
                    .build());
            uids.add(uid);
        }
        callback.onSuccess(new InsertDataResponse(uids));
    }

    @Override
    public void readDataRange(RequestContext context, ReadDataRangeRequest request, IReadDataRangeCallback callback) throws RemoteException {
        RequestProto.ReadDataRangeRequest read = request.getProto();
        ResponseProto.ReadDataRangeResponse.Builder response = ResponseProto.ReadDataRangeResponse.newBuilder();
        int count = 0;
        for (DataProto.DataPoint point : dataPoints) {
            if (!point.getDataType().getName().equals(read.getDataType().getName())) continue;
            long time = point.hasInstantTimeMillis() ? point.getInstantTimeMillis() : point.getStartTimeMillis();
            if (read.getTimeSpec().hasStartTimeEpochMs() && time < read.getTimeSpec().getStartTimeEpochMs()) continue;
            if (read.getTimeSpec().hasEndTimeEpochMs() && time >= read.getTimeSpec().getEndTimeEpochMs()) continue;
            if (read.hasPageSize() && count == read.getPageSize()) break;
            response.addDataPoint(point);
            count++;
        }
        callback.onSuccess(new ReadDataRangeResponse(response.build()));
    }

    private static ErrorStatus notSupported() {
        return ErrorStatus.create(NOT_SUPPORTED, "Not supported by the stand-in");
    }

    @Override
    public void revokeAllPermissions(RequestContext context, IRevokeAllPermissionsCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void deleteData(RequestContext context, DeleteDataRequest request, IDeleteDataCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void deleteDataRange(RequestContext context, DeleteDataRangeRequest request, IDeleteDataRangeCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void readData(RequestContext context, ReadDataRequest request, IReadDataCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void updateData(RequestContext context, UpsertDataRequest request, IUpdateDataCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void aggregate(RequestContext context, AggregateDataRequest request, IAggregateDataCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void getChangesToken(RequestContext context, GetChangesTokenRequest request, IGetChangesTokenCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void getChanges(RequestContext context, GetChangesRequest request, IGetChangesCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void registerForDataNotifications(RequestContext context, RegisterForDataNotificationsRequest request, IRegisterForDataNotificationsCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void unregisterFromDataNotifications(RequestContext context, UnregisterFromDataNotificationsRequest request, IUnregisterFromDataNotificationsCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void upsertExerciseRoute(RequestContext context, UpsertExerciseRouteRequest request, IUpsertExerciseRouteCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }

    @Override
    public void readExerciseRoute(RequestContext context, ReadExerciseRouteRequest request, IReadExerciseRouteCallback callback) throws RemoteException {
        callback.onError(notSupported());
    }
}
