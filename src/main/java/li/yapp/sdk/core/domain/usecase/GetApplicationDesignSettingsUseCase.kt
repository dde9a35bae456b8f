/*
 * Reads the design settings back from the "design" preferences file, where they are stored as JSON
 * under the key "settings".
 */
package li.yapp.sdk.core.domain.usecase

import android.content.Context
import com.google.gson.Gson
import li.yapp.sdk.core.domain.entity.ApplicationDesignSettings

/** The design settings stored on the device, as JSON in the app's SharedPreferences. */
class GetApplicationDesignSettingsUseCase(private val context: Context) {
    /**
     * Returns null when no "settings" string is stored; otherwise Gson maps the JSON onto
     * ApplicationDesignSettings, and malformed JSON makes fromJson throw.
     */
    fun getOrNull(): ApplicationDesignSettings? =
        context.getSharedPreferences("design", Context.MODE_PRIVATE).getString("settings", null)
            ?.let { Gson().fromJson(it, ApplicationDesignSettings::class.java) }
}
