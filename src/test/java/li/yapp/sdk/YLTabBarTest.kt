package li.yapp.sdk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.Gson
import java.io.File
import java.time.Duration
import li.yapp.sdk.core.domain.entity.ApplicationDesignSettings
import li.yapp.sdk.core.domain.entity.TabBarAnimationType
import li.yapp.sdk.core.domain.usecase.GetApplicationDesignSettingsUseCase
import li.yapp.sdk.core.presentation.view.YLMoreFragment
import li.yapp.sdk.core.presentation.view.YLTabBar
import li.yapp.sdk.model.gson.fragmented.YLTabbarJSON
import li.yapp.sdk.view.activity.YLMainActivity
import li.yapp.sdk.view.fragment.YLRootFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

private const val BACKGROUND = 0xFF111111.toInt()
private const val ICON = 0xFFC0C0C0.toInt()
private const val SELECTED = 0xFF007AFF.toInt()

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class YLTabBarTest {
    private lateinit var activity: YLMainActivity
    private val bar get() = activity.findViewById<ComposeView>(R.id.tabbar)!!
    private val content get() = activity.supportFragmentManager.findFragmentById(R.id.content)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** Launches the launcher activity, with these design settings stored first. */
    private fun start(background: Int = BACKGROUND, icon: Int = ICON, selected: Int = SELECTED,
                      animation: TabBarAnimationType? = null) {
        val settings = animation?.let { ApplicationDesignSettings(ApplicationDesignSettings.TabBar(background, icon, selected, it)) }
        RuntimeEnvironment.getApplication().getSharedPreferences(GetApplicationDesignSettingsUseCase.PREFERENCES, 0).edit()
            .putString(GetApplicationDesignSettingsUseCase.KEY, settings?.let { Gson().toJson(it) }).commit()
        activity = Robolectric.setupActivity(YLMainActivity::class.java)
        idle()
    }

    private fun draw(vararg entries: String) = YLTabBar(activity, GetApplicationDesignSettingsUseCase(activity)).apply {
        val json = """{"feed":{"entry":[${entries.joinToString(",")}],"more":{"title":"More","content":{"src":""}}}}"""
        draw(Gson().fromJson(json, YLTabbarJSON::class.java))
        idle()
    }

    private fun entry(title: String, scheme: String = "", term: String = "1") =
        """{"title":"$title","category":[{"scheme":"$scheme","term":"$term"}],"content":{"src":"home.png"}}"""

    private fun titles() = (bar.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(false)
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private fun tap(index: Int) {
        val x = bar.width * (index + .5f) / titles().size
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
        }
        idle()
    }

    /** How many pixels of this color the tab at index shows. */
    private fun pixels(index: Int, color: Int): Int {
        val bitmap = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(bitmap))
        val width = bar.width / titles().size
        return (index * width until (index + 1) * width).sumOf { x -> (0 until bar.height).count { bitmap.getPixel(x, it) == color } }
    }

    @Test
    fun startShowsTheBundledTabsAndTheFirstRootScreen() {
        start()
        val root = activity.window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        File("target/start.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The screen is saved to target/start.png")
        assertEquals(listOf("Home", "News", "Shop", "More"), titles())
        assertTrue(content is YLRootFragment)
        assertEquals("Home", activity.title)
    }

    @Test
    fun drawLeavesOutMarkedEntriesAndAddsTheMoreTabLast() {
        start()
        draw(entry("A"), entry("B", "app://navigationbar?right"), entry("C", "app://tabbar?more"),
            entry("D", "app://navigationbar?right", "0"))
        assertEquals(listOf("A", "D", "More"), titles())
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("A", activity.title)
        assertTrue(pixels(2, ICON) > 100) // 00-more.png
        tap(2)
        assertTrue(content is YLMoreFragment)
    }

    @Test
    fun barIsGoneAndHasNoHeightWithFewerThanTwoTabs() {
        start()
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.tabbar_height), draw(entry("A"), entry("B")).getTabBarHeight())
        assertEquals(listOf("A", "B"), titles())
        assertEquals(0, draw(entry("A")).getTabBarHeight())
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun colorsComeFromTheStoredSettingsElseTheFixedOnes() {
        start()
        assertTrue(pixels(0, BACKGROUND) > 1000 && pixels(0, SELECTED) > 100 && pixels(1, ICON) > 100)
        start(0xFFFFFFFF.toInt(), 0xFF00AA00.toInt(), 0xFFAA0000.toInt(), TabBarAnimationType.NONE)
        assertTrue(pixels(0, -1) > 1000 && pixels(0, 0xFFAA0000.toInt()) > 100 && pixels(1, 0xFF00AA00.toInt()) > 100)
        assertEquals(0, pixels(0, 0xFF00AA00.toInt()) + pixels(1, 0xFFAA0000.toInt()))
        assertTrue(pixels(2, 0xFFFF8C00.toInt()) > 100) // shop.png keeps its own color: its filter is not COLOR
    }

    @Test
    fun scaleAnimationScalesTheSelectedTabUp() {
        for (animation in TabBarAnimationType.values()) {
            start(animation = animation)
            val selected = pixels(0, SELECTED)
            tap(1)
            assertEquals(animation == TabBarAnimationType.SCALE, selected > pixels(0, ICON) * 1.3)
        }
    }

    @Test
    fun tappingATabShowsItsRootScreenAndEmptiesTheBackStack() {
        start()
        activity.supportFragmentManager.beginTransaction().replace(R.id.content, YLRootFragment()).addToBackStack(null).commit()
        idle()
        tap(1)
        val news = content
        assertTrue(news is YLRootFragment)
        assertEquals("News", activity.title)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        tap(1)
        assertSame(news, content)
        tap(3)
        val more = content
        tap(3)
        assertTrue(content is YLMoreFragment)
        assertNotSame(more, content)
    }
}
