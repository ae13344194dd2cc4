/*
 * Shows one chapter of one book as a verse list and offers actions on each verse: highlight
 * colours, favourites, notes, commentary, cross-references, copy, share and share as image. A
 * CursorLoader fills the list. onCreate reads the intent extras and preferences, starts the loader
 * and builds a VerseAdapter with a null cursor, and onLoadFinished then swaps the loaded cursor
 * in. Verse actions write through `favorites` and then restart the same loader, so the rows are
 * rebuilt from fresh data. Speech goes through one TextToSpeech engine held in a static
 * SoftReference: initTts must reach onInit and set ttsReady before speakCursor or speakVerse will
 * speak. The ad slot tries AdMob native, AdMob banner and Facebook native ads in a cascade that
 * shares the adAttempts counter, and once the counter passes six it falls back to a web banner.
 */
package biblia.sagrada.catolica.offline.emendarrasgou;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuCompat;

import biblia.sagrada.catolica.offline.ProloComer;
import biblia.sagrada.catolica.offline.VistaAcenara;
import biblia.sagrada.catolica.offline.core.GritanEscarni;
import biblia.sagrada.catolica.offline.core.SodomaMeditac;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import notes.NoteHelper;
import w1.VerseAdapter;

/**
 * The activity is both the SearchView query listener, which filters the adapter, and the loader
 * callback that supplies and resets the verse cursor.
 */
@SuppressWarnings("Convert2Lambda")
public class BrancoEscolh extends biblia.sagrada.catolica.offline.BaseActivity implements
		SearchView.OnQueryTextListener,
		androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Static, so it is shared by every instance of this screen in the process. Being soft, the
	 * engine can be cleared under memory pressure, so each use re-checks get() for null.
	 * releaseTts drops it and initTts replaces it.
	 */
	private static SoftReference<TextToSpeech> speechRef;
	private ImageView commentsIcon, notesIcon, soundIcon, numbersIcon;
	/**
	 * Paired by index with viewIds: the "numero" column binds to the first view id and "texto" to
	 * the second. Both arrays go to the VerseAdapter built in createAdapter.
	 */
	private final String[] COLUMNS = new String[]{"numero", "texto"};
	private final int[] viewIds = new int[]{biblia.sagrada.catolica.offline.R.id.ncarregaEstab, biblia.sagrada.catolica.offline.R.id.yconvocoInteir};
	/**
	 * The same id is used by initLoader in onCreate and by every restartLoader call. Restarting
	 * with this id discards the old load, and onCreateLoader builds a new CursorLoader for the
	 * current book and chapter.
	 */
	private final static int LOADER_ID = 112;
	private LinearLayout bottomBar, adContainer, adView;
	private TextView emptyText, titleText;
	private VerseAdapter adapter;
	/**
	 * speechIndex is the cursor position where chapter reading resumes, and cursorCount is that
	 * cursor's row count, read by onDone. dailyMode and verseNumber come from intent extras and
	 * default to 0. fontSize feeds the font scale computed in onResume.
	 */
	private int verseNumber, chapterNumber, bookId, bookCount, chapterCount, cursorCount, bookIndex, accentColor, secondaryColor, mutedTextColor, dimColor, backgroundColor, fontSize, themeMode, imageBackground, speechIndex, dailyMode;
	/**
	 * Reassigned by getView, the row click handler and the context menu, so it holds whichever
	 * cursor was read last. onDestroy closes it.
	 */
	private Cursor currentCursor;
	private Menu menu;
	private final ChapterHandler handler = new ChapterHandler(this);
	/**
	 * The last delayed message posted by onNewIntent, kept so onPause and onDestroy can remove it
	 * before it runs.
	 */
	private Runnable pendingRunnable;
	private Dialog infoDialog;
	private RelativeLayout loadingLayout;
	private ListView listView;
	private ViewGroup rootView;
	private String bookName, audioLanguage, voiceList, referer;
	private ProgressDialog progressDialog;
	private UtteranceProgressListener utteranceListener;
	/**
	 * searching blocks both speak methods. needsRefresh, set after an orientation change, a
	 * restart or a new intent, suppresses the rate dialog in onResume. pageError is written only
	 * by the web banner's WebViewClient.
	 */
	private boolean showComments, showNotes, textSizeChanged, ttsReady, searching, notesChanged, chapterChanged, showNumbers, needsRefresh, purchased, pageError;
	private androidx.appcompat.app.AppCompatActivity activity;
	private AdView bannerAdView;
	private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
	private NativeAdLayout nativeAdLayout;
	private WebView webView;
	private com.google.android.gms.ads.nativead.NativeAd nativeAd;
	private NativeAdView nativeAdView;
	private NativeBannerAd nativeBannerAd;
	/**
	 * Shared by all ad methods. Starting at 1, failures raise it, and when it exceeds 6 each ad
	 * method goes straight to showWebBanner. Five failures leave it at 6, which is still allowed;
	 * the sixth makes it 7 and ends the cascade.
	 */
	private int adAttempts = 1;
	/**
	 * Read from preferences as integers in tenths and scaled in initTts before being passed to the
	 * engine as floats.
	 */
	private double speechRate, speechPitch;
	private VerseAdapter.ViewHolder viewHolder;

	/**
	 * Called from every ad failure path that should count toward the limit of six tries.
	 */
	private void incrementAdAttempts() {
		adAttempts++;
	}

	/**
	 * Unlike stopSpeech, this also shuts the engine down and drops the static reference, so the
	 * next play request has to go through initTts again. It also returns the sound icon to its
	 * idle colour.
	 */
	private void releaseTts() {
		if (speechRef != null) {
			if (speechRef.get() != null) {
				speechRef.get().stop();
				speechRef.get().shutdown();
				// The reference is nulled only inside this branch; if the referent was already
				// cleared, speechRef itself is left in place.
				speechRef = null;
			}
		}
		// Dropping the field does not unregister the listener from an engine; it only lets onDone
		// and the other callbacks be recreated by the next initTts.
		if (utteranceListener != null) {
			utteranceListener = null;
		}
		if (soundIcon != null) {
			soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebBanner() {
		if (appUtils.canShowAds(this)) {
			webView = findViewById(biblia.sagrada.catolica.offline.R.id.tcorpoFaras);
			if (webView != null) {
				webView.setVisibility(View.VISIBLE);

				// Hardware layers from KitKat on, software layers on older releases.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				} else {
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				WebSettings webSettings = webView.getSettings();

				// Third-party cookies need an explicit opt-in only from Lollipop on, which is when
				// this call exists.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
				}
				webSettings.setJavaScriptEnabled(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setLoadWithOverviewMode(true);
				webSettings.setPluginState(WebSettings.PluginState.ON);
				webSettings.setAppCacheEnabled(true);
				webSettings.setDomStorageEnabled(true);
				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				webSettings.setSupportMultipleWindows(true);

				// pageError is reset in onPageStarted and set by onReceivedError. onPageFinished
				// then hides the view if any error was reported during that load, so a failed
				// banner leaves no broken page on screen.
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageFinished(WebView view, String url) {
						if (pageError) {
							webView.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						pageError = false;
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						pageError = true;
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// http, https and market links hand off to the external browser and return
						// true, so the WebView does not follow them. The banner page itself
						// (ending in ".banner.html") and links with other schemes return false and
						// load inside the view.
						if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://"))) {
							if (!url.endsWith(".banner.html")) {
								appUtils.openInBrowser(context, url);
								return true;
							}
						}
						return false;
					}
				});

				String bannerUrl = getResources().getString(biblia.sagrada.catolica.offline.R.string.ipalpeCalun) + "a/" + getPackageName() + ".banner.html";
				webView.loadUrl(bannerUrl);
			}
		}
	}

	@SuppressLint("InflateParams")
	private void showAdmobNative() {
		if (adAttempts <= 6) {
			if (VistaAcenara.admobEnabled && adContainer != null) {
				if (appUtils.getAdNetwork(context) == 1) {
					AdLoader.Builder adLoader = new AdLoader.Builder(context, getString(biblia.sagrada.catolica.offline.R.string.festipulProsp));
					adLoader.forNativeAd(
							new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {

								@SuppressLint("InflateParams")
								@Override
								public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {

									// isDestroyed() exists only from API 17; on older releases the
									// activity is taken as not destroyed and only the finishing
									// and configuration checks apply.
									boolean notDestroyed = true;
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
										notDestroyed = !isDestroyed();
									}
									if (notDestroyed && !isFinishing() && !isChangingConfigurations()) {
										// The previous ad gets destroy() before the field is replaced.
										// An ad arriving for a dead or changing activity gets the
										// same call instead of being shown.
										if (nativeAd != null) {
											nativeAd.destroy();
										}
										nativeAd = unifiedNativeAd;
										// Inflated without a parent and then placed as the
										// container's only child, because removeAllViews clears
										// whatever an earlier ad left there.
										nativeAdView = (NativeAdView) getLayoutInflater().inflate(biblia.sagrada.catolica.offline.R.layout.ovelhas_semanas, null);
										appUtils.populateNativeAd(unifiedNativeAd, nativeAdView, false);
										adContainer.removeAllViews();
										adContainer.addView(nativeAdView);

									} else {
										unifiedNativeAd.destroy();
									}
								}
							});

					// Video in native ads starts muted.
					VideoOptions videoOptions = new VideoOptions.Builder()
							.setStartMuted(true)
							.build();

					NativeAdOptions adOptions = new NativeAdOptions.Builder()
							.setVideoOptions(videoOptions)
							.build();

					adLoader.withNativeAdOptions(adOptions);

					AdRequest.Builder builder = new AdRequest.Builder();
					// The last location stored in VistaAcenara is attached to the request only
					// when one exists.
					if (VistaAcenara.lastLocation != null) {
						builder.setLocation(VistaAcenara.lastLocation);
					}
					adLoader.withAdListener(
							new AdListener() {
								@Override
								public void onAdClicked() {
									analytics.logEvent(context, "Admob", "Native", "Click");
								}

								@Override
								public void onAdClosed() {
									analytics.logEvent(context, "Admob", "Native", "Closed");
								}

								@Override
								public void onAdFailedToLoad(LoadAdError loadAdError) {
									adContainer.removeView(nativeAdView);
									analytics.logEvent(context, "Admob", "Native", "Error: " + loadAdError);
									incrementAdAttempts();
									showAdmobBanner();
								}
							}).build().loadAd(builder.build());

				} else {
					showAdmobBanner();
				}
			} else {
				incrementAdAttempts();
				showFacebookNative();
			}
		} else {
			showWebBanner();
		}
	}

	/**
	 * Stops only the queued speech and keeps the engine and ttsReady, so the next play request
	 * speaks without re-initialising.
	 */
	private void stopSpeech() {
		if (speechRef != null) {
			if (speechRef.get() != null) {
				speechRef.get().stop();
			}
		}
	}

	/**
	 * type 1 toggles comments, 2 toggles notes and 3 toggles verse numbers; any other value only
	 * rebuilds the list. Each toggle flips its flag, colours the icon accent when on and muted
	 * when off, retitles the menu item, and saves the flag under the key onCreate reads.
	 */
	private void toggleOption(int type) {
		emptyText.setVisibility(View.GONE);

		// menu is null until onCreateOptionsMenu has run; in that case the item titles are left
		// alone and only the icons change.
		MenuItem commenMenu = null, notesMenu = null, numbersMenu = null;
		if (menu != null) {
			commenMenu = menu.findItem(biblia.sagrada.catolica.offline.R.id.comen);
			notesMenu = menu.findItem(biblia.sagrada.catolica.offline.R.id.note);
			numbersMenu = menu.findItem(biblia.sagrada.catolica.offline.R.id.numbers);
		}

		switch (type) {
			case 1:
				if (showComments) {
					showComments = false;
					commentsIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.mcomecouRebeca));
					if (commenMenu != null) {
						commenMenu.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.atravoSubia));
					}
				} else {
					showComments = true;
					commentsIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
					if (commenMenu != null) {
						commenMenu.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.cpatriarVossas));
					}
				}
				prefs.edit().putBoolean("showComments", showComments).apply();
				break;
			case 2:
				// Notes cannot be switched while getVersesWithNotes() is empty. The break still leads to
				// the adapter rebuild below.
				if (favorites.getVersesWithNotes().getCount() == 0) {
					appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.ppostouSoubes)), "LONG", 2);
					break;
				}
				if (showNotes) {
					showNotes = false;
					notesIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.mcomecouRebeca));
					if (notesMenu != null) {
						notesMenu.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.ztransfoAlvor));
					}
				} else {
					showNotes = true;
					notesIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
					if (notesMenu != null) {
						notesMenu.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.yfilisAdktc));
					}
				}
				prefs.edit().putBoolean("showNotes", showNotes).apply();
				break;
			case 3:
				if (showNumbers) {
					showNumbers = false;
					numbersIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.mcomecouRebeca));
					if (numbersMenu != null) {
						numbersMenu.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.lzxqdoCircunc));
					}
				} else {
					showNumbers = true;
					numbersIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
					if (numbersMenu != null) {
						numbersMenu.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.sheroismObscura));
					}
				}
				prefs.edit().putBoolean("showNumbers", showNumbers).apply();
				break;
			default:
				break;
		}

		// createAdapter captures the three flags as finals, so a toggle needs a new adapter. The
		// adapter is built with a null cursor, so the LOADER_ID call that follows is what refills
		// it through onLoadFinished().
		adapter = createAdapter(showComments, showNotes, showNumbers);
		listView.setAdapter(adapter);
		// The restart supplies the new adapter with a cursor; scrollTo then moves the list by the
		// given amount so the rebuilt rows come back into view.
		androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(LOADER_ID, null, this);
		appUtils.scrollTo(listView, 650);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The utterance id lets UtteranceProgressListener tell segments apart. onDone treats "Verse"
	 * specially, while "Chapter", "Header" and "Silence" all advance the chapter position.
	 */
	private HashMap<String, String> utteranceParams(String utteranceID) {
		HashMap<String, String> params = new HashMap<>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceID);
		return params;
	}

	/**
	 * item 1 reads the chapter once the engine is ready, item 2 reads the verse given by content
	 * and number, and any other value only initialises. The dialog title depends on whether a
	 * verse number was passed.
	 */
	private void initTts(final int item, final String content, final String number) {
		progressDialog = new ProgressDialog(context);
		if (number != null && !number.equals("")) {
			progressDialog.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.mtributaArrojo));
		} else {
			progressDialog.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.qestranComba));
		}
		progressDialog.setMessage(getResources().getString(biblia.sagrada.catolica.offline.R.string.ldiscutAmame));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		// The progress dialog is shown only while the activity is still alive, since showing a
		// dialog on a finishing activity fails.
		if (activity != null && !activity.isFinishing()) {
			progressDialog.show();
		}

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		audioLanguage = sharedPreferences.getString("pref_audio_lang", getString(biblia.sagrada.catolica.offline.R.string.sembusFalsida));
		voiceList = sharedPreferences.getString("pref_audio_voices", null);
		// Values are stored in tenths, and 0 means unset, which gives defaults of 1.1 for rate and
		// 0.8 for pitch. A stored speed of 15 becomes a rate of 1.5, and a stored voice value of 8
		// becomes a pitch of 0.8.
		speechRate = sharedPreferences.getInt("pref_audio_speed", 0);
		speechPitch = sharedPreferences.getInt("pref_audio_voice", 0);
		speechRate = (speechRate == 0) ? 1.1 : (float) speechRate / 10;
		speechPitch = (speechPitch == 0) ? 0.8 : (float) speechPitch / 10;

		// The engine is held only through a static SoftReference, so it may be cleared under
		// memory pressure; every use checks get() for null. The explicit engine package is
		// requested by name. An engine built before is released first.
		releaseTts();
		speechRef = new SoftReference<>(new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {

				if (status == TextToSpeech.SUCCESS) {
					try {
						if (speechRef != null && speechRef.get() != null) {
							speechRef.get().setLanguage(new Locale(audioLanguage));
							speechRef.get().setPitch((float) speechPitch);
							speechRef.get().setSpeechRate((float) speechRate);
						}

						// A saved voice is a semicolon-separated record: name, locale as
						// language_country, quality, latency, a network flag, and a bracketed
						// comma list of features. A sixth field of "[a,b]" loses its first and
						// last character and becomes the set {a, b}.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && voiceList != null && voiceList.contains(";")) {
							if (voiceList.length() > 1) {
								String[] voiceData = voiceList.split(";");
								if (voiceData.length > 1) {
									String[] languageData = voiceData[1].split("_");
									String substring = voiceData[5].substring(1, (voiceData[5].length() - 1));
									String[] stringItems = substring.split(",");
									Set<String> features = new HashSet<>(Arrays.asList(stringItems));
									if (voiceData[0].contains("male")) {
										features.add("male");
									} else if (voiceData[0].contains("female")) {
										features.add("female");
									}

									Voice voice = new Voice(voiceData[0], new Locale(languageData[0], languageData[1]), Integer.parseInt(voiceData[2]), Integer.parseInt(voiceData[3]), Boolean.parseBoolean(voiceData[4]), features);
									if (speechRef != null && speechRef.get() != null) {
										speechRef.get().setVoice(voice);
									}
								}
							}
						}

						// Readiness is flagged only after language, pitch, rate and voice are
						// applied. The pending request is then dispatched, so the first press both
						// initialises the engine and starts playback.
						ttsReady = true;

						if (item == 1) {
							speakCursor(adapter.getCursor());
						} else if (item == 2) {
							speakVerse(content, number);
						} else {
							progressDialog.dismiss();
						}
					} catch (NullPointerException e) {
					}
				} else if (status == TextToSpeech.ERROR) {
					// An engine that failed to start leaves ttsReady false, so the next play
					// request calls initTts again. The first entry of the message array is shown
					// as the error.
					ttsReady = false;
					progressDialog.dismiss();
					Toast.makeText(activity, getResources().getStringArray(biblia.sagrada.catolica.offline.R.array.aouvidAcamp)[0], Toast.LENGTH_LONG).show();
				}
			}
		}, "com.google.android.tts"));

		// The listener is attached right after construction, before onInit has necessarily run, so
		// progress callbacks are in place for the first utterance.
		if ((speechRef != null) && (speechRef.get() != null)) {
			utteranceListener = new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
					// Any sign of audio starting closes the "preparing" dialog, whether it comes
					// from onStart or onRangeStart.
					progressDialog.dismiss();
				}

				@Override
				public void onDone(String utteranceId) {
					progressDialog.dismiss();
					// Every finished utterance other than "Verse" moves speechIndex forward until
					// it equals cursorCount. When that limit is reached, or a single verse
					// finishes, the index returns to 0 and the sound icon is reset.
					if ((speechIndex != cursorCount) && !utteranceId.equals("Verse")) {
						speechIndex++;
					} else {
						// Progress callbacks arrive off the UI thread, so the icon change is
						// posted to the list view. Any exception, such as one from a screen
						// already torn down, is ignored.
						listView.post(new Runnable() {
							@Override
							public void run() {
								try {
									soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
								} catch (Exception e) {
								}
							}
						});
						speechIndex = 0;
					}
				}

				@Override
				public void onError(String utteranceId) {
					// An engine error resets the reading position and readiness, so the next
					// request re-initialises from the chapter start.
					speechIndex = 0;
					ttsReady = false;
					progressDialog.dismiss();
					Toast.makeText(activity, getResources().getStringArray(biblia.sagrada.catolica.offline.R.array.aouvidAcamp)[0], Toast.LENGTH_LONG).show();
				}

				@Override
				public void onRangeStart(String utteranceId, int start, int end, int frame) {
					progressDialog.dismiss();
				}
			};

			speechRef.get().setOnUtteranceProgressListener(utteranceListener);
		}
	}

	/**
	 * Facebook branch of the cascade. With Facebook ads allowed and enabled and a container
	 * present, a native banner ad is requested. Otherwise an attempt is counted and AdMob native
	 * is tried.
	 */
	private void showFacebookNative() {
		if (adAttempts <= 6) {
			if (appUtils.canShowFacebookAds(this) && VistaAcenara.facebookAdsEnabled && adContainer != null) {
				nativeBannerAd = new NativeBannerAd(context, getString(biblia.sagrada.catolica.offline.R.string.xpreceiEscra));
				NativeAdListener nativeAdListener = new NativeAdListener() {

					@Override
					public void onMediaDownloaded(Ad ad) {
					}

					@Override
					public void onError(Ad ad, AdError adError) {

						// A load error removes the inflated view, counts an attempt and hands over
						// to AdMob native.
						analytics.logEvent(context, "Facebook", "Native", "Error: " + adError.getErrorMessage());
						adContainer.removeView(adView);
						incrementAdAttempts();
						showAdmobNative();
					}

					@Override
					public void onAdLoaded(Ad ad) {
						// A load callback that finds the field empty goes to AdMob native without
						// counting an attempt.
						if (nativeBannerAd == null) {
							analytics.logEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
							adContainer.removeView(adView);
							showAdmobNative();
							return;
						}

						// Earlier registrations are cleared before this ad's views are registered
						// for interaction.
						nativeBannerAd.unregisterView();

						// Add the Ad view into the ad container.
						nativeAdLayout = findViewById(biblia.sagrada.catolica.offline.R.id.hfazeisMosola);
						// The ad layout is looked up at load time. The row is inflated with that
						// layout as its parent for layout parameters but not attached, and is
						// added on the next step only if both exist.
						if (nativeAdLayout != null) {
							nativeAdLayout.setVisibility(View.VISIBLE);
							LayoutInflater inflater = LayoutInflater.from(BrancoEscolh.this);
							// Inflate the Ad view
							adView = (LinearLayout) inflater.inflate(biblia.sagrada.catolica.offline.R.layout.todos_morress, nativeAdLayout, false);
						}
						if ((adView != null) && (nativeAdLayout != null)) {
							nativeAdLayout.addView(adView);

							// Add the AdOptionsView
							LinearLayout adChoicesContainer = findViewById(biblia.sagrada.catolica.offline.R.id.focidentSuperam);
							AdOptionsView adOptionsView = new AdOptionsView(BrancoEscolh.this, nativeBannerAd, nativeAdLayout);
							adOptionsView.setIconColor(androidx.core.content.ContextCompat.getColor(context, biblia.sagrada.catolica.offline.R.color.ighjorValente));
							adOptionsView.setSingleIcon(true);
							adOptionsView.setIconSizeDp(14);
							adChoicesContainer.removeAllViews();
							adChoicesContainer.addView(adOptionsView, 0);

							// Create native UI using the ad metadata.
							MediaView nativeAdIcon = adView.findViewById(biblia.sagrada.catolica.offline.R.id.ghomicAsperg);
							TextView nativeAdTitle = adView.findViewById(biblia.sagrada.catolica.offline.R.id.aperteFlancos);
							TextView nativeAdBody = adView.findViewById(biblia.sagrada.catolica.offline.R.id.pservicoFazerv);
							Button nativeAdCallToAction = adView.findViewById(biblia.sagrada.catolica.offline.R.id.santeriLeproso);

							// Set the Text.
							nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
							nativeAdBody.setText(nativeBannerAd.getAdBodyText());
							nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());

							// Register the icon, texts and CTA button for clicks.
							List<View> clickableViews = new ArrayList<>();
							clickableViews.add(nativeAdIcon);
							clickableViews.add(nativeAdTitle);
							clickableViews.add(nativeAdBody);
							clickableViews.add(nativeAdCallToAction);
							nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
						}
					}

					@Override
					public void onAdClicked(Ad ad) {
						analytics.logEvent(context, "Facebook", "Native", "Click");
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}
				};

				// Request an ad
				nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
			} else {
				incrementAdAttempts();
				showAdmobNative();
			}
		} else {
			showWebBanner();
		}
	}

	/**
	 * Queues the chapter on the engine with QUEUE_ADD, so every piece is appended in order. From
	 * speechIndex 0 a "book chapter" header and 1000 ms of silence come first. Then each verse
	 * from speechIndex to the end is queued: its non-empty cross-references with 900 ms of
	 * silence, then its non-empty text with 800 ms of silence.
	 */
	private void speakCursor(final Cursor cursor) {
		if (analytics != null) {
			analytics.logEvent(context, "Chapter", "TTS", bookName + " " + chapterNumber);
		}
		// Searching is checked because the adapter's cursor may then hold filtered results rather
		// than the chapter.
		if (ttsReady && !searching) {
			if ((speechRef != null) && (speechRef.get() != null)) {
				HashMap<String, String> utterance = utteranceParams("Chapter");
				HashMap<String, String> header = utteranceParams("Header");
				HashMap<String, String> silence = utteranceParams("Silence");

				if (appUtils.shouldShowAudioHint(context)) {
					appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.asatisfCamit)), "SHORT", 4);
				}

				// The icon takes the playing colour until onDone, stop or an error resets it.
				soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.nelevavObscure));

				// Resuming partway through skips the header. With speechIndex 3, reading starts at
				// the fourth row without announcing the book again.
				if (speechIndex == 0) {
					speechRef.get().speak(bookName + " " + chapterNumber, TextToSpeech.QUEUE_ADD, header);
					speechRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, silence);
				}

				if ((cursor != null) && !cursor.isClosed()) {
					// Stored for onDone, which stops advancing speechIndex once it equals this
					// count.
					cursorCount = cursor.getCount();
					if (cursor.moveToPosition(speechIndex)) {
						do {
							// The verse number column is parsed as an integer to look up
							// cross-references; a non-numeric value throws here.
							int number = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
							String refs = favorites.getCrossReference(bookIndex, chapterNumber, number);
							if (refs != null) {
								if (!refs.equals("")) {
									speechRef.get().speak(refs, TextToSpeech.QUEUE_ADD, null);
									speechRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, silence);
								}
							}

							String text = cursor.getString(cursor.getColumnIndexOrThrow("texto"));
							if ((text != null) && !text.equals(""))  {
								speechRef.get().speak(text, TextToSpeech.QUEUE_ADD, utterance);
								speechRef.get().playSilence(800, TextToSpeech.QUEUE_ADD, silence);
							}

						} while (cursor.moveToNext());
					}
				}
			}
		} else {
			// Shown when the engine is not ready or a search is active.
			Toast.makeText(activity, getResources().getStringArray(biblia.sagrada.catolica.offline.R.array.aouvidAcamp)[0], Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * AdMob banner branch. The banner is sized by appUtils for this activity, added to the centred
	 * container and then loaded. Failure removes it, counts an attempt and tries Facebook native;
	 * with AdMob disabled or no container, Facebook native is tried without counting.
	 */
	private void showAdmobBanner() {
		if (adAttempts <= 6) {
			if (VistaAcenara.admobEnabled && adContainer != null) {
				bannerAdView = new AdView(context);
				bannerAdView.setAdSize(appUtils.getAdSize(context, activity));
				bannerAdView.setAdUnitId(getString(biblia.sagrada.catolica.offline.R.string.tsomenOferta));
				adContainer.setGravity(Gravity.CENTER);

				AdRequest.Builder request = new AdRequest.Builder();
				if (VistaAcenara.lastLocation != null) {
					request.setLocation(VistaAcenara.lastLocation);
				}

				adContainer.addView(bannerAdView);
				bannerAdView.loadAd(request.build());
				bannerAdView.setAdListener(new AdListener() {

					@Override
					public void onAdOpened() {
					}

					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdClosed() {
						analytics.logEvent(context, "Admob", "Banner", "Closed");
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						adContainer.removeView(bannerAdView);
						analytics.logEvent(context, "Admob", "Banner", "Error: " + loadAdError);
						incrementAdAttempts();
						showFacebookNative();
					}

					@Override
					public void onAdClicked() {
						analytics.logEvent(context, "Admob", "Banner", "Click");
					}
				});
			} else {
				showFacebookNative();

			}
		} else {
			showWebBanner();
		}
	}

	@Override
	public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
		loadingLayout.setVisibility(View.INVISIBLE);
		if ((cursor != null) && !cursor.isClosed()) {
			cursor.moveToFirst();
			adapter.swapCursor(cursor);
		}
	}

	/**
	 * Opens the neighbouring chapter as a new screen and records it as the resume point under
	 * "last" plus the book name. Crossing a book boundary uses the adjacent book id: going back
	 * lands on that book's last chapter, going forward on chapter 1. In daily mode the current
	 * screen is finished so it does not stay behind the new one.
	 */
	public void navigateChapter(String arrowKey) {
		// An open colour sheet belongs to a verse of this chapter, so it is closed before leaving.
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}
		Intent intent;
		switch (arrowKey) {
			case "prev":
				stopSpeech();
				// Within the book, the previous chapter's number is saved as the resume point and
				// the same book is reopened one chapter lower.
				if (chapterNumber != 1) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("last" + bookName, String.valueOf(chapterNumber - 1));
					editor.apply();
					intent = new Intent(BrancoEscolh.this, BrancoEscolh.class);
					intent.putExtra("Book", bookId);
					intent.putExtra("Chap", (chapterNumber - 1));
					intent.putExtra("ChapQuant", chapterCount);
					intent.putExtra("BookName", bookName);
					intent.putExtra("Referer", "Ver");
					if (dailyMode != 0) {
						finish();
					}
					startActivity(intent);
				} else {
					// Book id 1 has no predecessor, so nothing happens, including no transition
					// animation.
					int bookLast = bookId - 1;
					if (bookLast == 0) {
						return;
					}
					String nameLast = favorites.getBookName(bookLast);
					int chapterLast = favorites.getChapterCount(bookLast);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("last" + nameLast, String.valueOf(chapterLast));
					editor.apply();
					intent = new Intent(BrancoEscolh.this, BrancoEscolh.class);
					intent.putExtra("Book", bookLast);
					intent.putExtra("Chap", chapterLast);
					// Going back into a book lands on its last chapter, whose number is also its
					// chapter count: a previous book of 24 chapters opens at chapter 24 with
					// ChapQuant 24.
					intent.putExtra("ChapQuant", chapterLast);
					intent.putExtra("BookName", nameLast);
					intent.putExtra("Referer", "Ver");
					if (dailyMode != 0) {
						finish();
					}
					startActivity(intent);
				}
				// One transition covers both "prev" paths that started an activity.
				overridePendingTransition(biblia.sagrada.catolica.offline.R.anim.lembran_respond, biblia.sagrada.catolica.offline.R.anim.israeli_israe);
				break;
			case "next":
				stopSpeech();
				// Within the book, the next chapter's number is saved as the resume point.
				if (chapterNumber != chapterCount) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("last" + bookName, String.valueOf(chapterNumber + 1));
					editor.apply();
					intent = new Intent(BrancoEscolh.this, BrancoEscolh.class);
					intent.putExtra("Book", bookId);
					intent.putExtra("Chap", (chapterNumber + 1));
					intent.putExtra("ChapQuant", chapterCount);
					intent.putExtra("BookName", bookName);
					intent.putExtra("Referer", "Ver");
					if (dailyMode != 0) {
						finish();
					}
					startActivity(intent);
					overridePendingTransition(biblia.sagrada.catolica.offline.R.anim.homens_vbsgy, biblia.sagrada.catolica.offline.R.anim.estiver_cantico);
				} else {
					int bookNext = bookId + 1;
					// bookCount comes from the "bookTotal" preference with default 0. When it is
					// unset or this is the last book, forward navigation stops here. With bookId 5
					// and bookCount 10, book 6 opens at chapter 1.
					if (bookNext <= bookCount) {
						String nameNext = favorites.getBookName(bookNext);
						int chapterNext = favorites.getChapterCount(bookNext);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("last" + nameNext, String.valueOf(1));
						editor.apply();
						intent = new Intent(BrancoEscolh.this, BrancoEscolh.class);
						intent.putExtra("Book", bookNext);
						intent.putExtra("Chap", 1);
						intent.putExtra("ChapQuant", chapterNext);
						intent.putExtra("BookName", nameNext);
						intent.putExtra("Referer", "Ver");
						if (dailyMode != 0) {
							finish();
						}
						startActivity(intent);
						overridePendingTransition(biblia.sagrada.catolica.offline.R.anim.homens_vbsgy, biblia.sagrada.catolica.offline.R.anim.estiver_cantico);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
		if (adapter != null) {
			Cursor oldCursor = adapter.swapCursor(null);
			if (oldCursor != null) {
				oldCursor.close();
			}
		}
	}

	/**
	 * Click handler for the buttons of the sheet opened by saveVerseMark. It reads the verse that
	 * method saved in preferences: record id, number, text, list position and prior background
	 * colour, with backgroundColor as the default. Colour buttons set a highlight; the other
	 * buttons favourite, open a note, copy, share or share as an image, and the icon and label of
	 * each action share one branch.
	 */
	public void jouvimosJezrae(View v) {
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}

		String id = prefs.getString("ver_id_color", "1");
		String number = prefs.getString("vnegadoAjudaber", "1");
		String text = prefs.getString("ver_text", "");
		int position = prefs.getInt("ver_position_color", 0);
		int lastColor = prefs.getInt("ver_prior_color", backgroundColor);
		// The row view at the saved position is the target of the colour fade.
		View view = appUtils.getViewAt(position, listView);
		// Built up front but read only by the share branch.
		String shareExtra = appUtils.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber), number, text);

		// Highlight colour picked in the bottom sheet, if the click came from one of the colour buttons
		String colorName = null;
		if (v.getId() == biblia.sagrada.catolica.offline.R.id.gray) {
			colorName = "SoftGray";
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.blue) {
			colorName = "SoftBlue";
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.pink) {
			colorName = "SoftPink";
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.skyblue) {
			colorName = "SoftSkyblue";
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.marineblue) {
			colorName = "SoftMarineblue";
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.yellow) {
			colorName = "SoftYellow";
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.orange) {
			colorName = "SoftOrange";
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.violet) {
			colorName = "SoftViolet";
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.green) {
			colorName = "SoftGreen";
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.brown) {
			colorName = "SoftBrown";
		}

		int selectedColor;

		// On success the row fades from its prior colour to the new one. If setMarkColor fails,
		// the same animation runs the other way, so the row ends on its prior colour.
		if (colorName != null) {
			// The colour name is turned into a stored code; the boolean result of setMarkColor
			// picks which direction the fade runs.
			if (favorites.setMarkColor(id, appUtils.getColorCode(colorName))) {
				selectedColor = appUtils.resolveColor(context, colorName);
				appUtils.animateBackground(context, view, lastColor, selectedColor, 300, dailyMode);
				appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.xhumilElevand)), "SHORT", 3);
			} else {
				// Marking failed: animate back to the previous colour
				selectedColor = appUtils.resolveColor(context, colorName);
				appUtils.animateBackground(context, view, selectedColor, lastColor, 300, dailyMode);
			}
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.cconcorEstaca || v.getId() == biblia.sagrada.catolica.offline.R.id.txt_favorites) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Bottom menu", "Favorites");
			}
			// The boolean from toggleFavorite picks which of two messages is shown.
			if (favorites.toggleFavorite(id)) {
				appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.mreuniaPerpet)), "SHORT", 1);
			} else {
				appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.bantigamDesse)), "SHORT", 1);
			}
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.iensinouMaldade || v.getId() == biblia.sagrada.catolica.offline.R.id.txt_note) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Bottom menu", "Notes");
			}
			// The saved id is parsed as the note's record id. notesChanged makes onDestroy dismiss
			// the note helper.
			NoteHelper.INSTANCE.openNote(context, Integer.parseInt(id), 0);
			notesChanged = true;
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.epartilCampanh || v.getId() == biblia.sagrada.catolica.offline.R.id.txt_copy) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Menu", "Copy");
			}
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				// Copies the plain verse text under the app name as the clip label, unlike the
				// context-menu copy, which uses the formatted share text.
				ClipData clip = ClipData.newPlainText(getResources().getText(biblia.sagrada.catolica.offline.R.string.app_name), text);
				clipboard.setPrimaryClip(clip);
				appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.dimediaMerari)), "SHORT", 0);
			}
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.xestariaDerrota || v.getId() == biblia.sagrada.catolica.offline.R.id.qsadocConsid) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Menu", "Share");
			}
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(biblia.sagrada.catolica.offline.R.string.zsentencRepeti));
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareExtra);
			sendIntent.setType("text/plain");
			String shareText = getResources().getString(biblia.sagrada.catolica.offline.R.string.wviolentMesmas);
			Intent shareIntent = Intent.createChooser(sendIntent, shareText);
			startActivity(shareIntent);
		} else if (v.getId() == biblia.sagrada.catolica.offline.R.id.mrecusaFrontei || v.getId() == biblia.sagrada.catolica.offline.R.id.txt_img) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Menu", "Share as img");
			}
			Intent myIntent = new Intent(context, VerseActivity.class);
			myIntent.putExtra("ChapQuant", chapterCount);
			myIntent.putExtra("v_text", text);
			myIntent.putExtra("b_name", bookName);
			myIntent.putExtra("v_number", Integer.parseInt(number));
			myIntent.putExtra("c_number", chapterNumber);
			myIntent.putExtra("b_id", bookId);
			myIntent.putExtra("imgBg", imageBackground);
			myIntent.putExtra("ref", "Verses");
			myIntent.putExtra("from", "verse");
			// An action string built from the current time makes each launch intent distinct.
			myIntent.setAction(Long.toString(System.currentTimeMillis()));
			startActivity(myIntent);
		}
		// Runs after any button, even one that matched no branch, so the list is always reloaded
		// with the latest marks and favourites.
		v.setSelected(true);
		androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(LOADER_ID, null, BrancoEscolh.this);
	}

	@Override
	public void onBackPressed() {
		releaseTts();
		VistaAcenara.backPressCount++;
		if (VistaAcenara.backPressCount >= 10) {
			// Cancelling the dialog does not reset the count, so the next back press shows it
			// again.
			infoDialog = new Dialog(BrancoEscolh.this, biblia.sagrada.catolica.offline.R.style.popupRationaleStyle);
			infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			infoDialog.setCancelable(true);

			LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(BrancoEscolh.this).inflate(biblia.sagrada.catolica.offline.R.layout.servid_evange, null);
			Button yesButton = dialogLayout.findViewById(biblia.sagrada.catolica.offline.R.id.yes);
			Button moreButton = dialogLayout.findViewById(biblia.sagrada.catolica.offline.R.id.more);
			Button noButton = dialogLayout.findViewById(biblia.sagrada.catolica.offline.R.id.no);

			infoDialog.setContentView(dialogLayout);
			if ((activity != null) && !activity.isFinishing()) {
				infoDialog.show();
			}

			yesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					infoDialog.dismiss();
					infoDialog.cancel();
					VistaAcenara.backPressCount = 0;
					VistaAcenara.inForeground = false;
					appUtils.setRunningState(getApplicationContext(), false);
					finishAffinity();
				}
			});

			moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					infoDialog.dismiss();
					infoDialog.cancel();
					VistaAcenara.backPressCount = 0;
					if (analytics != null) {
						analytics.logEvent(context, "Exit menu", "Button", "More");
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(getString(biblia.sagrada.catolica.offline.R.string.ftecidCourac)));
					startActivity(intent);
					appUtils.setRunningState(getApplicationContext(), false);
					finishAffinity();
				}
			});

			noButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VistaAcenara.backPressCount = 0;
					infoDialog.dismiss();
					BrancoEscolh.super.onBackPressed();
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		currentCursor = adapter.getCursor();
		// Actions run only when the adapter's cursor has rows; otherwise the item goes to super.
		if ((currentCursor.getCount() != 0) && (currentCursor != null)) {

			LinearLayout lineView = (LinearLayout) info.targetView;
			VerseAdapter.ViewHolder vh = (VerseAdapter.ViewHolder) lineView.getTag();

			TextView numberText = vh.verseNumber;
			TextView versetext = vh.verseText;
			TextView commentText = vh.commentText;
			TextView notesText = vh.notesText;

			// The adapter row id doubles as the verse record id for favourites, marks and notes.
			String id = String.valueOf(info.id);
			String number = String.valueOf(numberText.getText());
			String text = String.valueOf(versetext.getText());
			String comments = String.valueOf(commentText.getText());
			String notes = String.valueOf(notesText.getText());

			// Three share texts are built because each target uses its own format: "FB", "Other"
			// and "WA".
			String shareTextFB = appUtils.buildShareText(context, "FB", bookName, String.valueOf(chapterNumber), number, text);

			String shareExtra = appUtils.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber), number, text);

			String shareTextWA = appUtils.buildShareText(context, "WA", bookName, String.valueOf(chapterNumber), number, text);

			int itemId = item.getItemId();
			if (itemId == biblia.sagrada.catolica.offline.R.id.fav) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Menu", "Favorites");
				}
				if (favorites.toggleFavorite(id)) {
					appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.mreuniaPerpet)), "SHORT", 1);
				} else {
					appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.bantigamDesse)), "SHORT", 1);
				}
				androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(LOADER_ID, null, BrancoEscolh.this);
				return true;
			}
			if (itemId == biblia.sagrada.catolica.offline.R.id.mark) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Menu", "Mark");
				}
				// getView sets every row's background with setBackgroundColor, which produces a
				// ColorDrawable, so this cast reads the colour currently shown.
				ColorDrawable viewColor = (ColorDrawable) lineView.getBackground();
				int colorId = viewColor.getColor();
				currentCursor.moveToPosition(position);
				// A "mark" value of "0" means no highlight, so the colour sheet opens; any other
				// value clears the mark to 0 and fades the row back to backgroundColor.
				if (currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark")).equals("0")) {
					saveVerseMark(id, position, colorId, number, text);
				} else {
					favorites.setMarkColor(id, 0);
					appUtils.animateBackground(context, lineView, colorId, backgroundColor, 300, 0);
					appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.veliseMenor)), "SHORT", 3);
				}
				androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(LOADER_ID, null, BrancoEscolh.this);

				return true;
			}
			if (itemId == biblia.sagrada.catolica.offline.R.id.listen) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Menu", "Listen");
				}
				// Acts as a toggle: if the engine is speaking it stops, otherwise this verse is
				// read, with initTts(2, ...) first when the engine is not ready.
				if ((speechRef != null) && (speechRef.get() != null) && speechRef.get().isSpeaking()) {
					speechRef.get().stop();
					soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
				} else {
					if (ttsReady) {
						speakVerse(text, number);
					} else {
						initTts(2, text, number);
					}
				}
				return true;
			}
			if (itemId == biblia.sagrada.catolica.offline.R.id.note) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Menu", "Notes");
				}
				NoteHelper.INSTANCE.openNote(context, Integer.parseInt(id), 0);
				notesChanged = true;
				return true;
			}
			// 7777 is the id of the "copy note" item that onCreateContextMenu adds only when the
			// row shows a real note; it copies that note text.
			if (itemId == 7777) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					ClipData clip = ClipData.newPlainText(getResources().getText(biblia.sagrada.catolica.offline.R.string.app_name), notes);
					clipboard.setPrimaryClip(clip);
					appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.dimediaMerari)), "SHORT", 0);
				}
				return true;
			}
			if (itemId == biblia.sagrada.catolica.offline.R.id.whats) {
				// The share intent targets the package named on it and is sent only when appUtils
				// finds that app installed. A missing activity is ignored, and the item counts as
				// handled either way.
				if (appUtils.isWhatsAppInstalled(context)) {
					try {
						if (analytics != null) {
							analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
						}
						Intent whatsIntent = new Intent();
						whatsIntent.setAction(Intent.ACTION_SEND);
						whatsIntent.setPackage("com.whatsapp");
						whatsIntent.putExtra(Intent.EXTRA_TEXT, shareTextWA);
						whatsIntent.setType("text/plain");
						startActivity(whatsIntent);
					} catch (ActivityNotFoundException anfe) {
					}
				}
				return true;
			}
			if (itemId == biblia.sagrada.catolica.offline.R.id.share) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Menu", "Share");
				}
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(biblia.sagrada.catolica.offline.R.string.zsentencRepeti));
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareExtra);
				sendIntent.setType("text/plain");
				String shareText = getResources().getString(biblia.sagrada.catolica.offline.R.string.wviolentMesmas);
				Intent shareIntent = Intent.createChooser(sendIntent, shareText);
				startActivity(shareIntent);
				return true;
			}
			if (itemId == biblia.sagrada.catolica.offline.R.id.face) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Menu", "Facebook");
				}
				// Facebook's share dialog gets the formatted quote plus a store-listing link built
				// from this package name.
				ShareLinkContent content = new ShareLinkContent.Builder().setQuote(shareTextFB).setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
				new com.facebook.share.widget.ShareDialog(BrancoEscolh.this).show(content);
				return true;
			}
			if (itemId == biblia.sagrada.catolica.offline.R.id.copy) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Menu", "Copy");
				}
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					ClipData clip = ClipData.newPlainText(getResources().getText(biblia.sagrada.catolica.offline.R.string.app_name), shareExtra);
					clipboard.setPrimaryClip(clip);
					appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.dimediaMerari)), "SHORT", 0);
				}
				return true;
			}
			if (itemId == biblia.sagrada.catolica.offline.R.id.copycom) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Menu", "Copy commentary");
				}
				// An empty commentary copies nothing but still counts as handled.
				if (!comments.equals("")) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					if (clipboard != null) {
						ClipData clip = ClipData.newPlainText(getResources().getText(biblia.sagrada.catolica.offline.R.string.app_name), comments);
						clipboard.setPrimaryClip(clip);
						appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.dimediaMerari)), "SHORT", 0);
					}
				}
				return true;
			}
			if (itemId == biblia.sagrada.catolica.offline.R.id.share_as_img) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Menu", "Share with img");
				}
				Intent intent = new Intent(context, VerseActivity.class);
				intent.putExtra("ChapQuant", chapterCount);
				intent.putExtra("v_text", text);
				intent.putExtra("b_name", bookName);
				// The verse number text from the row is parsed; share as image needs it as an
				// integer.
				intent.putExtra("v_number", Integer.parseInt(number));
				intent.putExtra("c_number", chapterNumber);
				intent.putExtra("b_id", bookId);
				intent.putExtra("imgBg", imageBackground);
				intent.putExtra("ref", "Verses");
				intent.putExtra("from", "verse");
				intent.setAction(Long.toString(System.currentTimeMillis()));
				startActivity(intent);
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(biblia.sagrada.catolica.offline.R.layout.respon_txaos);

		int orientation = this.getResources().getConfiguration().orientation;

		// lastOrientation is a static where 0 means no screen has stored one yet. If the current
		// orientation differs from the stored one, needsRefresh is set and the new value stored:
		// previous 1, now 2, marks the screen refreshed and stores 2.
		if (VistaAcenara.lastOrientation != 0) {
			if (VistaAcenara.lastOrientation != orientation) {
				needsRefresh = true;
				VistaAcenara.lastOrientation = orientation;
			}
		} else {
			VistaAcenara.lastOrientation = orientation;
		}

		// Kept as a field for the LoaderManager calls and the isFinishing checks in callbacks.
		activity = this;

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

		appUtils.setupWindow(context, getWindow());

		appUtils.initialize(context.getApplicationContext());
		appUtils.refresh(context.getApplicationContext());

		rootView = findViewById(android.R.id.content);
		bottomBar = findViewById(biblia.sagrada.catolica.offline.R.id.ktransboProst);
		adContainer = findViewById(biblia.sagrada.catolica.offline.R.id.wmaldicCompai);
		emptyText = findViewById(android.R.id.empty);

		// The title is a custom view, and titleText comes from it; the chapter picker opens when
		// it is tapped.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			LayoutInflater inflater = LayoutInflater.from(this);
			View customView = inflater.inflate(biblia.sagrada.catolica.offline.R.layout.asael_jerobo, null);
			titleText = customView.findViewById(biblia.sagrada.catolica.offline.R.id.qmesmoVivos);
			actionBar.setCustomView(customView);
			actionBar.setDisplayShowCustomEnabled(true);
		}

		// -----------------Get preferences--------------------------------------------------------
		fontSize = prefs.getInt("fontSize", 0);
		bookCount = prefs.getInt("bookTotal", 0);
		showComments = prefs.getBoolean("showComments", true);
		showNotes = prefs.getBoolean("showNotes", true);
		showNumbers = prefs.getBoolean("showNumbers", true);
		boolean noAds = prefs.getBoolean("noBanner", false);
		themeMode = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
		purchased = prefs.getBoolean("isPurchased", false);
		// A static count of how many times this screen has been created.
		VistaAcenara.screenCount++;

		// A style setting is copied into a shared static for other screens to read.
		VistaAcenara.styleSetting = prefs.getString("iaclamTendo", "DEFAULT");

		if (analytics != null) {
			analytics.logScreen(this, "Verses");
		}

		final LinearLayout layoutParent = findViewById(biblia.sagrada.catolica.offline.R.id.contenido);
		// getAdSource picks the first ad source; 0 hides the container and removes its
		// padding. Each source then falls through the others on failure.
		if (appUtils.canShowAds(context) && !noAds && !purchased) {
			switch (appUtils.getAdSource(this)) {
				case 0:
					if (adContainer != null) {
						adContainer.removeAllViews();
						adContainer.setVisibility(View.GONE);
						layoutParent.setPadding(0, 0, 0, 0);
					}
					break;
				case 1:
					showFacebookNative();
					break;
				case 2:
					showAdmobNative();
					break;
				case 3:
					showWebBanner();
					break;
				case 4:
					showAdmobBanner();
					break;
				default:
					break;
			}
		}
		// The no-ads preference or a purchase hides the slot and removes the parent's padding,
		// whatever the cascade did.
		if (noAds || purchased) {
			adContainer.setVisibility(View.GONE);
			layoutParent.setPadding(0, 0, 0, 0);
		}

		// Resolved once here so getView can colour rows without repeated resource lookups.
		backgroundColor = getResources().getColor(biblia.sagrada.catolica.offline.R.color.akwgxzCavado);
		dimColor = getResources().getColor(biblia.sagrada.catolica.offline.R.color.nelevavObscure);
		accentColor = getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente);
		secondaryColor = getResources().getColor(biblia.sagrada.catolica.offline.R.color.jrumorDemon);
		mutedTextColor = getResources().getColor(biblia.sagrada.catolica.offline.R.color.qtiraniInexpu);

		AppCompatDelegate.setDefaultNightMode(themeMode);

		// Recebe extras passados pelo Intent
		Bundle bundle = getIntent().getExtras();
		// Missing int extras read as 0, so verseNumber 0 means no scroll target and dailyMode 0
		// means normal mode.
		if (bundle != null) {
			bookId = bundle.getInt("Book");
			chapterNumber = bundle.getInt("Chap");
			verseNumber = bundle.getInt("Ver");
			chapterCount = bundle.getInt("ChapQuant");
			bookName = bundle.getString("BookName");
			dailyMode = bundle.getInt("Daily");
			referer = bundle.getString("Referer");

			// In daily mode the chapter becomes the resume point and last book, and the fixed-id
			// notification is cancelled.
			if (dailyMode == 1) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("last" + bookName, String.valueOf(chapterNumber));
				editor.putInt("lastBook", bookId);
				editor.apply();
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager != null) {
					notificationManager.cancel(3010);
				}
			}
		}

		// Single choice lets a tapped row show as selected, and the selector colour comes from
		// resources.
		listView = findViewById(android.R.id.list);
		listView.setTextFilterEnabled(true);
		listView.setOnScrollListener(scrollListener);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setSelector(biblia.sagrada.catolica.offline.R.color.hinstantZkodg);

		// A full-screen overlay with a spinner covers the list until onLoadFinished hides it.
		loadingLayout = new RelativeLayout(context);
		loadingLayout.setBackgroundColor(getResources().getColor(biblia.sagrada.catolica.offline.R.color.akwgxzCavado));
		ProgressBar spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		spinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		spinner.setIndeterminate(true);
		listView.setEmptyView(spinner);
		// The spinner is fixed at 100 by 100 pixels and centred in the overlay.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingLayout.addView(spinner, lp);
		rootView.addView(loadingLayout);

		// forceLoad starts the query at once. The adapter is assigned right after, and
		// onLoadFinished fills it.
		androidx.loader.app.LoaderManager.getInstance(activity).initLoader(LOADER_ID, null, this).forceLoad();
		titleText.setText(MessageFormat.format("{0} {1}", bookName, chapterNumber));
		bookIndex = favorites.getBookIndex(bookId);
		adapter = createAdapter(showComments, showNotes, showNumbers);
		listView.setAdapter(adapter);
		// Verse numbers are 1-based and list positions 0-based, so verse 5 scrolls to position 4.
		// The scroll is posted to wait for layout, and any exception it throws is ignored.
		if (verseNumber != 0) {
			listView.post(new Runnable() {
				@Override
				public void run() {
					try {
						listView.smoothScrollToPositionFromTop((verseNumber - 1), 0, 120);
						listView.setSelection((verseNumber - 1));
					} catch (Exception e) {
					}
				}
			});
		}
		// -----------------Icones barra superior--------------------------------------------------

		ImageView homeView = findViewById(biblia.sagrada.catolica.offline.R.id.home);
		homeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(BrancoEscolh.this, ProloComer.class);
				startActivity(myIntent);
			}
		});

		ImageView prevView = findViewById(biblia.sagrada.catolica.offline.R.id.prev);
		ImageView nextView = findViewById(biblia.sagrada.catolica.offline.R.id.next);
		// The arrows are greyed at the very first chapter of book 1 and at the last chapter of the
		// last book, though they stay clickable.
		prevView.setColorFilter(!((bookId == 1) && (chapterNumber == 1)) ? getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente) : getResources().getColor(biblia.sagrada.catolica.offline.R.color.bconserMorrere));
		nextView.setColorFilter(!((bookId == bookCount) && (chapterNumber == chapterCount)) ? getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente) : getResources().getColor(biblia.sagrada.catolica.offline.R.color.bconserMorrere));
		prevView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigateChapter("prev");
			}
		});

		nextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigateChapter("next");
			}
		});

		soundIcon = findViewById(biblia.sagrada.catolica.offline.R.id.sound);
		soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
		soundIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The sound icon toggles: stop if speaking, otherwise read the chapter,
				// initialising the engine first when needed.
				if ((speechRef != null) && (speechRef.get() != null) && speechRef.get().isSpeaking()) {
					speechRef.get().stop();
					soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
				} else {
					if (ttsReady) {
						speakCursor(adapter.getCursor());
					} else {
						initTts(1, "", "");
					}
				}
			}
		});

		commentsIcon = findViewById(biblia.sagrada.catolica.offline.R.id.comments);
		// A string resource of "0" turns the comments feature off, which hides the icon and
		// attaches no listener; the notes icon follows the same rule with its own resource.
		if (getResources().getString(biblia.sagrada.catolica.offline.R.string.cchegouColhere).equals("0")) {

			commentsIcon.setVisibility(View.GONE);
		} else {
			commentsIcon.setColorFilter(showComments ? getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente) : getResources().getColor(biblia.sagrada.catolica.offline.R.color.mcomecouRebeca));
			commentsIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleOption(1);
				}
			});
		}
		notesIcon = findViewById(biblia.sagrada.catolica.offline.R.id.notes);
		if (getResources().getString(biblia.sagrada.catolica.offline.R.string.gretomarTornei).equals("0")) {
			notesIcon.setVisibility(View.GONE);
		} else {
			notesIcon.setColorFilter(showNotes ? getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente) : getResources().getColor(biblia.sagrada.catolica.offline.R.color.mcomecouRebeca));
			notesIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleOption(2);
				}
			});
		}

		numbersIcon = findViewById(biblia.sagrada.catolica.offline.R.id.numbers);
		numbersIcon.setColorFilter(showNumbers ? getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente) : getResources().getColor(biblia.sagrada.catolica.offline.R.color.mcomecouRebeca));
		numbersIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOption(3);
			}
		});

		ImageView textSize = findViewById(biblia.sagrada.catolica.offline.R.id.text);
		textSize.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
		textSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Click", "Font");
				}
				// Opens the text-size helper; textSizeChanged makes onStop and onDestroy close it.
				textsize.TextSizeHelper.INSTANCE.open(context, verseNumber, bookId, chapterNumber, chapterCount, bookName, dailyMode);
				textSizeChanged = true;
			}
		});

		// Enables the long-press menu on rows and lets the row menu icon open the same menu
		// through openContextMenu.
		registerForContextMenu(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {

				// A tap on a row behaves like the context menu's mark action: an unmarked verse
				// opens the colour sheet and a marked one is cleared and faded back.
				currentCursor = (Cursor) adapter.getItem(position);
				if (currentCursor != null) {

					VerseAdapter.ViewHolder vh = (VerseAdapter.ViewHolder) view.getTag();

					String text = String.valueOf(vh.verseText.getText());
					String number = String.valueOf(vh.verseNumber.getText());
					String recordId = String.valueOf(id);

					String markColor = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
					ColorDrawable viewColor = (ColorDrawable) view.getBackground();
					final int colorId = viewColor.getColor();

					if (markColor.equals("0")) {
						saveVerseMark(recordId, position, colorId, number, text);
					} else {
						favorites.setMarkColor(recordId, 0);
						appUtils.animateBackground(context, view, colorId, backgroundColor, 300, dailyMode);
						appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.veliseMenor)), "SHORT", 3);
					}
					view.setSelected(true);
					androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(LOADER_ID, null, BrancoEscolh.this);
				}
			}
		});

		// Runs for adapter.getFilter(). An empty query returns the current cursor, a single
		// character returns the whole chapter, and two or more characters search it: "a" gives all
		// verses, "am" gives only matches.
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				if ((constraint == null) || (constraint.length() == 0)) {
					return adapter.getCursor();
				} else {
					if (constraint.length() > 1) {
						return favorites.searchVerses(bookId, chapterNumber, constraint.toString());
					} else {

						return favorites.getChapterVerses(bookId, chapterNumber);
					}
				}
			}
		});

		// Opens the chapter picker; chapterChanged makes onPause and onDestroy dismiss it.
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				v1.ChapterPickerHelper.INSTANCE.show(context, bookId, chapterCount, bookName);
				chapterChanged = true;
			}
		});

		// Right and left swipes move to the previous and next chapter, and up and down hide and
		// show the bottom bar.
		listView.setOnTouchListener(new x1.SwipeTouchListener(context) {

			@Override
			public void onSwipeRight() {
				navigateChapter("prev");
			}

			@Override
			public void onSwipeLeft() {
				navigateChapter("next");
			}

			@Override
			public void onSwipeTop() {
				bottomBar.setVisibility(View.GONE);
			}

			@Override
			public void onSwipeBottom() {
				bottomBar.setVisibility(View.VISIBLE);
			}

		});

		// Chosen once per screen and passed as the background to share-as-image.
		imageBackground = appUtils.getRandomBackground(context);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(biblia.sagrada.catolica.offline.R.menu.mundo_moises, menu);
		MenuItem favoriteMenu = menu.findItem(biblia.sagrada.catolica.offline.R.id.fav);
		MenuItem markMenu = menu.findItem(biblia.sagrada.catolica.offline.R.id.mark);
		MenuItem whatsMenu = menu.findItem(biblia.sagrada.catolica.offline.R.id.whats);
		MenuItem notesMenu = menu.findItem(biblia.sagrada.catolica.offline.R.id.note);
		MenuItem copycomMenu = menu.findItem(biblia.sagrada.catolica.offline.R.id.copycom);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		LinearLayout lineView = (LinearLayout) info.targetView;
		VerseAdapter.ViewHolder vh = (VerseAdapter.ViewHolder) lineView.getTag();
		TextView commentText = vh.commentText;
		TextView notesText = vh.notesText;

		String comments = String.valueOf(commentText.getText());
		String id = String.valueOf(info.id);
		String notes = String.valueOf(notesText.getText());

		if (getResources().getString(biblia.sagrada.catolica.offline.R.string.cchegouColhere).equals("0")) {
			copycomMenu.setVisible(false);
		}
		// A commentary that is empty or equal to this string resource counts as absent.
		if (comments.equals("") || comments.contentEquals(context.getResources().getText(biblia.sagrada.catolica.offline.R.string.dimediaMerari))) {
			copycomMenu.setVisible(false);
		}

		if (getResources().getString(biblia.sagrada.catolica.offline.R.string.gretomarTornei).equals("0")) {
			notesMenu.setVisible(false);
		} else if ((notes.equals("") || notes.contentEquals(context.getResources().getText(biblia.sagrada.catolica.offline.R.string.wdispeAbaixo))) == false) {
			notesMenu.setTitle(getResources().getText(biblia.sagrada.catolica.offline.R.string.wjojadaJoaca));
			menu.add(0, 7777, 9, context.getResources().getText(biblia.sagrada.catolica.offline.R.string.npktseSatana));
		}

		whatsMenu.setVisible(appUtils.isWhatsAppInstalled(context));

		if (favorites.isFavorite(id)) {
			favoriteMenu.setTitle(getResources().getText(biblia.sagrada.catolica.offline.R.string.yretiremImediat));
		}

		// A row whose background equals backgroundColor counts as unmarked, which picks the mark
		// title.
		ColorDrawable viewColor = (ColorDrawable) lineView.getBackground();
		int colorId = viewColor.getColor();
		if (colorId == backgroundColor) {
			markMenu.setTitle(getResources().getText(biblia.sagrada.catolica.offline.R.string.gseguiYidav));
		} else {
			markMenu.setTitle(getResources().getText(biblia.sagrada.catolica.offline.R.string.vrjtbqJezab));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuCompat.setGroupDividerEnabled(menu, true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(biblia.sagrada.catolica.offline.R.menu.aflit_saude, menu);
		inflater.inflate(biblia.sagrada.catolica.offline.R.menu.despre_oferece, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		// Encontra o menu item
		MenuItem searchMenuItem = menu.findItem(biblia.sagrada.catolica.offline.R.id.rnupciaQuises);

		// Obtem a instância do SearchView
		SearchView searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setQueryHint(getResources().getString(biblia.sagrada.catolica.offline.R.string.tqatokOucam) + " " + bookName + " " + chapterNumber + "...");
		// Conecta a sua atividade com o SearchManager
		if (searchManager != null) {
			// The SearchView is wired to this activity's searchable info, and its text changes go
			// to onQueryTextChange.
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setSubmitButtonEnabled(true);
			searchView.setOnQueryTextListener(this);
		}

		MenuItem comenItem = menu.findItem(biblia.sagrada.catolica.offline.R.id.comen);
		MenuItem notesItem = menu.findItem(biblia.sagrada.catolica.offline.R.id.note);
		MenuItem numbersItem = menu.findItem(biblia.sagrada.catolica.offline.R.id.numbers);
		MenuItem nightItem = menu.findItem(biblia.sagrada.catolica.offline.R.id.menu_night);

		if (showComments) {
			comenItem.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.cpatriarVossas));
		}
		if (showNotes) {
			notesItem.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.yfilisAdktc));
		}
		if (showNumbers) {
			numbersItem.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.sheroismObscura));
		}
		if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
			nightItem.setTitle(getResources().getString(biblia.sagrada.catolica.offline.R.string.xenviouoFeito));
		}

		// While search is expanded, searching blocks speech and the sound icon is muted;
		// collapsing restores both and hides the empty-result text.
		searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			// Chamado quando o SearchView colapsa
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				searching = false;
				emptyText.setVisibility(View.INVISIBLE);
				soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
				return true;
			}

			// Chamado quando o SearchView expande
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				if (analytics != null) {
					analytics.logEvent(context, "Chapter", "Click", "Search");
				}
				searching = true;
				soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.mcomecouRebeca));
				return true;
			}
		});

		this.menu = menu;

		// Retorna verdadeiro para exibir o menu de opções do menu
		return true;
	}

	/**
	 * Speech, ads and the WebView are released first. Then the list is detached from its adapter
	 * and cursor and any pending message post is removed. Dialogs and helper sheets are closed
	 * before super runs last.
	 */
	@Override
	public void onDestroy() {
		// Stop speech
		releaseTts();
		if (nativeBannerAd != null) {
			nativeBannerAd.destroy();
		}
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		if (bannerAdView != null) {
			bannerAdView.destroy();
		}
		if (webView != null) {
			webView.destroy();
		}
		if (adContainer != null) {
			adContainer.removeAllViews();
		}
		if (viewHolder != null) {
			viewHolder = null;
		}
		if (listView != null) {
			listView.setAdapter(null);
		}
		// Pending delayed messages are removed so none runs against a destroyed screen.
		if (handler != null) {
			if (pendingRunnable != null) {
				handler.removeCallbacks(pendingRunnable);
			}
		}
		if (adapter != null) {
			adapter.swapCursor(null);
		}
		// This may be the cursor last read by getView or by a row click.
		if (currentCursor != null) {
			currentCursor.close();
		}
		if (infoDialog != null) {
			infoDialog.dismiss();
			infoDialog.cancel();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}
		// Each helper is dismissed only if this screen opened it.
		if (notesChanged) {
			NoteHelper.INSTANCE.dismiss();
		}
		if (chapterChanged) {
			v1.ChapterPickerHelper.INSTANCE.dismiss();
		}
		if (textSizeChanged) {
			textsize.TextSizeHelper.INSTANCE.close();
		}
		VistaAcenara.inForeground = false;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		needsRefresh = true;
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			final int from = bundle.getInt("From");
			if (from != 0) {
				androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(LOADER_ID, null, this);
				final int message;
				if (from == 1) {
					message = biblia.sagrada.catolica.offline.R.string.aseguintAchous;
				} else {
					message = biblia.sagrada.catolica.offline.R.string.sbendizeVysei;
				}
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(message)), "LONG", 2);
					}
				};
				// The runnable is stored as it is posted, so onPause and onDestroy can cancel it.
				handler.postDelayed(pendingRunnable = runnable, 300);
			}
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.init) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Home");
			}
			intent = new Intent(BrancoEscolh.this, ProloComer.class);
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.favorites) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Favorites");
			}
			intent = new Intent(BrancoEscolh.this, PrimiciBrado.class);
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.notes) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Notes");
			}
			intent = new Intent(BrancoEscolh.this, RaizesEstend.class);
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.highlighted) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Highlighted");
			}
			intent = new Intent(BrancoEscolh.this, TropecRecobri.class);
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.chapters) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Chap modal");
			}
			v1.ChapterPickerHelper.INSTANCE.show(context, bookId, chapterCount, bookName);
			chapterChanged = true;
			return true;
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.listen) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Listen");
			}
			if ((speechRef != null) && (speechRef.get() != null) && speechRef.get().isSpeaking()) {
				speechRef.get().stop();
				soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
				return true;
			} else {
				if (ttsReady) {
					speakCursor(adapter.getCursor());
					return true;
				}

				initTts(1, "", "");
				return true;
			}
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.comen) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Show comments");
			}
			toggleOption(1);
			return true;
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.note) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Show notes");
			}
			toggleOption(2);
			return true;
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.numbers) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Show numbers");
			}
			toggleOption(3);
			return true;
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.menu_daily) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Daily");
			}
			intent = new Intent(BrancoEscolh.this, VerseActivity.class);

			// The daily verse list is read by index: 0 chapter count, 1 text, 2 book id, 3 book
			// name, 4 verse, 5 chapter and 7 background, with index 6 unread. An empty list opens
			// VerseActivity without extras.
			ArrayList<String> verseList = appUtils.getDailyVerse(context);
			if (verseList.size() > 0) {
				int qtd = Integer.parseInt(verseList.get(0));
				String text = verseList.get(1);
				int bookId = Integer.parseInt(verseList.get(2));
				String bookName = verseList.get(3);
				int vnumber = Integer.parseInt(verseList.get(4));
				int cnumber = Integer.parseInt(verseList.get(5));
				int xID = Integer.parseInt(verseList.get(7));

				intent.putExtra("ChapQuant", qtd);
				intent.putExtra("v_text", text);
				intent.putExtra("b_name", bookName);
				intent.putExtra("v_number", vnumber);
				intent.putExtra("c_number", cnumber);
				intent.putExtra("b_id", bookId);
				intent.putExtra("imgBg", xID);
				intent.putExtra("from", "daily");
			}
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.menu_random) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Random");
			}
			intent = new Intent(BrancoEscolh.this, VerseActivity.class);
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.text_size) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Text size");
			}
			textsize.TextSizeHelper.INSTANCE.open(context, verseNumber, bookId, chapterNumber, chapterCount, bookName, dailyMode);
			textSizeChanged = true;
			return true;
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.menu_ads) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Remove ads");
			}
			intent = new Intent(BrancoEscolh.this, OuvinMiqueia.class);
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.menu_settings) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Settings");
			}
			intent = new Intent(BrancoEscolh.this, GritanEscarni.class);
		} else if (item.getItemId() == biblia.sagrada.catolica.offline.R.id.menu_night) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter", "Top Menu", "Night");
			}
			// Any mode other than "no" counts as night and switches to day; "no" switches to
			// night. The choice is saved and speech is released before recreate() rebuilds the
			// screen in the new mode.
			if (themeMode != AppCompatDelegate.MODE_NIGHT_NO) {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				themeMode = AppCompatDelegate.MODE_NIGHT_NO;
			} else {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				themeMode = AppCompatDelegate.MODE_NIGHT_YES;
			}
			prefs.edit().putInt("modType", themeMode).apply();
			releaseTts();
			recreate();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
		startActivity(intent);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		VistaAcenara.inForeground = false;
		stopSpeech();
		if (utteranceListener != null) {
			utteranceListener = null;
		}
		if (soundIcon != null) {
			soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
		}

		if (appUtils.canShowAds(this)) {
			if (webView != null) {
				webView.onPause();
			}
		}

		if (chapterChanged) {
			v1.ChapterPickerHelper.INSTANCE.dismiss();
		}

		if ((bannerAdView != null)) {
			bannerAdView.pause();
		}
		if (handler != null) {
			if (pendingRunnable != null) {
				handler.removeCallbacks(pendingRunnable);
			}
		}
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		needsRefresh = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		VistaAcenara.inForeground = true;
		// The saved font step is read as the digit after "1.": step 0 gives 1.0 and step 2 gives
		// 1.2, so steps 0 to 9 cover 1.0 to 1.9.
		String scale = "1." + fontSize + "f";
		float fontScale = Float.parseFloat(scale);
		appUtils.applyFontScale(this, getResources().getConfiguration(), fontScale);
		if ((bannerAdView != null)) {
			bannerAdView.resume();
		}
		if (appUtils.canShowAds(this)) {
			if ((webView != null)) {
				webView.onResume();
			}
		}
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}

		// The rate dialog appears only for a screen opened by chapter navigation, with referer
		// "Ver", that has not been refreshed and whose ads were not purchased.
		if ((referer != null) && referer.equals("Ver") && !needsRefresh && !purchased) {
			appUtils.showRateDialog(context, activity);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		stopSpeech();
		VistaAcenara.inForeground = false;
		if (utteranceListener != null) {
			utteranceListener = null;
		}
		if (soundIcon != null) {
			soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
		}
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		super.onStop();
		if (textSizeChanged) {
			textsize.TextSizeHelper.INSTANCE.close();
		}
	}

	@Override
	public synchronized boolean onQueryTextChange(String query) {
		if ((query != null) && !query.equals("")) {
			emptyText.setVisibility(View.VISIBLE);
		}
		searching = true;
		if ((query != null) && query.equals("")) {
			adapter.getFilter().filter("");
			searching = false;
			androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(LOADER_ID, null, BrancoEscolh.this);
		} else {
			adapter.getFilter().filter(query);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView.
		return false;
	}

	/**
	 * Saves the chosen verse under the preference keys jouvimosJezrae reads, then opens the colour
	 * and action sheet. The sheet layout depends on whether the device runs Lollipop or later, and
	 * the sheet is shown only while the activity is alive.
	 */
	public void saveVerseMark(final String verseID, final int position, final int color, final String number, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("ver_id_color", verseID);
				editor.putInt("ver_position_color", position);
				editor.putInt("ver_prior_color", color);
				editor.putString("vnegadoAjudaber", number);
				editor.putString("ver_text", text);
				editor.apply();

				int resource;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					resource = biblia.sagrada.catolica.offline.R.layout.foram_quatroc;
				} else {
					resource = biblia.sagrada.catolica.offline.R.layout.julgad_eleaz;
				}
				View view = getLayoutInflater().inflate(resource, null);
				bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(BrancoEscolh.this);
				BrancoEscolh.this.bottomSheet.setContentView(view);
				if ((activity != null) && !activity.isFinishing()) {
					BrancoEscolh.this.bottomSheet.show();
				}
			}
		});
	}

	/**
	 * The adapter starts with no cursor and binds "numero" and "texto" through COLUMNS and
	 * viewIds. getView then adds HTML text, cross-references, commentary, notes, highlight
	 * colours, italics and click listeners. The three flags are captured when the adapter is
	 * built, which is why toggleOption rebuilds it.
	 */
	public VerseAdapter createAdapter(final boolean showComments, final boolean showNotes, final boolean showNumbers) {
		return new VerseAdapter(context, biblia.sagrada.catolica.offline.R.layout.mulhe_canaa, null, COLUMNS, viewIds,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView moves the cursor to this position, so the "mark" and "bis" reads
				// below refer to this row.
				currentCursor = getCursor();
				View row = super.getView(position, convertView, parent);
				viewHolder = (ViewHolder) row.getTag();
				TextView verseText = viewHolder.verseText;
				TextView verseNumber = viewHolder.verseNumber;
				TextView commentText = viewHolder.commentText;
				TextView notesText = viewHolder.notesText;
				TextView linkText = viewHolder.referenceText;
				ImageView menuIcon = viewHolder.menuIcon;
				ImageView shareIcon = viewHolder.shareIcon;

				String t = String.valueOf(verseText.getText());
				// The verse is shown as rendered HTML, while t keeps the raw string for sharing.
				verseText.setText(Html.fromHtml(t));
				menuIcon.setColorFilter(context.getResources().getColor(biblia.sagrada.catolica.offline.R.color.ighjorValente));
				shareIcon.setColorFilter(context.getResources().getColor(biblia.sagrada.catolica.offline.R.color.rjonadabRezou));

				String markColor = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
				String verseIsBis = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));
				int v = Integer.parseInt(verseNumber.getText().toString());
				// The row id is kept as the record id for this row's note listener.
				final int recordId = (int) adapter.getItemId(position);

				String crossRefFeature = context.getResources().getString(biblia.sagrada.catolica.offline.R.string.tcrerdesPesaros);

				// A string resource of "1" turns cross-references on; with a null lookup result
				// the link line is hidden.
				if (crossRefFeature.equals("1")) {
					String refs = favorites.getCrossReference(bookIndex, chapterNumber, v);
					if (refs != null) {
						linkText.setVisibility(View.VISIBLE);
						linkText.setText(refs);
					} else {
						linkText.setVisibility(View.GONE);
					}
				} else {
					linkText.setVisibility(View.GONE);
				}
				String commentsFeature = context.getResources().getString(biblia.sagrada.catolica.offline.R.string.cchegouColhere);

				// Commentary needs the feature resource, the flag captured when the adapter was
				// built and the live field to all be on.
				if (commentsFeature.equals("1") && showComments) {
					commentText.setMovementMethod(x1.CommentMovementMethod.getInstance());
					String comments = favorites.getCommentary(bookIndex, chapterNumber, v);
					if ((comments != null) && BrancoEscolh.this.showComments) {
						commentText.setVisibility(View.VISIBLE);
						commentText.setText(Html.fromHtml(comments));
					} else {
						commentText.setVisibility(View.GONE);
					}
				} else {
					commentText.setVisibility(View.GONE);
				}

				String notesFeature = context.getResources().getString(biblia.sagrada.catolica.offline.R.string.gretomarTornei);

				if (notesFeature.equals("1") && showNotes) {
					String notesOnly = favorites.getNote(bookIndex, chapterNumber, v);
					if ((notesOnly != null) && BrancoEscolh.this.showNotes) {
						notesText.setVisibility(View.VISIBLE);
						// Notes are stored with "|" separators and only the first part is shown:
						// "abc|xyz" shows "abc".
						String[] notesParts = notesOnly.split("\\|");
						notesOnly = notesParts[0];
						notesText.setText(notesOnly);
					} else {
						notesText.setVisibility(View.GONE);
					}
				} else {
					notesText.setVisibility(View.GONE);
				}

				// Define colors

				if ((dailyMode == 1) && (v == BrancoEscolh.this.verseNumber) && markColor.equals("0")) {

					// In daily mode the target verse, when unmarked, gets the accent background
					// with inverted text and icon colours.
					row.setBackgroundColor(accentColor);
					verseText.setTextColor(backgroundColor);
					verseNumber.setTextColor(secondaryColor);
					menuIcon.setColorFilter(secondaryColor);
					linkText.setTextColor(secondaryColor);
					shareIcon.setColorFilter(context.getResources().getColor(biblia.sagrada.catolica.offline.R.color.fangulosPepinos));
				} else {
					int verseColor;
					row.setBackgroundColor(backgroundColor);
					verseText.setTextColor(dimColor);
					verseNumber.setTextColor(accentColor);
					menuIcon.setColorFilter(accentColor);
					linkText.setTextColor(mutedTextColor);
					shareIcon.setColorFilter(context.getResources().getColor(biblia.sagrada.catolica.offline.R.color.rjonadabRezou));
					// The stored mark code is mapped to a colour name and resolved to a
					// background. Night mode also switches the number, link and icon colours so
					// they stay readable on it.
					verseColor = Integer.parseInt(markColor);
					if (!markColor.equals("0")) {
						row.setBackgroundColor(appUtils.resolveColor(context, appUtils.getColorName(verseColor)));
						if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
							linkText.setTextColor(context.getResources().getColor(biblia.sagrada.catolica.offline.R.color.jrumorDemon));
							shareIcon.setColorFilter(context.getResources().getColor(biblia.sagrada.catolica.offline.R.color.nelevavObscure));
							menuIcon.setColorFilter(context.getResources().getColor(biblia.sagrada.catolica.offline.R.color.jrumorDemon));
							verseNumber.setTextColor(context.getResources().getColor(biblia.sagrada.catolica.offline.R.color.jrumorDemon));

						}
					} else {
						// Outside daily mode an unmarked target verse gets a tint; every other
						// unmarked row gets the normal background.
						row.setBackgroundColor(v == BrancoEscolh.this.verseNumber ? getResources().getColor(biblia.sagrada.catolica.offline.R.color.ymeiodConsel) : backgroundColor);
					}

				}

				// Rows with "bis" set to "1" show in italics and all others in normal style, so
				// recycled rows do not keep the wrong style.
				if (verseIsBis.equals("1")) {
					verseText.setTypeface(null, Typeface.ITALIC);
				} else {
					verseText.setTypeface(null, Typeface.NORMAL);
				}

				// With numbers off, the number view is narrowed to 10 dp and hidden, leaving a
				// small indent.
				if (!BrancoEscolh.this.showNumbers && !showNumbers) {
					verseNumber.setWidth(appUtils.dpToPx(context, 10.0F));
					verseNumber.setVisibility(View.INVISIBLE);
				}

				// A final copy of the verse number for the share listener.
				final int verseValue = v;

				notesText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NoteHelper.INSTANCE.openNote(context, recordId, 0);
						notesChanged = true;
					}
				});

				menuIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openContextMenu(v);
					}
				});

				shareIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shares the raw verse string and number as a Facebook quote.
						String shareTextFB = appUtils.buildShareText(context, "FB", bookName, String.valueOf(chapterNumber), String.valueOf(verseValue), t);
						if (analytics != null) {
							analytics.logEvent(context, "Verse", "Menu", "Facebook");
						}
						ShareLinkContent content = new ShareLinkContent.Builder().setQuote(shareTextFB).setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
						new com.facebook.share.widget.ShareDialog(BrancoEscolh.this).show(content);
					}
				});
				return row;
			}
		};
	}

	@Override
	public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri baseVerseUri = SodomaMeditac.getInstance().versesUri;
		return new androidx.loader.content.CursorLoader(context,
				baseVerseUri,
				null,
				String.valueOf(chapterNumber),
				null,
				String.valueOf(bookId));
	}

	/**
	 * Queues a header of book, chapter and verse number with 1000 ms of silence, then any
	 * non-empty cross-references with 900 ms of silence, then the verse itself. The verse
	 * utterance carries the "Verse" id, so onDone resets the icon and position when it ends. The
	 * number must be numeric for the cross-reference lookup.
	 */
	public void speakVerse(final String verse, final String number) {
		if (ttsReady && !searching && (speechRef != null) && (speechRef.get() != null)) {
			HashMap<String, String> utterance = utteranceParams("Verse");
			HashMap<String, String> header = utteranceParams("Header");
			HashMap<String, String> silence = utteranceParams("Silence");

			if (appUtils.shouldShowAudioHint(context)) {
				appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(biblia.sagrada.catolica.offline.R.string.asatisfCamit)), "SHORT", 4);
			}

			soundIcon.setColorFilter(getResources().getColor(biblia.sagrada.catolica.offline.R.color.nelevavObscure));
			speechRef.get().speak(bookName + " " + chapterNumber + " " + number, TextToSpeech.QUEUE_ADD, header);
			speechRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, silence);

			String refs = favorites.getCrossReference(bookIndex, chapterNumber, Integer.parseInt(number));
			if (refs != null) {
				if (!refs.equals("")) {
					speechRef.get().speak(refs, TextToSpeech.QUEUE_ADD, null);
					speechRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, silence);
				}
			}
			speechRef.get().speak(verse, TextToSpeech.QUEUE_ADD, utterance);
		} else {
			Toast.makeText(activity, getResources().getStringArray(biblia.sagrada.catolica.offline.R.array.aouvidAcamp)[0], Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Attached to the list in onCreate; both callbacks are empty.
	 */
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * A Handler made with no looper argument binds to the creating thread's looper, here the UI
	 * thread. It only runs the delayed message from onNewIntent.
	 */
	private static class ChapterHandler extends Handler {
		public ChapterHandler(BrancoEscolh chapterActivity) {
			new WeakReference<>(chapterActivity);
		}
	}

}
