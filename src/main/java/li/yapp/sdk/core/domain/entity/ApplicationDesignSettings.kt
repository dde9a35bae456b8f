/*
 * Holds the tab bar's design: its background color, icon color, selected icon color and how a
 * selected icon animates.
 */
package li.yapp.sdk.core.domain.entity

data class ApplicationDesignSettings(val tabBar: TabBar) {
    /** Colors are ARGB ints. */
    data class TabBar(
        val backgroundColor: Int,
        val iconColor: Int,
        val selectedIconColor: Int,
        val animationType: TabBarAnimationType,
    )
}

enum class TabBarAnimationType { NONE, SCALE }
