/*
 * Launches the app: on create it reads the feed in assets/tabbar.json and has a YLTabBar draw it,
 * with colors from the stored design settings.
 */
package li.yapp.sdk.view.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import li.yapp.sdk.R
import li.yapp.sdk.core.domain.usecase.GetApplicationDesignSettingsUseCase
import li.yapp.sdk.core.presentation.view.YLTabBar
import li.yapp.sdk.model.gson.fragmented.YLTabbarJSON

/** The launcher: draws the tab bar from the feed bundled in the assets. */
class YLMainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Parsing runs on the main thread during onCreate, and use closes the reader even when
        // Gson throws.
        val feed = assets.open("tabbar.json").reader().use { Gson().fromJson(it, YLTabbarJSON::class.java) }
        YLTabBar(this, GetApplicationDesignSettingsUseCase(this)).draw(feed)
    }

    /**
     * Takes a View visibility constant, and does nothing when the layout has no tabbar view.
     */
    fun setTabBarVisibility(visibility: Int) {
        findViewById<View>(R.id.tabbar)?.visibility = visibility
    }
}
