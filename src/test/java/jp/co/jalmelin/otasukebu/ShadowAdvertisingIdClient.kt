package jp.co.jalmelin.otasukebu

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's advertising id, which Robolectric's host lacks (it comes from Play services):
 * one id, ad tracking not limited. Registered in robolectric.properties.
 */
@Implements(AdvertisingIdClient::class)
class ShadowAdvertisingIdClient {
    companion object {
        const val ADVERTISING_ID = "38400000-8cf0-11bd-b23e-10b96e40000d"

        @JvmStatic
        @Implementation
        fun getAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info = AdvertisingIdClient.Info(ADVERTISING_ID, false)
    }
}
