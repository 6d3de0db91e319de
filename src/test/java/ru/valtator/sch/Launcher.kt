package ru.valtator.sch

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.ViewAnimator

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import ru.valtator.sch.root.RootActivity

/**
 * The start, not a test: Robolectric, the host, creates App and RootActivity as Android would and
 * this prints what a user would see. Run it with `mvn -B test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val screen = activity.awaitScreen() as ViewGroup
        println("screen: " + activity.resources.getResourceEntryName(screen.id))
        (0 until screen.childCount).map(screen::getChildAt).filterIsInstance<TextView>().forEach {
            println("text: " + it.text)
        }
        println("web view: " + activity.requireViewById<WebView>(R.id.wvWebContainer).url)
    }
}

/**
 * Runs the main looper until the background work has left the progress screen; returns the shown one.
 */
fun RootActivity.awaitScreen(): View {
    val animator = requireViewById<ViewAnimator>(R.id.vaAnimator)
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (animator.currentView.id != R.id.clProgressContainer) return animator.currentView
        Thread.sleep(50)
    }
    error("the progress screen is still shown")
}
