package li.yapp.sdk.core.presentation.view.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import li.yapp.sdk.core.domain.entity.TabBarAnimationType
import li.yapp.sdk.core.presentation.view.model.TabItemBluePrint

@Composable
fun StateFullTabBar(
    tabs: List<TabItemBluePrint>,
    backgroundColor: Color,
    animationType: TabBarAnimationType,
    onSelectTab: (Int) -> Unit,
) {
    // Survives recomposition and saved-state restore; starts at 0 to match the first tab YLTabBar
    // selects in draw().
    val selectedIndex = rememberSaveable {
        mutableStateOf(0)
    }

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
    Row(
        modifier = modifier
            .background(backgroundColor)
            .fillMaxWidth()
            .fillMaxHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Every item gets weight 1, so tabs share the bar width equally.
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
