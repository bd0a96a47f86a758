package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Asks before a course begins in place of the user's current one; its button takes the brand colour
 * handed as "brand_hex_color". A confirm closes the sheet.
 */
class CourseBeginConfirmBottomSheet : BottomSheetDialogFragment() {
    private val confirmClicksSubject = PublishSubject.create<Unit>()
    val confirmClicks: Observable<Unit> = confirmClicksSubject.hide()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.it_ui_course_begin_confirm_sheet, container, false)
        val button = view.findViewById<Button>(R.id.courseBeginConfirmButton)!!
        arguments?.getInt("brand_hex_color", Color.BLACK)?.let { button.setBackgroundColor(it) }
        button.setOnClickListener {
            confirmClicksSubject.onNext(Unit)
            dismiss()
        }
        return view
    }
}
