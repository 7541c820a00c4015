/*
 * Gathers everything waiting for the server into one request: the oldest queued events, pending
 * tag sets and deletions, and the device feature record. execute builds the JSON body and hands it
 * to send, which posts it. Only on an OK response does send delete the events and tags it read and
 * mark the feature as sent. A false return means nothing was removed, so the same data is picked
 * up on a later call.
 */
package net.nortavan.logbase;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SendEventLogicImpl implements SendEventLogic {

    private static final String URL_SEND_EVENT = "/device/event";

    private final DeviceIdUseCase deviceIdUseCase;
    private final TagRepository tagRepository;
    private final DeviceFeatureRepository deviceFeatureRepository;
    private final EventRepository eventRepository;
    private final Client client;

    static final String FIELD_SECRET_KEY = "secretKey";
    static final String FIELD_PLATFORM = "platform";
    static final String FIELD_TOKEN = "token";
    static final String FIELD_ENVIRONMENT = "environment";
    static final String FIELD_TAGS = "tags";
    static final String FIELD_DELETE_TAG_NAMES = "deleteTagNames";
    static final String FIELD_DATA = "data";
    static final String FIELD_EVENTS = "events";
    static final String FIELD_DEVICE_UUID = "deviceUuid";
    static final String FIELD_APPLICATION_ID = "applicationId";

    SendEventLogicImpl(
            final DeviceIdUseCase deviceIdUseCase,
            TagRepository tagRepository,
            DeviceFeatureRepository deviceFeatureRepository,
            EventRepository eventRepository,
            Client client) {
        this.deviceIdUseCase = deviceIdUseCase;
        this.tagRepository = tagRepository;
        this.deviceFeatureRepository = deviceFeatureRepository;
        this.eventRepository = eventRepository;
        this.client = client;
    }


    @Override
    public boolean execute(String baseURL, String applicationId, String secretKey) {

        DeviceFeature deviceFeature = deviceFeatureRepository.getFeature();
        // At most 250 events per call, oldest first. Because only the sent events are deleted, the
        // rest remain for later runs.
        final List<Event> events = eventRepository.getOldest(250);
        Tags tags = tagRepository.getAll();

        // JSONが空
        if (events.isEmpty() && tags.isEmpty() && deviceFeature == null) {
            return true;
        }

        DeviceId id = deviceIdUseCase.currentDeviceId();
        DeviceId deviceUuid = deviceIdUseCase.currentDeviceUUID();

        final List<Tag> tagList = tags.getTagList();
        final List<String> deleteTagNameList = tags.getDeleteTagNameList();

        final JSONObject json = new JSONObject();
        try {
            json.put(FIELD_APPLICATION_ID, applicationId);
            json.put(FIELD_SECRET_KEY, secretKey);
            // The current device id supplies platform, token and optional environment; the
            // separate UUID is added last as deviceUuid.
            json.put(FIELD_PLATFORM, id.platform().networkName());
            json.put(FIELD_TOKEN, id.token());

            final LBEnvironment environment = id.environment();
            if (environment != null) {
                json.put(FIELD_ENVIRONMENT, environment.networkName());
            }

            // Each optional section is added only when non-empty, so an empty tag list sends no
            // tags key at all.
            if (tagList.size() > 0) {
                final JSONArray tagsJSONArray = new JSONArray();
                for (Tag tag : tagList) {
                    tagsJSONArray.put(tag.toJson());
                }
                json.put(FIELD_TAGS, tagsJSONArray);
            }

            if (deleteTagNameList.size() > 0) {
                final JSONArray deleteTagNamesJSONArray = new JSONArray();
                for (String name : deleteTagNameList) {
                    deleteTagNamesJSONArray.put(name);
                }
                json.put(FIELD_DELETE_TAG_NAMES, deleteTagNamesJSONArray);
            }

            if (deviceFeature != null) {
                json.put(FIELD_DATA, deviceFeature.toJson());
            }

            if (events.size() > 0) {
                final JSONArray eventsJSONArray = new JSONArray();
                for (Event event : events) {
                    eventsJSONArray.put(event.toJSON());
                }
                json.put(FIELD_EVENTS, eventsJSONArray);
            }
            json.put(FIELD_DEVICE_UUID, deviceUuid.token());
        } catch (JSONException e) {
            // NOP
        }

        // The flag records whether a feature record went out, so the feature is marked sent only
        // when it was included.
        return send(baseURL, json, events, tags, deviceFeature != null);
    }

    private boolean send(String baseURL, JSONObject json, final List<Event> events, Tags tags, boolean shouldMarkFeatureAsSent) {

        boolean ok = false;
        try {
            // The path is appended with no separator, so a baseURL ending in a slash yields a
            // double slash before device/event.
            HttpResponse res = client.post(baseURL + URL_SEND_EVENT, json.toString());
            ok = res.isOk();
        } catch (IOException e) {
            return false;
        }
        if (!ok) {
            // NOTE: when it fails, do not delete tag.
            // it will be processed on next time
            return false;
        }

        // Removal runs only after an OK response and is given the same objects read before the
        // request was built.
        eventRepository.deleteUntil(events);
        tagRepository.deletes(tags);
        if (shouldMarkFeatureAsSent) {
            deviceFeatureRepository.notifyFeatureSent();
        }

        return true;
    }

}
