package kotlinx.android.synthetic.main.toggle_button_view.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import unnamed.R

// The views of layout toggle_button_view inside a view, as the removed synthetic plugin gave them.
val View.switchTitle: TextView get() = findViewById<TextView>(R.id.switchTitle)!!
val View.toggleSwitch: SwitchCompat get() = findViewById<SwitchCompat>(R.id.toggleSwitch)!!
