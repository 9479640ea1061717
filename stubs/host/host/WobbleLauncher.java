/*
 * Stand-in for the phone's launcher: opens the Wobble main screen under Robolectric, waits for the
 * load to finish, loads the image file given in -Dwobble.image (as the gallery app would hand it
 * back), and writes a PNG of the screen to -Dwobble.out (default target/wobble.png).
 * Run: mvn -q test -Dtest=WobbleLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dwobble.image=photo.jpg]
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dravadex.android.wobble.Wobble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WobbleLauncher {

	@Test
	public void launch() throws Exception {
		ActivityController<Wobble> c = Robolectric.buildActivity(Wobble.class).setup();
		Wobble wobble = c.get();
		View screen = wobble.getWindow().getDecorView();
		// The first frames let the load task run; the loading dialog goes when it is done.
		for (int i = 0; i < 50; i++) frame(screen);
		String image = System.getProperty("wobble.image");
		if (image != null && image.length() > 0) {
			wobble.imagePicker.pickImage();
			Intent pick = shadowOf(wobble).getNextStartedActivity();
			Intent data = new Intent().setData(Uri.fromFile(new File(image).getAbsoluteFile()));
			shadowOf(wobble).receiveResult(pick, Activity.RESULT_OK, data);
			for (int i = 0; i < 20; i++) frame(screen);
		}
		File out = new File(System.getProperty("wobble.out", "target/wobble.png")).getAbsoluteFile();
		Bitmap shot = frame(screen);
		FileOutputStream os = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("Wrote " + out);
		c.pause().stop().destroy();
	}

	private static Bitmap frame(View screen) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap b = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(b));
		Thread.sleep(20);
		return b;
	}
}
