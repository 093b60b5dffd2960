/*
 * Lets the user edit 80 cells, each an 8-row by 5-column grid of on/off pixels stored as eight
 * five-character strings of '0' and '1' in a ColsModel inside the shared colsModelList. Tapping a
 * cell in the RecyclerView sets position and opens a dialog whose 40 toggleable TextViews are
 * loaded from that cell's strings. The save, clean, invert and paste buttons write the dialog
 * state back through updateCol, and rowViewTextInit redraws the matching preview in the activity
 * layout. A one-slot copy buffer moves a grid between cells. The whole list can be stored as JSON
 * in SharedPreferences under a numbered key, and the code button shows an interstitial ad, if one
 * loaded, before opening CodeViewActivity.
 */
package com.DorviLor

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.DorviLor.Adapters.TextAdapter
import com.DorviLor.Interfaces.OnItemClickListener
import com.DorviLor.Models.ColsModel
import com.DorviLor.Models.SavedPatternModel
import com.DorviLor.Models.TextModel
import com.DorviLor.Utils.Method
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

/**
 * Two separate view sets show the same data: the dialog editor holds unsaved edits in its views'
 * isSelected flags, and the 80 preview layouts are repainted from colsModelList. The two are kept
 * in step only by calling updateCol and then rowViewTextInit with position set to the edited cell.
 */
@Suppress("DEPRECATION")
class Pattern20X4Activity : AppCompatActivity() {

    /**
     * The eight pixel rows of the editing dialog, top to bottom. Each array holds that row's five
     * column views, indexed by column. A view's isSelected flag is the pixel's only state until
     * updateCol encodes it into the model.
     */
    private lateinit var colTextViewArray1: Array<TextView?>
    private lateinit var colTextViewArray2: Array<TextView?>
    private lateinit var colTextViewArray3: Array<TextView?>
    private lateinit var colTextViewArray4: Array<TextView?>
    private lateinit var colTextViewArray5: Array<TextView?>
    private lateinit var colTextViewArray6: Array<TextView?>
    private lateinit var colTextViewArray7: Array<TextView?>
    private lateinit var colTextViewArray8: Array<TextView?>


    /**
     * The editor dialog is not cancelable, and of its buttons only save dismisses it, so every way
     * out of the editor commits the grid to colsModelList.
     */
    private lateinit var patternDialog: Dialog
    private lateinit var textAdapter: TextAdapter
    /**
     * One entry per cell, in the same index order as colsModelList. Its selected flag marks a cell
     * with at least one lit pixel, and this list is what the adapter receives.
     */
    private lateinit var textModelList: ArrayList<TextModel>
    /**
     * Holds the value last returned by Method.rotateFab. When it is true, lytMic and lytCall are
     * shown.
     */
    private var rotate = false
    private lateinit var lytMic: View
    private lateinit var lytCall: View
    /**
     * The name prompt. edFileName and dialogSaveBtn are kept as fields because both the save fab
     * and the exit prompt prefill them when a saved pattern is being edited.
     */
    private lateinit var savedDialog: Dialog
    private lateinit var scrollView: NestedScrollView
    private lateinit var dialogSaveBtn: Button
    private lateinit var edFileName: EditText

    /**
     * Ids of the five column views inside every row layout. Index j here matches character j of a
     * row string, so a '1' at index 0 lights column_text_1.
     */
    private val textIdList = arrayOf(
        R.id.column_text_1, R.id.column_text_2, R.id.column_text_3,
        R.id.column_text_4, R.id.column_text_5
    )
    /**
     * Holds a loaded ad until it is shown. It is set back to null after the ad is dismissed or
     * fails to load, and loadAd runs only in onCreate, so later taps on the code button open the
     * code view directly.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Index of the cell currently being edited or drawn. updateCol and rowViewTextInit both read
     * it, so it must be set before either is called.
     */
    var position = 0
    /**
     * Preview container for each cell: entry i is the layout drawn for cell i. Each contains the
     * same row_layout_1 to row_layout_8 children that the dialog uses.
     */
    private val layoutPattern = arrayOf(
        R.id.output_pattern_layout_1, R.id.output_pattern_layout_2, R.id.output_pattern_layout_3,
        R.id.output_pattern_layout_4, R.id.output_pattern_layout_5, R.id.output_pattern_layout_6,
        R.id.output_pattern_layout_7, R.id.output_pattern_layout_8, R.id.output_pattern_layout_9,
        R.id.output_pattern_layout_10, R.id.output_pattern_layout_11, R.id.output_pattern_layout_12,
        R.id.output_pattern_layout_13, R.id.output_pattern_layout_14, R.id.output_pattern_layout_15,
        R.id.output_pattern_layout_16, R.id.output_pattern_layout_17, R.id.output_pattern_layout_18,
        R.id.output_pattern_layout_19, R.id.output_pattern_layout_20, R.id.output_pattern_layout_21,
        R.id.output_pattern_layout_22, R.id.output_pattern_layout_23, R.id.output_pattern_layout_24,
        R.id.output_pattern_layout_25, R.id.output_pattern_layout_26, R.id.output_pattern_layout_27,
        R.id.output_pattern_layout_28, R.id.output_pattern_layout_29, R.id.output_pattern_layout_30,
        R.id.output_pattern_layout_31, R.id.output_pattern_layout_32, R.id.output_pattern_layout_33,
        R.id.output_pattern_layout_34, R.id.output_pattern_layout_35, R.id.output_pattern_layout_36,
        R.id.output_pattern_layout_37, R.id.output_pattern_layout_38, R.id.output_pattern_layout_39,
        R.id.output_pattern_layout_40, R.id.output_pattern_layout_41, R.id.output_pattern_layout_42,
        R.id.output_pattern_layout_43, R.id.output_pattern_layout_44, R.id.output_pattern_layout_45,
        R.id.output_pattern_layout_46, R.id.output_pattern_layout_47, R.id.output_pattern_layout_48,
        R.id.output_pattern_layout_49, R.id.output_pattern_layout_50, R.id.output_pattern_layout_51,
        R.id.output_pattern_layout_52, R.id.output_pattern_layout_53, R.id.output_pattern_layout_54,
        R.id.output_pattern_layout_55, R.id.output_pattern_layout_56, R.id.output_pattern_layout_57,
        R.id.output_pattern_layout_58, R.id.output_pattern_layout_59, R.id.output_pattern_layout_60,
        R.id.output_pattern_layout_61, R.id.output_pattern_layout_62, R.id.output_pattern_layout_63,
        R.id.output_pattern_layout_64, R.id.output_pattern_layout_65, R.id.output_pattern_layout_66,
        R.id.output_pattern_layout_67, R.id.output_pattern_layout_68, R.id.output_pattern_layout_69,
        R.id.output_pattern_layout_70, R.id.output_pattern_layout_71, R.id.output_pattern_layout_72,
        R.id.output_pattern_layout_73, R.id.output_pattern_layout_74, R.id.output_pattern_layout_75,
        R.id.output_pattern_layout_76, R.id.output_pattern_layout_77, R.id.output_pattern_layout_78,
        R.id.output_pattern_layout_79, R.id.output_pattern_layout_80
    )
    /**
     * textViewCount is the row width in pixels and the length of every row string. maxDisplayItem
     * is the cell count; it matches the 80 entries of layoutPattern and bounds the loops that fill
     * colsModelList and textModelList.
     */
    private val textViewCount = 5
    private val maxDisplayItem = 80

    /**
     * The rowView fields are the dialog's row layouts and are looked up once. The outPutRowView
     * fields are reassigned on every pass of rowViewTextInit, so after it returns they refer to
     * the rows of the last layout it scanned.
     */
    private lateinit var rowView8: View
    private lateinit var rowView7: View
    private lateinit var rowView6: View
    private lateinit var rowView5: View
    private lateinit var rowView4: View
    private lateinit var rowView3: View
    private lateinit var rowView2: View
    private lateinit var rowView1: View
    private lateinit var outPutRowView8: View
    private lateinit var outPutRowView7: View
    private lateinit var outPutRowView6: View
    private lateinit var outPutRowView5: View
    private lateinit var outPutRowView4: View
    private lateinit var outPutRowView3: View
    private lateinit var outPutRowView2: View
    private lateinit var outPutRowView1: View
    private lateinit var outPutRowViewLayout: View

    /**
     * Scratch holders refilled for whichever cell rowViewTextInit is drawing; they never keep the
     * views of other cells. They are allocated again in colTextViewArrayInit.
     */
    private var outPutColTextViewArray1: Array<TextView?> = arrayOfNulls(textViewCount)
    private var outPutColTextViewArray2: Array<TextView?> = arrayOfNulls(textViewCount)
    private var outPutColTextViewArray3: Array<TextView?> = arrayOfNulls(textViewCount)
    private var outPutColTextViewArray4: Array<TextView?> = arrayOfNulls(textViewCount)
    private var outPutColTextViewArray5: Array<TextView?> = arrayOfNulls(textViewCount)
    private var outPutColTextViewArray6: Array<TextView?> = arrayOfNulls(textViewCount)
    private var outPutColTextViewArray7: Array<TextView?> = arrayOfNulls(textViewCount)
    private var outPutColTextViewArray8: Array<TextView?> = arrayOfNulls(textViewCount)

    /**
     * A one-entry clipboard of which only index 0 is used. It starts as an all-zero grid, so paste
     * before any copy clears the edited cell.
     */
    private lateinit var copyModelsList: ArrayList<ColsModel>

    /**
     * Steps must run in this order: the arrays are allocated before colTextClickMethod fills them,
     * colsModelList is rebuilt before the adapter and previews read it, and the dialog rows are
     * looked up before colTextClickMethod searches inside them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pattern20x4)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.title = getString(R.string._20_x_4)
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        // The toolbar arrow, like the system back press, routes to the save prompt instead of
        // closing the screen directly.
        toolbar.setNavigationOnClickListener {
            saveOrNotSaveMethod()
        }

        val fabSave = findViewById<FloatingActionButton>(R.id.fab_saved_pattern)
        val fabAdd = findViewById<FloatingActionButton>(R.id.fab_add)
        scrollView = findViewById(R.id.scrollView2)
        lytMic = findViewById(R.id.lyt_mic)
        lytCall = findViewById(R.id.lyt_call)
        // Both layouts start in the state set by Method.initShowOut. toggleFabMode then switches
        // them with Method.showIn and Method.showOut.
        Method.initShowOut(lytMic)
        Method.initShowOut(lytCall)

        fabAdd.setOnClickListener { view ->
            toggleFabMode(view)
        }
        colTextViewArrayInit()

        // colsModelList lives in the companion object, so assigning a new list here replaces
        // whatever an earlier instance left in it. Other classes reach this screen's cells through
        // Pattern20X4Activity.colsModelList.
        colsModelList = ArrayList()
        copyModelsList = ArrayList()
        // A non-null "type" extra means a saved pattern is being edited. The "position" extra
        // indexes SavedPatternActivity.savedPatternModelArrayList, and that model's cells are
        // copied in. The loop further down reads 80 entries, so a saved model needs at least
        // maxDisplayItem cells.
        if (intent.getStringExtra("type") != null) {
            val model =
                SavedPatternActivity.savedPatternModelArrayList?.get(intent.getIntExtra("position", -1))
            if (model != null) {
                colsModelList!!.addAll(model.colsModel)
            }
        }

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)

        patternDialog = Dialog(this)
        patternDialog.setContentView(R.layout.pattern_layout)
        // The dialog fills the screen width and wraps its height to the 8-row grid.
        patternDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        patternDialog.setCancelable(false)
        val copy = patternDialog.findViewById<Button>(R.id.copyBtn)
        val paste = patternDialog.findViewById<Button>(R.id.pasteBtn)
        val save = patternDialog.findViewById<Button>(R.id.saveBtn)
        val clean = patternDialog.findViewById<Button>(R.id.cleanBtn)
        val invert = patternDialog.findViewById<Button>(R.id.invertBtn)

        textModelList = ArrayList()
        // Seeds the clipboard with a blank grid: eight rows of "00000".
        copyModelsList.add(
            0, ColsModel(
                0, "00000", "00000", "00000", "00000", "00000",
                "00000", "00000", "00000"
            )
        )
        if (intent.getStringExtra("type") == null) {
            // A new pattern starts with the letters A, B, C and D at the start of each line
            if (maxDisplayItem > 0) {
                // Each add uses index i, which always equals the list's current size, so it
                // appends. With the grid's span of 5, indexes 0, 20, 40 and 60 fall in the first
                // column of grid rows 1, 5, 9 and 13.
                for (i in 0 until maxDisplayItem) {
                    if (i == 0) {
                        textModelList.add(TextModel(i, true))
                        // Row strings read from top to bottom. Here "11111" lights the whole top
                        // row, and "10001" lights only the leftmost and rightmost columns.
                        colsModelList!!.add(
                            i, ColsModel(
                                i, "11111", "10001", "10001", "10001", "11111",
                                "10001", "10001", "10001"
                            )
                        )
                    } else if (i == 20) {
                        textModelList.add(TextModel(i, true))
                        colsModelList!!.add(
                            i, ColsModel(
                                i, "11110", "10001", "10001", "10001", "11110",
                                "10001", "10001", "11110"
                            )
                        )
                    } else if (i == 40) {
                        textModelList.add(TextModel(i, true))
                        colsModelList!!.add(
                            i, ColsModel(
                                i, "01111", "10000", "10000", "10000", "10000",
                                "10000", "10000", "01111"
                            )
                        )
                    } else if (i == 60) {
                        textModelList.add(TextModel(i, true))
                        colsModelList!!.add(
                            i, ColsModel(
                                i, "11100", "10010", "10001", "10001", "10001",
                                "10001", "10010", "11100"
                            )
                        )
                    } else {
                        textModelList.add(TextModel(i, false))
                        colsModelList!!.add(
                            i, ColsModel(
                                i, "00000", "00000", "00000", "00000", "00000",
                                "00000", "00000", "00000"
                            )
                        )
                    }
                }
            }
        } else {
            // For a loaded pattern, each cell's flag comes from its content, and its preview is
            // drawn by setting position and calling rowViewTextInit. Each call scans all 80
            // preview layouts, and this loop leaves position at 79.
            if (maxDisplayItem > 0) {
                for (i in 0 until maxDisplayItem) {
                    val model = colsModelList!![i]
                    // A cell counts as used when any of its pixels is lit
                    val isSelected = !(model.colText1 == "00000" && model.colText2 == "00000" &&
                            model.colText3 == "00000" && model.colText4 == "00000" &&
                            model.colText5 == "00000" && model.colText6 == "00000" &&
                            model.colText7 == "00000" && model.colText8 == "00000")

                    textModelList.add(TextModel(i, isSelected))
                    position = i
                    rowViewTextInit()
                }
            }
        }

        // These row layouts are looked up in the dialog, not in the activity. colTextClickMethod
        // depends on them being assigned first.
        rowView1 = patternDialog.findViewById(R.id.row_layout_1)
        rowView2 = patternDialog.findViewById(R.id.row_layout_2)
        rowView3 = patternDialog.findViewById(R.id.row_layout_3)
        rowView4 = patternDialog.findViewById(R.id.row_layout_4)
        rowView5 = patternDialog.findViewById(R.id.row_layout_5)
        rowView6 = patternDialog.findViewById(R.id.row_layout_6)
        rowView7 = patternDialog.findViewById(R.id.row_layout_7)
        rowView8 = patternDialog.findViewById(R.id.row_layout_8)

        colTextClickMethod()

        // A tap copies the cell's strings into the dialog: character i of each row string sets
        // column i of that row. clearAndInvert then repaints column i in all eight rows so the
        // backgrounds match the new flags.
        val onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                patternDialog.show()
                this@Pattern20X4Activity.position = position

                if (textViewCount > 0) {
                    for (i in 0 until textViewCount) {
                        colTextViewArray1[i]!!.isSelected =
                            colsModelList!![position].colText1[i] == '1'
                        colTextViewArray2[i]!!.isSelected =
                            colsModelList!![position].colText2[i] == '1'
                        colTextViewArray3[i]!!.isSelected =
                            colsModelList!![position].colText3[i] == '1'
                        colTextViewArray4[i]!!.isSelected =
                            colsModelList!![position].colText4[i] == '1'
                        colTextViewArray5[i]!!.isSelected =
                            colsModelList!![position].colText5[i] == '1'
                        colTextViewArray6[i]!!.isSelected =
                            colsModelList!![position].colText6[i] == '1'
                        colTextViewArray7[i]!!.isSelected =
                            colsModelList!![position].colText7[i] == '1'
                        colTextViewArray8[i]!!.isSelected =
                            colsModelList!![position].colText8[i] == '1'
                        clearAndInvert(i)
                    }
                }
            }

            override fun onLongClick(position: Int) {
                TODO("Not yet implemented")
            }
        }

        // The adapter receives the flag list, the number 20 and the tap listener.
        // GridLayoutManager places five items per row, so the 80 cells form 16 grid rows.
        textAdapter = TextAdapter(textModelList, 20, onItemClickListener)
        recyclerView.layoutManager = GridLayoutManager(this, 5)
        recyclerView.adapter = textAdapter

        // For a new pattern, only the four letter cells get their previews drawn. The other 76
        // preview layouts keep the look their layout defines until a cell is saved.
        if (intent.getStringExtra("type") == null) {
            updateABCD()
        }

        // Commits the dialog into the current cell, redraws only that cell's preview, then closes
        // the editor and scrolls back to the top.
        save.setOnClickListener {


            updateCol()
            rowViewTextInit()
            patternDialog.dismiss()
            scrollView.scrollTo(0, 0)


        }

        // Clears all 40 pixels and writes them into the model at once through updateCol. The
        // cell's data changes before Save is pressed, but its preview is refreshed only by Save.
        clean.setOnClickListener {
            if (textViewCount > 0) {
                for (i in 0 until textViewCount) {

                    colTextViewArray1[i]!!.isSelected = false
                    colTextViewArray2[i]!!.isSelected = false
                    colTextViewArray3[i]!!.isSelected = false
                    colTextViewArray4[i]!!.isSelected = false
                    colTextViewArray5[i]!!.isSelected = false
                    colTextViewArray6[i]!!.isSelected = false
                    colTextViewArray7[i]!!.isSelected = false
                    colTextViewArray8[i]!!.isSelected = false
                    clearAndInvert(i)
                }
            }
            updateCol()
        }

        // Flips every pixel and commits the result. For example, a row shown as "10001" is encoded
        // as "01110" once updateCol runs.
        invert.setOnClickListener {
            if (textViewCount > 0) {
                for (i in 0 until textViewCount) {

                    colTextViewArray1[i]!!.isSelected = !colTextViewArray1[i]!!.isSelected
                    colTextViewArray2[i]!!.isSelected = !colTextViewArray2[i]!!.isSelected
                    colTextViewArray3[i]!!.isSelected = !colTextViewArray3[i]!!.isSelected
                    colTextViewArray4[i]!!.isSelected = !colTextViewArray4[i]!!.isSelected
                    colTextViewArray5[i]!!.isSelected = !colTextViewArray5[i]!!.isSelected
                    colTextViewArray6[i]!!.isSelected = !colTextViewArray6[i]!!.isSelected
                    colTextViewArray7[i]!!.isSelected = !colTextViewArray7[i]!!.isSelected
                    colTextViewArray8[i]!!.isSelected = !colTextViewArray8[i]!!.isSelected
                    clearAndInvert(i)

                }
            }
            updateCol()
        }
        // Copy reads the dialog's current views rather than the model, so taps not yet saved are
        // included in the clipboard.
        copy.setOnClickListener {
            copyModelsList[0].colText1 = textResult(colTextViewArray1)
            copyModelsList[0].colText2 = textResult(colTextViewArray2)
            copyModelsList[0].colText3 = textResult(colTextViewArray3)
            copyModelsList[0].colText4 = textResult(colTextViewArray4)
            copyModelsList[0].colText5 = textResult(colTextViewArray5)
            copyModelsList[0].colText6 = textResult(colTextViewArray6)
            copyModelsList[0].colText7 = textResult(colTextViewArray7)
            copyModelsList[0].colText8 = textResult(colTextViewArray8)

            Toast.makeText(this, getString(R.string.copy), Toast.LENGTH_LONG).show()
        }
        // Loads the clipboard into the views, repaints them and commits them to the current cell
        // through updateCol.
        paste.setOnClickListener {

            if (textViewCount > 0) {
                for (i in 0 until textViewCount) {

                    colTextViewArray1[i]!!.isSelected = copyModelsList[0].colText1[i] == '1'
                    colTextViewArray2[i]!!.isSelected = copyModelsList[0].colText2[i] == '1'
                    colTextViewArray3[i]!!.isSelected = copyModelsList[0].colText3[i] == '1'
                    colTextViewArray4[i]!!.isSelected = copyModelsList[0].colText4[i] == '1'
                    colTextViewArray5[i]!!.isSelected = copyModelsList[0].colText5[i] == '1'
                    colTextViewArray6[i]!!.isSelected = copyModelsList[0].colText6[i] == '1'
                    colTextViewArray7[i]!!.isSelected = copyModelsList[0].colText7[i] == '1'
                    colTextViewArray8[i]!!.isSelected = copyModelsList[0].colText8[i] == '1'
                    clearAndInvert(i)

                }
            }
            updateCol()
            Toast.makeText(this, getString(R.string.paste), Toast.LENGTH_LONG).show()
        }

        // The ad request starts here so that an ad may already be loaded when the code button is
        // tapped.
        val fabCode = findViewById<FloatingActionButton>(R.id.fab_code)
        loadAd()
        fabCode.setOnClickListener {
            showInterstitial()
        }

        // Prompt for the pattern name; the file-type section of the shared layout is hidden here.
        savedDialog = Dialog(this)
        savedDialog.setContentView(R.layout.add_file_dialog)
        savedDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val cancelBtn = savedDialog.findViewById<Button>(R.id.cancel_btn)
        dialogSaveBtn = savedDialog.findViewById(R.id.save_btn)
        edFileName = savedDialog.findViewById(R.id.edFileName)
        val textField: TextInputLayout = savedDialog.findViewById(R.id.textField)
        textField.hint = "Enter the pattern name"
        savedDialog.findViewById<View>(R.id.filetypeLayout).visibility = View.GONE

        cancelBtn.setOnClickListener {
            Method.hideKeyboard(it, this)
            savedDialog.dismiss()
        }
        // A name that is empty or only whitespace gets an error instead. A valid name is saved,
        // and then both the dialog and the activity close.
        dialogSaveBtn.setOnClickListener {
            if (edFileName.text.toString().trim().isEmpty()) {
                edFileName.error = "Required"
            } else {
                Method.hideKeyboard(it, this)
                saveData()
                savedDialog.dismiss()
                finish()
            }
        }

        // When editing a saved pattern, the prompt is prefilled with the existing name and its
        // button reads as an update.
        fabSave.setOnClickListener {
            savedDialog.show()
            if (intent.getStringExtra("type") != null) {
                edFileName.setText(
                    SavedPatternActivity.savedPatternModelArrayList?.get(intent.getIntExtra("position", -1))?.patternName)
                dialogSaveBtn.text = getString(R.string.update)
            }
        }
        // Closes loading dialogs that the launching screens left open in their companion fields.
        if (MainActivity.loadingDialog != null) {
            MainActivity.loadingDialog!!.dismiss()
        }
        if (SavedPatternActivity.saveLoadingDialog != null) {
            SavedPatternActivity.saveLoadingDialog!!.dismiss()
        }
    }

    /**
     * The system back press shows the save prompt instead of finishing.
     */
    override fun onBackPressed() {
        this.saveOrNotSaveMethod()
    }

    /**
     * On success, the ad is stored and gets a callback so that dismissing it clears the field and
     * opens the code view. On failure, the field stays null, and showInterstitial falls back to
     * opening the code view directly.
     */
    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            getString(R.string.interstitial_ad_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    this@Pattern20X4Activity.interstitialAd = interstitialAd
                    interstitialAd.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                this@Pattern20X4Activity.interstitialAd = null
                                codeIntent()
                            }
                        }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    this@Pattern20X4Activity.interstitialAd = null
                }
            }
        )
    }

    /**
     * Opens CodeViewActivity either after the ad closes, through the callback set in loadAd, or at
     * once when no ad is loaded.
     */
    private fun showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd?.show(this)
        } else {
            Log.d("noLoad", "Ad did not load!")
            codeIntent()
        }
    }

    /**
     * New patterns take the stored counter plus one as their id. For example, a stored count of 3
     * gives id 4, key "saved_pattern_list4" and a counter of 4 written back. When editing, the id
     * of the existing model is reused, the counter is left as is, and the same key is overwritten.
     * apply() writes asynchronously.
     */
    private fun saveData() {
        val preferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE)
        var count = preferences.getInt("no_of_pattern", 0) + 1
        val prefsEditor = preferences.edit()
        val gson = Gson()
        if (intent.getStringExtra("type") != null) {
            count =
                SavedPatternActivity.savedPatternModelArrayList?.get(intent.getIntExtra("position", -1))!!.id
        }

        val savedPatternModel = SavedPatternModel(
            count,
            edFileName.text.toString(),
            "20x4",
            colsModelList!!
        )
        // The single model is wrapped in a set and then a list, so each key stores a JSON array of
        // exactly one SavedPatternModel of type "20x4" that holds all the cells.
        val set: Set<SavedPatternModel> = setOf(savedPatternModel)

        val savedPatternListJson = gson.toJson(ArrayList(set))
        if (intent.getStringExtra("type") == null) {
            prefsEditor.putInt("no_of_pattern", count)
            prefsEditor.putString("saved_pattern_list$count", savedPatternListJson)
        } else {
            prefsEditor.putString(
                "saved_pattern_list${SavedPatternActivity.savedPatternModelArrayList?.get(
                    intent.getIntExtra(
                        "position",
                        -1
                    )
                )?.id}", savedPatternListJson
            )
        }
        prefsEditor.apply()
        Toast.makeText(this, "Saved Pattern", Toast.LENGTH_LONG).show()
    }

    /**
     * The intent carries only the "size" extra of 20. No cell data is placed in it.
     */
    fun codeIntent() {
        startActivity(Intent(this, CodeViewActivity::class.java).putExtra("size", 20))
    }

    /**
     * Draws the previews of the four letter cells by setting position before each call. It leaves
     * position at 60.
     */
    private fun updateABCD() {
        this.position = 0
        this.rowViewTextInit()
        this.position = 20
        this.rowViewTextInit()
        this.position = 40
        this.rowViewTextInit()
        this.position = 60
        this.rowViewTextInit()
    }

    /**
     * Encodes the eight dialog rows into the cell at position, then recomputes that cell's used
     * flag and notifies the adapter for that single index. If every pixel is off, all eight
     * strings become "00000" and the flag becomes false.
     */
    private fun updateCol() {

        colsModelList!![position].colText1 = textResult(colTextViewArray1)
        colsModelList!![position].colText2 = textResult(colTextViewArray2)
        colsModelList!![position].colText3 = textResult(colTextViewArray3)
        colsModelList!![position].colText4 = textResult(colTextViewArray4)
        colsModelList!![position].colText5 = textResult(colTextViewArray5)
        colsModelList!![position].colText6 = textResult(colTextViewArray6)
        colsModelList!![position].colText7 = textResult(colTextViewArray7)
        colsModelList!![position].colText8 = textResult(colTextViewArray8)

        val model = textModelList[position]
        val colsModel = colsModelList!![position]
        model.isSelected = !(colsModel.colText1 == "00000" && colsModel.colText2 == "00000" &&
                colsModel.colText3 == "00000" && colsModel.colText4 == "00000" &&
                colsModel.colText5 == "00000" && colsModel.colText6 == "00000" &&
                colsModel.colText7 == "00000" && colsModel.colText8 == "00000")
        textAdapter.notifyItemChanged(position)

    }

    /**
     * Binds the dialog's 40 pixel views; this must run after rowView1 to rowView8 are assigned. A
     * tap toggles one view and repaints only that view; the model is not touched until updateCol
     * runs. Each lambda captures its own i, so every listener toggles its own column.
     */
    private fun colTextClickMethod() {
        if (textViewCount > 0) {

            for (i in 0 until textViewCount) {

                colTextViewArray1[i] = rowView1.findViewById(textIdList[i])
                colTextViewArray1[i]?.setOnClickListener {
                    colTextViewArray1[i]!!.isSelected = !colTextViewArray1[i]!!.isSelected
                    setBackgroundTextView(colTextViewArray1, i)
                }

                colTextViewArray2[i] = rowView2.findViewById(textIdList[i])
                colTextViewArray2[i]?.setOnClickListener {
                    colTextViewArray2[i]!!.isSelected = !colTextViewArray2[i]!!.isSelected
                    setBackgroundTextView(colTextViewArray2, i)
                }

                colTextViewArray3[i] = rowView3.findViewById(textIdList[i])
                colTextViewArray3[i]?.setOnClickListener {
                    colTextViewArray3[i]!!.isSelected = !colTextViewArray3[i]!!.isSelected
                    setBackgroundTextView(colTextViewArray3, i)
                }

                colTextViewArray4[i] = rowView4.findViewById(textIdList[i])
                colTextViewArray4[i]?.setOnClickListener {
                    colTextViewArray4[i]!!.isSelected = !colTextViewArray4[i]!!.isSelected
                    setBackgroundTextView(colTextViewArray4, i)
                }

                colTextViewArray5[i] = rowView5.findViewById(textIdList[i])
                colTextViewArray5[i]?.setOnClickListener {
                    colTextViewArray5[i]!!.isSelected = !colTextViewArray5[i]!!.isSelected
                    setBackgroundTextView(colTextViewArray5, i)
                }

                colTextViewArray6[i] = rowView6.findViewById(textIdList[i])
                colTextViewArray6[i]?.setOnClickListener {
                    colTextViewArray6[i]!!.isSelected = !colTextViewArray6[i]!!.isSelected
                    setBackgroundTextView(colTextViewArray6, i)
                }

                colTextViewArray7[i] = rowView7.findViewById(textIdList[i])
                colTextViewArray7[i]?.setOnClickListener {
                    colTextViewArray7[i]!!.isSelected = !colTextViewArray7[i]!!.isSelected
                    setBackgroundTextView(colTextViewArray7, i)
                }


                colTextViewArray8[i] = rowView8.findViewById(textIdList[i])
                colTextViewArray8[i]?.setOnClickListener {
                    colTextViewArray8[i]!!.isSelected = !colTextViewArray8[i]!!.isSelected
                    setBackgroundTextView(colTextViewArray8, i)
                }
            }
        }
    }

    /**
     * Looks up the eight rows in every preview layout, but only for the index equal to position
     * does it read the cell's strings and paint 40 views. The lookups use the activity's views, so
     * all 80 layouts must be in activity_pattern20x4.
     */
    private fun rowViewTextInit() {

        for (i in layoutPattern.indices) {

            outPutRowViewLayout = findViewById(layoutPattern[i])
            outPutRowView1 = outPutRowViewLayout.findViewById(R.id.row_layout_1)
            outPutRowView2 = outPutRowViewLayout.findViewById(R.id.row_layout_2)
            outPutRowView3 = outPutRowViewLayout.findViewById(R.id.row_layout_3)
            outPutRowView4 = outPutRowViewLayout.findViewById(R.id.row_layout_4)
            outPutRowView5 = outPutRowViewLayout.findViewById(R.id.row_layout_5)
            outPutRowView6 = outPutRowViewLayout.findViewById(R.id.row_layout_6)
            outPutRowView7 = outPutRowViewLayout.findViewById(R.id.row_layout_7)
            outPutRowView8 = outPutRowViewLayout.findViewById(R.id.row_layout_8)
            if (position == i) {

                if (textViewCount > 0) {

                    for (j in 0 until textViewCount) {

                        outPutColTextViewArray1[j] = outPutRowView1.findViewById(textIdList[j])
                        outPutColTextViewArray1[j]?.isSelected =
                            colsModelList!![position].colText1[j] == '1'
                        setOutPutBackgroundTextView(outPutColTextViewArray1, j)

                        outPutColTextViewArray2[j] = outPutRowView2.findViewById(textIdList[j])
                        outPutColTextViewArray2[j]?.isSelected =
                            colsModelList!![position].colText2[j] == '1'
                        setOutPutBackgroundTextView(outPutColTextViewArray2, j)

                        outPutColTextViewArray3[j] = outPutRowView3.findViewById(textIdList[j])
                        outPutColTextViewArray3[j]?.isSelected =
                            colsModelList!![position].colText3[j] == '1'
                        setOutPutBackgroundTextView(outPutColTextViewArray3, j)

                        outPutColTextViewArray4[j] = outPutRowView4.findViewById(textIdList[j])
                        outPutColTextViewArray4[j]?.isSelected =
                            colsModelList!![position].colText4[j] == '1'
                        setOutPutBackgroundTextView(outPutColTextViewArray4, j)

                        outPutColTextViewArray5[j] = outPutRowView5.findViewById(textIdList[j])
                        outPutColTextViewArray5[j]?.isSelected =
                            colsModelList!![position].colText5[j] == '1'
                        setOutPutBackgroundTextView(outPutColTextViewArray5, j)

                        outPutColTextViewArray6[j] = outPutRowView6.findViewById(textIdList[j])
                        outPutColTextViewArray6[j]?.isSelected =
                            colsModelList!![position].colText6[j] == '1'
                        setOutPutBackgroundTextView(outPutColTextViewArray6, j)

                        outPutColTextViewArray7[j] = outPutRowView7.findViewById(textIdList[j])
                        outPutColTextViewArray7[j]?.isSelected =
                            colsModelList!![position].colText7[j] == '1'
                        setOutPutBackgroundTextView(outPutColTextViewArray7, j)

                        outPutColTextViewArray8[j] = outPutRowView8.findViewById(textIdList[j])
                        outPutColTextViewArray8[j]?.isSelected =
                            colsModelList!![position].colText8[j] == '1'
                        setOutPutBackgroundTextView(outPutColTextViewArray8, j)
                    }
                }
            }
        }
    }

    /**
     * Allocates sixteen five-slot arrays that stay null until filled. The dialog arrays must exist
     * before colTextClickMethod writes into them, and the output arrays are replaced with empty
     * ones.
     */
    private fun colTextViewArrayInit() {
        colTextViewArray1 = arrayOfNulls(textViewCount)
        colTextViewArray2 = arrayOfNulls(textViewCount)
        colTextViewArray3 = arrayOfNulls(textViewCount)
        colTextViewArray4 = arrayOfNulls(textViewCount)
        colTextViewArray5 = arrayOfNulls(textViewCount)
        colTextViewArray6 = arrayOfNulls(textViewCount)
        colTextViewArray7 = arrayOfNulls(textViewCount)
        colTextViewArray8 = arrayOfNulls(textViewCount)

        outPutColTextViewArray1 = arrayOfNulls(textViewCount)
        outPutColTextViewArray2 = arrayOfNulls(textViewCount)
        outPutColTextViewArray3 = arrayOfNulls(textViewCount)
        outPutColTextViewArray4 = arrayOfNulls(textViewCount)
        outPutColTextViewArray5 = arrayOfNulls(textViewCount)
        outPutColTextViewArray6 = arrayOfNulls(textViewCount)
        outPutColTextViewArray7 = arrayOfNulls(textViewCount)
        outPutColTextViewArray8 = arrayOfNulls(textViewCount)
    }

    /**
     * Builds a row string from left to right, with one character per column. For example, views
     * selected at columns 0 and 4 give "10001". All five entries must already be bound, because
     * each is dereferenced.
     */
    private fun textResult(textViewArray: Array<TextView?>): String {
        val sb = StringBuilder()
        for (i in 0 until textViewCount) {
            if (textViewArray[i]!!.isSelected) {
                sb.append("1")
            } else {
                sb.append("0")
            }
        }
        return sb.toString()
    }

    /**
     * Repaints column i in all eight dialog rows. Callers loop i from 0 to 4 to cover all 40
     * pixels after changing their flags in bulk.
     */
    private fun clearAndInvert(i: Int) {
        setBackgroundTextView(colTextViewArray1, i)
        setBackgroundTextView(colTextViewArray2, i)
        setBackgroundTextView(colTextViewArray3, i)
        setBackgroundTextView(colTextViewArray4, i)
        setBackgroundTextView(colTextViewArray5, i)
        setBackgroundTextView(colTextViewArray6, i)
        setBackgroundTextView(colTextViewArray7, i)
        setBackgroundTextView(colTextViewArray8, i)
    }

    /**
     * Dialog pixels use one drawable when selected and the plain outline drawable otherwise. The
     * background always follows isSelected, so it must be called after every flag change.
     */
    private fun setBackgroundTextView(textViewArray: Array<TextView?>, column: Int) {
        if (textViewArray[column]!!.isSelected) {
            textViewArray[column]!!.background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.button_light_set_dialog_outline,
                    null
                )
        } else {
            textViewArray[column]!!.background =
                ResourcesCompat.getDrawable(resources, R.drawable.button_outline, null)
        }
    }

    /**
     * Preview pixels use their own selected drawable, and unlit pixels get the plain page colour
     * instead of an outline.
     */
    private fun setOutPutBackgroundTextView(
        textViewArray: Array<TextView?>,
        column: Int
    ) {
        if (textViewArray[column]!!.isSelected) {
            textViewArray[column]!!.background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.button_light_set_outline,
                    null
                )
        } else {
            textViewArray[column]!!.setBackgroundResource(R.color.light_background_page)
        }
    }


    /**
     * The new state comes from Method.rotateFab, which is passed the opposite of the current
     * state; the two extra layouts are then shown or hidden to match.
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
     * The prompt cannot be cancelled, so the user must choose. Yes opens the name dialog, and its
     * save button finishes the activity. No finishes without writing SharedPreferences, though
     * colsModelList in the companion still holds any committed edits.
     */
    private fun saveOrNotSaveMethod() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Save File")
            .setMessage("Do you want to save the changes to pattern?")
            .setPositiveButton("yes") { dialogInterface: DialogInterface, i: Int ->
                savedDialog.show()
                if (intent.getStringExtra("type") != null) {
                    val txt =
                        SavedPatternActivity.savedPatternModelArrayList?.get(intent.getIntExtra("position", -1))?.patternName
                    edFileName.setText(txt)
                    dialogSaveBtn.text = getString(R.string.update)
                }
            }
            .setNegativeButton("No") { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                finish()
            }
            .setIcon(R.drawable.ic_baseline_warning_24)
            .setCancelable(false).show()
    }

    /**
     * This static list outlives any instance. It stays null until onCreate assigns it, and
     * onCreate replaces it on every launch.
     */
    companion object {
        var colsModelList: ArrayList<ColsModel>? = null
    }
}
