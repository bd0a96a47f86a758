package kotlinx.android.synthetic.main.it_ui_email_authentication_activity

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import me.relex.circleindicator.CircleIndicator
import unnamed.R

// The views of layout it_ui_email_authentication_activity, as the removed synthetic plugin gave them.
val Activity.viewPager: ViewPager get() = findViewById<ViewPager>(R.id.viewPager)!!
val Activity.circleIndicator: CircleIndicator get() = findViewById<CircleIndicator>(R.id.circleIndicator)!!
