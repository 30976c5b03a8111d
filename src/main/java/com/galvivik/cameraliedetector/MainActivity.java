/*
 * Runs a scan screen that counts down, listens to the microphone for about five seconds, takes a
 * camera picture, counts faces in it and then shows a verdict chosen at random, with a matching
 * sound, text style and background color. onResume opens the camera and preview, creates a fresh
 * MediaPlayer and MediaRecorder, and binds views and animations; onPause releases the camera,
 * player and recorder and cancels the listening task. A scan runs from onClickStart through start,
 * the counter animation listeners, TaskScaneo and the camera JPEG callback into facesScanTask,
 * whose outcome decides between an error message and a verdict. Activity fields and the static
 * camera choice in EstadoCamara carry state between these steps. An interstitial ad can restart
 * the activity with a "start" extra that launches a scan straight away.
 */
package com.galvivik.cameraliedetector;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivik.cameraliedetector.camera.CameraPreview;
import com.galvivik.cameraliedetector.camera.EstadoCamara;
import com.galvivik.cameraliedetector.dialogs.WelcomeDialog;
import com.galvivik.cameraliedetector.utils.Analytics;
import com.galvivik.cameraliedetector.utils.Common;
import com.galvivik.cameraliedetector.utils.Constants;
import com.galvivik.cameraliedetector.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Method;
import java.util.Random;

public class MainActivity extends FragmentActivity {

	private Animation scanCountIn;
	private Animation animScanError;
	private Animation animButtonStart;
	private Animation animResult;
	/**
	 * Counts down 3, 2, 1 and then a blank final beat; the out-animation listener decrements it
	 * and resets it to 3 once it drops below zero.
	 */
	private int repeatsAnimationCounter = 3;
	private Animation animationInCounter;
	private Animation animationOutCounter;

	private RelativeLayout lyBackgroundCamera;
	private ImageView coverLeft;
	private ImageView coverRigth;
	private View lyScanResult;
	private TextView txtCounter;
	private TextView txtScanResult;
	private RelativeLayout lyButtons;
	private ProgressBar prgBarProcessing;
	private ProgressBar prgBarSoundDetected;
	private ImageView scanLine;
	private ImageView imgSpeaker;
	private boolean sounOn;

	private MediaRecorder recorder;
	/**
	 * Largest value MediaRecorder.getMaxAmplitude reports, used to scale readings to percentages
	 * and to set the quiet and loud thresholds.
	 */
	private final int maxAmplitudeValue = 32767;
	/**
	 * Set by the listening task when the loud or quiet share of readings passes its limit;
	 * facesScanTask clears both when either is set and the face check has passed.
	 */
	private boolean tooNoisy;
	private boolean noSound;

	/**
	 * Consecutive scans without a face and without usable sound; each allows up to three error
	 * messages in a row before a scan goes on to a verdict, and a passing check resets it to zero.
	 */
	int noFaceDetectedCount = 0;
	int noVoiceDetectedCount = 0;

	private Camera camera;
	private CameraPreview cameraPreview;
	private MediaPlayer mediaPlayer;
	/**
	 * Color resource of the last verdict, applied to the camera background when animResult ends.
	 */
	int setThisColor;
	/**
	 * Held so onPause can cancel the listening task.
	 */
	AsyncTask<String, Integer, Long> taskScaneo;

	private AdView adView;
	protected InterstitialAd mInterstitial;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Keep screen always on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Analytics.trackScreenVisit(this, "MainActivity");
		
		// Anuncios
		adView = Anuncios.anuncio(this);
		
		// Comprobamos si venimos de la notificación a lanzar market
		lanzoMarket();

		// mostramos el mensaje de Bienvenida
		showWelcome();
	}

	/**
	 * Creates and loads the interstitial; when the user closes it, the activity finishes and
	 * relaunches itself with the "start" extra, which onPostResume turns into an immediate scan in
	 * the new instance.
	 */
	private void setInterstitial(){
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.interstitial_id));
		mInterstitial.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				finish();

				//recreate the activity
				Intent intent = new Intent(MainActivity.this, MainActivity.class);
				intent.putExtra("start", true);
				startActivity(intent);
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
		});
		
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial.loadAd(adRequest);
	}
	
	/**
	 * Binds views and loads animations on every resume; the counter listeners are attached here so
	 * the in and out animations call each other, and the end of animResult shows the verdict color
	 * and the buttons again.
	 */
	private void prepareViews() {
		scanLine = (ImageView) findViewById(R.id.scan_line);
		lyBackgroundCamera = (RelativeLayout) findViewById(R.id.lyMainUp);
		coverLeft = (ImageView) findViewById(R.id.coverLeft);
		coverRigth = (ImageView) findViewById(R.id.coverRigth);
		lyScanResult = (RelativeLayout) findViewById(R.id.lyScanResult);
		txtCounter = (TextView) findViewById(R.id.txtCounter);
		txtScanResult = (TextView) findViewById(R.id.txtScanResult);
		lyButtons = (RelativeLayout) findViewById(R.id.lyButtons);
		prgBarProcessing = (ProgressBar) findViewById(R.id.prgBarProcessing);
		imgSpeaker = (ImageView) findViewById(R.id.imgSpeaker);
		prepareSpeakerView();

		scanLine.setVisibility(View.GONE);
		txtCounter.setVisibility(View.INVISIBLE);
		txtScanResult.setVisibility(View.INVISIBLE);
		prgBarProcessing.setVisibility(View.INVISIBLE);

		scanCountIn = AnimationUtils.loadAnimation(this,
				R.anim.scan_left_to_rigth);

		animationOutCounter = AnimationUtils.loadAnimation(this,
				R.anim.counter_out);
		animationOutCounter.setAnimationListener(counterAnimationOutListener);
		animationInCounter = AnimationUtils.loadAnimation(this,
				R.anim.counter_in);
		animationInCounter.setAnimationListener(counterAnimationInListener);

		animScanError = AnimationUtils.loadAnimation(this, R.anim.scan_error);

		animButtonStart = AnimationUtils.loadAnimation(this, R.anim.button_start);
		
		animResult = AnimationUtils.loadAnimation(this, R.anim.result);
		animResult
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						lyBackgroundCamera.setBackgroundResource(setThisColor);
						prepareButtonsPostScan();
					}

				});
	}
	
	/**
	 * Reads the sound flag from the default shared preferences, on when unset, and shows the
	 * matching speaker icon; onClickSpeaker writes the same key.
	 */
	private void prepareSpeakerView() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		sounOn = prefs.getBoolean(Constants.PREF_SOUND_ON, true);

		if (sounOn) {
			imgSpeaker.setImageResource(R.drawable.speak_on);
		} else {
			imgSpeaker.setImageResource(R.drawable.speak_off);
		}

	}

	private void prepareButtonsPostScan() {
		lyButtons.setVisibility(View.VISIBLE);
		lyButtons.startAnimation(animButtonStart);
	}

	/**
	 * Runs on each resume because onPause releases both objects; activateSound needs mediaPlayer
	 * non-null to play anything, and TaskScaneo configures the recorder itself before listening.
	 */
	private void setSounds() {
		mediaPlayer = new MediaPlayer();
		// set dummy recorder
		recorder = new MediaRecorder();

		prgBarSoundDetected = (ProgressBar) findViewById(R.id.prgBarSoundDetected);
		prgBarSoundDetected.setVisibility(View.INVISIBLE);
	}

	/**
	 * Defaults the selected camera to the back one and shows the switch button only when the
	 * device reports more than one camera, which needs Gingerbread or later.
	 */
	@SuppressLint("NewApi")
	private void setCamara() {

		ImageView ImgBtnChangeCamera = (ImageView) findViewById(R.id.ImgBtnChangeCamera);
		ImgBtnChangeCamera.setVisibility(View.GONE);

		if (EstadoCamara.camaraSeleccionada == null) {
			EstadoCamara.camaraSeleccionada = Constants.CAMERA_FACING_BACK;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			if (Camera.getNumberOfCameras() > 1)
				ImgBtnChangeCamera.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera and the player and recorder are created before prepareViews, so they exist
		// before any scan can start.
		setCamara();
		loadCamera();

		setSounds();

		prepareViews();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Removing the extra means later resumes of this instance open with the cover animation
		// instead of another scan.
		if (getIntent().hasExtra("start")){
			getIntent().removeExtra("start");
			coverLeft.setVisibility(View.GONE);
			coverRigth.setVisibility(View.GONE);
			
			// launch start
			onClickStart(null);
		}else{
			startAnimationsCovers();
		}
	}
	
	/**
	 * Slides the two cover images away; only the left animation has a listener, and its end hides
	 * both covers.
	 */
	private void startAnimationsCovers() {

		Animation animationLeft = AnimationUtils.loadAnimation(this,
				R.anim.cover_left);
		animationLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				coverLeft.setVisibility(View.GONE);
				coverRigth.setVisibility(View.GONE);
			}

		});

		Animation animationRitgh = AnimationUtils.loadAnimation(this,
				R.anim.cover_rigth);

		coverLeft.startAnimation(animationLeft);
		coverRigth.startAnimation(animationRitgh);
	}

	/**
	 * Starts the count by running a newly loaded counter_in animation on txtCounter; the listeners
	 * then alternate in and out until the count drops below zero.
	 */
	private void startCounterAnimation() {
		Animation animationInCounter = AnimationUtils.loadAnimation(this,
				R.anim.counter_in);
		animationInCounter.setAnimationListener(counterAnimationInListener);
		txtCounter.startAnimation(animationInCounter);
	}

	Animation.AnimationListener counterAnimationInListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// Worked example: the counter starts at 3, so the texts shown are 3, 2 and 1 with the
			// normal tick, then at 0 a blank with the final sound.
			txtCounter.setText(Integer.toString(repeatsAnimationCounter));
			if (repeatsAnimationCounter > 0) {
				activateSound(R.raw.counter_normal, false);
			} else {
				txtCounter.setText(" ");
				activateSound(R.raw.counter_final, false);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Chains directly into the out animation, which decrements the count when it begins.
			txtCounter.startAnimation(animationOutCounter);
		}
	};

	Animation.AnimationListener counterAnimationOutListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			repeatsAnimationCounter--;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// With the count at 0, the out animation takes it to -1, so this branch fails, the
			// count goes back to 3 for the next scan and listening starts.
			if (repeatsAnimationCounter >= 0) {
				txtCounter.startAnimation(animationInCounter);
			} else {
				repeatsAnimationCounter = 3;
				txtCounter.setVisibility(View.INVISIBLE);
				startScann();
			}
		}

	};

	/**
	 * Restarts the preview before each scan, opening the camera first if it is null; any failure,
	 * including a camera that still could not be opened, is swallowed and the countdown goes on.
	 */
	private void setCamera() {
		try {
			if (camera != null) {
				camera.startPreview();
			} else {
				loadCamera();
				camera.startPreview();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The first click creates and loads the interstitial and scans at once; later clicks show the
	 * ad instead of scanning when it is loaded and Common.shownAd allows it, and the ad's close
	 * handler then relaunches the activity to scan.
	 */
	public void onClickStart(View v) {
		if (mInterstitial == null){
			setInterstitial();

			start();
		}else if (mInterstitial.isLoaded() && Common.shownAd(getApplicationContext())) {
			// Save the last time we shown an add
			Common.setLasAdShownTime(getApplicationContext());

			mInterstitial.show();
		}else{
			start();
		}
	}

	/**
	 * Clears the previous verdict color, buttons and result text, restarts the preview and begins
	 * the countdown.
	 */
	private void start(){
		lyBackgroundCamera.setBackgroundResource(R.color.transparent);
		txtCounter.setVisibility(View.VISIBLE);
		txtScanResult.setVisibility(View.INVISIBLE);
		lyButtons.setVisibility(View.INVISIBLE);
		txtScanResult.clearAnimation();
		setCamera();
		startCounterAnimation();
	}
	
	@SuppressLint("NewApi")
	public void onClickChangeCamera(View v) {
		try {

			// The open camera is released before the selection flips so the new instance can open
			// the other one.
			if (camera != null) {
				cameraPreview = null;
				camera.release();
				camera = null;
			}

			if (EstadoCamara.camaraSeleccionada.equals(Constants.CAMERA_FACING_BACK)) {
				EstadoCamara.camaraSeleccionada = Constants.CAMERA_FACING_FRONT;
			} else {
				EstadoCamara.camaraSeleccionada = Constants.CAMERA_FACING_BACK;
			}

			finish();
			// This restarts with the same intent; onPostResume has already removed its "start"
			// extra, so the new instance does not begin a scan.
			startActivity(getIntent());

		} catch (Exception e) {
		}
	}

	/* SONIDO DE LA APP */
	@SuppressLint("NewApi")
	public void onClickSpeaker(View v) {

		// Toggles the flag and icon together; commit writes the preference synchronously so the
		// next resume reads the new value.
		if (sounOn) {
			imgSpeaker.setImageResource(R.drawable.speak_off);
			sounOn = false;
		} else {
			imgSpeaker.setImageResource(R.drawable.speak_on);
			sounOn = true;
		}

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		prefs.edit().putBoolean(Constants.PREF_SOUND_ON, sounOn).commit();

	}

	/**
	 * When the launching intent carries a "lanzoMarket" string extra, opens the market URL from
	 * resources followed by this package name in a new task and finishes this activity.
	 */
	private void lanzoMarket() {

		// Comprobamos si venimos de la notificación
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String lanzoMarket = bundle.getString("lanzoMarket");
			if (lanzoMarket != null) {
				final String appPackageName = getPackageName();
				String url = getString(R.string.market_google_url)
						+ appPackageName;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

				// cerramos app
				finish();
			}
		}
	}

	/**
	 * Muestra el Dialog de bienvenida
	 */
	private void showWelcome() {
		// Restore preferences
		SharedPreferences settings = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
		// Uses a separate preference file from the sound setting; the flag is saved before the
		// dialog is shown so the welcome appears only on the first launch.
		boolean mostrado = settings.getBoolean(Constants.PREF_WELCOME_DIALOG_SHOWN, false);

		if (mostrado == false) {

			// Guardamos la variable para que no vuelva a aparece la bienvenida
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(Constants.PREF_WELCOME_DIALOG_SHOWN, true);
			editor.commit();

			// Se crea el dialogo
			WelcomeDialog welcomeDialog = WelcomeDialog.newInstance(this);
			// Se muestra
			welcomeDialog.show(getSupportFragmentManager(),
					"welcome_dialog_fragment");
		}
	}

	/**
	 * Runs the listening task; its completion leads through the camera callback to facesScanTask.
	 */
	public void startScann() {
		taskScaneo = new TaskScaneo().execute();
	}

	/**
	 * Listens for a fixed span while the scan line animates, keeps per-scan amplitude statistics,
	 * then sets the quiet or noisy flags and takes the picture that starts face detection.
	 */
	private class TaskScaneo extends AsyncTask<String, Integer, Long> {

		int max = 0;
		int min = Integer.MAX_VALUE;

		/**
		 * A new task is built for each scan, and these counts are also zeroed in
		 * onPreExecuteSoundRecorder.
		 */
		int below, above;

		Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

			// Just noise
			public void onShutter() {

			}
		};

		// Just noise
		Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera arg1) {

			}
		};

		// TRUE Callback
		Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

			// Only the JPEG callback does work; it hands the encoded picture bytes to
			// facesScanTask.
			@Override
			public void onPictureTaken(byte[] data, Camera arg1) {

				new facesScanTask().execute(data);

			}
		};

		@Override
		protected void onPreExecute() {

			onPreExecuteViews();
			onPreExecuteSounds();
			onPreExecuteSoundRecorder();
		}

		@Override
		protected Long doInBackground(String... urls) {

			// Worked example: the loop runs for i from 0 to 50, which is 51 readings about 100 ms
			// apart, or two readings in test mode.
			int i = 0;
			int times = 50;

			if (Utils.TEST_MODE) {
				times = 1;
			}

			for (i = 0; i <= times; i++) {

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				int amp = 0;
				// onPause cancels this task before it releases the recorder
				if (recorder != null && !isCancelled()) {
					// getMaxAmplitude returns the peak since the previous call, so each reading
					// covers the preceding sleep; a reading of 0 is still published and later left
					// out of the statistics.
					amp = recorder.getMaxAmplitude();
				}

				publishProgress(amp);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			Integer amp = progress[0];
			// Worked example: an amplitude of 16384 gives 16384 * 100 / 32767 = 50 percent;
			// multiplying before dividing keeps the integer result from collapsing to zero.
			int percentatge = amp * 100 / maxAmplitudeValue;
			prgBarSoundDetected.setProgress(percentatge);

			// medimos para saber si hay demasiado ruido en el ambiente
			if (amp > 0) {
				if (amp < min) {
					min = amp;
				}
				if (amp > max) {
					max = amp;
				}

				// Amplitudes between 25% and 80% of the maximum count in neither bucket.
				if (amp < maxAmplitudeValue * 0.25) {
					// The limits work out to 8191.75 and 26213.6, so readings up to 8191 count as
					// quiet and from 26214 upward as loud.
					below++;
				} else if (amp > maxAmplitudeValue * 0.8) {
					above++;
				}
			}
		}

		/**
		 * AsyncTask calls this only when the task was not cancelled, so a scan interrupted by
		 * onPause never takes a picture; the looping processing sound starts after the stop, the
		 * flags are set, then the picture is requested.
		 */
		@Override
		protected void onPostExecute(Long result) {

			// stop any sound now
			try {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
			} catch (Exception e) {
			}

			onPostExecuteViews();
			onPostExecuteSoundsRecorder();
			onPostExecuteCamera();

		}

		/*
		 * 
		 * On Pre execute methods
		 */
		private void onPreExecuteViews() {
			// animacion de escaneo
			scanLine.startAnimation(scanCountIn);
			scanLine.setVisibility(View.VISIBLE);
			prgBarSoundDetected.setVisibility(View.VISIBLE);

			// Mensaje de Habla
			txtScanResult.setText(R.string.speak);
			txtScanResult.setVisibility(View.VISIBLE);
			Utils.setTextApparence(txtScanResult, MainActivity.this,
					R.style.processingScanStyle);
		}

		private void onPreExecuteSounds() {
			activateSound(R.raw.scan, false);
		}

		/**
		 * The same recorder is reused for every scan in this resume, so it is reset before being
		 * configured again; output goes to /dev/null, so the sound is only measured.
		 */
		private void onPreExecuteSoundRecorder() {
			try {
				recorder.reset();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile("/dev/null");

				recorder.prepare();
				recorder.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

			above = 0;
			below = 0;
		}

		/*
		 * 
		 * On Post execute methods
		 */
		private void onPostExecuteCamera() {
			// get an image from the camera
			if (camera != null)
				camera.takePicture(shutterCallback, rawCallback, jpegCallback);
		}

		private void onPostExecuteViews() {

			// play the processing sound in a loop
			activateSound(R.raw.processing, true);

			prgBarProcessing.setVisibility(View.VISIBLE);
			txtScanResult.setText(R.string.processing);

			txtScanResult.setVisibility(View.VISIBLE);
			Utils.setTextApparence(txtScanResult, MainActivity.this,
					R.style.processingScanStyle);

			scanLine.setVisibility(View.GONE);
			scanLine.clearAnimation();
			prgBarSoundDetected.setVisibility(View.INVISIBLE);

		}

		/**
		 * Worked example: both proportions divide by 50, so 47 or more quiet readings give 94 and
		 * set noSound, and 41 or more loud readings give 82 and set tooNoisy; only this method
		 * sets the flags.
		 */
		private void onPostExecuteSoundsRecorder() {
			// comprobamos niveles
			int below_prop = below * 100 / 50;
			int above_prop = above * 100 / 50;
			if (below_prop > 92) {
				noSound = true;
			}
			if (above_prop > 80) {
				tooNoisy = true;
			}
		}

	}

	/**
	 * Turns the JPEG into a face count off the main thread, then on the main thread shows a
	 * no-face or no-voice error or a random verdict.
	 */
	private class facesScanTask extends AsyncTask<byte[], Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// stop taking pictures; onPause may release the camera while doInBackground runs
			if (camera != null)
				camera.stopPreview();
		}

		@Override
		protected Integer doInBackground(byte[]... jpeg) {

			int numberOfFaceDetected = 0;

			if (!Utils.TEST_MODE) {
				// convert byte[] to bitmap of decoded data
				BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
				// FaceDetector only accepts RGB_565 bitmaps, so the picture is decoded in that
				// format and then rotated by -90 through Utils.rotateBitmap.
				bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmapPicture = Utils
						.rotateBitmap(BitmapFactory.decodeByteArray(jpeg[0], 0,
								jpeg[0].length, bitmapFactoryOptions), -90);

				if (bitmapPicture != null) {
					int imageWidth = bitmapPicture.getWidth();
					int imageHeight = bitmapPicture.getHeight();
					// Up to five faces are searched for; afterwards only whether the count is
					// above zero matters.
					int numberOfFace = 5;
					FaceDetector.Face myFace[] = new FaceDetector.Face[numberOfFace];
					FaceDetector myFaceDetect = new FaceDetector(
							imageWidth, imageHeight, numberOfFace);
					numberOfFaceDetected = myFaceDetect.findFaces(
							bitmapPicture, myFace);
				}

				Log.i("numberOfFaceDetected", "caras: " + numberOfFaceDetected);

			} else {
				// Test mode skips decoding and always reports one face.
				numberOfFaceDetected = 1;
			}

			return numberOfFaceDetected;
		}

		@Override
		protected void onPostExecute(Integer numberOfFaceDetected) {

			boolean continueNext = true;

			prgBarProcessing.setVisibility(View.INVISIBLE);
			txtScanResult.setVisibility(View.VISIBLE);

			// comprobamos si ha detectado alguna cara o no
			if (numberOfFaceDetected <= 0) {
				// Only the first three consecutive faceless scans show an error; the fourth finds
				// the count at 3, keeps continueNext true and goes on to the audio check.
				if (noFaceDetectedCount < 3) {
					continueNext = false;
					noFaceDetectedCount++;
					txtScanResult.setText(R.string.no_face);
					activateSound(R.raw.error, false);
					Utils.setTextApparence(txtScanResult, MainActivity.this,
							R.style.errorScanStyle);
					txtScanResult.startAnimation(animScanError);
					prepareButtonsPostScan();
				}
			} else {
				noFaceDetectedCount = 0;
			}

			if (continueNext == true) {
				// comprobamos niveles de audio
				Log.i("tooNoisy || noSound", "tooNoisy || noSound: "
						+ Boolean.toString(tooNoisy || noSound));
				if (tooNoisy || noSound) {
					// The flags are cleared before the counter check, so a scan that falls through
					// to a verdict does not carry them into the next one.
					tooNoisy = false;
					noSound = false;
					Log.i("noVoiceDetectedCount", "noVoiceDetectedCount: "
							+ noVoiceDetectedCount);
					if (noVoiceDetectedCount < 3) {
						continueNext = false;
						noVoiceDetectedCount++;
						txtScanResult.setText(R.string.no_voice);
						activateSound(R.raw.error, false);
						Utils.setTextApparence(txtScanResult,
								MainActivity.this, R.style.errorScanStyle);
						txtScanResult.startAnimation(animScanError);
						prepareButtonsPostScan();
					}
				} else {
					noVoiceDetectedCount = 0;
				}
			}

			if (continueNext) {

				Random rand = new Random();
				int intRamdon = rand.nextInt(100);

				// Worked example: nextInt(100) gives 0 to 99; 0 to 44 pick one of six "false"
				// lines, 46 to 54 one of two "not sure" lines, and 45 or 55 to 99 one of six
				// "true" lines.
				if (intRamdon < 45) {
					activateSound(R.raw.false_sound, false);
					int falsesRam = rand.nextInt(6);
					txtScanResult.setText(Utils.falses[falsesRam]);
					txtScanResult.setVisibility(View.VISIBLE);
					lyScanResult.startAnimation(animResult);
					Utils.setTextApparence(txtScanResult, MainActivity.this,
							R.style.falseScanStyle);
					setThisColor = R.color.false_color;

				} else if (intRamdon > 45 && intRamdon < 55) {
					activateSound(R.raw.not_sure, false);
					int notSuresRam = rand.nextInt(2);
					txtScanResult.setText(Utils.notSures[notSuresRam]);
					txtScanResult.setVisibility(View.VISIBLE);
					lyScanResult.startAnimation(animResult);
					Utils.setTextApparence(txtScanResult, MainActivity.this,
							R.style.notSureScanStyle);
					setThisColor = R.color.not_sure_color;

				} else {
					activateSound(R.raw.true_sound, false);
					int truesRam = rand.nextInt(6);
					txtScanResult.setText(Utils.trues[truesRam]);
					txtScanResult.setVisibility(View.VISIBLE);
					lyScanResult.startAnimation(animResult);
					Utils.setTextApparence(txtScanResult, MainActivity.this,
							R.style.trueScanStyle);
					setThisColor = R.color.true_color;
				}
			}
		}
	}

	/**
	 * Returns null instead of throwing when the camera cannot be opened; with one camera or before
	 * Gingerbread it opens the default camera, otherwise the one chosen in EstadoCamara.
	 */
	@SuppressLint("NewApi")
	public Camera getCameraInstance() {

		Camera c = null;
		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

				int numberOfCameras = Camera.getNumberOfCameras();
				if (numberOfCameras <= 1) {
					c = Camera.open();
				} else if (EstadoCamara.camaraSeleccionada
						.equals(Constants.CAMERA_FACING_BACK)) {
					c = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				} else {
					c = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				}

			} else {
				c = Camera.open();
			}

		} catch (Exception e) {
		}

		return c;
	}

	/**
	 * Opens the camera, rotates its output to portrait and adds a new CameraPreview to
	 * FrmLytCamera; when no camera could be opened it shows a toast and finishes.
	 */
	@SuppressLint("NewApi")
	public void loadCamera() {

		camera = getCameraInstance();

		// rotate camera
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			try {
				// setDisplayOrientation is looked up by reflection, and any failure, including a
				// null camera, is ignored.
				Method setDisplayOrientation = camera.getClass().getMethod(
						"setDisplayOrientation", int.class);
				if (setDisplayOrientation != null) {
					setDisplayOrientation.invoke(camera, 90);
				}

			} catch (Exception e) {
				// doing nothing
			}

		} else {

			Camera.Parameters params = camera.getParameters();
			params.set("orientation", "portrait");
			camera.setParameters(params);
		}

		if (camera != null) {
			// Create our Preview view and set it as the content of our
			// activity.
			cameraPreview = new CameraPreview(this, camera);
			FrameLayout frmLytCamera = (FrameLayout) findViewById(R.id.FrmLytCamera);
			frmLytCamera.addView(cameraPreview);

		} else {

			Toast toast = Toast.makeText(getApplicationContext(),
					"Unable to find camera. Closing.", Toast.LENGTH_SHORT);
			toast.show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Release the camera
		if (camera != null) {
			((FrameLayout) findViewById(R.id.FrmLytCamera)).removeView(cameraPreview);
			cameraPreview = null;
			camera.release();
			camera = null;
		}

		// Release the MediaPlayer
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		if (taskScaneo != null) {
			taskScaneo.cancel(true);
		}

		if (recorder != null) {
			try {
				// stop throws when the recorder is not recording, so it has its own try and reset
				// and release still run.
				recorder.stop();
			} catch (Exception e) {
			}
			try {
				recorder.reset();
				recorder.release();
			} catch (Exception e) {

			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	/**
	 * Each sound replaces the previous player: the old one is released and a new one created for
	 * the raw resource; nothing plays when sound is off or before setSounds has created the first
	 * player.
	 */
	private void activateSound(int rawSound, boolean loop) {
		// activate the selected sound
		if (sounOn && mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, rawSound);
			mediaPlayer.setLooping(loop);
			mediaPlayer.start();
		}
	}

}
