/*
 * Checks that the launcher intent opens home and that each home button starts its screen,
 * following the shared loading dialog through each start. Each started intent is built into its
 * activity so the activity's setup runs. For the two editors, that setup must dismiss the dialog.
 */
package com.DorviLor

import android.content.Intent
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherStartsHomeWhichOpensEveryScreen() {
        val context = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage gives the launcher activity declared for the package.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val home = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // mapOf keeps insertion order, so both editors run first. Each dismisses the dialog its
        // click showed, leaving it hidden when the other two buttons are tried.
        val screens = mapOf(
            R.id.btn_16x2 to Pattern16X2Activity::class.java,
            R.id.btn_20x4 to Pattern20X4Activity::class.java,
            R.id.btn_character to CharacterActivity::class.java,
            R.id.btn_saved_pattern to SavedPatternActivity::class.java
        )
        for ((button, screen) in screens) {
            home.findViewById<Button>(button).performClick()
            val started: Intent = shadowOf(home).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // the editors are preceded by the loading dialog, which they dismiss once up
            val editor = screen != CharacterActivity::class.java && screen != SavedPatternActivity::class.java
            // The dialog shows only for the two editors; the other buttons start their screens
            // without it.
            assertEquals(editor, MainActivity.loadingDialog!!.isShowing)
            // Running setup on the started editor is what hides the dialog again.
            Robolectric.buildActivity(screen, started).setup()
            assertFalse(MainActivity.loadingDialog!!.isShowing)
        }
    }
}
