/*
 * Reads typed text aloud with Android's TextToSpeech in the language picked from a row of flag
 * images, and shows AppTracker interstitial ads around that. onCreate builds the speech engine and
 * starts the ad session, then wires the play, clear, OCR-launch and flag views. The shared
 * linguagem field is mapped to a locale by recuperaLiguagem, both when the engine finishes
 * starting (onInit) and before each utterance (convertTextToSpeech). Tapping a flag stores the new
 * language and relabels every control through carregarDadosLinguagem. The play counter qtdListen
 * decides when an ad is shown after speaking.
 */
package br.com.quavatra.talkforme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;

import java.io.File;
import java.util.Locale;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener {

	/**
	 * Created in onCreate and shut down in onDestroy; the engine only accepts a language once
	 * onInit has reported SUCCESS.
	 */
	TextToSpeech ttobj;
	/**
	 * Counts play taps since this activity instance was created, so a recreated activity starts
	 * again at 0.
	 */
	Integer qtdListen=0;
	
	/**
	 * Language codes compared with equals() in recuperaLiguagem and carregarDadosLinguagem, so the
	 * six values must stay distinct; no flag view in this class selects LANG_POR.
	 */
	private static Integer LANG_ENG = 1;
	private static Integer LANG_ESP = 2;
	private static Integer LANG_POR = 3;
	private static Integer LANG_ALE = 4;
	private static Integer LANG_FRA = 5;
	private static Integer LANG_ITA = 6;
	
	/**
	 * Null until defineLanguage runs; recuperaLiguagem treats null as English.
	 */
	private Integer linguagem;
 	
	/**
	 * Localized word for the share control, rewritten on every language switch.
	 */
	private String share;
	 
	private static final String LOCATION_CODE = "inapp";
	private static final String LOCATION_CODE_VIDEO = "video";
	private static final String APP_API_KEY = "YOUR_APPTRACKER_API_KEY";
	/**
	 * Ad callbacks registered in onCreate; each location argument is matched against LOCATION_CODE
	 * or LOCATION_CODE_VIDEO, and any other value falls through silently.
	 */
	private AppModuleListener leadboltListener = new AppModuleListener() {
		
		@Override
		public void onModuleCached(final String location) {
		    // Posted to the UI thread so that view work placed in these branches runs on the
		    // thread that owns the views.
		    runOnUiThread(new Runnable() {
		        public void run() {
		            if (location.equals(LOCATION_CODE)) {
		                // Button for interstitial ads
		            } else if(location.equals(LOCATION_CODE_VIDEO)) {
		                // Button for rewarded video ads
		            }
		        }
		    });
		}
		
		@Override
		public void onModuleLoaded(final String location) {
		    if (location.equals(LOCATION_CODE)) {
		        // Interstitial ad displayed
		        System.out.println("Ad displayed");
		    } else if (location.equals(LOCATION_CODE_VIDEO)) {
		        // Rewarded video ad displayed
		        System.out.println("Rewarded Video displayed");
		    }
		}

		@Override
		public void onModuleClosed(final String location) {
		    // Interstitial ad or rewarded video closed
			
			runOnUiThread(new Runnable() {
		        public void run() {
		            if (location.equals(LOCATION_CODE)) {
		                // Interstitial ad closed
		                System.out.println("Ad closed");
		            } else if (location.equals(LOCATION_CODE_VIDEO)) {
		                // Rewarded video ad closed
		                System.out.println("Rewarded Video closed");
		            }
		        }
		    });
		}
		
		// isCache separates a failure while caching in advance from a failure while displaying.
		@Override
		public void onModuleFailed(String location, String error, boolean isCache) {
		    // Interstitial ad or rewarded video failed
		    if (isCache) {
		        System.out.println("Ad failed to cache - " + error);
		    } else {
		        System.out.println("Ad failed to load - " + error);
		    }
		}
		
		@Override
		public void onMediaFinished(boolean viewCompleted) {
		    // Only applicable to Rewarded Videos
			if (viewCompleted){
		        System.out.println("User finished watching Rewarded Video");
		    } else {
		        System.out.println("User skipped watching Rewarded Video");
		    }
		}
		
		@Override
		public void onModuleClicked(String location) {
		    // When the user clicks on the ad
			System.out.println("Ad clicked");
		}
	};

	protected static final String URL_TALK_FOR_ME_PRO = "https://play.google.com/store/apps/details?id=br.com.quavatra.talkformepro";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The engine binds asynchronously and calls onInit later, so speaking must not depend on
		// it being ready inside onCreate.
		ttobj = new TextToSpeech(this, this);
		
		AppTracker.setModuleListener(leadboltListener);
		
		// A non-null bundle means the activity is being recreated, so the existing ad session is
		// kept.
		if (savedInstanceState == null) {
		    // Only starts a new session if we are not coming here from an orientation change
		    AppTracker.startSession(getApplicationContext(), APP_API_KEY,
		            AppTracker.ENABLE_AUTO_CACHE);
		}		
		
		// Caches the interstitial first; the loadModule call at the end of onCreate then displays
		// it.
		AppTracker.loadModuleToCache(getApplicationContext(), LOCATION_CODE);
		
		AppTracker.isAdReady(LOCATION_CODE);
		AppTracker.isAdReady(LOCATION_CODE_VIDEO);
		
		// These helpers all call findViewById, so they must run after setContentView.
		defineLanguage();
		buttonListeners();
		criarEventosImagensLinguagens();
		proDownloadLink();
			
		AppTracker.loadModule(getApplicationContext(),LOCATION_CODE);
	}

	private void defineLanguage() {
		setLinguagem(LANG_ENG);
		
		// Text passed in under the "ocr" extra is preloaded into the input box.
		if (getIntent().getExtras() != null && getIntent().getExtras().get("ocr") != null) {
			EditText txt = (EditText)findViewById(R.id.texto);
			txt.setText(getIntent().getExtras().getString("ocr"));
		}
		TextView lbl = (TextView) findViewById(R.id.lbl_lang);
        lbl.setText("Write in English:");
        // The font is loaded from assets on each call; the file must exist under assets/fonts or
        // creation fails.
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Harabara.ttf");
        lbl.setTypeface(tf);
		
	}

	private void buttonListeners() {

		final ImageView btnPlay = (ImageView) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				try{
					qtdListen++;
					// speak() only queues the utterance and returns, so the button is re-enabled
					// almost at once; this mainly blocks re-entry during the call itself.
					view.setClickable(false);
					
					EditText texto = (EditText) findViewById(R.id.texto);
					
			    	// Empty input is skipped, but the tap is still counted toward ads.
			    	if (texto.getText() != null && texto.getText().toString() != null && !texto.getText().toString().equals("")){
			    		convertTextToSpeech(texto.getText().toString());
			    	}
			    	view.setClickable(true);
			    	
			    	// show an ad on the 3rd listen and then on every 4th one
			    	if (qtdListen == 3 || (qtdListen > 4 && (qtdListen % 4) == 0)){
			    		if (AppTracker.isAdReady(LOCATION_CODE)){
			    			AppTracker.loadModule(getApplicationContext(),LOCATION_CODE);
			    		}
			    	}
			    	
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Clearing only empties the box; the counter and language are untouched.
		ImageView btnClear = (ImageView) findViewById(R.id.btn_clean);
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
					EditText texto = (EditText) findViewById(R.id.texto);
					texto.setText("");
				
			}
		});

		ImageView btnShare = (ImageView) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					
					// Finishing here drops this screen, so a later MainActivity runs onCreate
					// again and resets the language to English and the counter to 0.
					Intent it = new Intent(MainActivity.this, OCRActivity.class);
					startActivity(it);
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	private void proDownloadLink() {
		// Link para pagina de download talk for me pro
		final TextView txtPro = (TextView) findViewById(R.id.txtProDownload);
		Typeface tfPro = Typeface.createFromAsset(getAssets(),"fonts/Harabara.ttf");
		txtPro.setTypeface(tfPro);
		
		txtPro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try{
					
					// Any failure to open the store page, such as no handler, is caught and only
					// printed.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TALK_FOR_ME_PRO));
					startActivity(browserIntent);
					
				}catch (Exception e) {
					e.printStackTrace();
				}
					
			}
		});
	}

	/**
	 * Request code matched in onActivityResult to recognise this picker's result.
	 */
	final int ACTIVITY_CHOOSE_FILE = 1;

	private void chooseFile() {
		try {

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			startActivityForResult(intent, ACTIVITY_CHOOSE_FILE);

		} catch (ActivityNotFoundException ex) {

			Toast.makeText(getBaseContext(),"No File (Manager / Explorer)etc Found In Your Device",5000).show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTIVITY_CHOOSE_FILE: {
			if (resultCode == RESULT_OK) {
				data.getData().getPath();
				// The name comes from the content URI's last path segment, which may not be a
				// plain file name for every provider.
				String FileName = data.getData().getLastPathSegment();
				filename thisFile = new filename(FileName);
				// getExt() returns the extension without the leading dot
				if (!thisFile.getExt().toLowerCase().contains("pdf") && !thisFile.getExt().toLowerCase().contains("txt")) {
					Toast.makeText(getBaseContext(),"Only .pdf and .txt files can be read.",5000).show();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Splits a name at its last dot: "notes.v2.txt" gives "notes.v2" and "txt".
	 */
	private class filename {

		String filename_Without_Ext = "";
		String ext = "";

		filename(String file) {

			int dotposition = file.lastIndexOf(".");
			filename_Without_Ext = file.substring(0, dotposition);
			ext = file.substring(dotposition + 1, file.length());

		}

		String getFilename_Without_Ext() {
			return filename_Without_Ext;
		}

		String getExt() {
			return ext;
		}

	}
	
	/**
	 * Opens the system chooser so the user picks which app receives the plain text.
	 */
	private void shareText(String textShare){
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, textShare);
		startActivity(Intent.createChooser(share, "Share"));
	}
	
	
	/**
	 * Each flag passes its own view, so carregarLinguagem can mark that image as pressed.
	 */
	private void criarEventosImagensLinguagens(){
		ImageView imgEn = (ImageView) findViewById(R.id.imgEn);
				imgEn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						carregarLinguagem(LANG_ENG, (ImageView)v);
				}
			});
		
		
		ImageView imgEs = (ImageView) findViewById(R.id.imgEs);
		imgEs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				carregarLinguagem(LANG_ESP, (ImageView)v);
		}
	});
		
		ImageView imgIt = (ImageView) findViewById(R.id.imgIt);
		imgIt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				carregarLinguagem(LANG_ITA, (ImageView)v);
		}
	});
		
		ImageView imgFr = (ImageView) findViewById(R.id.imgFr);
		imgFr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				carregarLinguagem(LANG_FRA, (ImageView)v);
		}
	});
		
		ImageView imgDe = (ImageView) findViewById(R.id.imgDe);
		imgDe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				carregarLinguagem(LANG_ALE, (ImageView)v);
		}
	});	
		
	}
	/**
	 * The parameter share hides the field of the same name; the file at path arquivo is attached
	 * as a file URI.
	 */
	private void enviarArquivo(String share, String arquivo){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, share + " - TalkForMe - Android App");
		shareIntent.putExtra(Intent.EXTRA_TEXT, share + " - TalkForMe - Android App");
		
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(arquivo)));
		
		startActivity(Intent.createChooser(shareIntent, share));
	}
	
	/**
	 * Null or an unmatched code falls back to "en"; LANG_POR maps to "pt_br", which onInit and
	 * convertTextToSpeech do not match.
	 */
	private String recuperaLiguagem(){
		String lang = "en";
		if (linguagem != null){
			if (linguagem.equals(LANG_ENG)){
				lang= "en";
			}else if (linguagem.equals(LANG_ESP)){
				lang= "es";
			}else if (linguagem.equals(LANG_POR)){
				lang= "pt_br";
			}else if (linguagem.equals(LANG_ALE)){
				lang= "de";
			}else if (linguagem.equals(LANG_FRA)){
				lang= "fr";	
			}else if (linguagem.equals(LANG_ITA)){
				lang= "it";
			} 
		
		}
		return lang;
	}

	/**
	 * Resets all five flags to their unpressed images before carregarDadosLinguagem sets the
	 * pressed image on the tapped one, so only one appears selected.
	 */
	public void carregarLinguagem(Integer linguagem, ImageView imagem) {
		// define imagens padroes
		((ImageView) findViewById(R.id.imgEn)).setImageResource(R.drawable.en);
		((ImageView) findViewById(R.id.imgEs)).setImageResource(R.drawable.es);
		((ImageView) findViewById(R.id.imgIt)).setImageResource(R.drawable.it);
		((ImageView) findViewById(R.id.imgFr)).setImageResource(R.drawable.fr);
		((ImageView) findViewById(R.id.imgDe)).setImageResource(R.drawable.de);
		
		carregarDadosLinguagem(linguagem, imagem);

	}

	/**
	 * linguagem must be non-null because equals() is called on it; the flag listeners always pass
	 * one of the static codes.
	 */
	private void carregarDadosLinguagem(Integer linguagem, ImageView imagem) {
		setLinguagem(linguagem);
		
		String lang = "";
		String btn = "";
		String clr = "";
		String msgPro = "";
		String cam = "";
		// Cleared first so a code with no matching branch leaves every label empty rather than
		// stale.
		share = "";
		int drawablePlay = 0;
		int drawableClean = 0;
		
		if (linguagem.equals(LANG_ENG)){
			lang = "Write in English:";
			btn = "Sound";
			clr = "Clear";
			share = "Share";
			cam = "Use the camera to hear written words.";
			imagem.setImageResource(R.drawable.en_press);
			drawablePlay = R.drawable.bt_listen;
			drawableClean = R.drawable.bt_clean;
			msgPro = "PRO Version without ads:\nClick here!";
		}else if (linguagem.equals(LANG_ESP)){
			lang = "Escribe en español:";
			btn = "Sonar";
			clr = "Limpiar";
			share = "Compartir";
			cam = "Utilice la cámara para escuchar las palabras escritas.";
			imagem.setImageResource(R.drawable.es_press);
			drawablePlay = R.drawable.bt_sonar;
			drawableClean = R.drawable.bt_limpiar;
			msgPro = "Versión PRO sin anuncios:\nClic aquí!";
		}else if (linguagem.equals(LANG_POR)){
			lang = "Escreva em português:";
			btn = "Tocar";
			clr = "Limpar";
			share = "Compartilhar";
			cam = "Use a câmera para ouvir palavras escritas.";
			imagem.setImageResource(R.drawable.pt_press);
			drawablePlay = R.drawable.bt_tocar;
			drawableClean = R.drawable.bt_limpar;
			msgPro = "PRO Version sem anúncios:\nClique aqui!";
		}else if (linguagem.equals(LANG_ALE)){
			lang = "Schreiben in Deutsch:";
			btn = "Ertönen";
			clr = "Reinigen";
			share = "Aktie";
			cam = "Verwenden Sie die Kamera auf geschriebene Worte zu hören.";
			imagem.setImageResource(R.drawable.de_press);
			drawablePlay = R.drawable.bt_klinger;
			drawableClean = R.drawable.bt_reinigen;
			msgPro = "PRO Version ohne Werbung:\nKlicken Sie hier!";
		}else if (linguagem.equals(LANG_FRA)){
			lang = "Ecrire en français:";
			btn = "Sonner";
			clr = "Propre";
			share = "Partager";
			cam = "Utilisez l'appareil photo pour écouter les mots écrits.";
			imagem.setImageResource(R.drawable.fr_press);
			drawablePlay = R.drawable.bt_son;
			drawableClean = R.drawable.bt_propre;
			msgPro = "PRO version sans publicité:\nCliquez ici!";
		}else if (linguagem.equals(LANG_ITA)){
			lang = "Scrivere in italiano:";
			btn = "Ascoltare";
			clr = "Pulire";
			share = "Quota";
			cam = "Utilizzare la fotocamera per ascoltare parole scritte.";
			imagem.setImageResource(R.drawable.it_press);
			drawablePlay = R.drawable.bt_ascoltare;
			drawableClean = R.drawable.bt_pulire;
			msgPro = "PRO versione senza pubblicità:\nClicca qui!";
		}
			
		// Labels are applied after the branch chain so each language only has to fill in the local
		// variables.
		TextView lbl = (TextView) findViewById(R.id.lbl_lang);
        lbl.setText(lang);
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Harabara.ttf");
        lbl.setTypeface(tf);
        
        TextView txtCam = (TextView) findViewById(R.id.txtCam);
        txtCam.setText(cam);
        
        ImageView btnPlay = (ImageView) findViewById(R.id.btn_play);
        btnPlay.setContentDescription(btn);
        btnPlay.setImageResource(drawablePlay);
    
        ImageView btnClear = (ImageView) findViewById(R.id.btn_clean);
        btnClear.setContentDescription(clr);
        btnClear.setImageResource(drawableClean);
        
        ImageView btnShare = (ImageView) findViewById(R.id.btn_share);
		// Only the description changes here; this control keeps its image across languages.
		btnShare.setContentDescription(share);
		
		TextView txtPro = (TextView) findViewById(R.id.txtProDownload);
        txtPro.setText(msgPro);
        
	}

	public Integer getLinguagem() {
		return linguagem;
	}

	public void setLinguagem(Integer linguagem) {
		this.linguagem = linguagem;
	}
	
	
	/**
	 * Applies the language stored at startup; onInit may run before defineLanguage, in which case
	 * null resolves to English.
	 */
	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {
			 
			// For "pt_br" no branch matches and the engine keeps the language it already had.
			localeVoice = recuperaLiguagem();
			
			if (localeVoice.equals("en")){
				ttobj.setLanguage(Locale.US);
			}else if (localeVoice.equals("es")){
				ttobj.setLanguage(new Locale("es", "ES"));
			}else if (localeVoice.equals("it")){
				ttobj.setLanguage(Locale.ITALIAN);
			}else if (localeVoice.equals("fr")){
				ttobj.setLanguage(Locale.FRANCE);
			}else if (localeVoice.equals("de")){
				ttobj.setLanguage(Locale.GERMAN);
			}
			
		}
	}
	
    /**
     * Scratch result of recuperaLiguagem shared by onInit and convertTextToSpeech.
     */
    String localeVoice;
	
	@Override
	public void onDestroy() {
		    // Releases the speech engine's service binding before the activity is torn down.
		    ttobj.shutdown();
		    super.onDestroy();
	}
	
	private void convertTextToSpeech(String text) {
	    	
		// Re-applying the locale before each utterance makes a flag change after onInit take
		// effect.
		localeVoice = recuperaLiguagem();
		
		if (localeVoice.equals("en")){
			ttobj.setLanguage(Locale.US);
		}else if (localeVoice.equals("es")){
			ttobj.setLanguage(new Locale("es", "ES"));
		}else if (localeVoice.equals("it")){
			ttobj.setLanguage(Locale.ITALIAN);
		}else if (localeVoice.equals("fr")){
			ttobj.setLanguage(Locale.FRANCE);
		}else if (localeVoice.equals("de")){
			ttobj.setLanguage(Locale.GERMAN);
		}
		
	    	// QUEUE_FLUSH drops any utterance still playing, so repeated taps restart speech
	    	// rather than queueing it.
	    	ttobj.speak( text,TextToSpeech.QUEUE_FLUSH,null);
	}
	@Override
	public void onBackPressed() {

	    super.onBackPressed();

	    // Runs after super.onBackPressed, and the flag is set on this activity's own launching
	    // intent.
	    getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

	    finish();
	}
}
