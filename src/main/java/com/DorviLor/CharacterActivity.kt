/*
 * Shows an eight-row by five-column grid of tappable cells and turns it into eight strings of 0s
 * and 1s. Tapping a cell toggles its selected state and its outline background. onCreate sets up
 * the toolbar, allocates one array per row, finds the eight row layouts inside the pattern layout,
 * and then binds every cell and its tap listener; this order matters because the binding step
 * dereferences both the arrays and the row views. Clean and invert change the selection in bulk,
 * repaint each column, and then copy the grid into the single model held in the companion list.
 * Save copies the grid the same way and then opens CodeViewActivity, passing only a size of 1 in
 * the intent.
 */
package com.DorviLor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.DorviLor.Models.ColsModel

class CharacterActivity : AppCompatActivity() {
    /**
     * Number of cells per row. It must equal the length of textIdList, because every loop indexes
     * that list and the row arrays from 0 until this value.
     */
    private val textViewCount = 5
    /**
     * The same five ids are looked up inside each row layout, so column i of any row uses the id
     * at index i, and each row layout is expected to hold a view for all five.
     */
    private val textIdList = arrayOf(
        R.id.column_text_1, R.id.column_text_2, R.id.column_text_3, R.id.column_text_4,
        R.id.column_text_5
    )
    /**
     * The eight row containers found inside the pattern layout. They are assigned in onCreate
     * before colTextClickMethod runs, which reads them and would throw if they were still
     * uninitialized.
     */
    private lateinit var rowView1: View
    private lateinit var rowView2: View
    private lateinit var rowView3: View
    private lateinit var rowView4: View
    private lateinit var rowView5: View
    private lateinit var rowView6: View
    private lateinit var rowView7: View
    private lateinit var rowView8: View

    /**행마다 TextView 배열로 저장*/
    private var colTextViewArray1: Array<TextView?>? = null
    private var colTextViewArray2: Array<TextView?>? = null
    private var colTextViewArray3: Array<TextView?>? = null
    private var colTextViewArray4: Array<TextView?>? = null
    private var colTextViewArray5: Array<TextView?>? = null
    private var colTextViewArray6: Array<TextView?>? = null
    private var colTextViewArray7: Array<TextView?>? = null
    private var colTextViewArray8: Array<TextView?>? = null
    /**
     * Root of the pattern layout; the buttons and row layouts are all looked up under it rather
     * than under the whole activity.
     */
    private lateinit var patternDialog: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_character)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.title = getString(R.string.create_character)
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        // Back navigation only finishes the activity and does not call updateCol, so taps made
        // since the last clean, invert or save are not written to the model.
        toolbar.setNavigationOnClickListener { finish() }
        // Must run before colTextClickMethod, which writes into these arrays through !! and would
        // throw on a null array.
        colTextViewArrayInit()
        patternDialog = findViewById(R.id.root_pattern_layout)
        val copy_btn: Button = patternDialog.findViewById(R.id.copyBtn)
        val paste_btn: Button = patternDialog.findViewById(R.id.pasteBtn)
        val save_btn: Button = patternDialog.findViewById(R.id.saveBtn)
        // Copy and paste are hidden, so only clean, invert and save are usable on this screen.
        copy_btn.visibility = View.GONE
        paste_btn.visibility = View.GONE
        val clean_btn: Button = patternDialog.findViewById(R.id.cleanBtn)
        val invert_btn: Button = patternDialog.findViewById(R.id.invertBtn)
        // Each creation replaces the shared list with a fresh one holding a single all-zero model,
        // one five-character string per row, so any pattern left by an earlier instance is
        // dropped.
        colsModelList = ArrayList()
        colsModelList!!.add(
            0,
            ColsModel(
                0,
                "00000",
                "00000",
                "00000",
                "00000",
                "00000",
                "00000",
                "00000",
                "00000"
            )
        )
        rowView1 = patternDialog.findViewById(R.id.row_layout_1)
        rowView2 = patternDialog.findViewById(R.id.row_layout_2)
        rowView3 = patternDialog.findViewById(R.id.row_layout_3)
        rowView4 = patternDialog.findViewById(R.id.row_layout_4)
        rowView5 = patternDialog.findViewById(R.id.row_layout_5)
        rowView6 = patternDialog.findViewById(R.id.row_layout_6)
        rowView7 = patternDialog.findViewById(R.id.row_layout_7)
        rowView8 = patternDialog.findViewById(R.id.row_layout_8)
        // Fills the row arrays from the row views and binds the tap listeners; it needs rowView1
        // to rowView8 assigned just above.
        colTextClickMethod()
        // Clear deselects every cell one column at a time, repaints that column in all rows, then
        // writes the all-zero grid back to the model, so each row string becomes 00000.
        clean_btn.setOnClickListener {
            for (i in 0 until textViewCount) {
                colTextViewArray1!![i]!!.isSelected = false
                colTextViewArray2!![i]!!.isSelected = false
                colTextViewArray3!![i]!!.isSelected = false
                colTextViewArray4!![i]!!.isSelected = false
                colTextViewArray5!![i]!!.isSelected = false
                colTextViewArray6!![i]!!.isSelected = false
                colTextViewArray7!![i]!!.isSelected = false
                colTextViewArray8!![i]!!.isSelected = false
                clearAndInvert(i)
            }
            updateCol()
        }
        // Invert flips every cell, so a row reading 10010 reads 01101 after updateCol. Each column
        // is repainted right after all eight rows flip in it.
        invert_btn.setOnClickListener {
            for (i in 0 until textViewCount) {
                colTextViewArray1!![i]!!.isSelected = !colTextViewArray1!![i]!!.isSelected
                colTextViewArray2!![i]!!.isSelected = !colTextViewArray2!![i]!!.isSelected
                colTextViewArray3!![i]!!.isSelected = !colTextViewArray3!![i]!!.isSelected
                colTextViewArray4!![i]!!.isSelected = !colTextViewArray4!![i]!!.isSelected
                colTextViewArray5!![i]!!.isSelected = !colTextViewArray5!![i]!!.isSelected
                colTextViewArray6!![i]!!.isSelected = !colTextViewArray6!![i]!!.isSelected
                colTextViewArray7!![i]!!.isSelected = !colTextViewArray7!![i]!!.isSelected
                colTextViewArray8!![i]!!.isSelected = !colTextViewArray8!![i]!!.isSelected
                clearAndInvert(i)
            }
            updateCol()
        }
        // Save first refreshes the model from the grid, so single-cell taps made since the last
        // bulk action are captured before the next screen opens.
        save_btn.setOnClickListener {
            updateCol()
            codeIntent()
        }
    }

    /**
     * The intent carries only the extra size set to 1; the pattern itself is not in the intent but
     * in the companion list, which updateCol has just refreshed.
     */
    private fun codeIntent() {
        val intent = Intent(this, CodeViewActivity::class.java)
        intent.putExtra("size", 1)
        startActivity(intent)
    }

    /**
     * Writes each row's bit string into the first model, row N into colTextN. It is the only place
     * the row strings change after onCreate, so taps alone leave the model stale until clean,
     * invert or save runs.
     */
    private fun updateCol() {
        colsModelList!![0].colText1 = textResult(colTextViewArray1)
        colsModelList!![0].colText2 = textResult(colTextViewArray2)
        colsModelList!![0].colText3 = textResult(colTextViewArray3)
        colsModelList!![0].colText4 = textResult(colTextViewArray4)
        colsModelList!![0].colText5 = textResult(colTextViewArray5)
        colsModelList!![0].colText6 = textResult(colTextViewArray6)
        colsModelList!![0].colText7 = textResult(colTextViewArray7)
        colsModelList!![0].colText8 = textResult(colTextViewArray8)
    }

    /**
     * Allocates eight arrays of textViewCount nulls; colTextClickMethod fills the slots later.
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
    }

    /**
     * For each column index, this finds that column's view in every row and stores it, even when
     * the lookup returns null. A listener is attached only to non-null cells. However, clean,
     * invert, textResult and setBackgroundTextView dereference every slot with !!, so every row
     * layout must contain all five ids.
     */
    private fun colTextClickMethod() {
        for (i in 0 until textViewCount) {
            colTextViewArray1!![i] = rowView1.findViewById(textIdList[i])
            if (colTextViewArray1!![i] != null) {
                // Each tap flips only that cell and repaints it.
                colTextViewArray1!![i]!!.setOnClickListener {
                    colTextViewArray1!![i]!!.isSelected =
                        !colTextViewArray1!![i]!!.isSelected
                    setBackgroundTextView(colTextViewArray1, i)
                }
            }
            colTextViewArray2!![i] = rowView2.findViewById(textIdList[i])
            if (colTextViewArray2!![i] != null) {
                colTextViewArray2!![i]!!.setOnClickListener {
                    colTextViewArray2!![i]!!.isSelected =
                        !colTextViewArray2!![i]!!.isSelected
                    setBackgroundTextView(colTextViewArray2, i)
                }
            }
            colTextViewArray3!![i] = rowView3.findViewById(textIdList[i])
            if (colTextViewArray3!![i] != null) {
                colTextViewArray3!![i]!!.setOnClickListener {
                    colTextViewArray3!![i]!!.isSelected =
                        !colTextViewArray3!![i]!!.isSelected
                    setBackgroundTextView(colTextViewArray3, i)
                }
            }
            colTextViewArray4!![i] = rowView4.findViewById(textIdList[i])
            if (colTextViewArray4!![i] != null) {
                colTextViewArray4!![i]!!.setOnClickListener {
                    colTextViewArray4!![i]!!.isSelected =
                        !colTextViewArray4!![i]!!.isSelected
                    setBackgroundTextView(colTextViewArray4, i)
                }
            }
            colTextViewArray5!![i] = rowView5.findViewById(textIdList[i])
            if (colTextViewArray5!![i] != null) {
                colTextViewArray5!![i]!!.setOnClickListener {
                    colTextViewArray5!![i]!!.isSelected =
                        !colTextViewArray5!![i]!!.isSelected
                    setBackgroundTextView(colTextViewArray5, i)
                }
            }
            colTextViewArray6!![i] = rowView6.findViewById(textIdList[i])
            if (colTextViewArray6!![i] != null) {
                colTextViewArray6!![i]!!.setOnClickListener {
                    colTextViewArray6!![i]!!.isSelected =
                        !colTextViewArray6!![i]!!.isSelected
                    setBackgroundTextView(colTextViewArray6, i)
                }
            }
            colTextViewArray7!![i] = rowView7.findViewById(textIdList[i])
            if (colTextViewArray7!![i] != null) {
                colTextViewArray7!![i]!!.setOnClickListener {
                    colTextViewArray7!![i]!!.isSelected =
                        !colTextViewArray7!![i]!!.isSelected
                    setBackgroundTextView(colTextViewArray7, i)
                }
            }
            colTextViewArray8!![i] = rowView8.findViewById(textIdList[i])
            if (colTextViewArray8!![i] != null) {
                colTextViewArray8!![i]!!.setOnClickListener {
                    colTextViewArray8!![i]!!.isSelected =
                        !colTextViewArray8!![i]!!.isSelected
                    setBackgroundTextView(colTextViewArray8, i)
                }
            }
        }
    }

    /**선택된 칸은 1, 아닌 칸은 0으로 한 행의 문자열을 만든다*/
    private fun textResult(colTextViewArray: Array<TextView?>?): String {
        // Builds the string left to right by column, one character per cell. For example, cells 0
        // and 3 selected give 10010, and the result has textViewCount characters.
        val stringBuilder = StringBuilder()
        for (i in 0 until textViewCount) {
            if (colTextViewArray!![i]!!.isSelected) stringBuilder.append("1") else stringBuilder.append(
                "0"
            )
        }
        return stringBuilder.toString()
    }

    /**
     * This repaints one column in all eight rows so each background matches its selected state.
     * The clear and invert handlers call it after changing the state, because setting isSelected
     * alone does not swap the drawable.
     */
    private fun clearAndInvert(column: Int) {
        setBackgroundTextView(colTextViewArray1, column)
        setBackgroundTextView(colTextViewArray2, column)
        setBackgroundTextView(colTextViewArray3, column)
        setBackgroundTextView(colTextViewArray4, column)
        setBackgroundTextView(colTextViewArray5, column)
        setBackgroundTextView(colTextViewArray6, column)
        setBackgroundTextView(colTextViewArray7, column)
        setBackgroundTextView(colTextViewArray8, column)
    }

    /**
     * Picks the drawable from the cell's current selected state: button_light_set_dialog_outline
     * when selected, button_outline otherwise, loaded fresh on each call with no theme. It reads
     * the state rather than toggling it, so callers must change isSelected first.
     */
    private fun setBackgroundTextView(textViewArray: Array<TextView?>?, column: Int) {
        if (textViewArray!![column]!!.isSelected) textViewArray[column]!!.background =
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.button_light_set_dialog_outline,
                null
            ) else textViewArray[column]!!.background =
            ResourcesCompat.getDrawable(resources, R.drawable.button_outline, null)
    }

    /**
     * Because it lives in the companion object, the list belongs to the class rather than to one
     * activity instance, so it stays reachable after this activity starts another screen or
     * finishes.
     */
    companion object {
        /**각 열의 모델을 가지는 리스트로 사용*/
        var colsModelList: ArrayList<ColsModel>? = null
    }
}
