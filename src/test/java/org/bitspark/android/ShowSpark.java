/*
 * Renders Spark's first screen to a PNG file for viewing, with no assertions. The activity is
 * built under Robolectric's native graphics in a 960 by 540 dp landscape setup. Its decor view is
 * then drawn into a bitmap of the same size.
 */
package org.bitspark.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// The start (README): the host's part, run alone by `mvn -q test -Dtest=ShowSpark`. It starts Spark under
// Robolectric and draws its window into target/spark.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class ShowSpark {
	@Test
	public void show() throws Exception {
		// setup resumes the activity and makes it visible, so the decor view has been laid out and
		// has a real width and height for the bitmap.
		View window = Robolectric.buildActivity(Spark.class).setup().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/spark.png");
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}
}
