/*
 * Describes one route: a title, an icon given by URL or resource id with its filter, and the
 * screen class that getFragment instantiates with arguments.
 */
package li.yapp.sdk.model

import android.os.Bundle
import androidx.fragment.app.Fragment
import li.yapp.sdk.model.gson.YLContent.Filter
import li.yapp.sdk.model.gson.YLEntry

class YLRouteitem {
    var title: String? = null
    var iconUrl: String? = null
    var icon = 0
    var filterType: Filter? = null
    /**
     * getFragment gives null while this is null; it needs a public no-argument constructor for
     * newInstance.
     */
    var clss: Class<*>? = null
    var entry: YLEntry? = null

    /** A new instance of clss, with the bundle as its arguments. */
    fun getFragment(args: Bundle) = (clss?.newInstance() as Fragment?)?.apply { arguments = args }
}
