/*
 * Checks the code view that an editor's code button opens. It covers the Arduino sketch built from
 * the editor's cells and the radio buttons that switch between binary and hex rows and between
 * parallel and I2C wiring. It also covers copying to the clipboard and saving to a picked
 * document. codeFrom builds the editor, lets a lambda draw, presses fab_code and builds
 * CodeViewActivity from the intent that click started. Every sketch therefore holds exactly the
 * drawn cells plus the letter cells each new layout starts with.
 */
package com.DorviLor

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CodeViewActivityTest {

    /** Opens [editor], lets [draw] change it, then opens the code view of its code button. */
    private fun codeFrom(editor: Class<out Activity>, draw: (Activity) -> Unit = {}): Activity {
        val screen = Robolectric.buildActivity(editor).setup().get()
        draw(screen)
        // nextStartedActivity takes the intent this click started, which carries the layout to the
        // code view.
        screen.findViewById<View>(R.id.fab_code).performClick()
        return Robolectric.buildActivity(CodeViewActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
    }

    /** Lights every dot of the cells at [positions] of [editor]. */
    private fun light(editor: Activity, vararg positions: Int) {
        for (position in positions) {
            cell(editor, position).performClick()
            // Clearing first makes invert light all forty dots whatever the cell held, letter
            // cells included.
            latestDialog().findViewById<Button>(R.id.cleanBtn).performClick()
            latestDialog().findViewById<Button>(R.id.invertBtn).performClick()
            // Save writes the dots back and closes the dot dialog, so the next position opens it
            // afresh.
            latestDialog().findViewById<Button>(R.id.saveBtn).performClick()
        }
    }

    private fun text(code: Activity, id: Int) = code.findViewById<TextView>(id).text.toString()

    /**
     * Joins the four parts into one sketch. The datatype text ends in a newline and begin_line
     * starts with one, so only two separators are added.
     */
    private fun sketch(code: Activity) = text(code, R.id.interfacingTV) + "\n" + text(code, R.id.datatypeTV) +
            text(code, R.id.begin_line) + "\n" + text(code, R.id.three_line)

    /**
     * Trims every line, so indentation and trailing spaces, such as the one after Wire.h, do not
     * count.
     */
    private fun sameLines(expected: String, actual: String) =
        assertEquals(expected.lines().map { it.trim() }, actual.lines().map { it.trim() })

    private fun click(code: Activity, id: Int) = code.findViewById<View>(id).performClick()

    @Test
    fun theSketchPlacesEachUsedCellAtItsColumnAndRow() {
        // Position 18 is row B, column 2 on a 16-wide display: 18 - 16 = 2.
        val lcd16x2 = codeFrom(Pattern16X2Activity::class.java) { light(it, 18) }
        assertEquals("#include <LiquidCrystal.h>\nLiquidCrystal lcd(12, 11, 5, 4, 3, 2);", text(lcd16x2, R.id.interfacingTV))
        assertEquals("\nvoid setup() {\n   lcd.begin(16,2);", text(lcd16x2, R.id.begin_line))
        // Used cells appear in position order: the layout's letter cells A0 and B16, then B18.
        // Each takes the next slot and is placed at its column and row.
        assertEquals(
            "   lcd.createChar(0, A0Char);\n   lcd.setCursor(0,0);\n   lcd.write((byte)0);\n" +
                "   lcd.createChar(1, B16Char);\n   lcd.setCursor(0,1);\n   lcd.write((byte)1);\n" +
                "   lcd.createChar(2, B18Char);\n   lcd.setCursor(2,1);\n   lcd.write((byte)2);\n}\nvoid loop(){}",
            text(lcd16x2, R.id.three_line))

        // Nine used cells, five glyphs: the four full blocks share one of the display's eight slots.
        val lcd20x4 = codeFrom(Pattern20X4Activity::class.java) { light(it, 19, 25, 47, 70, 79) }
        // A cell's cursor is (position mod 20, position / 20): 25 gives (5,1), 47 gives (7,2), 70
        // gives (10,3) and 79 gives (19,3).
        val cursors = Regex("""setCursor\((\d+),(\d)\)""").findAll(text(lcd20x4, R.id.three_line)).map { it.value }.toList()
        assertEquals(listOf(0 to 0, 19 to 0, 0 to 1, 5 to 1, 0 to 2, 7 to 2, 0 to 3, 10 to 3, 19 to 3).map { "setCursor(${it.first},${it.second})" },
            cursors)
        // A name is the row letter plus the raw position, not the column: B25, not B5.
        assertEquals(listOf("A0", "A19", "B20", "B25", "C40", "C47", "D60", "D70", "D79"),
            Regex("""byte (\w+)Char""").findAll(text(lcd20x4, R.id.datatypeTV)).map { it.groupValues[1] }.toList())
        // Slots in cell order: the letters take 0, 2, 3 and 4, while every full block reuses slot
        // 1, first given to A19.
        val slots = listOf(0, 1, 2, 1, 3, 1, 4, 1, 1)
        assertEquals(slots, Regex("""createChar\((\d+),""").findAll(text(lcd20x4, R.id.three_line)).map { it.groupValues[1].toInt() }.toList())
        // Each write uses the same slot number that createChar gave that cell.
        assertEquals(slots, Regex("""write\(\(byte\)(\d+)\)""").findAll(text(lcd20x4, R.id.three_line)).map { it.groupValues[1].toInt() }.toList())
        assertEquals("\nvoid setup() {\n   lcd.begin(20,4);", text(lcd20x4, R.id.begin_line))
        // Switching to I2C rewrites the include and setup lines but keeps the 20x4 size.
        click(lcd20x4, R.id.radioI2C)
        assertEquals("#include <Wire.h> \n#include <LiquidCrystal_I2C.h>\nLiquidCrystal_I2C lcd(0x27, 20, 4);",
            text(lcd20x4, R.id.interfacingTV))
        // I2C adds init and backlight calls after begin.
        assertEquals("\nvoid setup() {\n   lcd.begin(20,4);\n   lcd.init();\n   lcd.backlight();", text(lcd20x4, R.id.begin_line))
    }

    @Test
    fun hexAndI2CRewriteTheirPartsOfTheSketch() {
        val code = codeFrom(Pattern16X2Activity::class.java) { editor ->
            cell(editor, 1).performClick()
            // Lights dots 4 and 5 of row 1 in blank cell 1, giving 00011.
            dot(latestDialog().window!!.decorView, 1, 4).performClick()
            dot(latestDialog().window!!.decorView, 1, 5).performClick()
            latestDialog().findViewById<Button>(R.id.saveBtn).performClick()
        }
        // Binary is the default row format.
        assertTrue(text(code, R.id.datatypeTV).startsWith("byte A0Char[] = {\n   B11111,\n   B10001,"))

        click(code, R.id.radioHex)
        // In hex each row is its five dots read as a binary number: 11111 is 0x1F, 10001 is 0x11,
        // 00011 is 0x03 and B16's 11110 is 0x1E. The last row of each array has no comma.
        assertEquals("byte A0Char[] = {\n" + LETTER_A.joinToString("") { if (it == "11111") "   0x1F,\n" else "   0x11,\n" }
            .removeSuffix(",\n") + "\n};\nbyte A1Char[] = {\n   0x03,\n" + "   0x00,\n".repeat(6) + "   0x00\n};\n" +
            "byte B16Char[] = {\n   0x1E,\n   0x11,\n   0x11,\n   0x11,\n   0x1E,\n   0x11,\n   0x11,\n   0x1E\n};\n",
            text(code, R.id.datatypeTV))
        // Cell 1 gets slot 1 at column 1, row 0, between A0 and B16.
        assertTrue(text(code, R.id.three_line).contains("lcd.createChar(1, A1Char);\n   lcd.setCursor(1,0);"))

        click(code, R.id.radioI2C)
        assertEquals("#include <Wire.h> \n#include <LiquidCrystal_I2C.h>\nLiquidCrystal_I2C lcd(0x27, 16, 2);", text(code, R.id.interfacingTV))
        assertEquals("\nvoid setup() {\n   lcd.begin(16,2);\n   lcd.init();\n   lcd.backlight();", text(code, R.id.begin_line))
        // Parallel restores the original include line and drops init and backlight.
        click(code, R.id.radioParallel)
        assertEquals("#include <LiquidCrystal.h>\nLiquidCrystal lcd(12, 11, 5, 4, 3, 2);", text(code, R.id.interfacingTV))
        assertEquals("\nvoid setup() {\n   lcd.begin(16,2);", text(code, R.id.begin_line))
    }

    @Test
    fun copyPutsTheWholeSketchOnTheClipboard() {
        // Nothing is drawn, so the sketch holds only the default letter cells.
        val code = codeFrom(Pattern16X2Activity::class.java)
        click(code, R.id.fab_copy)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's first item must hold the same lines as the four text views joined.
        sameLines(sketch(code), clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savingAsksANameThenWritesThePickedDocumentWithNoStoragePermission() {
        val code = codeFrom(Pattern20X4Activity::class.java)
        click(code, R.id.fab_download)
        // At the SDK level these tests run on by default, no storage permission is requested and
        // the name dialog opens directly.
        assertNull(shadowOf(code).lastRequestedPermission)
        val fileDialog = latestDialog()
        assertTrue(fileDialog.isShowing)

        // An empty name sets an error on the field and keeps the dialog open.
        fileDialog.findViewById<Button>(R.id.save_btn).performClick()
        assertEquals("Required", fileDialog.findViewById<EditText>(R.id.edFileName).error.toString())
        assertTrue(fileDialog.isShowing)
        // Choosing the text type makes the suggested title end in .txt.
        fileDialog.findViewById<View>(R.id.radioTxt).performClick()
        fileDialog.findViewById<EditText>(R.id.edFileName).setText("clock")
        fileDialog.findViewById<Button>(R.id.save_btn).performClick()
        val picker = shadowOf(code).nextStartedActivityForResult
        // The sketch is written through the system document picker, started for a result.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
        assertEquals("clock.txt", picker.intent.getStringExtra(Intent.EXTRA_TITLE))

        val document = File.createTempFile("clock", ".txt")
        // Returns a file URI as the picked document, the way the picker reports a choice.
        shadowOf(code).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))
        sameLines(sketch(code), document.readText())
        // The 20x4 layout's letter cell D60 appears in binary, its first row 11100.
        assertTrue(document.readText().contains("byte D60Char[] = {\n   B11100,"))
        assertEquals("File Successfully Created", ShadowToast.getTextOfLatestToast())
        // A successful write also closes the name dialog.
        assertFalse(fileDialog.isShowing)
        assertNull(shadowOf(code).lastRequestedPermission)
    }

    @Test
    fun belowApi30SavingAsksForStoragePermissionAndADenialIsExplainedOrLeadsToTheAppSettings() {
        val code = codeFrom(Pattern16X2Activity::class.java)
        val sdk = Build.VERSION.SDK_INT
        // Forces SDK_INT to Q, below API 30, to take the permission path; the finally block
        // restores it so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            click(code, R.id.fab_download)
            val request = shadowOf(code).lastRequestedPermission
            // Both storage permissions are asked for in one request.
            assertEquals(setOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toSet())
            // Granting both, under request code 1, opens the name dialog.
            code.onRequestPermissionsResult(1, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE),
                intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
            assertTrue(latestDialog().isShowing)

            val denied = intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED)
            val permissions = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
            // With a rationale due for READ_EXTERNAL_STORAGE, a denial shows an explanation
            // dialog.
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true)
            code.onRequestPermissionsResult(1, permissions, denied)
            val rationale = latestDialog()
            assertEquals("Storage Permission required for this app", rationale.findViewById<TextView>(android.R.id.message).text.toString())
            // Its positive button asks again with a new request for the same two permissions.
            answer(DialogInterface.BUTTON_POSITIVE)
            assertNotSame(request, shadowOf(code).lastRequestedPermission)
            assertEquals(2, shadowOf(code).lastRequestedPermission.requestedPermissions.size)

            // Without a rationale, a denial opens this app's details page in system settings and
            // shows a toast.
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false)
            code.onRequestPermissionsResult(1, permissions, denied)
            val settings = shadowOf(code).nextStartedActivity
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
            assertEquals("package:com.DorviLor", settings.dataString)
            assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
