package com.DorviLor.Utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Keyboard and the floating button menu: a main button that turns and shows its mini buttons. */
object Method {

    fun hideKeyboard(view: View, context: Context) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides a mini button until showIn. */
    fun initShowOut(view: View) {
        view.visibility = View.GONE
    }

    fun showIn(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 0f
        // The view starts one view-height below its place and slides up as it fades in. Before
        // layout the height is 0, so then it only fades.
        view.translationY = view.height.toFloat()
        view.animate().setDuration(200).translationY(0f).alpha(1f).start()
    }

    fun showOut(view: View) {
        // The view becomes GONE only when the 200 ms animation ends, so a check made straight
        // after this still finds it visible.
        view.animate().setDuration(200).translationY(view.height.toFloat()).alpha(0f)
            .withEndAction { view.visibility = View.GONE }.start()
    }

    /** Turns the main button to match rotate, which it returns as the menu's new state. */
    fun rotateFab(view: View, rotate: Boolean): Boolean {
        // Even without start(), the rotation begins on the next frame.
        view.animate().setDuration(200).rotation(if (rotate) 135f else 0f)
        return rotate
    }
}
