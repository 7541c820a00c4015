/*
 * Outcome of user registration: success flag, optional token and message.
 */
package jp.co.jalmelin.otasukebu.entity

data class UserRegisterResult(
        val success: Boolean,
        val token: String?,
        val message: String?
)
