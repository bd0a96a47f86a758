package co.welvotro.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.dortevik.zentimerlite2.ZtUtil;

/**
 * Re-obtains the GCM token when it has to be refreshed.
 */
public class GCMTokenListener extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        ZtUtil.refreshGcmToken(this);
    }
}
