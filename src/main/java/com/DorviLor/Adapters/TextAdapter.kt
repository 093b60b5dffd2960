/*
 * Renders numbered cells in a RecyclerView, and labels and colors each cell by the group of
 * positions it falls in. When size is 20, positions form four groups of 20 labeled A to D. Any
 * other size gives two groups of 16 labeled A and B. A cell's isSelected flag chooses between a
 * set-outline drawable with white text and a colored outline with black text. Taps report the
 * cell's position to the listener.
 */
package com.DorviLor.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.DorviLor.Interfaces.OnItemClickListener
import com.DorviLor.Models.TextModel
import com.DorviLor.R

class TextAdapter(
    private val textModelList: ArrayList<TextModel>,
    private val size: Int,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<TextAdapter.ViewHolder>() {

    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val textNumber: TextView = itemView.findViewById(R.id.number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.text_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Only a size of exactly 20 selects the four-group layout; every other value uses the
        // 16-wide one. Each label is the group letter plus an offset from number. For example,
        // when number equals position, position 0 shows A1, 19 shows A20, 20 shows B1, 40 shows C1
        // and 60 shows D1.
        if (size == 20) {
            if (position <=19){
                holder.textNumber.text = "A${textModelList[position].number + 1}"
            }else if(position <=39){
                holder.textNumber.text = "B${textModelList[position].number - 19}"
            }else if(position <=59){
                holder.textNumber.text = "C${textModelList[position].number - 39}"
            }else{
                holder.textNumber.text = "D${textModelList[position].number - 59}"
            }
        } else {
            // With two groups of 16, position 15 shows A16 and position 16 starts B at B1, when
            // number equals position.
            if (position<=15){
                holder.textNumber.text = "A${textModelList[position].number + 1}"
            }else{
                holder.textNumber.text = "B${textModelList[position].number - 15}"
            }
        }

        //change the background color of textview on the basis of the selected property
        if (textModelList[position].isSelected) {
            // The 20-wide layout uses the four set-outline drawables in group order. The 16-wide
            // layout uses the second and third of them for its A and B groups.
            if (size == 20) {
                if (position <=19){
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_set_outline)
                }else if(position <=39){
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_set_outline1)
                }else if(position <=59){
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_set_outline2)
                }else {
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_set_outline3)
                }
            } else {
                if (position<=15){
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_set_outline1)
                }else{
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_set_outline2)
                }
            }
            // Both branches set both the background and the text color. This way a recycled cell
            // never keeps the look of the item it showed before.
            holder.textNumber.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        } else {
            if (size == 20) {
                if (position <=19){
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_outline_green)
                }else if(position <=39){
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_outline_grey)
                }else if(position <=59){
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_outline_yellow)
                }else{
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_outline_teal)
                }
            } else {
                if (position<=15){
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_outline_green)
                }else{
                    setTextViewBackground(holder.itemView.context, holder.textNumber, R.drawable.text_outline_grey)
                }
            }
            holder.textNumber.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
        }

        // The listener gets the position captured when this cell was bound.
        holder.itemView.setOnClickListener {
            listener.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return textModelList.size
    }

    /**
     * Replaces the cell's background with the given drawable resource, loaded without a theme.
     */
    private fun setTextViewBackground(context: Context, textNumber: TextView, drawableFile: Int) {
        textNumber.background = ResourcesCompat.getDrawable(context.resources, drawableFile, null)
    }
}
