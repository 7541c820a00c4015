/*
 * Holds an event key with an optional path value.
 */
package jp.co.jalmelin.otasukebu.entity

data class AppEvent(
        val key: String,
        val path: String?,
)
