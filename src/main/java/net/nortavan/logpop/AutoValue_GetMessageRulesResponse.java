/*
 * Response holding a list of MessageRule, with a Gson TypeAdapter that writes it as a JSON object
 * with a single messageRules field and reads it back. The adapter asks Gson for the list adapter
 * once, at construction, and reuses it for both reading and writing.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

final class AutoValue_GetMessageRulesResponse extends $AutoValue_GetMessageRulesResponse {

    AutoValue_GetMessageRulesResponse(
            List<MessageRule> messageRules) {
        super(messageRules);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<GetMessageRulesResponse> {
        private final TypeAdapter<List<MessageRule>> messageRulesAdapter;

        public GsonTypeAdapter(Gson gson) {
            // The anonymous TypeToken subclass keeps the List<MessageRule> type argument, so Gson
            // can choose an adapter that knows the element type.
            messageRulesAdapter = gson.getAdapter(new TypeToken<List<MessageRule>>() {
            });
        }

        @Override
        public void write(JsonWriter jsonWriter, GetMessageRulesResponse object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("messageRules");
            messageRulesAdapter.write(jsonWriter, object.messageRules());
            jsonWriter.endObject();
        }

        @Override
        public GetMessageRulesResponse read(JsonReader reader) throws IOException {
            reader.beginObject();
            // Default used when the field is absent, so reading {} yields an empty list rather
            // than null.
            List<MessageRule> messageRules = Collections.emptyList();
            while (reader.hasNext()) {
                String _name = reader.nextName();
                // A null value is skipped under any name and the default is kept, so
                // {"messageRules": null} also yields an empty list.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "messageRules":
                        messageRules = messageRulesAdapter.read(reader);
                        break;
                    // Unknown names are skipped, so extra fields in the JSON do not make the read
                    // fail.
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
            return new AutoValue_GetMessageRulesResponse(messageRules);
        }
    }
}
