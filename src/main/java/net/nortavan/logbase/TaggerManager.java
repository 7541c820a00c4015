/*
 * Hands out the process-wide tagger. Before initialize runs, getTagger returns a TaggerOnMemory
 * that buffers tags. initialize builds the database-backed TaggerImpl once, makes the buffer
 * replay into it and forward to it, and from then on getTagger returns the TaggerImpl directly.
 */
package net.nortavan.logbase;

public class TaggerManager {
    private static Tagger tagger;

    // TaggerOnMemory collects tags until initialize() is called.
    private static final ForwardableTagger forwardableTagger = new TaggerOnMemory();

    static synchronized Tagger initialize(CommonParams params) {
        if (tagger == null) {
            Settings settings = Settings.fromParams(params);
            LPDbAdapter dbAdapter = new LPDbAdapter(params.applicationContext());
            DeviceIdUseCase deviceIdUseCase =
                    DeviceIdUseCaseFactory.getInstance(params.applicationContext());
            Handlers handlers = GlobalHandlers.handlers;
            tagger = new TaggerImpl(settings, handlers, dbAdapter, deviceIdUseCase);
            // The buffered tags are replayed before the device tags below are set, so the device
            // tags are posted after them.
            forwardableTagger.setForwarder(tagger);
            deviceIdUseCase.clearIfChanged(settings.applicationId(), settings.environment());
            if (params.enableDeviceTag()) {
                tagger.setDeviceTags();
            }
        }
        return tagger;
    }

    public static Tagger getTagger() {
        if (tagger != null) {
            return tagger;
        } else {
            return forwardableTagger;
        }
    }
}
