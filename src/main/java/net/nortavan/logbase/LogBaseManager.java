/*
 * Sets up the SDK once per process. It builds a shared DeviceIdCallbackManager and registers the
 * caller's device-id callback on it. It then registers a second callback that starts a migration
 * service whenever the id changes, and finally initializes TaggerManager with the same params.
 * Later calls return early because cbManager is already set.
 */
package net.nortavan.logbase;

public class LogBaseManager {
    private static DeviceIdCallbackManager cbManager;

    public static synchronized void initialize(final CommonParams params) {
        // 多重起動対策
        if (null != cbManager) {
            return;
        }

        cbManager = new DeviceIdCallbackManager(params.applicationContext());

        cbManager.registerCallback(params.deviceIdCallback());

        registerMigrator(params, cbManager);

        // LogBrainManager.initialize later takes its tagger from TaggerManager.getTagger(), which
        // is initialized here.
        TaggerManager.initialize(params);
    }

    private static void registerMigrator(final CommonParams params, DeviceIdCallbackManager cbManager) {
        cbManager.registerCallback(new DeviceIdCallback() {
            @Override
            public void onCreate(DeviceId id) {
                // do nothing
            }

            @Override
            public void onChange(DeviceId oldId, DeviceId newId) {
                // On an id change, DeviceMigrateService receives the application id, secret key,
                // old and new ids and base URL; onCreate starts nothing.
                DeviceMigrator.Params migratorParams = DeviceMigrator.Params.create(
                        params.applicationId(),
                        params.secretKey(),
                        oldId,
                        newId,
                        params.baseUrl()
                );
                DeviceMigrateService.start(params.applicationContext(), migratorParams);
            }
        });
    }
}
