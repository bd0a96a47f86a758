/*
 * Client for a remote identity-credential service reached over Binder. It supplies the descriptor,
 * start action, required features and minimum version that its RemoteServiceClient base uses to
 * connect. When the base hands over the service's IBinder, createServiceInterface turns it into a
 * typed service object.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class IdentityCredentialClient extends RemoteServiceClient {
    public IdentityCredentialClient(Context context, Looper looper, int clientSettings, ClientConfig clientSettings2, ConnectionCallback callback, ConnectionFailedListener errorCodeTracker, int callback2) {
        super(context, looper, clientSettings, clientSettings2, callback, errorCodeTracker, callback2);
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder throws NullPointerException here, before any lookup.
        iBinder.getClass();
        int i = IdentityCredentialServiceStub.initMarker;
        // A binder in the same process returns its local implementation directly; otherwise calls
        // go through a proxy that wraps the raw binder.
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService");
        if (iInterface instanceof IdentityCredentialService) {
            return (IdentityCredentialService) iInterface;
        }
        return new IdentityCredentialServiceProxy(iBinder);
    }

    @Override
    public final ApiFeature[] getRequiredFeatures() {
        return IdentityFeatures.REQUIRED;
    }

    @Override
    public final int getMinApkVersion() {
        return 17895000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.identitycredentials.internal.IIdentityCredentialService";
    }

    @Override
    public final String getServiceAction() {
        return "com.google.android.gms.identitycredentials.service.START";
    }

    @Override
    public final boolean requiresAccountPermission() {
        return true;
    }

    @Override
    public final boolean isPlayServicesRequired() {
        return true;
    }
}
