/*
 * The tagger used once the SDK is initialized: each validated set or delete becomes a retryable
 * task posted to the handler from Handlers, and that task writes to the tag database through
 * LPDbAdapter.
 */
package net.nortavan.logbase;

import java.util.Date;

class TaggerImpl extends TaggerBase {
    private final Handlers handlers;
    private final LPDbAdapter dbAdapter;
    private final DeviceIdUseCase deviceIdUseCase;
    private final Settings settings;

    TaggerImpl(Settings settings, Handlers handlers,
               LPDbAdapter dbAdapter, DeviceIdUseCase deviceIdUseCase) {
        this.handlers = handlers;
        this.dbAdapter = dbAdapter;
        this.deviceIdUseCase = deviceIdUseCase;
        this.settings = settings;
    }

    @Override
    protected void setVerifiedTag(String name, String value) {
        handlers.getHandler().postRetryableTask(new SaveTagTask(dbAdapter, name, value));
    }

    @Override
    protected void setVerifiedTag(String name, Date value) {
        handlers.getHandler().postRetryableTask(new SaveTagTask(dbAdapter, name, value));
    }

    @Override
    protected void deleteVerifiedTag(String name) {
        handlers.getHandler().postRetryableTask(new SaveDeleteTagTask(dbAdapter, name));
    }

    @Override
    public void flush() {
        // DO NOTHING
    }
}
