/*
 * Callback for a tap and a long press on a list row, by row position.
 */
package com.DorviLor.Interfaces

interface OnItemClickListener {
    fun onItemClick(position: Int)
    fun onLongClick(position: Int)
}
