/*
 * Plain values describing one tab to draw: its position, title, colors, selection state and icon
 * source.
 */
package li.yapp.sdk.core.presentation.view.model

import androidx.compose.ui.graphics.Color
import li.yapp.sdk.model.gson.YLContent.Filter

data class TabIconBluePrint(val index: Int, val iconUrl: String, val icon: Int, val filterType: Filter?)

/**
 * isSelected defaults to false, so only the selected tab's blueprint needs to set it.
 */
data class TabItemBluePrint(
    val index: Int,
    val title: String,
    val icon: TabIconBluePrint,
    val selectedColor: Color,
    val color: Color,
    val isSelected: Boolean = false,
)
