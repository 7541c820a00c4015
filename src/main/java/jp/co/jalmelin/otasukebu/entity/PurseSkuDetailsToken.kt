/*
 * Holds one nullable string, zzh, which defaults to null.
 */
package jp.co.jalmelin.otasukebu.entity

data class PurseSkuDetailsToken(
        var zzh: String?=null
)
