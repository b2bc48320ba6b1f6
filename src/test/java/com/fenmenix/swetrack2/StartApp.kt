/*
 * Starts the stub server and builds the launcher activity. It then walks the activity's view tree,
 * printing each visible text view and any animated image view.
 */
package com.fenmenix.swetrack2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenmenix.swetrack2.view.activities.startup.LoginSignUpActivity
import org.junit.Test
import org.robolectric.Robolectric

/** The README's start command: the stub server, then the launcher activity; prints what the first screen shows. */
class StartApp : ServerTest() {

    @Test
    fun start() {
        println("tracker-service stub server on 127.0.0.1:${server.port()}")
        val activity = Robolectric.buildActivity(LoginSignUpActivity::class.java).setup().get()
        println("${activity.javaClass.simpleName} shows:")
        describe(activity.window.decorView)
    }

    private fun describe(view: View) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        // The first matching branch wins, so a TextView is printed rather than descended into, and
        // an ImageView without an animation prints nothing.
        when {
            view is TextView -> println("  ${view.javaClass.simpleName} \"${view.text}\"")
            view is ImageView && view.animation != null -> println("  ImageView (animated: ${view.animation.javaClass.simpleName})")
            view is ViewGroup -> (0 until view.childCount).forEach { describe(view.getChildAt(it)) }
        }
    }
}
