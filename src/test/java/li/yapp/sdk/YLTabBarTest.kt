/*
 * Robolectric tests of the tab bar, run with native graphics so pixel colors can be counted. Each
 * test first calls start, which creates the main activity, optionally with stored design settings.
 * The other helpers then act on that activity: they redraw the bar from inline feed JSON, read tab
 * titles from the Compose semantics tree, tap tabs by position and count pixels in a tab's slice.
 */
package li.yapp.sdk

import android.graphics.*
import android.graphics.Bitmap.CompressFormat.PNG
import android.graphics.Bitmap.Config.ARGB_8888
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.google.gson.Gson
import java.io.File
import java.time.Duration
import li.yapp.sdk.core.domain.entity.*
import li.yapp.sdk.core.domain.usecase.GetApplicationDesignSettingsUseCase
import li.yapp.sdk.core.presentation.view.*
import li.yapp.sdk.model.gson.fragmented.YLTabbarJSON
import li.yapp.sdk.view.activity.YLMainActivity
import li.yapp.sdk.view.fragment.YLRootFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * These are the icon and selected icon colors the bar uses when no settings are stored.
 */
private const val ICON = 0xFFC0C0C0.toInt()
private const val SELECTED = 0xFF007AFF.toInt()

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class YLTabBarTest {
    private lateinit var activity: YLMainActivity
    private val bar get() = activity.findViewById<ComposeView>(R.id.tabbar)!!
    private val content get() = activity.supportFragmentManager.findFragmentById(R.id.content)

    // Runs the main-looper work due within the next 500 ms, so fragment transactions and
    // animations settle before the asserts.
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    // A null json removes the key, so the use case returns null; commit writes synchronously, so
    // onCreate already sees the value.
    private fun start(settings: ApplicationDesignSettings.TabBar? = null) {
        val json = settings?.let { Gson().toJson(ApplicationDesignSettings(it)) }
        RuntimeEnvironment.getApplication().getSharedPreferences("design", 0).edit().putString("settings", json).commit()
        activity = Robolectric.setupActivity(YLMainActivity::class.java)
        idle()
    }

    // Draws a feed of the given entries, plus a "more" item titled M, on a second YLTabBar, and
    // returns that bar so its height can be read.
    private fun draw(vararg entries: String) = YLTabBar(activity, GetApplicationDesignSettingsUseCase(activity)).apply {
        draw(Gson().fromJson("""{"feed":{"entry":[${entries.joinToString(",")}],"more":{"title":"M"}}}""", YLTabbarJSON::class.java))
        idle()
    }

    // term defaults to "1"; the filtering test keeps entry D only through its "0".
    private fun entry(title: String, scheme: String = "", term: String = "1") =
        """{"title":"$title","category":[{"scheme":"$scheme","term":"$term"}],"content":{"src":"home.png"}}"""

    // The tab count that tap and pixels divide by comes from these titles.
    private fun titles() = (bar.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(false)
        .flatMap { it.config.getOrElse(SemanticsProperties.Text) { listOf() } }.map { it.text }

    // Each tap goes to the middle of tab index, 9 px down: 4 tabs on a 400 px bar and index 1 give
    // x = 400 * 1.5 / 4 = 150.
    private fun tap(index: Int) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.width * (index + .5f) / titles().size, 9f, 0))
        }
        idle()
    }

    private fun shot(view: View) = Bitmap.createBitmap(view.width, view.height, ARGB_8888).apply { view.draw(Canvas(this)) }

    /** How many pixels of this color the tab at index shows. */
    private fun pixels(index: Int, color: Int) = shot(bar).let { shot ->
        val width = bar.width / titles().size
        (index * width until (index + 1) * width).sumOf { x -> (0 until bar.height).count { shot.getPixel(x, it) == color } }
    }

    @Test
    fun startShowsTheBundledTabsAndTheFirstRootScreen() {
        start()
        // Saves a window screenshot under target/ for viewing; nothing asserts on it.
        File("target/start.png").outputStream().use { shot(activity.window.decorView).compress(PNG, 100, it) }
        assertEquals(listOf("Home", "News", "Shop", "More"), titles())
        assertTrue(content is YLRootFragment)
        assertEquals("Home", activity.title)
    }

    @Test
    fun drawLeavesOutMarkedEntriesAndAddsTheMoreTabLast() {
        start()
        // B is dropped for its navigationbar?right scheme with term 1, and C for tabbar?more; D
        // has the same scheme as B but term 0, and stays.
        draw(entry("A"), entry("B", "x/navigationbar?right"), entry("C", "x/tabbar?more"), entry("D", "x/navigationbar?right", "0"))
        assertEquals(listOf("A", "D", "M"), titles())
        assertEquals("A", activity.title)
        assertTrue(pixels(2, ICON) > 100) // 00-more.png
        tap(2)
        assertTrue(content is YLMoreFragment)
    }

    @Test
    fun barIsGoneAndHasNoHeightWithFewerThanTwoTabs() {
        start()
        // Two tabs give the bar its tabbar_height dimension, and no M tab appears; one tab gives
        // height 0 and hides the view.
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.tabbar_height), draw(entry("A"), entry("B")).getTabBarHeight())
        assertEquals(listOf("A", "B"), titles())
        assertEquals(0, draw(entry("A")).getTabBarHeight())
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun colorsAndAnimationComeFromTheStoredSettingsElseTheFixedOnes() {
        start()
        // With no stored settings, the fixed background fills tab 0, selected tab 0 shows SELECTED
        // and tab 1 shows ICON.
        val plain = pixels(0, SELECTED)
        assertTrue(pixels(0, 0xFF111111.toInt()) > 1000 && plain > 100 && pixels(1, ICON) > 100)
        // The settings swap the two icon colors and set background -1 with SCALE; the 1.3 factor
        // over the plain count checks the enlarged selected icon.
        start(ApplicationDesignSettings.TabBar(-1, SELECTED, ICON, TabBarAnimationType.SCALE))
        assertTrue(pixels(0, -1) > 1000 && pixels(0, ICON) > plain * 1.3 && pixels(1, SELECTED) > 100)
        // Neither fixed color may remain in its former place.
        assertEquals(0, pixels(0, SELECTED) + pixels(1, ICON))
        assertTrue(pixels(2, 0xFFFF8C00.toInt()) > 100) // shop.png keeps its color: its filter is not COLOR
    }

    @Test
    fun tappingATabShowsItsRootScreenAndEmptiesTheBackStack() {
        start()
        // Pushes an extra root screen onto the back stack, so the tap can be seen to clear it.
        activity.supportFragmentManager.beginTransaction().replace(R.id.content, YLRootFragment()).addToBackStack(null).commit()
        idle()
        tap(1)
        val news = content
        assertTrue(news is YLRootFragment)
        assertEquals("News", activity.title)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        // Tapping the current tab again keeps the same fragment instance.
        tap(1)
        assertSame(news, content)
        tap(3)
        val more = content
        // The More tab, by contrast, gets a new instance on every tap.
        tap(3)
        assertNotSame(more, content)
    }
}
