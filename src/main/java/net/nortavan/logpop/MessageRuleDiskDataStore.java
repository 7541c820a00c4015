/*
 * Persists the rule list as one JSON string and its expiry as epoch milliseconds in a private
 * SharedPreferences file. On write the list is wrapped in GetMessageRulesResponse before Gson
 * serializes it, and on read the same wrapper is parsed back, so the stored JSON keeps that
 * response shape. Both writers use apply, so changes are queued and reach disk asynchronously.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * サーバから取得した {@link MessageRule} のデータをディスク上に保存するための実装。
 * ディスクへの保存には SharedPreferences を利用している。
 */
class MessageRuleDiskDataStore implements MessageRuleDataStore {

    private static final String PREFERENCES = "net.nortavan.logpop";
    static final String PROPERTY_MESSAGE_RULE_JSON = "message_rule_json";
    static final String PROPERTY_MESSAGE_RULE_VALID_UNTIL = "message_rule_valid_until";

    private final SharedPreferences prefs;
    private Gson gson;

    public MessageRuleDiskDataStore(Context context) {
        prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The LogPop type adapter factory is registered so Gson can handle the AutoValue rule
        // types.
        gson = new GsonBuilder().registerTypeAdapterFactory(LogPopTypeAdapterFactory.create()).create();
    }

    @Override
    public MessageRuleDataStore.Data getData() {
        // Only the JSON key decides whether data exists; an expiry saved by updateValidUntil with
        // no JSON stored still gives null.
        String messageRulesJson = prefs.getString(PROPERTY_MESSAGE_RULE_JSON, null);
        if (messageRulesJson == null) {
            return null;
        }
        // A missing expiry reads as 0, the epoch, so such data counts as already expired.
        Date validUntil = new Date(prefs.getLong(PROPERTY_MESSAGE_RULE_VALID_UNTIL, 0));
        GetMessageRulesResponse response = gson.fromJson(messageRulesJson, GetMessageRulesResponse.class);
        return Data.create(response.messageRules(), validUntil);
    }

    @Override
    public void putData(MessageRuleDataStore.Data data) {
        String messageRulesJson = gson.toJson(GetMessageRulesResponse.create(data.messageRules()));
        // Rules and expiry go into a single edit, so they are committed together.
        prefs.edit()
                .putString(PROPERTY_MESSAGE_RULE_JSON, messageRulesJson)
                .putLong(PROPERTY_MESSAGE_RULE_VALID_UNTIL, data.validUntil().getTime())
                .apply();
    }

    /**
     * データ更新なしの成功時にデータの有効期間のみ更新する。
     * @param validUntil 有効期限
     */
    @Override
    public void updateValidUntil(Date validUntil) {
        // The stored JSON is left untouched; only the expiry key is overwritten.
        prefs.edit()
                .putLong(PROPERTY_MESSAGE_RULE_VALID_UNTIL, validUntil.getTime())
                .apply();
    }

}
