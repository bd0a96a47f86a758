package co.welvotro.timer2.image_editor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {
    /** An editor of that size, laid out, holding a 1000x500 picture to crop to a circle. */
    private static ImageEditor circleEditor(int width, int height) {
        ImageEditor editor = new ImageEditor(RuntimeEnvironment.getApplication());
        editor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, width, height);
        editor.setImage(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), ImageEditor.ImageType.CIRCLE);
        editor.getViewTreeObserver().dispatchOnPreDraw();
        return editor;
    }

    @Test
    public void coversTheCircleAndCropsToIt() {
        ImageEditor editor = circleEditor(1080, 1920);

        // the shape is 810 wide; the bitmap is scaled so its short side covers it with 2 px to spare
        assertEquals(812f / 500, editor.mMinScale, 1e-4);
        Bitmap result = editor.getResultImage();
        assertEquals(810, result.getWidth());
        assertEquals(810, result.getHeight());
    }

    @Test
    public void cropsTheCircleOfAWideEditor() {
        ImageEditor editor = circleEditor(1920, 1080);

        // the circle is the short side less 12.5% on each side: 810, centred
        Bitmap result = editor.getResultImage();
        assertEquals(810, result.getWidth());
        assertEquals(810, result.getHeight());
    }
}
