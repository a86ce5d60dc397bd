/*
 * Initializes MMKV when the process starts, then starts push only if consent was already given.
 */
package com.example.secueye_flutter

import android.app.Application
import android.content.Context
import com.tencent.mmkv.MMKV

open class SecueyeApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        PrivacyConsent.initializePushIfConsented(this)
    }
}
