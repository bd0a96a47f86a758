/*
 * Keeps the ids of the pointers currently touching the view, in the order they went down, by
 * updating itself on every touch event and always reporting the event as consumed.
 */
package co.welvotro.timer2.image_editor;

import android.view.MotionEvent;

import java.util.ArrayList;

public class TouchPointerTracker extends ArrayList<Integer>
{
	private static final String TAG = TouchPointerTracker.class.getName();

	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				this.add(event.getPointerId(event.getActionIndex()));
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// Boxing the id makes this remove(Object), which removes the matching id, not
				// remove(int), which would remove by position.
				this.remove(Integer.valueOf(event.getPointerId(event.getActionIndex())));
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				clear();
				break;
		}

		return true;
	}
}
