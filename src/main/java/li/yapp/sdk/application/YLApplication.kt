/*
 * Builds asset paths for bundled icons, so getIconPath("home.png") gives "icons/home.png".
 */
package li.yapp.sdk.application

import android.app.Application

class YLApplication : Application() {
    companion object {
        /** The app's bundled icons lie in its assets, under icons/. */
        fun getIconPath(name: String) = "icons/$name"
    }
}
