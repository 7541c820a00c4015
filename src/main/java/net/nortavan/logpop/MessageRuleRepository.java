package net.nortavan.logpop;

import java.util.List;

/**
 * 表示条件に合致する {@link MessageRule} を検索するリポジトリ。
 */
interface MessageRuleRepository {

    /**
     * トリガー ID と日時で条件に合致する {@link MessageRule} を返す。合致しなければ空のリスト。
     * 返すリストは ArrayList である (GetMessageRuleService がそのまま Bundle に入れる)。
     */
    List<MessageRule> searchMessageRules(String trigger, long baseMillis);

    /**
     * 読み込み済みのルールを捨て、次の検索でデータストアから読み直させる。
     */
    void resetMessageRules();
}
