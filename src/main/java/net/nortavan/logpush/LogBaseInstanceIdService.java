/*
 * Reacts to a Firebase token refresh by setting flag 1 on the DeviceIdRepository, a change the log
 * line describes as the token being cleared.
 */
package net.nortavan.logpush;

import com.google.firebase.iid.FirebaseInstanceIdService;

import net.nortavan.logbase.DeviceIdRepository;
import net.nortavan.logbase.DeviceIdRepositoryFactory;
import net.nortavan.logbase.Logger;

public class LogBaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "LogBaseInstanceIdService";

    public LogBaseInstanceIdService() {
    }

    @Override
    public void onTokenRefresh() {
        final DeviceIdRepository deviceIdRepository = DeviceIdRepositoryFactory.getInstance(this);
        Logger.lib.i(TAG, "Token will be cleared.");
        deviceIdRepository.setFlag(1);
    }
}
