/*
 * Records an event on a worker thread. startAddAction packs a name and its parameters, serialized
 * to a JSON array string, into an Intent and starts this service. onHandleIntent, on the
 * IntentService worker thread, unpacks them and passes them to the repository's insert. The helper
 * is created with the service and closed in onDestroy, after the queued intents are handled.
 */
package net.nortavan.logbase;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public class EventService extends IntentService {
    private static final String ACTION_ADD = "net.nortavan.logbase.action.Add";

    private static final String EXTRA_NAME = "net.nortavan.logbase.extra.Name";
    private static final String EXTRA_PARAMS = "net.nortavan.logbase.extra.Params";
    private final EventDBHelper helper;
    private final EventRepository eventRepository;

    public EventService() {
        super("EventService");
        this.helper = new EventDBHelper(this);
        this.eventRepository = new EventRepositoryImpl(helper);
    }

    /**
     * eventParams must be non-null because it is serialized here. A null name is carried through
     * and only fails at the NOT NULL insert.
     */
    public static void startAddAction(Context context, String name, @NonNull EventParams eventParams){
        Intent intent = new Intent(context, EventService.class);

        intent.setAction(ACTION_ADD);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_PARAMS, eventParams.toJSONArray().toString());
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Intents with no action or any other action are ignored.
        if (ACTION_ADD.equals(intent.getAction())) {
            final String name = intent.getStringExtra(EXTRA_NAME);
            final String params = intent.getStringExtra(EXTRA_PARAMS);
            handleAddAction(name, params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.close();
    }

    private void handleAddAction(String name, String paramsJSON) {
        eventRepository.insert(name, paramsJSON);
    }
}
