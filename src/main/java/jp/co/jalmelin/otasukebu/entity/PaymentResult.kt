/*
 * Outcome of a payment: success flag, optional message and payment identifier.
 */
package jp.co.jalmelin.otasukebu.entity

data class PaymentResult(
        val success: Boolean,
        val message: String?,
        val paymentId: Int?
)
