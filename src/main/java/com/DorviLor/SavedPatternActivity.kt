/*
 * Lists the saved patterns stored in the app-named SharedPreferences and opens the editor activity
 * that matches each pattern's type. loadData reads numbered JSON keys into the companion list, and
 * the adapter displays that list by reference. onResume clears and reloads the list, so changes
 * made in the pattern activities appear on return. A long press asks for confirmation, then
 * removes that pattern's key and list entry and closes the activity. The loading dialog is shown
 * before a pattern activity is launched. It lives in the companion object, so it can be reached
 * outside this instance.
 */
package com.DorviLor

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.DorviLor.Adapters.SavedPatternAdapter
import com.DorviLor.Interfaces.OnItemClickListener
import com.DorviLor.Models.SavedPatternModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SavedPatternActivity : AppCompatActivity() {

    private lateinit var savedPatternAdapter: SavedPatternAdapter

    companion object{
        /**
         * Other classes can read this list, and they receive an index into it as the "position"
         * extra. Only this class can assign it.
         */
        lateinit var savedPatternModelArrayList: ArrayList<SavedPatternModel>
            private set
        var saveLoadingDialog: Dialog? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_pattern)

        // toolbar setup
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this@SavedPatternActivity, R.color.white))
        toolbar.title = getString(R.string.saved_pattern)
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Must be assigned before loadData runs and before the adapter is built, since both use it
        // and it is lateinit.
        savedPatternModelArrayList = ArrayList()
        loadData()
        saveLoadingDialog = Dialog(this@SavedPatternActivity)
        saveLoadingDialog!!.setContentView(R.layout.loading)
        saveLoadingDialog!!.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)

        // adapter setup
        val onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(position: Int) {

                saveLoadingDialog!!.show()
                val intent: Intent
                // Only the exact type "16x2" opens the 16x2 editor; any other value opens the 20x4
                // one.
                if (savedPatternModelArrayList[position].type == "16x2"){
                    intent = Intent(this@SavedPatternActivity, Pattern16X2Activity::class.java)
                }else{
                    intent = Intent(this@SavedPatternActivity, Pattern20X4Activity::class.java)
                }
                intent.putExtra("type", savedPatternModelArrayList[position].type)
                intent.putExtra("position", position)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
                MaterialAlertDialogBuilder(this@SavedPatternActivity)
                    .setTitle("Delete File")
                    .setMessage("Are you sure you want to delete the file?")
                    .setPositiveButton("yes"){dialog, _ ->
                        this@SavedPatternActivity.getSharedPreferences(this@SavedPatternActivity.getString(
                            R.string.app_name), Context.MODE_PRIVATE).edit()
                            .apply{
                                // The key is the prefix plus the model's id, not its list
                                // position, which matches the numbered keys that loadData walks.
                                // loadData reads a removed key as null and skips it.
                                remove("saved_pattern_list"+ savedPatternModelArrayList[position].id)
                                apply()
                            }
                        Toast.makeText(this@SavedPatternActivity, "File Successfully Deleted!", Toast.LENGTH_LONG).show()

                        dialog.dismiss()
                        // Removes the entry in memory as well, so the adapter's count matches the
                        // list before finish closes the screen.
                        savedPatternModelArrayList.removeAt(position)
                        savedPatternAdapter.notifyItemRemoved(position)
                        finish()
                    }
                    .setNegativeButton("Cancel"){ dialog, _ ->
                        dialog.dismiss()

                    }
                    .setIcon(R.drawable.ic_baseline_warning_24)
                    .setCancelable(false)
                    .show()
            }

        }

        savedPatternAdapter = SavedPatternAdapter(savedPatternModelArrayList, onItemClickListener)
        recyclerView.adapter = savedPatternAdapter
    }

    private fun loadData() {
        val sharedPref: SharedPreferences = this@SavedPatternActivity.getSharedPreferences(this@SavedPatternActivity.getString(
            R.string.app_name
        ), Context.MODE_PRIVATE)

        val gson = Gson()
        var no_of_pattern = 0

        // A missing or zero count leaves no_of_pattern at 0, so the loop below reads nothing.
        if (sharedPref.getInt("no_of_pattern", 0)!=0){
            no_of_pattern=sharedPref.getInt("no_of_pattern", 0)
        }

        var i = 1
        if (i <= no_of_pattern) {
            // Walks keys 1 through no_of_pattern inclusive. With a count of 3 it reads keys 1, 2
            // and 3, and the check 3 != 3 then ends the loop.
            do {

                val json = sharedPref.getString("saved_pattern_list"+(i), null)

                if (json!=null){
                    // Each key holds a JSON array, so every model in it is appended. The anonymous
                    // TypeToken keeps the generic element type for Gson.
                    val type = object: TypeToken<ArrayList<SavedPatternModel>>() {

                    }.type
                    savedPatternModelArrayList.addAll(gson.fromJson<ArrayList<SavedPatternModel>>(json, type))

                }
            } while (i++ != no_of_pattern)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing first keeps the reload from appending duplicates. This includes the first
        // resume, which comes right after onCreate has already loaded the list.
        savedPatternModelArrayList.clear();
        loadData()
        savedPatternAdapter.notifyDataSetChanged()
    }
}
