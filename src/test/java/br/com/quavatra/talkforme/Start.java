package br.com.quavatra.talkforme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The start: opens the launcher's activity in Robolectric and prints what the screen shows.
 * mvn -B test -Dtest=Start [-Dtype="some words"] [-Dpress=imgEs,btn_play] types into the field and
 * presses those views first, then prints what was spoken and which screen was opened.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity main = MainActivityTest.launch(new Intent()).get();
		((EditText) main.findViewById(R.id.texto)).append(System.getProperty("type", ""));
		for (String name : System.getProperty("press", "").split(",")) {
			if (!name.isEmpty()) {
				main.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName())).performClick();
			}
		}
		show(main.getWindow().getDecorView());
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		System.out.println("spoken: " + speech.getSpokenTextList() + " in " + speech.getCurrentLanguage());
		for (Intent it; (it = shadowOf(main).getNextStartedActivity()) != null; ) {
			System.out.println("opened: " + it);
		}
	}

	private static void show(View view) {
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + shown);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			show(((ViewGroup) view).getChildAt(i));
		}
	}
}
