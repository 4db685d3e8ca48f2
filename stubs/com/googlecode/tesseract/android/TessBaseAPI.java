// Working replacement for tess-two's OCR engine, whose native code can't load on the JVM: it hands the
// Bitmap's pixels on to the `tesseract` command, which brings its own language data.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TessBaseAPI {

	private String language;
	private File image;

	public boolean init(String datapath, String language) {
		this.language = language;
		return true;
	}

	public void setImage(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// A binary PPM: a short header, then three bytes a pixel.
		byte[] rgb = new byte[w * h * 3];
		for (int i = 0; i < pixels.length; i++) {
			rgb[i * 3] = (byte) (pixels[i] >> 16);
			rgb[i * 3 + 1] = (byte) (pixels[i] >> 8);
			rgb[i * 3 + 2] = (byte) pixels[i];
		}
		try {
			image = File.createTempFile("ocr", ".ppm");
			try (OutputStream out = new FileOutputStream(image)) {
				out.write(("P6\n" + w + " " + h + "\n255\n").getBytes(StandardCharsets.US_ASCII));
				out.write(rgb);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getUTF8Text() {
		try {
			Process p = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", language)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			p.waitFor();
			return text.trim();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void end() {
		if (image != null) {
			image.delete();
		}
	}
}
