/*
 * Robolectric tests that launch the launcher's activity and check, through its views, the labels
 * and pictures, the words and locale given to text-to-speech, the ads logged to standard output
 * and the intents it starts. Each test starts with standard output captured and the screen already
 * resumed by launch, and restoreLog puts the stream back afterwards.
 */
package br.com.quavatra.talkforme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Captured standard output that adsShown and the log test search.
	 */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * Kept so restoreLog can put the real stream back.
	 */
	private final PrintStream out = System.out;

	@After
	public void restoreLog() {
		System.setOut(out);
	}

	/** Starts the activity that the launcher opens, as the launcher does, with the given extras. */
	static ActivityController<? extends Activity> launch(Intent extras) throws Exception {
		// The launcher intent comes from the manifest, so the test opens the activity the launcher
		// really opens, with the given extras added to it.
		Intent it = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("br.com.quavatra.talkforme").putExtras(extras);
		// Loaded reflectively because the launcher's class name is only known at run time.
		Class<? extends Activity> cls = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume, so the views and the engine exist when this
		// returns.
		return Robolectric.buildActivity(cls, it).setup();
	}

	private ActivityController<? extends Activity> screen;
	private Activity main;

	@Before
	public void start() throws Exception {
		// Redirected before launching so the ad shown at launch is captured.
		System.setOut(new PrintStream(log, true));
		screen = launch(new Intent());
		main = screen.get();
	}

	private TextView text(int id) {
		return (TextView) main.findViewById(id);
	}

	private ShadowTextToSpeech speech() {
		// The newest engine belongs to the last launched activity, which is the one under test.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	private int picture(int id) {
		// Compares pictures by the drawable resource they came from.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void listen(String words) {
		text(R.id.texto).setText(words);
		main.findViewById(R.id.btn_play).performClick();
	}

	private int adsShown() {
		// Limit -1 keeps trailing empty pieces, so pieces minus one counts each match: "aAd
		// displayedbAd displayed" gives a, b and an empty piece, so 2, while the default limit
		// would drop the last piece and give 1.
		return log.toString().split("Ad displayed", -1).length - 1;
	}

	@Test
	public void startShowsTheEnglishScreenAndStartsTheEngine() {
		assertTrue(main instanceof MainActivity);
		assertEquals("Write in English:", text(R.id.lbl_lang).getText().toString());
		ShadowTypeface font = Shadow.extract(text(R.id.lbl_lang).getTypeface());
		assertTrue(font.getFontDescription().getFamilyName().endsWith("fonts/Harabara.ttf"));
		assertEquals("Use the camera to hear written words.", text(R.id.txtCam).getText().toString());
		assertEquals(R.drawable.en_press, picture(R.id.imgEn));
		assertEquals(R.drawable.bt_listen, picture(R.id.btn_play));
		assertEquals("", text(R.id.texto).getText().toString());
		// The activity itself is registered as the engine's init listener.
		assertEquals(main, speech().getOnInitListener());
	}

	@Test
	public void ocrExtraPrefillsTheField() throws Exception {
		// A second activity is launched and assigned to main so text reads its field, not the one
		// from start.
		main = launch(new Intent().putExtra("ocr", "HELLO WORLD")).get();
		assertEquals("HELLO WORLD", text(R.id.texto).getText().toString());
	}

	@Test
	public void listenSpeaksTheFieldCuttingOffTheLastOne() {
		listen("good morning");
		assertEquals("good morning", speech().getLastSpokenText());
		// QUEUE_FLUSH cuts off whatever was still being spoken.
		assertEquals(TextToSpeech.QUEUE_FLUSH, speech().getQueueMode());
		assertEquals(Locale.US, speech().getCurrentLanguage());
	}

	@Test
	public void anEmptyFieldSpeaksNothing() {
		listen("");
		// An empty field never reaches the engine, so the last spoken text stays null.
		assertNull(speech().getLastSpokenText());
	}

	@Test
	public void adsAtLaunchThenOnThe3rdAnd8thListenCountingEmptyPresses() {
		// Index 0 is the launch; odd presses type words and even ones leave the field empty, so
		// the launch ad gives 1, the 3rd press gives 2 and the empty 8th press gives 3.
		int[] shownAfter = {1, 1, 1, 2, 2, 2, 2, 2, 3};
		for (int press = 0; press < shownAfter.length; press++) {
			if (press > 0) {
				listen(press % 2 == 0 ? "" : "again");
			}
			assertEquals("after " + press + " listens", shownAfter[press], adsShown());
		}
	}

	@Test
	public void clearEmptiesTheField() {
		text(R.id.texto).setText("to be cleared");
		main.findViewById(R.id.btn_clean).performClick();
		assertEquals("", text(R.id.texto).getText().toString());
	}

	@Test
	public void aFlagChangesTheScreenAndTheNextListensLocale() {
		main.findViewById(R.id.imgEs).performClick();
		assertEquals("Escribe en español:", text(R.id.lbl_lang).getText().toString());
		assertEquals("Utilice la cámara para escuchar las palabras escritas.", text(R.id.txtCam).getText().toString());
		assertEquals("Versión PRO sin anuncios:\nClic aquí!", text(R.id.txtProDownload).getText().toString());
		assertEquals("Sonar", main.findViewById(R.id.btn_play).getContentDescription());
		assertEquals("Limpiar", main.findViewById(R.id.btn_clean).getContentDescription());
		assertEquals("Compartir", main.findViewById(R.id.btn_share).getContentDescription());
		assertEquals(R.drawable.bt_sonar, picture(R.id.btn_play));
		assertEquals(R.drawable.bt_limpiar, picture(R.id.btn_clean));
		assertEquals(R.drawable.es_press, picture(R.id.imgEs));
		assertEquals(R.drawable.en, picture(R.id.imgEn));

		// English comes last so the loop also returns the screen to Locale.US.
		Object[][] flags = {{R.id.imgEs, new Locale("es", "ES")}, {R.id.imgIt, Locale.ITALIAN},
				{R.id.imgFr, Locale.FRANCE}, {R.id.imgDe, Locale.GERMAN}, {R.id.imgEn, Locale.US}};
		for (Object[] flag : flags) {
			main.findViewById((Integer) flag[0]).performClick();
			listen("hello");
			assertEquals(flag[1], speech().getCurrentLanguage());
		}
	}

	@Test
	public void proLinkOpensTheStorePage() {
		main.findViewById(R.id.txtProDownload).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals(Uri.parse(MainActivity.URL_TALK_FOR_ME_PRO), it.getData());
	}

	@Test
	public void theAppsListenerLogsTheLaunchAd() {
		assertTrue(log.toString().contains("Ad displayed"));
		assertTrue(log.toString().contains("Ad closed"));
	}

	@Test
	public void onInitSetsTheLocaleOnlyOnSuccessAndOnDestroyShutsTheEngineDown() {
		ShadowTextToSpeech engine = speech();
		// A failed init must leave the language unset; only the later SUCCESS sets US.
		engine.getOnInitListener().onInit(TextToSpeech.ERROR);
		assertNull(engine.getCurrentLanguage());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.US, engine.getCurrentLanguage());

		// Destroying through the controller runs onDestroy.
		screen.destroy();
		assertTrue(engine.isShutdown());
	}

	@Test
	public void backClosesTheScreen() {
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void onlyPdfAndTxtFilesPassTheFileCheck() {
		// Request code 1 is answered with a document URI; the uppercase .TXT passing shows the
		// check ignores case.
		shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/notes.TXT")));
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/photo.jpg")));
		assertEquals("Only .pdf and .txt files can be read.", ShadowToast.getTextOfLatestToast());
	}
}
