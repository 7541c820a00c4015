/*
 * Wraps the list of MessageRules in a response body as an AutoValue value class. create builds it
 * directly, and typeAdapter gives Gson the adapter that parses it from JSON.
 */
package net.nortavan.logpop;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
abstract class GetMessageRulesResponse {

  public abstract List<MessageRule> messageRules();

  static GetMessageRulesResponse create(List<MessageRule> messageRules) {
    return new AutoValue_GetMessageRulesResponse(messageRules);
  }

  public static TypeAdapter<GetMessageRulesResponse> typeAdapter(Gson gson) {
    return new AutoValue_GetMessageRulesResponse.GsonTypeAdapter(gson);
  }
}
