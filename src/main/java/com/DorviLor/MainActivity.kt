/*
 * Runs the home screen, whose four buttons start the two pattern editors, the character creator
 * and the saved-pattern list. Only the two editors go through openEditor, which shows the loading
 * dialog before starting them. The dialog lives in the companion object, so it outlives this
 * method and other screens can reach it. onCreate must build the dialog before any button can be
 * pressed, since openEditor dereferences it with !!.
 */
package com.DorviLor

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

/** Home: opens the two pattern editors, the character creator and the saved patterns. */
class MainActivity : AppCompatActivity() {

    companion object {
        /** Shown before an editor opens; the editor dismisses it once it is set up. */
        var loadingDialog: Dialog? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Each onCreate replaces the shared dialog with one bound to this instance.
        loadingDialog = Dialog(this@MainActivity)
        loadingDialog!!.setContentView(R.layout.loading)
        loadingDialog!!.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<Button>(R.id.btn_16x2).setOnClickListener { openEditor(Pattern16X2Activity::class.java) }
        findViewById<Button>(R.id.btn_20x4).setOnClickListener { openEditor(Pattern20X4Activity::class.java) }
        findViewById<Button>(R.id.btn_character).setOnClickListener {
            startActivity(Intent(this, CharacterActivity::class.java))
        }
        findViewById<Button>(R.id.btn_saved_pattern).setOnClickListener {
            startActivity(Intent(this, SavedPatternActivity::class.java))
        }
    }

    private fun openEditor(editor: Class<*>) {
        // The dialog is shown first, so it is already up while the editor builds.
        loadingDialog!!.show()
        startActivity(Intent(this, editor))
    }
}
