/*
 * Edits a set of 32 dot glyphs, each stored as eight strings of five '0'/'1' characters in the
 * shared list colsModelList, and shows them in a preview grid and a RecyclerView of cells. Tapping
 * a cell sets position and loads that glyph's bits into patternDialog, an 8-row by 5-column grid
 * of toggle TextViews. Save in that dialog writes the toggles back through updateCol and redraws
 * the glyph through rowViewTextInit. Clean, invert and paste write to the model at once but leave
 * the preview grid alone until Save. The naming dialog stores the whole list as JSON in
 * SharedPreferences, and the code button opens CodeViewActivity, after an interstitial ad when one
 * has loaded.
 */
package com.DorviLor

import android.app.Dialog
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

class Pattern16X2Activity : AppCompatActivity() {
    /**
     * Naming dialog built near the end of onCreate; opened from the saved FAB and from "yes" in
     * the leave-confirmation dialog, and its save button stores the pattern and finishes the
     * activity.
     */
    private lateinit var savedDialog: Dialog
    private lateinit var dialogSaveBtn: Button
    private lateinit var edFileName: EditText
    /**
     * colTextViewArray1..8 each hold the five toggle cells of one row in patternDialog, indexed by
     * column; a cell's isSelected is that bit. colTextViewArrayInit must create them before
     * colTextClickMethod fills them.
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
     * Same 8-by-5 shape for the preview grid, but rowViewTextInit rebinds these on each call to
     * the glyph at position, so they only ever point at the last glyph redrawn.
     */
    private lateinit var outPutColTextViewArray1: Array<TextView?>
    private lateinit var outPutColTextViewArray2: Array<TextView?>
    private lateinit var outPutColTextViewArray3: Array<TextView?>
    private lateinit var outPutColTextViewArray4: Array<TextView?>
    private lateinit var outPutColTextViewArray5: Array<TextView?>
    private lateinit var outPutColTextViewArray6: Array<TextView?>
    private lateinit var outPutColTextViewArray7: Array<TextView?>
    private lateinit var outPutColTextViewArray8: Array<TextView?>
    /**
     * Cannot be cancelled; in this file only saveBtn dismisses it, so closing the editor always
     * goes through updateCol.
     */
    private lateinit var patternDialog: Dialog
    /**
     * Row containers inside patternDialog; they must be looked up before colTextClickMethod
     * searches them for the column cells.
     */
    private lateinit var rowView1: View
    private lateinit var rowView2: View
    private lateinit var rowView3: View
    private lateinit var rowView4: View
    private lateinit var rowView5: View
    private lateinit var rowView6: View
    private lateinit var rowView7: View
    private lateinit var rowView8: View
    /**
     * Scratch views reassigned for every preview container inside rowViewTextInit's loop; they
     * hold no state between calls.
     */
    private lateinit var outPutRowViewLayout: View
    private lateinit var outPutRowView1: View
    private lateinit var outPutRowView2: View
    private lateinit var outPutRowView3: View
    private lateinit var outPutRowView4: View
    private lateinit var outPutRowView5: View
    private lateinit var outPutRowView6: View
    private lateinit var outPutRowView7: View
    private lateinit var outPutRowView8: View
    private lateinit var scrollView: NestedScrollView
    private lateinit var lytMic: View
    private lateinit var lytCall: View
    /**
     * One-slot clipboard: only index 0 is read or written. It is seeded with a blank glyph, so
     * pasting before any copy clears the dialog.
     */
    private lateinit var copyModelsList: ArrayList<ColsModel>
    /**
     * One flag per cell, true when that glyph has any '1' bit; the same list instance is handed to
     * TextAdapter, so updating an entry and notifying the adapter refreshes that cell.
     */
    private lateinit var textModelList: ArrayList<TextModel>
    private lateinit var textAdapter: TextAdapter
    /**
     * Null until an ad loads, and set back to null when a shown ad is dismissed or loading fails;
     * showInterstitial uses the null check to choose ad or direct navigation.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Index (0..31) of the glyph being edited or redrawn. updateCol and rowViewTextInit both read
     * it, so it must be set to the target glyph before either is called.
     */
    var position = 0
    /**
     * Column ids shared by the dialog rows and the preview rows; entry j is column j, matching
     * character j of every bit string.
     */
    private val textIdList = arrayOf(R.id.column_text_1,
        R.id.column_text_2,
        R.id.column_text_3,
        R.id.column_text_4,
        R.id.column_text_5)

    /**
     * Preview containers, one per glyph; index i here shows colsModelList[i], so the size must
     * equal maxDisplayItem.
     */
    private val layoutPattern = arrayOf(R.id.output_pattern_layout_1,
        R.id.output_pattern_layout_2,
        R.id.output_pattern_layout_3,
        R.id.output_pattern_layout_4,
        R.id.output_pattern_layout_5,
        R.id.output_pattern_layout_6,
        R.id.output_pattern_layout_7,
        R.id.output_pattern_layout_8,
        R.id.output_pattern_layout_9,
        R.id.output_pattern_layout_10,
        R.id.output_pattern_layout_11,
        R.id.output_pattern_layout_12,
        R.id.output_pattern_layout_13,
        R.id.output_pattern_layout_14,
        R.id.output_pattern_layout_15,
        R.id.output_pattern_layout_16,
        R.id.output_pattern_layout_17,
        R.id.output_pattern_layout_18,
        R.id.output_pattern_layout_19,
        R.id.output_pattern_layout_20,
        R.id.output_pattern_layout_21,
        R.id.output_pattern_layout_22,
        R.id.output_pattern_layout_23,
        R.id.output_pattern_layout_24,
        R.id.output_pattern_layout_25,
        R.id.output_pattern_layout_26,
        R.id.output_pattern_layout_27,
        R.id.output_pattern_layout_28,
        R.id.output_pattern_layout_29,
        R.id.output_pattern_layout_30,
        R.id.output_pattern_layout_31,
        R.id.output_pattern_layout_32)

    /**
     * Columns per row; must match the length of every bit string and of textIdList. textResult
     * stops after five characters on its own.
     */
    private val textViewCount = 5
    /**
     * Number of glyphs and cells. Edit mode reads indices 0..31 of the loaded list, so a saved
     * entry needs at least this many glyphs.
     */
    private val maxDisplayItem = 32
    /**
     * Open/closed state of the FAB menu, flipped by toggleFabMode.
     */
    private var rotate = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pattern16x2)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.title = getString(R.string._16_x_2)
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        toolbar.setNavigationOnClickListener {
            saveOrNotSaveMethod()
        }

        val fabSavedBtn = findViewById<FloatingActionButton>(R.id.fab_saved_pattern)
        val fabAddBtn = findViewById<FloatingActionButton>(R.id.fab_add)
        scrollView = findViewById(R.id.scrollView2)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        lytMic =findViewById(R.id.lyt_mic)
        lytCall =findViewById(R.id.lyt_call)

        // Puts the mic and call layouts into their starting state before toggleFabMode alternates
        // them between showIn and showOut.
        Method.initShowOut(lytMic)
        Method.initShowOut(lytCall)

        fabAddBtn.setOnClickListener { view: View -> toggleFabMode(view) }

        //initiate pattern pop-up menu
        colTextViewArrayInit()
        //create composition
          colsModelList = ArrayList()


        // colsModelList was just replaced by a new empty list, so a previous editor's glyphs are
        // not carried over; only the edit-mode branch below fills it before the seeding loops.
        copyModelsList = ArrayList()

        // Opening from the saved list: "type" marks edit mode, and "position" indexes
        // SavedPatternActivity.savedPatternModelArrayList. The glyphs of that entry are added to
        // colsModelList, so later edits change them in memory too: a recreated editor keeps them,
        // and SavedPatternActivity reloads its list from storage when it resumes.
        if (intent.getStringExtra("type") != null) {
            val model = SavedPatternActivity.savedPatternModelArrayList?.get(
                intent.getIntExtra("position", -1))
            if (model != null) {
                colsModelList!!.addAll(model.colsModel)
            }
        }


        // The dialog is inflated once and reused for every cell; its buttons and rows are looked
        // up once below.
        patternDialog = Dialog(this)
        patternDialog.setContentView(R.layout.pattern_layout)
        patternDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        patternDialog.setCancelable(false)

        val copyBtn = patternDialog.findViewById<Button>(R.id.copyBtn)
        val pasteBtn = patternDialog.findViewById<Button>(R.id.pasteBtn)
        val saveBtn = patternDialog.findViewById<Button>(R.id.saveBtn)
        val cleanBtn = patternDialog.findViewById<Button>(R.id.cleanBtn)
        val invertBtn = patternDialog.findViewById<Button>(R.id.invertBtn)



        // Cell flags are rebuilt here for both modes; the clipboard starts as a blank glyph at
        // index 0.
        textModelList=ArrayList()
        copyModelsList.add(0, ColsModel(0, "00000", "00000", "00000", "00000", "00000", "00000",
            "00000", "00000"))
        // New pattern: 32 glyphs are created in index order, so add(i, …) appends. Cells 0 and 16
        // get the seed shapes that updateAB later draws, and every other cell starts blank. For
        // example, row "11111" lights all five columns of that row.
        if (intent.getStringExtra("type") == null) {
            for (i in 0 until maxDisplayItem) {
                when (i) {
                    0 -> {
                        textModelList.add(TextModel(i, true))
                        //indexing position having initial alphabet
                        //and adding a model
                        colsModelList!!.add(i,
                            ColsModel(i, "11111", "10001", "10001", "10001", "11111", "10001",
                                "10001", "10001"))
                    }
                    16 -> {
                        textModelList.add(TextModel(i, true))
                        colsModelList!!.add(i,
                            ColsModel(i, "11110", "10001", "10001", "10001", "11110", "10001",
                                "10001", "11110"))
                    }
                    else -> {
                        textModelList.add(TextModel(i, false))
                        //indexing position not having initial alphabet
                        //and adding a model to it
                        colsModelList!!.add(i,
                            ColsModel(i, "00000", "00000", "00000", "00000", "00000", "00000",
                                "00000", "00000"))
                    }
                }
            }
        } else {
            // Edit mode: a cell's flag is true when any of its eight rows differs from "00000".
            // Each glyph is drawn right away by setting position and calling rowViewTextInit,
            // which leaves position at 31 afterwards.
            for (i in 0 until maxDisplayItem) {
                textModelList.add(TextModel(i,
                        !(colsModelList!![i].colText1 == "00000" &&
                            colsModelList!![i].colText2 == "00000" &&
                            colsModelList!![i].colText3 == "00000" &&
                            colsModelList!![i].colText4 == "00000" &&
                            colsModelList!![i].colText5 == "00000" &&
                            colsModelList!![i].colText6 == "00000" &&
                            colsModelList!![i].colText7 == "00000" &&
                            colsModelList!![i].colText8 == "00000")))
                position = i
                rowViewTextInit()
            }
        }

        // Must run before colTextClickMethod, which finds the column cells inside these rows.
        rowView1 = patternDialog.findViewById(R.id.row_layout_1)
         rowView2 =patternDialog.findViewById(R.id.row_layout_2)
        rowView3 =patternDialog.findViewById(R.id.row_layout_3)
        rowView4 =patternDialog.findViewById(R.id.row_layout_4)
        rowView5 =patternDialog.findViewById(R.id.row_layout_5)
        rowView6 =patternDialog.findViewById(R.id.row_layout_6)
        rowView7 =patternDialog.findViewById(R.id.row_layout_7)
        rowView8 =patternDialog.findViewById(R.id.row_layout_8)
        //   create arrayTextView listener
        colTextClickMethod()

        // Tapping a cell shows the dialog, records the tapped index in the activity's position
        // (the parameter shadows it), then copies that glyph's bits into the toggles. For example,
        // colText3 = "10001" selects columns 0 and 4 of row 3. clearAndInvert(i) then repaints
        // column i across all eight rows.
        val onItemClickListener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                patternDialog.show()
                this@Pattern16X2Activity.position = position
                if (textViewCount > 0) for (i in 0 until textViewCount) {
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

            override fun onLongClick(position: Int) {
                TODO("Not yet implemented")
            }
        }
        // The adapter shares textModelList, so updateCol's flag change plus notifyItemChanged is
        // enough to refresh a cell.
        textAdapter =TextAdapter(textModelList, maxDisplayItem, onItemClickListener)
        recyclerView.adapter = textAdapter
        // Only a new pattern needs updateAB; in edit mode every glyph was already drawn in the
        // loading loop.
        if (intent.getStringExtra("type") == null) {
            updateAB()
        }

        //pattern dialog button listeners
        saveBtn.setOnClickListener {
            // Order matters: updateCol stores the toggles into colsModelList[position], then
            // rowViewTextInit redraws that glyph from the stored strings.
            updateCol()
            rowViewTextInit()
            patternDialog.dismiss()
            scrollView.scrollTo(0, 0)
        }

        // Clears every toggle and writes the blank glyph at once, so the cell's flag turns false
        // before Save; the preview grid only catches up on Save.
        cleanBtn.setOnClickListener{
                if (textViewCount > 0) for (i in 0 until textViewCount) {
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
                updateCol()
            }

        // Flips every toggle and stores the result, e.g. a row "10001" becomes "01110".
        invertBtn.setOnClickListener {
                if (textViewCount > 0) for (i in 0 until textViewCount) {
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
                updateCol()
            }

        // Copies the dialog's current toggles, not the stored glyph, so taps not yet saved are
        // included.
        copyBtn.setOnClickListener{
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

        // Applies the clipboard to the toggles and stores it in the current glyph immediately; the
        // dialog stays open.
        pasteBtn.setOnClickListener{
                if (textViewCount > 0) for (i in 0 until textViewCount) {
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
                updateCol()
                Toast.makeText(this, getString(R.string.paste), Toast.LENGTH_LONG).show()
            }

        val fabCodeBtn = findViewById<FloatingActionButton>(R.id.fab_code)
        // The ad is requested once per activity creation; the code button then shows it if ready,
        // or opens the code view directly.
        loadAd()
        fabCodeBtn.setOnClickListener { showInterstitial() }

        // The naming dialog reuses a file dialog layout; its file-type section is hidden and only
        // the name field is used.
        savedDialog = Dialog(this)
        savedDialog.setContentView(R.layout.add_file_dialog)
        savedDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val cancelDialog = savedDialog.findViewById<Button>(R.id.cancel_btn)
        dialogSaveBtn = savedDialog.findViewById(R.id.save_btn)
        edFileName = savedDialog.findViewById(R.id.edFileName)
        savedDialog.findViewById<TextInputLayout>(R.id.textField).hint =
            "Enter the pattern name"
        savedDialog.findViewById<View>(R.id.filetypeLayout).visibility = View.GONE
        cancelDialog.setOnClickListener {
            Method.hideKeyboard(it, this)
            savedDialog.dismiss()
        }
        // A blank or whitespace-only name only sets an error; otherwise the pattern is written,
        // the dialog closed and the editor finished.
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

        // In edit mode the name field is prefilled with the stored name and the button relabelled,
        // so saving overwrites that entry rather than adding one.
        fabSavedBtn.setOnClickListener {
            savedDialog.show()
            if (intent.getStringExtra("type") != null) {
                edFileName.setText(
                    SavedPatternActivity.savedPatternModelArrayList?.get(
                        intent.getIntExtra("position", -1))?.patternName)
                dialogSaveBtn.text = getString(R.string.update)
            }
        }
        // Closes loading dialogs held by the screens that start this editor; the ?. calls skip any
        // that are null.
        MainActivity.loadingDialog?.dismiss()
        SavedPatternActivity.saveLoadingDialog?.dismiss()
    }

    /**
     * Loads one interstitial. On success it is stored and given a callback that clears the field
     * and opens the code view when the ad closes. loadAd is only called from onCreate, so after
     * one ad is dismissed, later presses of the code button go straight to the code view.
     */
    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this,
            getString(R.string.interstitial_ad_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // The interstitialAd reference will be null until
                    // an ad is loaded.
                    this@Pattern16X2Activity.interstitialAd = interstitialAd
                    interstitialAd.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                this@Pattern16X2Activity.interstitialAd = null
                                codeIntent()
                            }
                        }

                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Inside this callback object, interstitialAd refers to the activity's field,
                    // so a failed load leaves showInterstitial on its direct path.
                    interstitialAd = null
                }
            })
    }



    /**
     * With an ad ready, navigation waits for onAdDismissedFullScreenContent; without one,
     * codeIntent runs immediately.
     */
    private fun showInterstitial() {
        // Show the ad if it's ready, otherwise open the code view directly.
        if (interstitialAd != null) {
            interstitialAd?.show(this)
        } else {
            Log.d("noLoad", "Ad did not load!")
            codeIntent()
        }
    }

    /**
     * A new pattern gets id = stored counter + 1 and that counter is saved; an edited one keeps
     * its entry's id and leaves the counter as it is. The JSON is written under
     * "saved_pattern_list" + id. For example, with a counter of 3, a new pattern goes to
     * "saved_pattern_list4" and the counter becomes 4. apply() writes asynchronously.
     */
    private fun saveData() {
        val preferences = getSharedPreferences(
            getString(R.string.app_name),
            MODE_PRIVATE)
        var count = preferences.getInt("no_of_pattern", 0) + 1
        val prefsEditor = preferences.edit()
        val gson = Gson()
        if (intent.getStringExtra("type") != null)
            count = SavedPatternActivity.savedPatternModelArrayList?.get(intent.getIntExtra("position", -1))?.id!!

        // The set holds exactly one model, so the stored JSON is always a one-element array
        // containing the whole glyph list, name and type "16x2".
        val savedPatternModelHashSet: MutableSet<SavedPatternModel> = HashSet()
        savedPatternModelHashSet.add(SavedPatternModel(count,
            edFileName.text.toString(), "16x2", colsModelList!!))
        val json = gson.toJson(ArrayList(savedPatternModelHashSet))
        if (intent.getStringExtra("type") == null) {
            prefsEditor.putInt("no_of_pattern", count)
            prefsEditor.putString("saved_pattern_list" + count, json)
        } else {
            var id: Int? = null
            SavedPatternActivity.savedPatternModelArrayList?.get(intent.getIntExtra("position", -1))?.let { id = it.id
            }
            prefsEditor.putString("saved_pattern_list" + id, json)
        }
        prefsEditor.apply()
        Toast.makeText(this, "Saved Pattern", Toast.LENGTH_LONG).show()
    }

    /**
     * Opens CodeViewActivity with extra size = 16; it is reached either directly or after the
     * interstitial is dismissed.
     */
    internal fun codeIntent() {
        val intent = Intent(this, CodeViewActivity::class.java)
        intent.putExtra("size", 16)
        startActivity(intent)
    }

    //render the initial A and B patterns
    private fun updateAB() {
        // Draws the two seed glyphs at cells 0 and 16; position is left at 16 until a cell is
        // tapped.
        position = 0
        rowViewTextInit()
        position = 16
        rowViewTextInit()
    }

    //onClick method from pattern menu
    private fun updateCol() {
        // Reads all eight dialog rows into the glyph at position, then recomputes that cell's
        // flag. Eight "00000" rows give false; any lit bit gives true. It does not touch the
        // preview grid.
        colsModelList!![position].colText1 = textResult(colTextViewArray1)
        colsModelList!![position].colText2 = textResult(colTextViewArray2)
        colsModelList!![position].colText3 = textResult(colTextViewArray3)
        colsModelList!![position].colText4 = textResult(colTextViewArray4)
        colsModelList!![position].colText5 = textResult(colTextViewArray5)
        colsModelList!![position].colText6 = textResult(colTextViewArray6)
        colsModelList!![position].colText7 = textResult(colTextViewArray7)
        colsModelList!![position].colText8 = textResult(colTextViewArray8)
        textModelList[position].isSelected = !(colsModelList!![position].colText1 == "00000" &&
                colsModelList!![position].colText2 == "00000" &&
                colsModelList!![position].colText3 == "00000" &&
                colsModelList!![position].colText4 == "00000" &&
                colsModelList!![position].colText5 == "00000" &&
                colsModelList!![position].colText6 == "00000" &&
                colsModelList!![position].colText7 == "00000" &&
                colsModelList!![position].colText8 == "00000")
        textAdapter.notifyItemChanged(position)
    }

    //listener for arrayListener for pattern menu
    private fun colTextClickMethod() {
        // Binds each of the five columns in all eight dialog rows. A tap flips and repaints only
        // that cell; nothing reaches colsModelList until updateCol runs.
        if (textViewCount > 0) for (i in 0 until textViewCount) {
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

    //output pattern view
    private fun rowViewTextInit() {
        // Walks all 32 preview containers and looks up their rows, but only writes bits into the
        // container whose index equals position. For example, position 16 updates only
        // output_pattern_layout_17.
        val length = layoutPattern.size - 1

        for (i in 0..length) {
            outPutRowViewLayout = findViewById(layoutPattern[i])
            outPutRowView1 =outPutRowViewLayout.findViewById(R.id.row_layout_1)
            outPutRowView2 =outPutRowViewLayout.findViewById(R.id.row_layout_2)
            outPutRowView3 =outPutRowViewLayout.findViewById(R.id.row_layout_3)
            outPutRowView4 =outPutRowViewLayout.findViewById(R.id.row_layout_4)
            outPutRowView5 =outPutRowViewLayout.findViewById(R.id.row_layout_5)
            outPutRowView6 =outPutRowViewLayout.findViewById(R.id.row_layout_6)
            outPutRowView7 =outPutRowViewLayout.findViewById(R.id.row_layout_7)
            outPutRowView8 =outPutRowViewLayout.findViewById(R.id.row_layout_8)
            if (position == i) {
                if (textViewCount > 0) for (j in 0 until textViewCount) {
                    outPutColTextViewArray1[j] = outPutRowView1.findViewById(
                        textIdList[j])
                    outPutColTextViewArray1[j]?.isSelected =
                        colsModelList!![position].colText1[j] == '1'
                    setOutPutBackgroundTextView(outPutColTextViewArray1, j)

                    outPutColTextViewArray2[j] = outPutRowView2.findViewById(
                        textIdList[j])
                    outPutColTextViewArray2[j]?.isSelected =
                        colsModelList!![position].colText2[j] == '1'
                    setOutPutBackgroundTextView(outPutColTextViewArray2, j)

                    outPutColTextViewArray3[j] = outPutRowView3.findViewById(
                        textIdList[j])
                    outPutColTextViewArray3[j]?.isSelected =
                        colsModelList!![position].colText3[j] == '1'
                    setOutPutBackgroundTextView(outPutColTextViewArray3, j)

                    outPutColTextViewArray4[j] = outPutRowView4.findViewById(
                        textIdList[j])
                    outPutColTextViewArray4[j]?.isSelected =
                        colsModelList!![position].colText4[j] == '1'
                    setOutPutBackgroundTextView(outPutColTextViewArray4, j)

                    outPutColTextViewArray5[j] = outPutRowView5.findViewById(
                        textIdList[j])
                    outPutColTextViewArray5[j]?.isSelected =
                        colsModelList!![position].colText5[j] == '1'
                    setOutPutBackgroundTextView(outPutColTextViewArray5, j)

                    outPutColTextViewArray6[j] = outPutRowView6.findViewById(
                        textIdList[j])
                    outPutColTextViewArray6[j]?.isSelected =
                        colsModelList!![position].colText6[j] == '1'
                    setOutPutBackgroundTextView(outPutColTextViewArray6, j)

                    outPutColTextViewArray7[j] = outPutRowView7.findViewById(
                        textIdList[j])
                    outPutColTextViewArray7[j]?.isSelected =
                        colsModelList!![position].colText7[j] == '1'
                    setOutPutBackgroundTextView(outPutColTextViewArray7, j)

                    outPutColTextViewArray8[j] = outPutRowView8.findViewById(
                        textIdList[j])
                    outPutColTextViewArray8[j]?.isSelected =
                        colsModelList!![position].colText8[j] == '1'
                    setOutPutBackgroundTextView(outPutColTextViewArray8, j)
                }
            }
        }
    }

    //pattern dialog
    private fun colTextViewArrayInit() {
        // Creates 16 five-slot arrays of nulls, eight for the dialog and eight for the preview;
        // the finders fill them later.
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
     * Builds the bit string from indices 0..4 in column order: selected columns 0 and 4 give
     * "10001". The loop ends once i passes 4, so the result always has five characters, and the
     * first five entries must be non-null.
     */
    private fun textResult(colTextViewArray: Array<TextView?>): String {
        val rowResult = StringBuilder()
        var i = 0
        while (true) {
            if (colTextViewArray[i]!!.isSelected) {
                rowResult.append("1")
            } else {
                rowResult.append("0")
            }
            if (++i > 4) {
                break
            }
        }
        return rowResult.toString()
    }

    /**
     * The dialog cells' colours are set explicitly from isSelected, so every bulk change of
     * toggles is followed by this repaint of one column across all eight rows.
     */
    private fun clearAndInvert(column: Int) {
        setBackgroundTextView(colTextViewArray1, column) //clear and invert
        setBackgroundTextView(colTextViewArray2, column) //clear and invert
        setBackgroundTextView(colTextViewArray3, column) //clear and invert
        setBackgroundTextView(colTextViewArray4, column) //clear and invert
        setBackgroundTextView(colTextViewArray5, column) //clear and invert
        setBackgroundTextView(colTextViewArray6, column) //clear and invert
        setBackgroundTextView(colTextViewArray7, column) //clear and invert
        setBackgroundTextView(colTextViewArray8, column) //clear and invert
    }

    /**
     * Dialog cells: selected cells get the light-set dialog outline, others the plain outline.
     */
    private fun setBackgroundTextView(textViewArray: Array<TextView?>, column: Int) {
        if (textViewArray[column]!!.isSelected) {
            textViewArray[column]!!.background =
                ResourcesCompat.getDrawable(resources,
                    R.drawable.button_light_set_dialog_outline,
                    null)
        } else {
            textViewArray[column]!!.background =
                ResourcesCompat.getDrawable(resources, R.drawable.button_outline, null)
        }
    }

    /**
     * Preview cells use a different lit drawable, and unlit cells get only the page background
     * colour, so blank bits blend into the page.
     */
    private fun setOutPutBackgroundTextView(textViewArray: Array<TextView?>, column: Int) {
        if (textViewArray[column]!!.isSelected) {
            textViewArray[column]!!.background =
                ResourcesCompat.getDrawable(resources,
                    R.drawable.button_light_set_outline,
                    null)
        } else {
            textViewArray[column]!!.setBackgroundResource(R.color.light_background_page)
        }
    }

    /**
     * Back press goes through the same save prompt as the toolbar arrow instead of closing
     * straight away.
     */
    override fun onBackPressed() {
        saveOrNotSaveMethod()
    }

    private fun toggleFabMode(v: View) {
        // rotateFab returns the new open state, which is stored and decides whether the two
        // layouts are shown or hidden.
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
     * Non-cancellable prompt: "yes" opens the naming dialog, prefilled in edit mode just like the
     * saved FAB, so leaving with a save needs a non-blank name. "No" finishes without writing
     * anything to preferences.
     */
    private fun saveOrNotSaveMethod() {
        MaterialAlertDialogBuilder(this).setTitle("Save File")
            .setMessage("Do you want to save the changes to pattern?")
            .setPositiveButton("yes") { _, _ ->
                savedDialog.show()
                if (intent.getStringExtra("type") != null) {
                    edFileName.setText(
                        SavedPatternActivity.savedPatternModelArrayList?.get(
                            intent.getIntExtra("position", -1))?.patternName)
                    dialogSaveBtn.text = getString(R.string.update)
                }

            }
            .setNegativeButton("No") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                finish()
            }
            .setIcon(R.drawable.ic_baseline_warning_24)
            .setCancelable(false)
            .show()
    }

    /**
     * Glyph list kept on the companion so it outlives a single activity instance; onCreate
     * replaces it with a new list on every creation, and it is null until then.
     */
    companion object {
        var colsModelList: ArrayList<ColsModel>? = null
    }
}
