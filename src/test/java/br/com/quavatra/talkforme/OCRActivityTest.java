/*
 * Robolectric tests of the photo path: takePhoto presses the button that opens the OCR screen,
 * answers its camera request with the given result, and returns the intent that reopens the main
 * screen. Each test then only checks that intent's "ocr" extra.
 */
package br.com.quavatra.talkforme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OCRActivityTest {

	/** Presses the camera button and answers the camera's request; returns the intent that reopens the main screen. */
	private Intent takePhoto(int resultCode, Intent photo) throws Exception {
		Activity main = MainActivityTest.launch(new Intent()).get();
		// This button opens the OCR screen and finishes the main one.
		main.findViewById(R.id.btn_share).performClick();
		assertTrue(main.isFinishing());
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OCRActivity.class.getName(), open.getComponent().getClassName());

		// Built from the exact intent main started, so it starts the camera request at once in
		// onCreate.
		OCRActivity ocr = Robolectric.buildActivity(OCRActivity.class, open).setup().get();
		Intent camera = shadowOf(ocr).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// receiveResult answers the recorded request, so onActivityResult sees the camera's
		// request code.
		shadowOf(ocr).receiveResult(camera, resultCode, photo);
		assertTrue(ocr.isFinishing());
		Intent back = shadowOf(ocr).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		return back;
	}

	@Test
	public void thePhotosWordsReachTheMainScreen() throws Exception {
		BufferedImage png = ImageIO.read(getClass().getResource("/words.png"));
		int w = png.getWidth(), h = png.getHeight();
		// getRGB returns ARGB ints row by row with scan width w, the layout createBitmap takes.
		Bitmap photo = Bitmap.createBitmap(png.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);

		Intent back = takePhoto(Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals("HELLO WORLD", back.getStringExtra("ocr"));
	}

	@Test
	public void aCancelledPhotoReopensTheMainScreenAsItWas() throws Exception {
		// Null data is fine here: the photo is only read when the result is OK.
		assertFalse(takePhoto(Activity.RESULT_CANCELED, null).hasExtra("ocr"));
	}
}
