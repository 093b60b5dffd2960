/*
 * Holds the helpers that every test file in this package shares, and the tests of the two grid
 * editors. The helpers find views by resource name (row_layout_N, column_text_N,
 * output_pattern_layout_N), read a glyph as eight '0'/'1' strings from its dots or from a
 * ColsModel, and reach the newest dialog. They also read saved patterns back from the app's
 * SharedPreferences as Gson JSON. The tests tap cells to open the dot dialog and press its
 * buttons. They then check the static colsModelList, each cell's small preview, its text colour
 * and what the store holds after saving.
 */
package com.DorviLor

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.DorviLor.Models.ColsModel
import com.DorviLor.Models.SavedPatternModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Rows of the glyph a new layout puts in the first cell of each line: A for row A, B for row B and
 * so on; C and D appear only on 20x4.
 */
val LETTER_A = listOf("11111", "10001", "10001", "10001", "11111", "10001", "10001", "10001")
val LETTER_B = listOf("11110", "10001", "10001", "10001", "11110", "10001", "10001", "11110")
val LETTER_C = listOf("01111", "10000", "10000", "10000", "10000", "10000", "10000", "01111")
val LETTER_D = listOf("11100", "10010", "10001", "10001", "10001", "10001", "10010", "11100")
val BLANK = List(8) { "00000" }

val app: Context get() = RuntimeEnvironment.getApplication()
/**
 * The SharedPreferences file named after app_name, where the editors keep saved patterns and the
 * no_of_pattern counter.
 */
val store get() = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)

/**
 * Runs every task queued on the main looper, such as a RecyclerView layout pass.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Looks ids up by name at runtime, so numbered ids can be built in a loop; getIdentifier returns 0
 * when no such id exists.
 */
private fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)

/** Dot [column] of [row] (from 1) in a view that holds row_layout_1..8: a dialog, a screen or a preview cell. */
fun dot(glyph: View, row: Int, column: Int): TextView =
    glyph.findViewById<View>(id("row_layout_$row")).findViewById(id("column_text_$column"))

/**
 * Turns the selected state of all 40 dots, row 1 first, into eight strings comparable with rows
 * and the LETTER lists.
 */
fun shown(glyph: View) = (1..8).map { row -> (1..5).joinToString("") { if (dot(glyph, row, it).isSelected) "1" else "0" } }

/**
 * Gives the same eight strings from the model, so view and model can be compared.
 */
fun rows(cell: ColsModel) = with(cell) { listOf(colText1, colText2, colText3, colText4, colText5, colText6, colText7, colText8) }

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

fun answer(which: Int) {
    (latestDialog() as AlertDialog).getButton(which).performClick()
    // Idles after the click so whatever the button's listener posted has run.
    idle()
}

/** Types [name] in the open name dialog and presses its save button. */
fun saveAs(name: String) {
    latestDialog().findViewById<EditText>(R.id.edFileName).setText(name)
    latestDialog().findViewById<Button>(R.id.save_btn).performClick()
}

/** Row [position] of the RecyclerView [list] of [screen], once laid out. */
fun item(screen: Activity, list: Int, position: Int): View {
    // Idles first so the list is laid out; findViewHolderForAdapterPosition returns null for a row
    // not laid out, and !! turns that into a failure.
    idle()
    return screen.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * An editor cell's row view is the TextView that carries its label and colour.
 */
fun cell(editor: Activity, position: Int) = item(editor, R.id.recycler_view, position) as TextView

/**
 * Preview layouts are numbered from 1, so cell position p uses output_pattern_layout_(p+1).
 */
fun preview(editor: Activity, position: Int): View = editor.findViewById(id("output_pattern_layout_${position + 1}"))

/**
 * Parses the JSON list stored under key; single() fails unless the list holds exactly one pattern.
 */
fun saved(key: String): SavedPatternModel =
    Gson().fromJson<ArrayList<SavedPatternModel>>(store.getString(key, null), object : TypeToken<ArrayList<SavedPatternModel>>() {}.type).single()

@RunWith(RobolectricTestRunner::class)
class PatternEditorTest {

    private fun new16x2() = Robolectric.buildActivity(Pattern16X2Activity::class.java).setup().get()
    private fun new20x4() = Robolectric.buildActivity(Pattern20X4Activity::class.java).setup().get()

    private fun button(id: Int) = latestDialog().findViewById<Button>(id).performClick()

    @Test
    fun newPatternsShowTheirCellsWithALetterStartingEachLine() {
        // Each entry pairs (position, label) with the expected glyph, because 0 to "A1" to
        // LETTER_A groups as ((0, "A1"), LETTER_A). Labels count columns from 1: position 15 is
        // A16, and 16 starts row B as B1.
        val layouts = listOf(
            Triple(new16x2(), 32, mapOf(0 to "A1" to LETTER_A, 15 to "A16" to BLANK, 16 to "B1" to LETTER_B, 31 to "B16" to BLANK)),
            Triple(new20x4(), 80, mapOf(0 to "A1" to LETTER_A, 19 to "A20" to BLANK, 20 to "B1" to LETTER_B,
                40 to "C1" to LETTER_C, 60 to "D1" to LETTER_D, 79 to "D20" to BLANK))
        )
        for ((editor, cells, expected) in layouts) {
            // A 16x2 layout has 32 cells and a 20x4 layout has 80.
            assertEquals(cells, editor.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
            for ((at, letter) in expected) {
                val (position, label) = at
                assertEquals(label, cell(editor, position).text.toString())
                assertEquals(letter, shown(preview(editor, position)))
                // a used cell reads white on its dark colour, a blank one black on a light one
                assertEquals(if (letter == BLANK) Color.BLACK else Color.WHITE, cell(editor, position).currentTextColor)
            }
        }
        // The static model list holds the letters too: cell 16 is B, and cell 60, which starts row
        // D, is D.
        assertEquals(LETTER_B, rows(Pattern16X2Activity.colsModelList!![16]))
        assertEquals(LETTER_D, rows(Pattern20X4Activity.colsModelList!![60]))
    }

    @Test
    fun aTappedCellOpensInTheDotDialogAndSaveWritesItBack() {
        val editor = new16x2()
        cell(editor, 0).performClick()
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        // Tapping cell 0 opens the dialog loaded with letter A.
        assertEquals(LETTER_A, shown(dialog.window!!.decorView))
        // Each tap toggles a dot: (1,1) goes from lit to dark and (8,3) from dark to lit, so rows
        // 1 and 8 become 01111 and 10101.
        dot(dialog.window!!.decorView, 1, 1).performClick()
        dot(dialog.window!!.decorView, 8, 3).performClick()
        button(R.id.saveBtn)
        val drawn = listOf("01111", "10001", "10001", "10001", "11111", "10001", "10001", "10101")
        assertEquals(drawn, rows(Pattern16X2Activity.colsModelList!![0]))
        assertEquals(drawn, shown(preview(editor, 0)))
        // Save also closes the dialog.
        assertFalse(dialog.isShowing)

        // the dialog is loaded with the tapped cell, not the last one; one dot makes a blank cell used
        cell(editor, 5).performClick()
        // The dialog read here is the one from the first tap, so it is reused and now holds blank
        // cell 5.
        assertEquals(BLANK, shown(dialog.window!!.decorView))
        dot(dialog.window!!.decorView, 2, 2).performClick()
        button(R.id.saveBtn)
        assertEquals("00000", Pattern16X2Activity.colsModelList!![5].colText1)
        assertEquals("01000", Pattern16X2Activity.colsModelList!![5].colText2)
        // One lit dot is enough to turn the cell's text white.
        assertEquals(Color.WHITE, cell(editor, 5).currentTextColor)
    }

    @Test
    fun clearInvertAndPasteChangeTheOpenCellAtOnce() {
        val editor = new20x4()
        val cells = Pattern20X4Activity.colsModelList!!
        cell(editor, 0).performClick()
        // Copying happens before the clear, yet the later paste gives back letter A, so copy keeps
        // the rows as they were then and not a link to cell 0.
        button(R.id.copyBtn)
        button(R.id.cleanBtn)
        assertEquals(BLANK, rows(cells[0]))
        assertEquals(BLANK, shown(latestDialog().window!!.decorView))
        // Clear and invert change the model, the dialog and the cell colour at once, before any
        // save.
        assertEquals(Color.BLACK, cell(editor, 0).currentTextColor)
        button(R.id.invertBtn)
        assertEquals(List(8) { "11111" }, rows(cells[0]))
        assertEquals(Color.WHITE, cell(editor, 0).currentTextColor)
        button(R.id.saveBtn)

        cell(editor, 7).performClick()
        // Paste fills cell 7 with the copied letter A in both the model and the open dialog.
        button(R.id.pasteBtn)
        assertEquals(LETTER_A, rows(cells[7]))
        assertEquals(LETTER_A, shown(latestDialog().window!!.decorView))
        assertEquals(Color.WHITE, cell(editor, 7).currentTextColor)
    }

    @Test
    fun theAddButtonShowsAndHidesTheTwoMiniButtons() {
        val editor = new16x2()
        // lyt_mic and lyt_call are the two mini buttons; both start hidden.
        val miniButtons = listOf(editor.findViewById<View>(R.id.lyt_mic), editor.findViewById(R.id.lyt_call))
        assertTrue(miniButtons.all { it.visibility == View.GONE })
        editor.findViewById<View>(R.id.fab_add).performClick()
        assertTrue(miniButtons.all { it.visibility == View.VISIBLE })
        editor.findViewById<View>(R.id.fab_add).performClick()
        // Showing is immediate, but hiding waits for the out animation to end, so the looper is
        // advanced a second before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(miniButtons.all { it.visibility == View.GONE })
    }

    @Test
    fun savingAsksForANameAndStoresThePatternUnderTheNextNumber() {
        val first = new16x2()
        first.findViewById<View>(R.id.fab_saved_pattern).performClick()
        // A name that is only a space counts as empty: the field shows Required and nothing is
        // stored, since Robolectric gives each test a fresh application.
        saveAs(" ")
        assertEquals("Required", latestDialog().findViewById<EditText>(R.id.edFileName).error.toString())
        assertTrue(store.all.isEmpty())
        assertFalse(first.isFinishing)
        saveAs("Arrows")
        // A valid name saves the pattern and closes the editor.
        assertTrue(first.isFinishing)
        // The counter gives the new key's number: the first save is 1, stored as
        // saved_pattern_list1.
        assertEquals(1, store.getInt("no_of_pattern", 0))
        with(saved("saved_pattern_list1")) {
            // The id, name, layout type and all 32 cells are stored, letter cells included.
            assertEquals(listOf(1, "Arrows", "16x2", 32), listOf(id, patternName, type, colsModel.size))
            assertEquals(LETTER_B, rows(colsModel[16]))
        }

        // back, then "yes", opens the same name dialog
        val second = new20x4()
        // Back asks whether to save, and yes opens the name dialog.
        second.onBackPressed()
        answer(DialogInterface.BUTTON_POSITIVE)
        saveAs("Clock")
        assertTrue(second.isFinishing)
        // The counter continues from the earlier save, so this pattern is key 2.
        assertEquals(2, store.getInt("no_of_pattern", 0))
        with(saved("saved_pattern_list2")) {
            assertEquals(listOf(2, "Clock", "20x4", 80), listOf(id, patternName, type, colsModel.size))
        }
    }

    @Test
    fun backThenNoClosesWithoutSaving() {
        val editor = new16x2()
        editor.onBackPressed()
        // Answering no finishes the editor and writes nothing.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(editor.isFinishing)
        assertTrue(store.all.isEmpty())
    }

    @Test
    fun theCodeButtonOpensTheCodeViewForItsLayout() {
        for ((editor, size) in listOf(new16x2() to 16, new20x4() to 20)) {
            editor.findViewById<View>(R.id.fab_code).performClick()
            val started = shadowOf(editor).nextStartedActivity
            assertEquals(CodeViewActivity::class.java.name, started.component!!.className)
            // The size extra is the display width: 16 or 20.
            assertEquals(size, started.getIntExtra("size", 0))
        }
    }
}
