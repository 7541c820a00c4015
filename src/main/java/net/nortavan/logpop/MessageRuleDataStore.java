/*
 * Abstracts where the fetched rule list and its expiry time are kept. putData replaces both
 * together, updateValidUntil moves only the expiry, and getData reads them back; the disk
 * implementation returns null when nothing is stored.
 */
package net.nortavan.logpop;

import com.google.auto.value.AutoValue;

import java.util.Date;
import java.util.List;

/**
 * サーバから取得した {@link MessageRule} のデータ格納先の抽象。
 */
interface MessageRuleDataStore {

    Data getData();

    void putData(Data data);

    void updateValidUntil(Date validUntil);

    @AutoValue
    abstract class Data {

        abstract List<MessageRule> messageRules();

        /**
         * Dataの有効期限。
         */
        abstract Date validUntil();

        public static Data create(
                List<MessageRule> messageRules, Date validUntil) {
            return new AutoValue_MessageRuleDataStore_Data(messageRules, validUntil);
        }

    }

}
