/*
 * Drives the character creator under Robolectric. It taps dots in the creator's single 5x8 grid
 * and presses its buttons, then reads back both the grid, through shown, and the static
 * CharacterActivity.colsModelList. Save is followed into the code view by building the intent it
 * started, so the generated sketch for a one-character layout is checked too.
 */
package com.DorviLor

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CharacterActivityTest {

    private fun creator() = Robolectric.buildActivity(CharacterActivity::class.java).setup().get()

    @Test
    fun theCreatorDrawsOneCharacterAndSaveShowsItsCode() {
        val creator = creator()
        val grid = creator.findViewById<View>(R.id.root_pattern_layout)
        // In the creator, copy and paste are hidden and only save is visible among these three
        // buttons.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.copyBtn, R.id.pasteBtn, R.id.saveBtn).map { grid.findViewById<View>(it).visibility })
        dot(grid, 1, 1).performClick()
        dot(grid, 8, 5).performClick()
        // Tapping the same dot twice turns it off again, so row 8 ends as 00001 rather than 00011.
        dot(grid, 8, 4).performClick()
        dot(grid, 8, 4).performClick()
        val drawn = listOf("10000", "00000", "00000", "00000", "00000", "00000", "00000", "00001")
        assertEquals(drawn, shown(grid))

        grid.findViewById<View>(R.id.saveBtn).performClick()
        // Save leaves exactly one ColsModel holding the drawn rows; single() fails on any other
        // count.
        assertEquals(drawn, rows(CharacterActivity.colsModelList!!.single()))
        val started = shadowOf(creator).nextStartedActivity
        // The code view is told the layout holds one cell.
        assertEquals(1, started.getIntExtra("size", 0))
        val code = Robolectric.buildActivity(CodeViewActivity::class.java, started).setup().get()
        // A lone character is named A0 and written in binary, one B-prefixed row per line, with no
        // comma after the last row.
        assertEquals("byte A0Char[] = {\n   B10000,\n" + "   B00000,\n".repeat(6) + "   B00001\n};\n",
            code.findViewById<TextView>(R.id.datatypeTV).text.toString())
        // It takes slot 0 and sits at column 0, row 0.
        assertEquals("   lcd.createChar(0, A0Char);\n   lcd.setCursor(0,0);\n   lcd.write((byte)0);\n}\nvoid loop(){}",
            code.findViewById<TextView>(R.id.three_line).text.toString())
    }

    @Test
    fun invertAndClearChangeTheWholeCharacter() {
        val grid = creator().findViewById<View>(R.id.root_pattern_layout)
        // Dot (3,2) is lit on a blank character, so inverting leaves only that dot dark: row 3
        // reads 10111 and every other row 11111.
        dot(grid, 3, 2).performClick()
        grid.findViewById<View>(R.id.invertBtn).performClick()
        val inverted = List(8) { if (it == 2) "10111" else "11111" }
        assertEquals(inverted, shown(grid))
        // The model changes at once, with no save pressed.
        assertEquals(inverted, rows(CharacterActivity.colsModelList!![0]))
        grid.findViewById<View>(R.id.cleanBtn).performClick()
        assertEquals(BLANK, shown(grid))
        assertEquals(BLANK, rows(CharacterActivity.colsModelList!![0]))
    }
}
