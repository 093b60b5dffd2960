/*
 * Checks the saved-pattern list. It shows each pattern saved through the editors by name and type,
 * and a tap reopens a pattern in the editor of its type. That editor then updates the same key,
 * and a confirmed long press deletes a key. Patterns are saved the way a user does, through
 * saveNew. Each list is a fresh activity, so it reads the store as it stands at that moment.
 */
package com.DorviLor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SavedPatternActivityTest {

    /** Saves a new pattern from [editor] as the user does, after [draw] changes it. */
    private fun saveNew(editor: Class<out Activity>, name: String, draw: (Activity) -> Unit = {}) {
        val screen = Robolectric.buildActivity(editor).setup().get()
        draw(screen)
        screen.findViewById<View>(R.id.fab_saved_pattern).performClick()
        saveAs(name)
    }

    private fun openList() = Robolectric.buildActivity(SavedPatternActivity::class.java).setup().get()

    private fun row(list: Activity, position: Int) = item(list, R.id.recyclerView, position)

    private fun rowsShown(list: Activity): List<String> {
        idle()
        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        // One row per adapter item, each read as "title type", such as "One 16x2".
        return (0 until recyclerView.adapter!!.itemCount).map {
            val row = row(list, it)
            row.findViewById<TextView>(R.id.title).text.toString() + " " + row.findViewById<TextView>(R.id.type).text
        }
    }

    /** Opens the editor that a tap on row [position] starts. */
    private fun tap(list: Activity, position: Int): Activity {
        row(list, position).performClick()
        val started: Intent = shadowOf(list).nextStartedActivity
        // A tap shows the list's loading dialog before the editor starts; building the editor from
        // the started intent must dismiss it.
        assertTrue(SavedPatternActivity.saveLoadingDialog!!.isShowing)
        // The started class is resolved by name, so whichever editor the row's type chose is
        // built.
        val editor = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<out Activity>, started)
            .setup().get()
        assertFalse(SavedPatternActivity.saveLoadingDialog!!.isShowing)
        return editor
    }

    /** A long press by touch: down, held past the long-press time, up. */
    private fun longPress(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Holding the press for two seconds lets the long press fire before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    @Test
    fun listsEverySavedPatternWithItsTypeSkippingDeletedOnes() {
        // Three saves make keys 1, 2 and 3 in that order.
        saveNew(Pattern16X2Activity::class.java, "One")
        saveNew(Pattern16X2Activity::class.java, "Two")
        saveNew(Pattern20X4Activity::class.java, "Three")
        assertEquals(listOf("One 16x2", "Two 16x2", "Three 20x4"), rowsShown(openList()))
        // Removing key 2 leaves a gap, and the list still shows the pattern after it.
        store.edit().remove("saved_pattern_list2").commit()
        assertEquals(listOf("One 16x2", "Three 20x4"), rowsShown(openList()))
    }

    @Test
    fun aTapOpensTheEditorOfItsTypeWithTheSavedGlyphs() {
        // Clock is saved first, so it is row 0 and Smile is row 1.
        saveNew(Pattern20X4Activity::class.java, "Clock")
        saveNew(Pattern16X2Activity::class.java, "Smile") { editor ->
            cell(editor, 3).performClick()
            // Invert on blank cell 3 makes it a full block; the dialog's save is never pressed,
            // yet the change reaches the stored pattern.
            latestDialog().findViewById<Button>(R.id.invertBtn).performClick()
        }
        val list = openList()

        val smile = tap(list, 1)
        assertTrue(smile is Pattern16X2Activity)
        // The editor receives the pattern's type and its list position as extras.
        assertEquals("16x2", smile.intent.getStringExtra("type"))
        assertEquals(1, smile.intent.getIntExtra("position", -1))
        assertEquals(List(8) { "11111" }, shown(preview(smile, 3)))
        assertEquals(LETTER_B, shown(preview(smile, 16)))
        // Colours are restored too: full cell 3 and letter cell 16 are white, and blank cell 4 is
        // black.
        assertEquals(listOf(Color.WHITE, Color.BLACK, Color.WHITE), listOf(3, 4, 16).map { cell(smile, it).currentTextColor })

        val clock = tap(list, 0)
        assertTrue(clock is Pattern20X4Activity)
        assertEquals(LETTER_D, shown(preview(clock, 60)))
        assertEquals(Color.WHITE, cell(clock, 60).currentTextColor)
    }

    @Test
    fun savingAnOpenedPatternUpdatesItsOwnKey() {
        saveNew(Pattern16X2Activity::class.java, "One")
        saveNew(Pattern16X2Activity::class.java, "Two")
        // Row 1 is Two, stored under key 2.
        val editor = tap(openList(), 1)
        cell(editor, 0).performClick()
        // Clearing cell 0 removes its letter A.
        latestDialog().findViewById<Button>(R.id.cleanBtn).performClick()
        editor.findViewById<View>(R.id.fab_saved_pattern).performClick()
        assertEquals("Two", latestDialog().findViewById<EditText>(R.id.edFileName).text.toString())
        // For a loaded pattern, the name dialog is filled with its name and the button reads
        // update.
        assertEquals("update", latestDialog().findViewById<Button>(R.id.save_btn).text.toString())
        saveAs("Two, cleared")

        // Updating does not raise the counter.
        assertEquals(2, store.getInt("no_of_pattern", 0))
        with(saved("saved_pattern_list2")) {
            assertEquals(listOf(2, "Two, cleared", "16x2"), listOf(id, patternName, type))
            assertEquals(BLANK, rows(colsModel[0]))
        }
        // Key 1 is untouched and still holds letter A in cell 0.
        assertEquals(LETTER_A, rows(saved("saved_pattern_list1").colsModel[0]))
    }

    @Test
    fun aLongPressAsksBeforeDeletingAndOpensNothing() {
        saveNew(Pattern16X2Activity::class.java, "One")
        saveNew(Pattern20X4Activity::class.java, "Two")
        val list = openList()

        // A long press on row 1 asks for confirmation and starts no editor.
        longPress(row(list, 1))
        assertEquals("Delete File", latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        assertNull(shadowOf(list).nextStartedActivity)
        answer(DialogInterface.BUTTON_NEGATIVE)
        // No keeps the key and leaves the list open.
        assertTrue(store.contains("saved_pattern_list2"))
        assertFalse(list.isFinishing)

        longPress(row(list, 1))
        // Yes removes only key 2, shows a toast and closes the list.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertFalse(store.contains("saved_pattern_list2"))
        assertTrue(store.contains("saved_pattern_list1"))
        assertEquals("File Successfully Deleted!", ShadowToast.getTextOfLatestToast())
        assertTrue(list.isFinishing)
    }
}
