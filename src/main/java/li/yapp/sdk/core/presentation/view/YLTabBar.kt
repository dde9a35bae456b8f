/*
 * Builds the bottom tab bar from a tab bar feed and swaps the main content fragment whenever a tab
 * is chosen. draw turns each feed entry that carries no "more" or right navigation bar flag into a
 * route item. When any entry had the "more" flag, it appends one "more" tab last. It then hands
 * index-matched blueprints to the Compose tab bar and selects tab 0. selectTab empties the back
 * stack and installs the tab's root fragment. tabItems and selectedIndex are shared by draw, the
 * selection callback and getTabBarHeight, which reports 0 until draw has added at least two tabs.
 */
package li.yapp.sdk.core.presentation.view

import android.os.Bundle
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import li.yapp.sdk.R
import li.yapp.sdk.application.YLApplication
import li.yapp.sdk.core.domain.entity.ApplicationDesignSettings
import li.yapp.sdk.core.domain.entity.TabBarAnimationType
import li.yapp.sdk.core.domain.usecase.GetApplicationDesignSettingsUseCase
import li.yapp.sdk.core.presentation.view.composable.StateFullTabBar
import li.yapp.sdk.core.presentation.view.model.TabIconBluePrint
import li.yapp.sdk.core.presentation.view.model.TabItemBluePrint
import li.yapp.sdk.model.YLRouteitem
import li.yapp.sdk.model.gson.YLContent.Filter
import li.yapp.sdk.model.gson.YLEntry
import li.yapp.sdk.model.gson.fragmented.YLTabbarJSON
import li.yapp.sdk.view.activity.YLMainActivity
import li.yapp.sdk.view.fragment.YLFragment
import li.yapp.sdk.view.fragment.YLRootFragment

class YLTabBar(val activity: FragmentActivity, private val applicationDesignSettingsUseCase: GetApplicationDesignSettingsUseCase) {
    /**
     * -1 means nothing is selected yet, so the first selectTab call goes through even when not
     * forced.
     */
    private var selectedIndex = -1
    private var tabItems = ArrayList<YLRouteitem>()

    /**
     * A bar with a single tab takes no height, matching the GONE visibility set at the end of
     * draw.
     */
    fun getTabBarHeight() : Int = if (tabItems.size > 1) {
        activity.resources.getDimensionPixelSize(R.dimen.tabbar_height)
    } else {
        0
    }

    private fun addTab(title: String, iconUrl: String, filterType: Filter, cls: Class<*>, entry: YLEntry) {
        YLRouteitem().run {
            this.title = title
            this.iconUrl = iconUrl
            this.icon = 0
            this.filterType = filterType
            this.clss = cls
            this.entry = entry
            tabItems.add(this)
        }
    }

    /**
     * forced rebuilds the tab even if it is already selected; draw uses it for the first selection
     * and for the "more" tab.
     */
    private fun selectTab(tabIndex: Int, forced: Boolean) {
        if (!forced && tabIndex == selectedIndex) return
        selectedIndex = tabIndex
        // selectedIndex is already updated here, even if no fragment comes back and the method
        // returns early.
        val rootFragment = tabItems[tabIndex].getFragment(Bundle()) as YLFragment? ?: return
        rootFragment.setNavigationTitle(tabItems[tabIndex].title)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_fragment)
        if (fragment != null) {
            activity.supportFragmentManager.beginTransaction().run {
                remove(fragment)
                setTransition(FragmentTransaction.TRANSIT_NONE)
                commit()
            }
        }
        // Popping inclusively with a null name clears the whole back stack, so the new root
        // fragment starts with no history.
        activity.supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        activity.supportFragmentManager.beginTransaction().run {
            replace(R.id.content, rootFragment)
            setTransition(FragmentTransaction.TRANSIT_NONE)
            commit()
        }
    }

    fun draw(tabbarJSON: YLTabbarJSON) {
        val settings = applicationDesignSettingsUseCase.getOrNull()
        // Missing design settings fall back to fixed colors with no animation.
        val tabBarDesign = settings?.tabBar ?: ApplicationDesignSettings.TabBar(
            0xFF111111.toInt(),
            0xFFc0c0c0.toInt(),
            0xFF007aff.toInt(),
            TabBarAnimationType.NONE,
        )

        val composeView = activity.findViewById<View>(R.id.tabbar) as ComposeView

        var hasMore = false
        var iconPath: String

        for (tabbarEntry in tabbarJSON.feed.entry) {
            var isTab = true

            // search more attribute
            for (category in tabbarEntry.category) {
                // An entry flagged with term "1" becomes the "more" tab instead of a normal tab;
                // for example, a feed of five entries with one flagged yields four tabs plus
                // "more".
                if (category.scheme.contains("tabbar?more") && category.term == "1") {
                    hasMore = true
                    isTab = false
                }
                // Right navigation bar entries belong elsewhere and are left out of the tabs.
                if (category.scheme.contains("navigationbar?right") && category.term == "1") {
                    isTab = false
                }
            }
            if (!isTab) continue
            iconPath = tabbarEntry.content?.src?.let { YLApplication.getIconPath(it) } ?: ""
            // Without content the filter is COLOR, so the icon is tinted.
            addTab(tabbarEntry.title, iconPath, tabbarEntry.content?.filterType ?: Filter.COLOR, YLRootFragment::class.java, tabbarEntry)
        }

        // process "more"
        if (hasMore) {
            val feedMore = tabbarJSON.feed.more
            val moreContent = feedMore.content
            // An empty src falls back to the bundled 00-more.png icon.
            iconPath = if (moreContent.src.isEmpty()) {
                YLApplication.getIconPath("00-more.png")
            } else {
                YLApplication.getIconPath(moreContent.src)
            }
            val entry = YLTabbarJSON.Entry()
            entry.content = moreContent
            // The "more" tab is added after all feed tabs, so it is always the last index.
            addTab(feedMore.title, iconPath, moreContent.filterType, YLMoreFragment::class.java, entry)
        }

        // Each blueprint's index equals its position in tabItems, so the index passed back by the
        // callback can index tabItems directly.
        val tabs = tabItems.mapIndexed { index, entry ->
            val bluePrint = TabIconBluePrint(
                index,
                entry.iconUrl ?: "",
                entry.icon,
                entry.filterType,
            )
            TabItemBluePrint(
                index,
                entry.title ?: "",
                bluePrint,
                Color(tabBarDesign.selectedIconColor),
                Color(tabBarDesign.iconColor),
            )
        }

        composeView.setContent {
            // Only the last tab is forced, and only when a "more" tab exists: with four feed tabs
            // plus "more", tapping index 4 again rebuilds it, while tapping an already selected
            // feed tab does nothing.
            StateFullTabBar(
                tabs = tabs,
                backgroundColor = Color(tabBarDesign.backgroundColor),
                animationType = tabBarDesign.animationType,
                onSelectTab = { index ->
                    val forced = hasMore && tabItems.size - 1 == index
                    selectTab(index, forced)
                },
            )
        }

        (activity as? YLMainActivity)?.run {
            setTabBarVisibility(if (tabItems.size > 1) View.VISIBLE else View.GONE)
        }
        // tabItems must not be empty here. The Compose state also starts at 0, so the highlighted
        // tab matches the content shown.
        selectTab(0, true)
    }
}
