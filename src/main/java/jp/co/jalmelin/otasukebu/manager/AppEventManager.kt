/*
 * Maps named app screens to analytics event keys and relative web paths, and uses that table in
 * both directions. parseUrlAndLogEvent turns a visited URL on the app's own host into a Firebase
 * Analytics event. checkLaunchEvent turns a transition key from a push notification or a view
 * intent into a full URL, which is held until redirect reads and clears it. Both build URLs as
 * root_url plus root_suffix plus a path.
 */
package jp.co.jalmelin.otasukebu.manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.jalmelin.otasukebu.R
import jp.co.jalmelin.otasukebu.entity.AppEvent
import jp.co.jalmelin.otasukebu.helper.LogHelper

class AppEventManager(
    private val mContext: Context,
    private val mAnalytics: FirebaseAnalytics) {

    /**
     * The map keys are only labels, since lookups go by AppEvent key or path. A HashMap has no
     * fixed order, so each search stops at whichever match it meets first.
     */
    private var mEvents: MutableMap<String, AppEvent> = HashMap()

    private var mRedirectUrl: String? = null

    init {
        mEvents["マイページ"]                 = AppEvent("spMypage", "sp/mypage/")
        mEvents["クエスト"]                   = AppEvent("spQuest", "sp/quest/index/")
        mEvents["バトル"]                     = AppEvent("spBattle", "sp/battle/")
        mEvents["ヒロイン"]                   = AppEvent("spCard", "sp/card/")
        mEvents["ガチャ[ステップ]"]            = AppEvent("spGachaLimitedcpstep", "sp/gacha/limitedcpstep/")
        mEvents["ガチャ[イベント特攻]"]         = AppEvent("spGachaLimited", "sp/gacha/limited/")
        mEvents["ガチャ[縁結び]"]              = AppEvent("spGachaGold", "sp/gacha/gold")
        mEvents["購買部"]                     = AppEvent("spShop", "sp/shop/")
        mEvents["購買部[プレミアム]"]           = AppEvent("spShopPremium", "sp/shop/premium/")
        mEvents["購買部[期間限定]"]           = AppEvent("spShopLimited", "sp/shop/limited/index")
        mEvents["KCチャージ"]               = AppEvent("spPaymentSMT", "sp/payment/smt/")
        mEvents["寮"]                      = AppEvent("spGuildUnjoin", "sp/Guild/unjoin/")
    }

    fun logEvent(event: String) {
        LogHelper.d(TAG,"send event log -> $event")
        val bundle = Bundle()
        // Events are sent with an empty parameter bundle, so only the event name is recorded.
        mAnalytics.logEvent(event, bundle)
    }

    fun parseUrlAndLogEvent(url: String) {
        val uri = Uri.parse(url)
        val refererUri = Uri.parse(mContext.getString(R.string.root_url) + mContext.getString(R.string.root_suffix))
        if (refererUri.host != uri.host) {
            return
        }
        // Paths must match exactly, trailing slash included: a page at the root plus "sp/shop/"
        // logs spShop, but a page at "sp/gacha/gold/" would not match the gold entry, which has no
        // slash.
        for (name in mEvents.keys) {
            val eventUri = Uri.parse(refererUri.toString() + mEvents[name]?.path)
            if (eventUri.path == uri.path) {
                logEvent(mEvents[name]!!.key)
                return
            }
        }
    }

    /*
     * どの方式で起動した場合でもクラス変数を初期化する。
     */
    fun checkLaunchEvent(intent: Intent, tag: String) {
        // Clearing first means that a launch with no usable transition leaves nothing for redirect
        // to return.
        mRedirectUrl = null
        // A notification extra takes precedence over the intent data; when it is present
        // checkScheme is skipped, even if its value maps to no URL.
        if (!checkNotification(intent, tag)) {
            checkScheme(intent, tag)
        }
    }

    fun redirect(tag: String): String? {
        val url: String? = mRedirectUrl
        LogHelper.d(TAG, "redirect:$tag url => $url")
        // The URL is handed out once; a second call returns null until the next launch check.
        mRedirectUrl = null
        return url
    }

    /**
     * プッシュ通知から起動した時の処理
     */
    private fun checkNotification(intent: Intent, tag: String): Boolean {
        val extras: Bundle? = intent.extras
        if (extras != null && extras.containsKey("transition")) {
            val transition = extras.getString("transition")
            mRedirectUrl = getUrl(transition)
            LogHelper.d(TAG, "notification app launch:$tag transition => $transition")
            return true
        }
        return false
    }

    /**
     * スキームの検出
     */
    private fun checkScheme(intent: Intent, tag: String) {
        if (Intent.ACTION_VIEW == intent.action) {
            val uri = intent.data
            LogHelper.d(TAG, "scheme app launch:$tag uri => $uri")
            // スキームの引数を解析
            if (uri != null) {
                // Only the transition query parameter is read, for example a link carrying
                // transition=spQuest.
                val transition = uri.getQueryParameter("transition")
                mRedirectUrl = getUrl(transition)
                LogHelper.d(TAG, "scheme app launch:$tag transition => $transition")
            }
        }
    }

    /*
     * スキームとプッシュ通知の参照先の取得（共通化するとき）
     */
    private fun getUrl(transition: String?): String? {
        var url: String? = null
        // A transition equal to an event key such as spQuest yields root_url + root_suffix +
        // "sp/quest/index/"; an unknown or null transition returns null.
        if (transition != null) {
            for (name in mEvents.keys) {
                if (transition == mEvents[name]?.key) {
                    url = mContext.getString(R.string.root_url) + mContext.getString(R.string.root_suffix) + mEvents[name]?.path
                    break
                }
            }
        }
        return url
    }

    companion object {
        private const val TAG = "AppEventManager"
    }
}
