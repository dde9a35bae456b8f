/*
 * Draws the tab bar as a full-size row of equally weighted items. StateFullTabBar holds the
 * selected index in saveable state and marks each blueprint with isSelected. On a click it updates
 * that state before forwarding the index to the caller. The animation type picks a plain item or
 * one that scales up when selected; any other type draws nothing for each tab. Each item decodes
 * its icon from the app assets once per path and shares one color between the icon tint and the
 * title.
 */
package li.yapp.sdk.core.presentation.view.composable

import android.graphics.BitmapFactory
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import li.yapp.sdk.core.domain.entity.TabBarAnimationType
import li.yapp.sdk.core.presentation.view.model.TabItemBluePrint
import li.yapp.sdk.model.gson.YLContent.Filter

@Composable
fun StateFullTabBar(
    tabs: List<TabItemBluePrint>,
    backgroundColor: Color,
    animationType: TabBarAnimationType,
    onSelectTab: (Int) -> Unit,
) {
    // Saveable state keeps the selection across recreation; it starts at 0 to match the first tab
    // selected by the caller.
    val selectedIndex = rememberSaveable {
        mutableStateOf(0)
    }

    // Blueprints are copied with isSelected set, so the caller's list is left untouched and only
    // the matching index is highlighted.
    StatelessTabBar(
        tabs = tabs.map { it.copy(isSelected = selectedIndex.value == it.index) },
        animationType = animationType,
        backgroundColor = backgroundColor,
        onSelectTab = {
            selectedIndex.value = it
            onSelectTab(it)
        },
    )
}

@Composable
private fun StatelessTabBar(
    modifier: Modifier = Modifier,
    tabs: List<TabItemBluePrint>,
    animationType: TabBarAnimationType,
    backgroundColor: Color,
    onSelectTab: (Int) -> Unit,
) {
    // The row fills the host view in both directions and centers items vertically.
    Row(
        modifier = modifier
            .background(backgroundColor)
            .fillMaxWidth()
            .fillMaxHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives every tab an equal share of the width, for example a fifth each for five
        // tabs.
        tabs.forEach { tab ->
            when (animationType) {
                TabBarAnimationType.NONE -> {
                    StateFulTabItem(
                        modifier = Modifier.weight(1f),
                        tab = tab,
                        onSelectTab = onSelectTab,
                    )
                }
                TabBarAnimationType.SCALE -> {
                    StateFulScaleAnimationTabItem(
                        modifier = Modifier.weight(1f),
                        tab = tab,
                        onSelectTab = onSelectTab,
                    )
                }
                else -> { /* NoOp */ }
            }
        }
    }
}

/** The selected item is scaled up, animated. */
@Composable
fun StateFulScaleAnimationTabItem(modifier: Modifier, tab: TabItemBluePrint, onSelectTab: (Int) -> Unit) {
    // The scale animates between 1 and 1.25 whenever selection changes, and it applies to the
    // whole item, title included.
    val scale by animateFloatAsState(if (tab.isSelected) 1.25f else 1f)
    StateFulTabItem(modifier.scale(scale), tab, onSelectTab)
}

/** The icon, read from the assets at iconUrl, over the title; tinted when its filter is COLOR. */
@Composable
fun StateFulTabItem(modifier: Modifier, tab: TabItemBluePrint, onSelectTab: (Int) -> Unit) {
    // The same color is used for the icon tint and the title text.
    val color = if (tab.isSelected) tab.selectedColor else tab.color
    val assets = LocalContext.current.assets
    // Keyed on the path, the bitmap is decoded once per path. An asset that fails to open or
    // decode yields null, and then only the title is drawn.
    val icon = remember(tab.icon.iconUrl) {
        runCatching { assets.open(tab.icon.iconUrl).use { BitmapFactory.decodeStream(it).asImageBitmap() } }.getOrNull()
    }
    // The click reports the blueprint's index, not the item's place in the row.
    Column(
        modifier = modifier.fillMaxHeight().clickable { onSelectTab(tab.index) },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        icon?.let {
            // The tint is applied only for the COLOR filter; other filters draw the bitmap in its
            // own colors at 24dp.
            Image(it, null, Modifier.size(24.dp), colorFilter = ColorFilter.tint(color).takeIf { tab.icon.filterType == Filter.COLOR })
        }
        BasicText(tab.title, style = TextStyle(color = color, fontSize = 11.sp))
    }
}
