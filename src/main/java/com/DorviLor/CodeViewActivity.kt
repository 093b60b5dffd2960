/*
 * Turns a grid of custom LCD glyph cells into Arduino sketch text, then copies it or saves it as a
 * .ino or .txt file. onCreate copies the cells from one of three static lists chosen by the size
 * extra. setResultInterFacingView and setResultDatatypeView then fill four text views with
 * includes, setup lines, byte arrays and per-cell display calls. The radio groups update
 * dataTypeState or interFaceState and rerun the matching builder. Copy and save read the four
 * views back in one fixed order. Saving uses the document picker from API 30; below that it writes
 * to external storage after a permission check.
 */
package com.DorviLor

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.DorviLor.Models.ColsModel
import com.DorviLor.Utils.Method
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.util.Locale

class CodeViewActivity : AppCompatActivity() {

    /**
     * Holds the byte-array declarations built by setResultDatatypeView; copy and save place it
     * between the interfacing text and the begin line.
     */
    private lateinit var dataTypeTV: TextView
    /**
     * Holds the include lines and lcd declaration from setResultInterFacingView; it is the first
     * part of every copied or saved sketch.
     */
    private lateinit var interfacingTV: TextView
    /**
     * Holds the setup header and lcd.begin lines. cswLineTV follows it in copies and saves, and
     * ends with a closing brace and an empty loop.
     */
    private lateinit var beginLineTV: TextView
    /**
     * Holds the per-cell createChar, setCursor and write calls collected in threeLine, followed by
     * the closing brace and loop.
     */
    private lateinit var cswLineTV: TextView
    /**
     * This activity's own list of cells, filled in onCreate. Each entry's position is the cell
     * index that the builders turn into a row, a column and an array name.
     */
    private lateinit var colsModelArrayList: ArrayList<ColsModel>
    /**
     * Current open state of the add-button menu, as returned by Method.rotateFab in toggleFabMode.
     */
    private var rotate = false
    private lateinit var lytMic: View
    private lateinit var lytCall: View
    /**
     * Either "bin" or "hex". setResultDatatypeView takes the binary branch only for "bin" and the
     * hex branch for any other value.
     */
    private var dataTypeState = "bin"
    /**
     * Either "I2C" or "parallel". setResultInterFacingView treats any value other than "I2C" as
     * parallel.
     */
    private var interFaceState = "parallel"
    /**
     * Rebuilt from empty on every setResultDatatypeView call, so switching format never keeps
     * arrays from the previous format.
     */
    private var datatypeResult = ""
    /**
     * Reset alongside datatypeResult and filled with three display calls per non-empty cell.
     */
    private var threeLine = ""
    /**
     * Created once in onCreate and reused. It is shown once permissions pass, and closed by cancel
     * or after a save attempt.
     */
    private lateinit var fileDialog: Dialog
    private lateinit var edFileName: EditText
    /**
     * Extension appended to the typed file name. It starts as .ino until the file type radio group
     * changes it.
     */
    private var fileTypeStr = ".ino"

    /**
     * Request codes that tie requestPermissions and startActivityForResult to their callbacks;
     * onRequestPermissionsResult and onActivityResult ignore any other code.
     */
    private val requestIdMultiplePermissions = 1
    private val CREATE_FILE = 2

    @SuppressLint("SdCardPath")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_view)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this@CodeViewActivity, R.color.white))
        toolbar.title = getString(R.string.code)
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        toolbar.setNavigationOnClickListener { finish() }
        interfacingTV = findViewById(R.id.interfacingTV)
        dataTypeTV = findViewById(R.id.datatypeTV)
        beginLineTV = findViewById(R.id.begin_line)
        cswLineTV = findViewById(R.id.three_line)
        colsModelArrayList = ArrayList()
        // The size extra defaults to 16: 20 takes the 20x4 pattern list, 16 the 16x2 list, and any
        // other value the character list. The !! throws if the chosen static list is null. The
        // list here is new, while its ColsModel entries are the same objects as in the source
        // list.
        if (intent.getIntExtra("size", 16) == 20) {
            colsModelArrayList.addAll(Pattern20X4Activity.colsModelList!!)
        } else if (intent.getIntExtra("size", 16) == 16) {
            colsModelArrayList.addAll(Pattern16X2Activity.colsModelList!!)
        } else {
            colsModelArrayList.addAll(CharacterActivity.colsModelList!!)
        }
        // The save dialog is built once; its window is stretched to full width, with its height
        // wrapping the content.
        fileDialog = Dialog(this@CodeViewActivity)
        fileDialog.setContentView(R.layout.add_file_dialog)
        fileDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val cancelBtn = fileDialog.findViewById<Button>(R.id.cancel_btn)
        val saveBtn = fileDialog.findViewById<Button>(R.id.save_btn)
        edFileName = fileDialog.findViewById(R.id.edFileName)
        val fileTypeGroup = fileDialog.findViewById<RadioGroup>(R.id.fileTypeGroup)
        // Only stores the extension. It is joined to the name when save is pressed, so changing
        // the type after typing the name still takes effect.
        fileTypeGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radioIno -> {
                    fileTypeStr = ".ino"
                }
                R.id.radioTxt -> {
                    fileTypeStr = ".txt"
                }
            }
        }
        // Cancel only hides the keyboard and closes the dialog; the typed name and the chosen
        // extension stay for the next time the dialog opens.
        cancelBtn.setOnClickListener {
            Method.hideKeyboard(it, this@CodeViewActivity)
            fileDialog.dismiss()
        }
        val datatypeRadioGroup = findViewById<RadioGroup>(R.id.datatypeGroup)
        val interfacingRadioGroup = findViewById<RadioGroup>(R.id.interfacingGroup)
        val copyFab = findViewById<FloatingActionButton>(R.id.fab_copy)
        val downloadFab = findViewById<FloatingActionButton>(R.id.fab_download)
        val addFab = findViewById<FloatingActionButton>(R.id.fab_add)
        lytMic = findViewById(R.id.lyt_mic)
        lytCall = findViewById(R.id.lyt_call)
        // Both menu layouts go through Method.initShowOut once here, before toggleFabMode switches
        // them with showIn and showOut.
        Method.initShowOut(lytMic)
        Method.initShowOut(lytCall)
        // Both builders run once before the listeners are attached. The text views therefore hold
        // a sketch for the starting states bin and parallel even if no radio button is ever
        // changed.
        setResultDatatypeView()
        setResultInterFacingView()
        // Each choice stores the new state and rebuilds only the arrays and per-cell calls; the
        // interfacing and begin views stay as they are.
        datatypeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radioBinary -> {
                    dataTypeState = "bin"
                    setResultDatatypeView()
                }
                R.id.radioHex -> {
                    dataTypeState = "hex"
                    setResultDatatypeView()
                }
            }
        }
        // Rebuilds only the includes and the begin line, since the byte arrays do not depend on
        // the interface.
        interfacingRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radioI2C -> {
                    interFaceState = "I2C"
                    setResultInterFacingView()
                }
                R.id.radioParallel -> {
                    interFaceState = "parallel"
                    setResultInterFacingView()
                }
            }
        }
        addFab.setOnClickListener { v: View -> toggleFabMode(v) }
        copyFab.setOnClickListener {
            // trimIndent drops the blank first and last lines and removes only the indent shared
            // by every non-blank line, including lines that come from the view texts. The leading
            // spaces therefore stay whenever a view line has none. dataTypeTV and beginLineTV are
            // joined with no separator; each array in datatypeResult ends with a newline, which
            // puts the setup header on its own line.
            val copy =
                "\n     ${interfacingTV.text}\n     ${dataTypeTV.text}${beginLineTV.text}\n     ${cswLineTV.text}\n     ".trimIndent()
            setClipboard(this@CodeViewActivity, copy)
            Toast.makeText(this@CodeViewActivity, "copied", Toast.LENGTH_LONG).show()
        }
        downloadFab.setOnClickListener {
            // On API 30 and above the document picker needs no storage permission. Below that,
            // this shows the file dialog only when both storage permissions are already held.
            // Otherwise it requests them, and the dialog opens from onRequestPermissionsResult
            // after they are granted.
            if (checkAndRequestPermissions()) {
                fileDialog.show()
            }
        }
        saveBtn.setOnClickListener {
            // Trimming with it <= ' ' treats spaces and control characters as blank. A name made
            // only of those is rejected, and the error shows on the field.
            if (edFileName.text.toString().trim { it <= ' ' }.isEmpty()) {
                edFileName.error = "Required"
            } else {
                Method.hideKeyboard(it, this@CodeViewActivity)
                // Permissions are checked again at save time. On false a request starts and this
                // press writes nothing, and a later grant reopens the dialog rather than saving.
                if (checkAndRequestPermissions()) {
                    // From API 30 the system picker creates the file and the write happens in
                    // onActivityResult. The title is only the suggested name, which the user can
                    // still change in the picker.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.type = "text/pain"
                        intent.putExtra(
                            Intent.EXTRA_TITLE,
                            "${edFileName.text}$fileTypeStr"
                        )
                        startActivityForResult(intent, CREATE_FILE)
                    } else {
                        // Below API 30 the file goes to a folder named by the app_name string at
                        // the root of external storage; mkdirs also creates any missing parent
                        // folder.
                        val dir = "${Environment.getExternalStorageDirectory().absolutePath}/${
                            getString(
                                R.string.app_name
                            )
                        }/"
                        Log.d("path", dir)
                        val folder = File(dir)
                        if (!folder.exists()) {
                            folder.mkdir()
                            folder.mkdirs()
                        }
                        // The name is used exactly as typed plus the extension; it is not trimmed,
                        // so leading or trailing spaces become part of the file name.
                        val fileName = "${edFileName.text}$fileTypeStr"

                        val file = File("$dir$fileName")
                        // An existing file needs confirmation first. The confirm dialog cannot be
                        // closed by back or an outside touch, so one of its buttons must close it.
                        // Its Cancel closes only the confirmation and leaves the save dialog open
                        // for another name.
                        if (file.exists()) {
                            MaterialAlertDialogBuilder(this@CodeViewActivity)
                                .setTitle("Confirm file replace")
                                .setMessage("Filename already exists. Are you sure you want to replace the file?")
                                .setPositiveButton("yes") { dialog, _ ->
                                    try {
                                        // The old file is deleted and recreated empty, so the
                                        // append-mode writer starts at the beginning and the old
                                        // contents are replaced, not extended.
                                        file.delete()
                                        file.createNewFile()
                                        val fileWriter = FileWriter(file, true)
                                        val bufferedWriter = BufferedWriter(fileWriter)
                                        // Same three-view text as the copy button, under the same
                                        // trimIndent rule; only the indent width differs.
                                        bufferedWriter.append(
                                            ("\n                                                 ${interfacingTV.text}" +
                                                    "\n                                                 ${dataTypeTV.text}${beginLineTV.text}" +
                                                    "\n                                                 ${cswLineTV.text}" +
                                                    "\n                                                 ").trimIndent()
                                        )
                                        // close flushes the buffered text into the file, and the
                                        // success toast appears only if no IOException was thrown
                                        // before it.
                                        bufferedWriter.close()
                                        Toast.makeText(
                                            this,
                                            "File Successfully Created in " + getString(R.string.app_name),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        dialog.dismiss()
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                        Toast.makeText(this, "File Not Created", Toast.LENGTH_LONG).show()
                                    }
                                    // The save dialog closes whether or not the write succeeded.
                                    fileDialog.dismiss()
                                }
                                .setNegativeButton("Cancel") { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .setIcon(R.drawable.ic_baseline_warning_24)
                                .setCancelable(false)
                                .show()
                        } else {
                            // No file exists on this path, so delete does nothing, and
                            // createNewFile makes the empty file before the same write as in the
                            // replace path.
                            try {
                                file.delete()
                                file.createNewFile()
                                val fileWriter = FileWriter(file, true)
                                val bufferedWriter = BufferedWriter(fileWriter)
                                bufferedWriter.append(
                                    ("\n                                         ${interfacingTV.text}" +
                                            "\n                                         ${dataTypeTV.text}${beginLineTV.text}" +
                                            "\n                                         ${cswLineTV.text}" +
                                            "\n                                         ").trimIndent()
                                )
                                bufferedWriter.close()
                                Toast.makeText(
                                    this,
                                    "File Successfully Created in " + getString(R.string.app_name),
                                    Toast.LENGTH_LONG
                                ).show()
                            } catch (e: IOException) {
                                e.printStackTrace()
                                Toast.makeText(this, "File Not Created", Toast.LENGTH_LONG).show()
                            }
                            fileDialog.dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after the ACTION_CREATE_DOCUMENT picker, and the null check skips the write when no
     * data intent comes back. The file is opened in mode w through the content resolver. It
     * receives the three-view text joined with a newline plus four spaces, without the trimIndent
     * the copy button uses. toByteArray encodes it as UTF-8. The save dialog closes on success and
     * on IOException alike.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        if (requestCode == CREATE_FILE && resultData != null) {
            val uri = resultData.data
            try {
                val pfd = contentResolver.openFileDescriptor(uri!!, "w")
                val fileOutputStream =
                    FileOutputStream(pfd!!.fileDescriptor)
                fileOutputStream.write(
                    "${interfacingTV.text}\n    ${dataTypeTV.text}${beginLineTV.text}\n    ${cswLineTV.text}".toByteArray()
                )
                fileOutputStream.close()
                pfd.close()
                Toast.makeText(this, "File Successfully Created", Toast.LENGTH_LONG).show()
                fileDialog.dismiss()
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(this, "File Not Created", Toast.LENGTH_LONG).show()
                fileDialog.dismiss()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The map starts with both permissions marked granted, so a permission that was already
        // held, and so left out of this request, still counts as granted. The real results then
        // overwrite the entries that were asked for. For example, if only write was missing and is
        // granted, read keeps its preset value and the dialog opens.
        if (requestCode == requestIdMultiplePermissions) {
            val perm = HashMap<String, Int>()
            // Initialize the map with both permissions
            perm[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
            perm[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
            // Fill with actual results from user
            if (grantResults.isNotEmpty()) {
                for (i in permissions.indices) perm[permissions[i]] = grantResults[i]
                // Check for both permissions
                if (perm[Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                    && perm[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                ) {
                    fileDialog.show()
                } else {
                    //Permission is denied but may be asked again, so explain the usage and ask again
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        || ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        // OK reruns checkAndRequestPermissions, which leads back into this
                        // callback; Cancel reaches the same listener but does nothing.
                        showDialogOK { _, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) checkAndRequestPermissions()
                        }
                    } else {
                        //permission is denied (and never ask again is checked)
                        //shouldShowRequestPermissionRationale will return false
                        settingActivityOpen()
                    }
                }
            }
        }
    }

    /**
     * Returns true on API 30 and above, where saving goes through the document picker and needs
     * no storage permission. Below that, it returns true only when both read and write storage
     * are granted. Otherwise it starts a request and returns false, so callers must not proceed
     * on false.
     */
    private fun checkAndRequestPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return true
        val permissionReadStorage =
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionWriteStorage =
            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Only the missing permissions are asked for, in a single request with write listed before
        // read; the results come back in that same order.
        val listPermissionsNeeded = ArrayList<String>()
        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (listPermissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toTypedArray(), requestIdMultiplePermissions)
            return false
        }
        return true
    }

    /**
     * Opens this app's App Info page through its package URI. NO_HISTORY and EXCLUDE_FROM_RECENTS
     * keep that screen out of the back stack and the recents list, and NEW_TASK starts it in its
     * own task. Nothing here rechecks the permission when the user returns.
     */
    private fun settingActivityOpen() {
        //Open the specific App Info page:
        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show()
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse("package:$packageName")
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Both buttons share one listener, which receives the pressed button as which; the caller acts
     * only on BUTTON_POSITIVE, so Cancel just closes the dialog.
     */
    private fun showDialogOK(okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
            .setMessage("Storage Permission required for this app")
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", okListener)
            .create()
            .show()
    }

    /**
     * Requests the opposite of the current state. Whatever Method.rotateFab returns becomes the
     * stored state, which then decides whether both layouts are shown or hidden.
     */
    private fun toggleFabMode(v: View) {
        rotate = Method.rotateFab(v, !rotate)
        if (rotate) {
            Method.showIn(lytMic)
            Method.showIn(lytCall)
        } else {
            Method.showOut(lytMic)
            Method.showOut(lytCall)
        }
    }


    /**
     * Reads the decimal digits of n as binary digits, lowest first, doubling the place value at
     * each step. For example, the row text 01010 parses to 1010, whose digits 0,1,0,1 give 0+2+0+8
     * = 10. Zero and negative input return 0.
     */
    private fun binaryToDecimal(n: Long): Int {
        var num = n
        var value = 0
        var base = 1
        while (num > 0) {
            val lastDigit = (num % 10).toInt()
            num /= 10
            value += lastDigit * base
            base *= 2
        }
        return value
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip labelled Copied Text, replacing
     * whatever clip was there.
     */
    private fun setClipboard(context: Context, text: String) {
        val clipboard =
            context.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Converts a row's binary digits through binaryToDecimal into uppercase hex padded to two
     * characters. For example, 11111 gives 31 and then 1F, and 00001 gives 1, padded to 01. A row
     * of five 0/1 digits is at most 31, so it fits in two digits. Uppercasing uses the default
     * locale.
     */
    private fun decimalToHex(d: Long): String {
        var hexStr = Integer.toHexString(binaryToDecimal(d)).uppercase(Locale.getDefault())
        hexStr = if (hexStr.length == 1) "0$hexStr" else hexStr
        return hexStr
    }

    /**
     * Writes the include block to interfacingTV and the setup header plus lcd.begin to
     * beginLineTV. I2C uses the Wire and LiquidCrystal_I2C headers and adds init and backlight
     * calls. Parallel takes its include and pin lines from string resources. Only a size extra of
     * 20 gets 20,4; every other value gets 16,2.
     */
    private fun setResultInterFacingView() {
        if (interFaceState == "I2C") {
            if (intent.getIntExtra("size", 16) == 20) {
                interfacingTV.text =
                    "#include <Wire.h> \n#include <LiquidCrystal_I2C.h>\nLiquidCrystal_I2C lcd(0x27, 20, 4);"
                beginLineTV.text =
                    getString(R.string.nvoid_setup) + "\n   lcd.begin(20,4);\n   lcd.init();\n   lcd.backlight();"
            } else {
                interfacingTV.text =
                    "#include <Wire.h> \n#include <LiquidCrystal_I2C.h>\nLiquidCrystal_I2C lcd(0x27, 16, 2);"
                beginLineTV.text =
                    getString(R.string.nvoid_setup) + "\n   lcd.begin(16,2);\n   lcd.init();\n   lcd.backlight();"
            }
        } else {
            // trimIndent removes the blank first and last lines and the twelve-space indent the
            // lines share, unless a resource string itself holds a line with less indent.
            interfacingTV.text =
                ("\n            ${getString(R.string.include_liquidcrystal_h)}" +
                        "\n            ${getString(R.string.liquidcrystal_lcd_12_11_5_4_3_2_rs_e_d4_d5_d6_d7)}" +
                        "\n            ").trimIndent()
            beginLineTV.text =
                if (intent.getIntExtra("size", 16) == 20) {
                    "${getString(R.string.nvoid_setup)}\n   lcd.begin(20,4);"
                } else "${getString(R.string.nvoid_setup)}\n   lcd.begin(16,2);"
        }
    }

    /**
     * Builds one byte array and one createChar, setCursor and write triple per non-empty cell,
     * then writes them to dataTypeTV and cswLineTV.
     */
    private fun setResultDatatypeView() {
        datatypeResult = ""
        threeLine = ""
        // The display holds eight custom characters (slots 0-7). Each distinct glyph takes the
        // next slot in order, and cells with the same glyph share it; a ninth distinct glyph gets
        // slot 8, which the display does not have.
        val slots = HashMap<String, Int>()
        if (dataTypeState == "bin") {
            // The list index is the cell position on the display, read row by row. It sets the
            // array name and the setCursor position.
            for (i in 0 until colsModelArrayList.size) {
                // A cell whose eight rows are all 00000 is blank and produces no array, slot or
                // cursor call. Its index is still used up, so the names and positions of later
                // cells do not shift.
                if (colsModelArrayList[i].colText1 == "00000" && colsModelArrayList[i]
                        .colText2 == "00000" && colsModelArrayList[i]
                        .colText3 == "00000" && colsModelArrayList[i]
                        .colText4 == "00000" && colsModelArrayList[i]
                        .colText5 == "00000" && colsModelArrayList[i]
                        .colText6 == "00000" && colsModelArrayList[i]
                        .colText7 == "00000" && colsModelArrayList[i].colText8 == "00000"
                ) {
                    continue
                }
                // The key is the eight row strings joined. getOrPut gives a new glyph the value of
                // slots.size, the count before insertion, and gives a repeated glyph its earlier
                // slot. For example, cells 0, 3 and 5 holding glyphs X, Y, X get slots 0, 1 and 0.
                // A repeated glyph still gets its own array and createChar call, which loads the
                // same data into that slot again.
                val slot = slots.getOrPut(colsModelArrayList[i].run {
                    colText1 + colText2 + colText3 + colText4 + colText5 + colText6 + colText7 + colText8 }) { slots.size }
                // With size 20 the index splits into four rows of 20: 0-19 on row 0 with prefix A,
                // 20-39 on row 1 with B, 40-59 on row 2 with C, and 60 up on row 3 with D. The
                // array name keeps the full index, so cell 45 becomes C45Char at setCursor(5,2).
                if (intent.getIntExtra("size", 16) == 20) {
                    if (i <= 19) {
                        // Binary output writes each row string after a B prefix, so the Arduino
                        // binary literal is the row text unchanged.
                        datatypeResult += ("byte A" + i + "Char[] = {\n"
                                + "   B" + colsModelArrayList[i].colText1 + ",\n"
                                + "   B" + colsModelArrayList[i].colText2 + ",\n"
                                + "   B" + colsModelArrayList[i].colText3 + ",\n"
                                + "   B" + colsModelArrayList[i].colText4 + ",\n"
                                + "   B" + colsModelArrayList[i].colText5 + ",\n"
                                + "   B" + colsModelArrayList[i].colText6 + ",\n"
                                + "   B" + colsModelArrayList[i].colText7 + ",\n"
                                + "   B" + colsModelArrayList[i].colText8 + "\n};\n")
                        // Loads the cell's glyph into its slot, moves the cursor to the cell's
                        // column on the first row, and writes the slot number there.
                        threeLine += ("   lcd.createChar(" + slot + ", A" + i + "Char);\n"
                                + "   lcd.setCursor(" + i + ",0);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    } else if (i <= 39) {
                        datatypeResult += ("byte B" + i + "Char[] = {\n"
                                + "   B" + colsModelArrayList[i].colText1 + ",\n"
                                + "   B" + colsModelArrayList[i].colText2 + ",\n"
                                + "   B" + colsModelArrayList[i].colText3 + ",\n"
                                + "   B" + colsModelArrayList[i].colText4 + ",\n"
                                + "   B" + colsModelArrayList[i].colText5 + ",\n"
                                + "   B" + colsModelArrayList[i].colText6 + ",\n"
                                + "   B" + colsModelArrayList[i].colText7 + ",\n"
                                + "   B" + colsModelArrayList[i].colText8 + "\n};\n")
                        // Column is the index minus 20 and row is 1. For example, i = 25 becomes
                        // setCursor(5,1).
                        threeLine += ("   lcd.createChar(" + slot + ", B" + i + "Char);\n"
                                + "   lcd.setCursor(" + (i - 20) + ",1);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    } else if (i <= 59) {
                        datatypeResult += ("byte C" + i + "Char[] = {\n"
                                + "   B" + colsModelArrayList[i].colText1 + ",\n"
                                + "   B" + colsModelArrayList[i].colText2 + ",\n"
                                + "   B" + colsModelArrayList[i].colText3 + ",\n"
                                + "   B" + colsModelArrayList[i].colText4 + ",\n"
                                + "   B" + colsModelArrayList[i].colText5 + ",\n"
                                + "   B" + colsModelArrayList[i].colText6 + ",\n"
                                + "   B" + colsModelArrayList[i].colText7 + ",\n"
                                + "   B" + colsModelArrayList[i].colText8 + "\n};\n")
                        threeLine += ("   lcd.createChar(" + slot + ", C" + i + "Char);\n"
                                + "   lcd.setCursor(" + (i - 40) + ",2);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    } else {
                        datatypeResult += ("byte D" + i + "Char[] = {\n"
                                + "   B" + colsModelArrayList[i].colText1 + ",\n"
                                + "   B" + colsModelArrayList[i].colText2 + ",\n"
                                + "   B" + colsModelArrayList[i].colText3 + ",\n"
                                + "   B" + colsModelArrayList[i].colText4 + ",\n"
                                + "   B" + colsModelArrayList[i].colText5 + ",\n"
                                + "   B" + colsModelArrayList[i].colText6 + ",\n"
                                + "   B" + colsModelArrayList[i].colText7 + ",\n"
                                + "   B" + colsModelArrayList[i].colText8 + "\n};\n")
                        threeLine += ("   lcd.createChar(" + slot + ", D" + i + "Char);\n"
                                + "   lcd.setCursor(" + (i - 60) + ",3);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    }
                } else {
                    // Any size other than 20 uses rows of 16: 0-15 on row 0 with prefix A, and 16
                    // up on row 1 with B. For example, cell 18 becomes B18Char at setCursor(2,1).
                    if (i <= 15) {
                        datatypeResult += ("byte A" + i + "Char[] = {\n"
                                + "   B" + colsModelArrayList[i].colText1 + ",\n"
                                + "   B" + colsModelArrayList[i].colText2 + ",\n"
                                + "   B" + colsModelArrayList[i].colText3 + ",\n"
                                + "   B" + colsModelArrayList[i].colText4 + ",\n"
                                + "   B" + colsModelArrayList[i].colText5 + ",\n"
                                + "   B" + colsModelArrayList[i].colText6 + ",\n"
                                + "   B" + colsModelArrayList[i].colText7 + ",\n"
                                + "   B" + colsModelArrayList[i].colText8 + "\n};\n")
                        threeLine += ("   lcd.createChar(" + slot + ", A" + i + "Char);\n"
                                + "   lcd.setCursor(" + i + ",0);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    } else {
                        datatypeResult += ("byte B" + i + "Char[] = {\n"
                                + "   B" + colsModelArrayList[i].colText1 + ",\n"
                                + "   B" + colsModelArrayList[i].colText2 + ",\n"
                                + "   B" + colsModelArrayList[i].colText3 + ",\n"
                                + "   B" + colsModelArrayList[i].colText4 + ",\n"
                                + "   B" + colsModelArrayList[i].colText5 + ",\n"
                                + "   B" + colsModelArrayList[i].colText6 + ",\n"
                                + "   B" + colsModelArrayList[i].colText7 + ",\n"
                                + "   B" + colsModelArrayList[i].colText8 + "\n};\n")
                        threeLine += ("   lcd.createChar(" + slot + ", B" + i + "Char);\n"
                                + "   lcd.setCursor(" + (i - 16) + ",1);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    }
                }
            }
        } else {
            // The hex branch follows the same skip, slot and position rules as the binary one;
            // only the way each row value is written changes.
            for (i in 0 until colsModelArrayList.size) {
                if (colsModelArrayList[i].colText1 == "00000" && colsModelArrayList[i]
                        .colText2 == "00000" && colsModelArrayList[i]
                        .colText3 == "00000" && colsModelArrayList[i]
                        .colText4 == "00000" && colsModelArrayList[i]
                        .colText5 == "00000" && colsModelArrayList[i]
                        .colText6 == "00000" && colsModelArrayList[i]
                        .colText7 == "00000" && colsModelArrayList[i].colText8 == "00000"
                ) {
                    continue
                }
                val slot = slots.getOrPut(colsModelArrayList[i].run {
                    colText1 + colText2 + colText3 + colText4 + colText5 + colText6 + colText7 + colText8 }) { slots.size }
                if (intent.getIntExtra("size", 16) == 20) {
                    if (i <= 19) {
                        // Each row string is parsed with toLong as a decimal number and passed to
                        // decimalToHex, so 00110 becomes 110, then 6, and is written as 0x06. Text
                        // that is not a decimal number makes toLong throw NumberFormatException.
                        datatypeResult += ("byte A" + i + "Char[] = {\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText1.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText2.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText3.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText4.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText5.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText6.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText7.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText8.toLong()) + "\n};\n")
                        threeLine += ("   lcd.createChar(" + slot + ", A" + i + "Char);\n"
                                + "   lcd.setCursor(" + i + ",0);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    } else if (i <= 39) {
                        datatypeResult += ("byte B" + i + "Char[] = {\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText1.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText2.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText3.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText4.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText5.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText6.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText7.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText8.toLong()) + "\n};\n")
                        threeLine += ("   lcd.createChar(" + slot + ", B" + i + "Char);\n"
                                + "   lcd.setCursor(" + (i - 20) + ",1);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    } else if (i <= 59) {
                        datatypeResult += ("byte C" + i + "Char[] = {\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText1.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText2.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText3.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText4.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText5.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText6.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText7.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText8.toLong()) + "\n};\n")
                        threeLine += ("   lcd.createChar(" + slot + ", C" + i + "Char);\n"
                                + "   lcd.setCursor(" + (i - 40) + ",2);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    } else {
                        datatypeResult += ("byte D" + i + "Char[] = {\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText1.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText2.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText3.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText4.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText5.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText6.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText7.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText8.toLong()) + "\n};\n")
                        threeLine += ("   lcd.createChar(" + slot + ", D" + i + "Char);\n"
                                + "   lcd.setCursor(" + (i - 60) + ",3);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    }
                } else {
                    if (i <= 15) {
                        datatypeResult += ("byte A" + i + "Char[] = {\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText1.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText2.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText3.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText4.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText5.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText6.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText7.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText8.toLong()) + "\n};\n")
                        threeLine += ("   lcd.createChar(" + slot + ", A" + i + "Char);\n"
                                + "   lcd.setCursor(" + i + ",0);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    } else {
                        datatypeResult += ("byte B" + i + "Char[] = {\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText1.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText2.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText3.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText4.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText5.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText6.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText7.toLong()) + ",\n"
                                + "   0x" + decimalToHex(colsModelArrayList[i].colText8.toLong()) + "\n};\n")
                        threeLine += ("   lcd.createChar(" + slot + ", B" + i + "Char);\n"
                                + "   lcd.setCursor(" + (i - 16) + ",1);\n"
                                + "   lcd.write((byte)" + slot + ");\n")
                    }
                }
            }
        }
        // The closing brace and an empty loop go after the per-cell calls, so cswLineTV ends the
        // sketch in both formats.
        dataTypeTV.text = datatypeResult
        cswLineTV.text = threeLine + "}\n" + "void loop(){}"

    }
}
