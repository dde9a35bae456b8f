/*
 * A feed entry's content: its source and an icon filter that defaults to COLOR.
 */
package li.yapp.sdk.model.gson

class YLContent {
    var src = ""
    var filterType = Filter.COLOR

    enum class Filter { COLOR, NONE }
}
