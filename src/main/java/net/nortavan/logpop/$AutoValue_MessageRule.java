/*
 * Defines a rule made of a required id, NotifyTiming, triggerId, Frequency and list of
 * DisplayVariation, plus a fixedVariation flag and an int priority. The constructor checks the
 * five reference properties in order and throws NullPointerException naming the first null one.
 * GsonTypeAdapter delegates each nested property to the adapter Gson supplies for its type.
 * Reading a rule therefore also reads its timing, frequency and variations through those adapters
 * before the result is built through AutoValue_MessageRule.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Value part of MessageRule. The non-null properties are checked here, so a rule missing one of
 * them fails to parse with NullPointerException.
 */
abstract class $AutoValue_MessageRule extends MessageRule {

  // Fields in constructor order: the order of the super(...) call in AutoValue_MessageRule.
  private final String id;
  private final NotifyTiming notifyTiming;
  private final String triggerId;
  private final Frequency frequency;
  private final List<DisplayVariation> displayVariations;
  private final boolean fixedVariation;
  private final int priority;

  /**
   * The checks run in parameter order, so when both id and frequency are null the message is "Null
   * id". fixedVariation and priority are primitives and need no check.
   */
  $AutoValue_MessageRule(
      String id,
      NotifyTiming notifyTiming,
      String triggerId,
      Frequency frequency,
      List<DisplayVariation> displayVariations,
      boolean fixedVariation,
      int priority) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (notifyTiming == null) {
      throw new NullPointerException("Null notifyTiming");
    }
    this.notifyTiming = notifyTiming;
    if (triggerId == null) {
      throw new NullPointerException("Null triggerId");
    }
    this.triggerId = triggerId;
    if (frequency == null) {
      throw new NullPointerException("Null frequency");
    }
    this.frequency = frequency;
    if (displayVariations == null) {
      throw new NullPointerException("Null displayVariations");
    }
    this.displayVariations = displayVariations;
    this.fixedVariation = fixedVariation;
    this.priority = priority;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public NotifyTiming notifyTiming() {
    return notifyTiming;
  }

  @Override
  public String triggerId() {
    return triggerId;
  }

  @Override
  public Frequency frequency() {
    return frequency;
  }

  @Override
  public List<DisplayVariation> displayVariations() {
    return displayVariations;
  }

  @Override
  public boolean fixedVariation() {
    return fixedVariation;
  }

  @Override
  public int priority() {
    return priority;
  }

  @Override
  public String toString() {
    return "MessageRule{"
        + "id=" + id
        + ", notifyTiming=" + notifyTiming
        + ", triggerId=" + triggerId
        + ", frequency=" + frequency
        + ", displayVariations=" + displayVariations
        + ", fixedVariation=" + fixedVariation
        + ", priority=" + priority
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MessageRule) {
      MessageRule that = (MessageRule) o;
      // Nested values are compared by their own equals, so two rules match only if their timing,
      // their frequency and every variation, in list order, match as well.
      return (this.id.equals(that.id()))
           && (this.notifyTiming.equals(that.notifyTiming()))
           && (this.triggerId.equals(that.triggerId()))
           && (this.frequency.equals(that.frequency()))
           && (this.displayVariations.equals(that.displayVariations()))
           && (this.fixedVariation == that.fixedVariation())
           && (this.priority == that.priority());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= notifyTiming.hashCode();
    h$ *= 1000003;
    h$ ^= triggerId.hashCode();
    h$ *= 1000003;
    h$ ^= frequency.hashCode();
    h$ *= 1000003;
    h$ ^= displayVariations.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the flag mixes in
    // exactly as a boxed Boolean would.
    h$ ^= fixedVariation ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= priority;
    return h$;
  }

  /**
   * Reads and writes MessageRule as a JSON object keyed by the property names. Unknown keys and
   * explicit nulls are skipped; a missing key leaves the property at its default.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<MessageRule> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<NotifyTiming> notifyTimingAdapter;
    private final TypeAdapter<String> triggerIdAdapter;
    private final TypeAdapter<Frequency> frequencyAdapter;
    private final TypeAdapter<List<DisplayVariation>> displayVariationsAdapter;
    private final TypeAdapter<Boolean> fixedVariationAdapter;
    private final TypeAdapter<Integer> priorityAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.notifyTimingAdapter = gson.getAdapter(NotifyTiming.class);
      this.triggerIdAdapter = gson.getAdapter(String.class);
      this.frequencyAdapter = gson.getAdapter(Frequency.class);
      // The anonymous TypeToken subclass keeps the element type DisplayVariation, which List.class
      // alone would lose to erasure, so Gson can choose the element adapter for each list entry.
      this.displayVariationsAdapter = gson.getAdapter(new TypeToken<List<DisplayVariation>>() {});
      this.fixedVariationAdapter = gson.getAdapter(Boolean.class);
      this.priorityAdapter = gson.getAdapter(Integer.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, MessageRule object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("notifyTiming");
      notifyTimingAdapter.write(jsonWriter, object.notifyTiming());
      jsonWriter.name("triggerId");
      triggerIdAdapter.write(jsonWriter, object.triggerId());
      jsonWriter.name("frequency");
      frequencyAdapter.write(jsonWriter, object.frequency());
      jsonWriter.name("displayVariations");
      displayVariationsAdapter.write(jsonWriter, object.displayVariations());
      jsonWriter.name("fixedVariation");
      // fixedVariation is boxed to Boolean here, and priority to Integer below, so both are always
      // written as values and never as null.
      fixedVariationAdapter.write(jsonWriter, object.fixedVariation());
      jsonWriter.name("priority");
      priorityAdapter.write(jsonWriter, object.priority());
      jsonWriter.endObject();
    }

    @Override
    public MessageRule read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      NotifyTiming notifyTiming = null;
      String triggerId = null;
      Frequency frequency = null;
      List<DisplayVariation> displayVariations = null;
      // These defaults match Java's field defaults: a missing flag reads as false and a missing
      // priority as 0, and neither fails construction.
      boolean fixedVariation = false;
      int priority = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = idAdapter.read(jsonReader);
            break;
          }
          case "notifyTiming": {
            notifyTiming = notifyTimingAdapter.read(jsonReader);
            break;
          }
          case "triggerId": {
            triggerId = triggerIdAdapter.read(jsonReader);
            break;
          }
          case "frequency": {
            frequency = frequencyAdapter.read(jsonReader);
            break;
          }
          case "displayVariations": {
            // An empty JSON array gives an empty list, which passes the constructor. Only an
            // absent or null key leaves this null.
            displayVariations = displayVariationsAdapter.read(jsonReader);
            break;
          }
          case "fixedVariation": {
            // The adapter's Boolean is unboxed here. A JSON null was already skipped, so only a
            // non-null value reaches the adapter.
            fixedVariation = fixedVariationAdapter.read(jsonReader);
            break;
          }
          case "priority": {
            priority = priorityAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Any required property still null here makes the constructor throw. The
      // NullPointerException propagates out of read and ends any enclosing read as well, such as a
      // list holding this rule.
      return new AutoValue_MessageRule(id, notifyTiming, triggerId, frequency, displayVariations, fixedVariation, priority);
    }
  }
}
