/*
 * Shows saved patterns in a RecyclerView, one row per SavedPatternModel with its name and type.
 * Taps and long presses on a row are passed to the OnItemClickListener as that row's position in
 * the list. The list is held by reference, so changes the owner makes to it appear once the owner
 * calls a notify method.
 */
package com.DorviLor.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.DorviLor.Interfaces.OnItemClickListener
import com.DorviLor.Models.SavedPatternModel
import com.DorviLor.R

class SavedPatternAdapter(
    private val savedPatternModelList: ArrayList<SavedPatternModel>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<SavedPatternAdapter.ViewHolder>() {


    /**
     * Looks up the two text views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val savedPatternTitle: TextView = itemView.findViewById(R.id.title)
        val savedPatternType: TextView = itemView.findViewById(R.id.type)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.saved_pattern_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {



        holder.savedPatternTitle.text = savedPatternModelList[position].patternName
        holder.savedPatternType.text = savedPatternModelList[position].type
        holder.itemView.setOnClickListener {
            listener.onItemClick(position)
        }
        holder.itemView.setOnLongClickListener{
            listener.onLongClick(position)
            // Returning true consumes the long press, so lifting the finger does not also open
            // the pattern as a regular click.
            true
        }
    }

    /**
     * Reads the size live from the shared list, so a removal by the owner counts here as soon as
     * the owner notifies the adapter.
     */
    override fun getItemCount(): Int {

        return savedPatternModelList.size
    }
}
