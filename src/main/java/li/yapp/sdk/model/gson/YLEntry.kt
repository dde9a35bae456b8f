/*
 * A feed entry as Gson reads it, with a title, categories and optional content.
 */
package li.yapp.sdk.model.gson

open class YLEntry {
    var title = ""
    var category = listOf<Category>()
    var content: YLContent? = null

    class Category {
        var scheme = ""
        var term = ""
    }
}
