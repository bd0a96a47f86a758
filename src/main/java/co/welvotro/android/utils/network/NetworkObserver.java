package co.welvotro.android.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a network connection. */
public class NetworkObserver {
    private final Context context;

    public NetworkObserver(Context context) {
        this.context = context;
    }

    // The newer home checks the session again on each change of the network type.
    private final io.reactivex.subjects.BehaviorSubject<Integer> networkTypes = io.reactivex.subjects.BehaviorSubject.create();
    /** The network type (ConnectivityManager's, -1 for none) as read by each {@link #updateNetworkType}, when it changes. */
    public final io.reactivex.Observable<Integer> networkChanges = networkTypes.distinctUntilChanged();

    public void updateNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        networkTypes.onNext(info != null && info.isConnected() ? info.getType() : -1);
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    // for ActivityMedFriends
    /** A signal now and at each change of the default network; isConnected tells the state. */
    public io.reactivex.Observable<Object> getNetworkChanges() {
        return io.reactivex.Observable.create(emitter -> {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(android.net.Network network) {
                emitter.onNext(Boolean.TRUE);
            }

            @Override
            public void onLost(android.net.Network network) {
                emitter.onNext(Boolean.FALSE);
            }
        };
        emitter.onNext(isConnected());
        cm.registerDefaultNetworkCallback(callback);
        emitter.setCancellable(() -> cm.unregisterNetworkCallback(callback));
        });
    }
}
