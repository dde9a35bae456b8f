/*
 * The Gson shape of the tab bar feed: a list of entries plus one extra "more" item with its own
 * title and content.
 */
package li.yapp.sdk.model.gson.fragmented

import li.yapp.sdk.model.gson.YLContent
import li.yapp.sdk.model.gson.YLEntry

class YLTabbarJSON {
    var feed = Feed()

    class Feed {
        var entry = listOf<Entry>()
        var more = More()
    }

    class More {
        var title = ""
        var content = YLContent()
    }

    class Entry : YLEntry()
}
