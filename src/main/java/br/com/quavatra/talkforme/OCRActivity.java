package br.com.quavatra.talkforme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.googlecode.tesseract.android.TessBaseAPI;

public class OCRActivity extends Activity {

	final int ACTIVITY_TAKE_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without EXTRA_OUTPUT the camera hands back a small Bitmap in the "data" extra.
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(camera, ACTIVITY_TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MainActivity finished itself when it opened this screen, so it is opened again here, with the
		// words of the photo in the "ocr" extra, or as it was when the photo is cancelled.
		Intent it = new Intent(OCRActivity.this, MainActivity.class);
		if (requestCode == ACTIVITY_TAKE_PHOTO && resultCode == RESULT_OK) {
			it.putExtra("ocr", lerTexto((Bitmap) data.getExtras().get("data")));
		}
		startActivity(it);
		finish();
	}

	private String lerTexto(Bitmap foto) {
		TessBaseAPI tess = new TessBaseAPI();
		tess.init(getFilesDir().getPath(), "eng");
		tess.setImage(foto);
		String texto = tess.getUTF8Text();
		tess.end();
		return texto;
	}
}
