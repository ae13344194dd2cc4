/*
 * Shows a grid of book names loaded from a content provider and split across up to three tabs, and
 * routes the user from it to book, verse, favorites, notes, settings and sharing screens. Choosing
 * a tab, by click or by swipe through navigate, first sets currentUri in selectTab and then
 * restarts loader 112. onCreateLoader then queries that URI, and onLoadFinished hands the cursor
 * to the grid adapter. The lastTab and lastBook preferences carry the chosen tab and book across
 * launches, so onCreate can restore the tab and scroll back to the book. onCreate also counts
 * launches, schedules the daily alarm once and decides when to prompt for a rating, while onResume
 * follows a pending ExtraData request to another screen.
 */
package biblia.sagrada.catolica.offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import biblia.sagrada.catolica.offline.emendarrasgou.VerseActivity;
import biblia.sagrada.catolica.offline.emendarrasgou.OuvinMiqueia;
import biblia.sagrada.catolica.offline.emendarrasgou.PrimiciBrado;
import biblia.sagrada.catolica.offline.emendarrasgou.QcyzbCompade;
import biblia.sagrada.catolica.offline.emendarrasgou.RaizesEstend;
import biblia.sagrada.catolica.offline.emendarrasgou.TropecRecobri;
import biblia.sagrada.catolica.offline.core.GritanEscarni;
import biblia.sagrada.catolica.offline.core.SodomaMeditac;

import androidx.appcompat.app.AppCompatActivity;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;

/**
 * Home activity acting as its own loader callback. The tab views, currentUri and lastBook are
 * shared between selectTab, navigate, the click listeners and onCreateLoader.
 */
public class ProloComer extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	private GridView gridView;
	private w1.CursorGridAdapter adapter;
	private TextView titleView;
	/**
	 * Row id of the last tapped book, restored from preferences. selectTab treats it as a 1-based
	 * grid position when scrolling.
	 */
	private int lastBook;
	/**
	 * URI queried by onCreateLoader. navigate compares it by reference with the SodomaMeditac
	 * singleton fields, so it must always be assigned from those fields.
	 */
	private Uri currentUri;
	private SharedPreferences.Editor editor;
	private int modType;
	private Dialog exitDialog, rateDialog, toolDialog;
	private int fontSize;
	private AppCompatActivity hostActivity;
	/**
	 * Pending navigation request read from the ExtraData preference in onCreate and consumed once
	 * in onResume.
	 */
	private String extraData;
	/**
	 * Launch source taken from the "Ref" extra. It falls back to "nulo" when that extra is absent
	 * or empty, so the equals checks in onCreate never see null.
	 */
	private String referrer = "nulo";
	// Number of books in the second tab (ids up to it; the third tab holds the rest); tabs are hidden when it is below 30
	public static int secondTabBookCount;
	private TextView firstTab;
	private TextView secondTab;
	private TextView thirdTab;
	private TextView selectedText;
	private w1.CursorGridAdapter.Listener selectionListener;
	/**
	 * The adapter shows the "nombre" column in the amaterDemai view of each cell. The item click
	 * listener reads the book name back from that same view.
	 */
	private final String[] fromColumns = {"nombre"};
	private final int[] toViews = {R.id.amaterDemai};
	/**
	 * Only the most recently posted scroll is kept, so onPause and onDestroy can remove it from
	 * the grid's queue.
	 */
	private Runnable pendingScroll;

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaches the adapter from the cursor the loader is dropping and closes that cursor, so
		// the grid never keeps reading from a released cursor.
		if (adapter != null) {
			final Cursor old = adapter.swapCursor(null);
			if (old != null) {
				old.close();
			}
		}
	}

	/**
	 * Highlights the chosen tab, clears the other two, sets currentUri for the next load and
	 * queues a scroll toward lastBook. Any tab value other than the two named cases, including
	 * "valforCovado", falls to the first tab.
	 */
	public void selectTab(String tab, GridView grid) {
		switch (tab) {
			case "sjustoChegare":
				secondTab.setBackgroundResource(R.drawable.desti_teced);
				thirdTab.setBackgroundResource(0);
				firstTab.setBackgroundResource(0);
				firstTab.setTextColor(Color.WHITE);
				thirdTab.setTextColor(Color.WHITE);
				secondTab.setTextColor(getResources().getColor(R.color.jrumorDemon));
				currentUri = SodomaMeditac.getInstance().secondTabUri;
				// The second tab only scrolls when lastBook is within secondTabBookCount; otherwise it
				// stays at the top.
				if (lastBook > secondTabBookCount) {
					scrollDelayed(grid, 0);
					return;
				}
				scrollDelayed(grid, lastBook);
				return;
			case "vwmzvjDiverso":
				thirdTab.setBackgroundResource(R.drawable.desti_teced);
				firstTab.setBackgroundResource(0);
				secondTab.setBackgroundResource(0);
				firstTab.setTextColor(Color.WHITE);
				thirdTab.setTextColor(getResources().getColor(R.color.jrumorDemon));
				secondTab.setTextColor(Color.WHITE);
				currentUri = SodomaMeditac.getInstance().thirdTabUri;
				// Books past the first tab are offset by secondTabBookCount. For example, with a limit
				// of 40, lastBook 45 scrolls the third tab to 5.
				if (lastBook >= secondTabBookCount)
					scrollDelayed(grid, lastBook - secondTabBookCount);
				else
					scrollDelayed(grid, 0);
				break;
			default:
				firstTab.setBackgroundResource(R.drawable.desti_teced);
				thirdTab.setBackgroundResource(0);
				secondTab.setBackgroundResource(0);
				firstTab.setTextColor(getResources().getColor(R.color.jrumorDemon));
				thirdTab.setTextColor(Color.WHITE);
				secondTab.setTextColor(Color.WHITE);
				currentUri = SodomaMeditac.getInstance().firstTabUri;
				// The first tab scrolls straight to lastBook. When lastBook is 0, scrollDelayed
				// does nothing.
				scrollDelayed(grid, lastBook);
				break;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null or already closed cursor is ignored, so the grid keeps showing its previous rows.
		if (cursor != null && !cursor.isClosed()) {
			adapter.swapCursor(cursor);
		}
	}

	/**
	 * Waits 500 ms so the grid can lay out the loaded rows, then selects position - 1 and
	 * smooth-scrolls over 120 ms so the row before it is at the top. For example, position 10
	 * selects index 9 and scrolls to index 8. A position of 0 or less leaves the grid where it is.
	 */
	public void scrollDelayed(GridView grid, int position) {
		if (grid != null) {
			pendingScroll = new Runnable() {
				@Override
				public void run() {
					if (position > 0) {
						grid.setSelection(position - 1);
						grid.smoothScrollToPositionFromTop(position - 2, 0, 120);
					}
				}
			};
			grid.postDelayed(pendingScroll, 500);
		}
	}

	// Switches to the neighbouring tab, wrapping around at both ends
	public void navigate(String direction) {
		// performClick runs the tab's click listener, which saves lastTab, updates the highlight
		// and restarts the loader. Any direction other than "next" or "prev", or a currentUri
		// matching none of the three fields, does nothing.
		switch (direction) {
			case "next":
				if (currentUri == SodomaMeditac.getInstance().firstTabUri) {
					secondTab.performClick();
				} else if (currentUri == SodomaMeditac.getInstance().secondTabUri) {
					thirdTab.performClick();
				} else if (currentUri == SodomaMeditac.getInstance().thirdTabUri) {
					firstTab.performClick();
				}
				break;

			case "prev":
				if (currentUri == SodomaMeditac.getInstance().firstTabUri) {
					thirdTab.performClick();
				} else if (currentUri == SodomaMeditac.getInstance().secondTabUri) {
					firstTab.performClick();
				} else if (currentUri == SodomaMeditac.getInstance().thirdTabUri) {
					secondTab.performClick();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Método executado quando o botão back é pressionado
	 */
	@Override
	public void onBackPressed() {
		// A new exit dialog is built on every back press. The field keeps only the latest one, so
		// onDestroy can dismiss it.
		exitDialog = new Dialog(this, R.style.popupRationaleStyle);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setCancelable(true);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.servid_evange, null);

		Button Yes = parent.findViewById(R.id.yes);
		Button more = parent.findViewById(R.id.more);
		Button No = parent.findViewById(R.id.no);
		ImageView close = parent.findViewById(R.id.aesteiraJubilo);

		exitDialog.setContentView(parent);

		// The dialog is only shown while the activity is not finishing. Showing a dialog on a
		// finishing activity's window would fail.
		if (hostActivity != null && !hostActivity.isFinishing())
			exitDialog.show();

		Yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				exitDialog.dismiss();
				exitDialog.cancel();
				// Marks the app as no longer running before finishAffinity closes every activity
				// in this task.
				appUtils.setRunningState(getApplicationContext(), false);
				finishAffinity();
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				exitDialog.dismiss();
				exitDialog.cancel();
				if (analytics != null) {
					analytics.logEvent(context, "Exit menu", "Button", "More");
				}

				// Opens the link held in the ftecidCourac string in whichever app handles
				// ACTION_VIEW, then exits the same way as the Yes button.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.ftecidCourac)));
				startActivity(intent);
				appUtils.setRunningState(getApplicationContext(), false);
				finishAffinity();
			}
		});

		No.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exitDialog != null) {
					exitDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Define o tema e as configura&ccedil;&otilde;es da tela inicial.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * Define qual layout a atividade utilizar&aacute;.
		 */
		setContentView(R.layout.telai_procura);
		hostActivity = this;

		appUtils.setupWindow(context, getWindow());

		firstTab = findViewById(R.id.valforCovado);
		secondTab = findViewById(R.id.sjustoChegare);
		thirdTab = findViewById(R.id.vwmzvjDiverso);
		// The tab split is read from a string resource. A value that is not an integer throws
		// NumberFormatException here and stops onCreate.
		secondTabBookCount = Integer.parseInt(context.getString(R.string.mdarteeiQyzgt));
		LinearLayout llContainerTabs = findViewById(R.id.jmostraRespei);

		if (ProloComer.secondTabBookCount < 30) {
			llContainerTabs.setVisibility(View.GONE);
		}

		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		VistaAcenara.selectedOption = prefs.getString("iaclamTendo", "DEFAULT");

		//Recupera as prefer&ecirc;ncias gravadas.
		fontSize = prefs.getInt("fontSize", 0);
		lastBook = prefs.getInt("lastBook", 0);

		String lastTab = prefs.getString("lastTab", "valforCovado");

		int numRun = prefs.getInt("numRun", 0);
		int isAlarm = prefs.getInt("isAlarm", 0);
		modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
		String verTime = defaultPrefs.getString("verTime", appUtils.getDefaultVerseTime());
		extraData = prefs.getString("ExtraData", "");
		int rateMeNow = prefs.getInt("rateMeNow", 0);
		int rateMeTool = prefs.getInt("rateMeTool", 0);

		// Current permission states are mirrored into the default preferences on every launch, for
		// code elsewhere to read. The overlay flag is false below API 23, where
		// Settings.canDrawOverlays does not exist.
		boolean isLocation = EasyPermissions.hasPermissions(hostActivity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
		boolean isPhoneState = EasyPermissions.hasPermissions(hostActivity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
		boolean isOverlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context);

		defaultPrefs.edit().putBoolean("pref_perm_location", isLocation).apply();
		defaultPrefs.edit().putBoolean("pref_perm_state", isPhoneState).apply();
		defaultPrefs.edit().putBoolean("pref_perm_overlay", isOverlay).apply();
		// With readAgain false, defaults from the pref XML are applied only if they were never
		// applied before, so values the user already chose are kept.
		PreferenceManager.setDefaultValues(this, R.xml.pref, false);
		editor = prefs.edit();

		// The stored night mode is applied on every creation. After the menu toggle calls
		// recreate(), this line is what applies the new mode.
		AppCompatDelegate.setDefaultNightMode(modType);

		//Recupera o referrer passado por BundleExtra
		final Bundle extras = getIntent().getExtras();
		if (extras != null && !extras.isEmpty()) {
			referrer = extras.getString("Ref");
		}
		if (referrer == null || referrer.isEmpty()) {
			referrer = "nulo";
		}

		appUtils.initialize(context.getApplicationContext());
		appUtils.refresh(context.getApplicationContext());

		if (analytics != null) {
			analytics.logScreen(this, "Home");
		}

		// Only launches coming from the splash or intro screens count as runs. A recreate() or a
		// launch from another screen leaves numRun unchanged, which keeps the prompt schedules
		// below tied to real app starts.
		if (referrer.equals("Splash") || referrer.equals("IntroActivity")) {
			numRun = numRun + 1;
			prefs.edit().putInt("numRun", numRun).apply();
		}

		if (referrer.equals("Splash") || referrer.equals("IntroActivity")) {

			//Set daily notification
			if (isAlarm == 0 && getResources().getString(R.string.rcinquenAzarias).equals("1")) {
				// verTime is expected as "hours:minutes". It is rebuilt without zero padding, so
				// "07:05" becomes "7:5". isAlarm is then set to 1, so the alarm is scheduled only
				// once.
				String[] time = verTime.split(":");
				int mins = Integer.parseInt(time[1]);
				int hours = Integer.parseInt(time[0]);
				int type = 1;
				String halfday = hours + ":" + mins;
				int timeblock_dayornight = 1;
				String class_name = "temposapaga.EscalCampai";
				appUtils.scheduleAlarm(type, halfday, context, "day", class_name, timeblock_dayornight, "verTime");
				prefs.edit().putInt("isAlarm", 1).apply();
			}

			// The tool prompt appears on every even run from the second on (2, 4, 6, …) until
			// rateMeTool is set to something other than 0.
			if (rateMeTool == 0 && numRun >= 2 && numRun % 2 == 0) {
				toolDialog = appUtils.showPromptDialog(
						context,
						"tool");
			}

			if (rateMeNow == 0) {
				// The rate dialog is considered only on the listed run counts from 3 to 45. It
				// also needs canShowRateDialog and a non-null analytics object.
				if (numRun == 3 || numRun == 5 || numRun == 7 || numRun == 11 ||
						numRun == 15 || numRun == 19 || numRun == 23 ||
						numRun == 27 || numRun == 33 || numRun == 39 |
						numRun == 45) {
					if (appUtils.canShowRateDialog(context) && referrer != null) {
						if (analytics != null) {
							rateDialog = appUtils.showRateDialog(
									context,
									this);
						}
					}
				}
			}

		}

		ActionBar ab = getSupportActionBar();
		if (ab != null) {

			// The custom action bar view holds the clickable title. The click listener set later
			// in onCreate uses titleView.
			LayoutInflater inflator = LayoutInflater.from(this);
			View v = inflator.inflate(R.layout.asael_jerobo, null);
			titleView = v.findViewById(R.id.qmesmoVivos);

			ab.setDisplayShowTitleEnabled(false);
			ab.setCustomView(v);
			ab.setDisplayShowCustomEnabled(true);
			ab.setElevation(0.0f);

			titleView.setText(getResources().getString(R.string.ghutinColin));
		}

		gridView = findViewById(R.id.pvaxdwAcende);
		gridView.setTextFilterEnabled(true);
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

		// This runs before initLoader, so the first query in onCreateLoader already uses the
		// restored tab's URI.
		selectTab(lastTab, gridView);

		// Preparando o loader que usaremos para mostrar o conteúdo no activity
		LoaderManager.getInstance(hostActivity).initLoader(112, null, this);

		// The adapter starts with no cursor. Rows arrive through onLoadFinished, and
		// FLAG_REGISTER_CONTENT_OBSERVER makes the adapter observe changes to the cursor it holds.
		adapter = new w1.CursorGridAdapter(context,
				R.layout.prolong_ficarem, // Especificando a view que usaremos
				null,
				fromColumns, // Nomes das colunas que mostraremos em views
				toViews, // Views que mostraram as colunas
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
		) {
		};

		gridView.setAdapter(adapter);

		firstTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tab click pauses grid input for 1000 ms and saves the tab id string that
				// selectTab matches. selectTab runs before restartLoader, so the new loader reads
				// the new currentUri.
				appUtils.disableTemporarily(gridView, 1000);
				editor.putString("lastTab", "valforCovado").apply();
				selectTab("valforCovado", gridView);
				LoaderManager.getInstance(hostActivity).restartLoader(112, null, ProloComer.this);
			}
		});

		secondTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appUtils.disableTemporarily(gridView, 1000);
				editor.putString("lastTab", "sjustoChegare").apply();
				selectTab("sjustoChegare", gridView);
				LoaderManager.getInstance(hostActivity).restartLoader(112, null, ProloComer.this);
			}
		});

		thirdTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appUtils.disableTemporarily(gridView, 1000);
				editor.putString("lastTab", "vwmzvjDiverso").apply();
				selectTab("vwmzvjDiverso", gridView);
				LoaderManager.getInstance(hostActivity).restartLoader(112, null, ProloComer.this);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Getting the selected item from the gridview adapter
				selectedText = view.findViewById(R.id.amaterDemai);
				String bookName = selectedText.getText().toString();

				// Saving the id selected from gridview in shared preferences
				editor.putInt("lastBook", (int) id);
				editor.apply();

				view.setSelected(true);

				Intent intent = new Intent(ProloComer.this, QcyzbCompade.class);
				intent.putExtra("Book", (int) id);
				intent.putExtra("BookName", bookName);
				startActivity(intent);
			}
		});

		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (analytics != null) {
					analytics.logEvent(context, "Home title", "Click", "Play");
					rateDialog = appUtils.showRateDialog(
							context,
							ProloComer.this);
				}
			}
		});

		// A swipe left moves to the next tab and a swipe right to the previous one, through
		// navigate.
		gridView.setOnTouchListener(new x1.SwipeTouchListener(ProloComer.this) {
			@Override
			public void onSwipeLeft() {
				navigate("next");
			}

			@Override
			public void onSwipeRight() {
				navigate("prev");
			}
		});

		appUtils.applyOption(VistaAcenara.currentOption());
	}

	/**
	 * Cria o botão do menu da Action Bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuCompat.setGroupDividerEnabled(menu, true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.baana_exercit, menu);

		final MenuItem night = menu.findItem(R.id.menu_night);
		final MenuItem store = menu.findItem(R.id.menu_store);
		final MenuItem video = menu.findItem(R.id.menu_video);

		// The store and video entries are hidden when isFeatureAvailable returns false for their
		// keys. The night entry changes its title only while night mode is on.
		if (!appUtils.isFeatureAvailable(context, "str")) {
			store.setVisible(false);
		}

		if (!appUtils.isFeatureAvailable(context, "vid")) {
			video.setVisible(false);
		}

		if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
			night.setTitle(getResources().getString(R.string.xenviouoFeito));
		}

		return true;
	}

	/**
	 * Reinicializa vari&aacute;veis que foram definidas durante a execu&ccedil;&atilde;o da classe.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		// Teardown order: the grid is detached from the adapter, the adapter drops its cursor,
		// every dialog this activity opened is dismissed and any queued scroll is removed, so
		// nothing touches this activity after it is destroyed.
		appUtils.setActivityState(false, this);

		extraData = null;

		if (gridView != null) {
			gridView.setAdapter(null);
		}

		if (adapter != null) {
			adapter.swapCursor(null);
		}

		if (selectionListener != null) {
			selectionListener = null;
		}

		if (exitDialog != null) {
			exitDialog.dismiss();
			exitDialog.cancel();
		}

		if (rateDialog != null) {
			rateDialog.dismiss();
			rateDialog.cancel();
		}
		if (toolDialog != null) {
			toolDialog.dismiss();
			toolDialog.cancel();
		}

		if (gridView != null && pendingScroll != null) {
			gridView.removeCallbacks(pendingScroll);
		}

		final Context appContext = getApplicationContext();
		// Clears ExtraData in the "BiblePreferences" file, so a request that was never consumed
		// does not fire on the next launch.
		SharedPreferences prefs = appContext.getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
		prefs.edit().putString("ExtraData", "").apply();
	}

	/**
	 * O evento lida com o bot&atilde;o do menu (Action Bar).
	 * Usado para identificar qual bot&atilde;o foi pressionado.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent;

		// Each branch either returns early, for night, rate, store, video, ads with missing
		// strings and unknown items, or builds an intent that is started at the end.
		if (item.getItemId() == R.id.menu_fav) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Favorites");
			}
			intent = new Intent(this, PrimiciBrado.class);
		} else if (item.getItemId() == R.id.menu_notes) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Notes");
			}
			intent = new Intent(this, RaizesEstend.class);
		} else if (item.getItemId() == R.id.menu_high) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Marked");
			}
			intent = new Intent(this, TropecRecobri.class);
		} else if (item.getItemId() == R.id.menu_daily) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter menu", "Click", "Daily");
			}
			intent = new Intent(this, VerseActivity.class);

			// Indices 0–5 and 7 of the daily verse list are read; index 6 is not used. When the
			// list is empty, VerseActivity opens without the daily extras.
			ArrayList<String> daily = appUtils.getDailyVerse(context);

			if (daily.size() > 0) {
				int quantity = Integer.parseInt(daily.get(0));
				final String verse_text = daily.get(1);
				int book_id = Integer.parseInt(daily.get(2));
				final String book_name = daily.get(3);
				int verse_number = Integer.parseInt(daily.get(4));
				int chapter_number = Integer.parseInt(daily.get(5));
				final int image_color = Integer.parseInt(daily.get(7));

				intent.putExtra("ChapQuant", quantity);
				intent.putExtra("v_text", verse_text);
				intent.putExtra("b_name", book_name);
				intent.putExtra("v_number", verse_number);
				intent.putExtra("c_number", chapter_number);
				intent.putExtra("b_id", book_id);
				intent.putExtra("imgBg", image_color);
				intent.putExtra("from", "daily");
			}
		} else if (item.getItemId() == R.id.menu_random) {
			if (analytics != null) {
				analytics.logEvent(context, "Chapter menu", "Click", "Random");
			}
			intent = new Intent(this, VerseActivity.class);
		} else if (item.getItemId() == R.id.menu_night) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Night");
			}
			// Any mode other than MODE_NIGHT_NO, including follow-system, switches to day mode, so
			// the toggle always lands on an explicit mode. The choice is saved before recreate(),
			// so onCreate reads it back.
			if (modType != AppCompatDelegate.MODE_NIGHT_NO) {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				modType = AppCompatDelegate.MODE_NIGHT_NO;
			} else {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				modType = AppCompatDelegate.MODE_NIGHT_YES;
			}

			prefs.edit().putInt("modType", modType).apply();
			recreate();
			return true;
		} else if (item.getItemId() == R.id.menu_rateus) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Rate Us");
			}
			appUtils.openRateApp(context);
			return true;
		} else if (item.getItemId() == R.id.menu_more) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "More apps");
			}
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getResources().getString(R.string.ftecidCourac)));
		} else if (item.getItemId() == R.id.menu_feedback) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Feedback");
			}
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.vmandarExili)});
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.caversaoHabitam) + ": " + getPackageName());
			i.setType("message/rfc822");
			intent = Intent.createChooser(i, getResources().getString(R.string.vsabeiObtives));
		} else if (item.getItemId() == R.id.menu_settings) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Settings");
			}
			intent = new Intent(ProloComer.this, GritanEscarni.class);
		} else if (item.getItemId() == R.id.menu_ads) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Remove ads");
			}
			// If either of these two resource strings is empty, the item does nothing.
			if (getResources().getString(R.string.xprisaoSagrad).equals("") ||
					getResources().getString(R.string.cgenealoJosafa).equals("")) {
				return true;
			}
			intent = new Intent(this, OuvinMiqueia.class);
		} else if (item.getItemId() == R.id.menu_share) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Share app");
			}
			intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.iafeicaJebuse));
			// The shared text is the vavpmuEsses string followed by a store link built from this
			// app's package name.
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.vavpmuEsses) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
			intent.setType("text/plain");
			intent = Intent.createChooser(intent, getResources().getString(R.string.qsinistrMatrimo));
		} else if (item.getItemId() == R.id.menu_store) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Store");
			}

			appUtils.openFeature(context, "str");
			return true;
		} else if (item.getItemId() == R.id.menu_video) {
			if (analytics != null) {
				analytics.logEvent(context, "Home menu", "Click", "Video");
			}
			appUtils.openFeature(context, "vid");
			return true;
		} else {
			return true;
		}

		startActivity(intent);

		return true;
	}

	@Override
	public void onPause() {

		super.onPause();
		if (gridView != null && pendingScroll != null) {
			gridView.removeCallbacks(pendingScroll);
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// finish() only schedules closing; the rest of onResume still runs for this pass.
		if (appUtils.shouldFinish(this)) {
			finish();
		}

		// Define o tamanho da fonte baseado na preferência
		String fontSizeDiff = "1." + fontSize + "f";
		Configuration config = getResources().getConfiguration();
		appUtils.applyFontScale(this, config, Float.parseFloat(fontSizeDiff));

		if (extraData != null && !extraData.equals("")) {
			Intent myIntent = null;
			// A value none of these cases matches leaves myIntent null, so ExtraData stays
			// unconsumed and no screen opens.
			switch (extraData) {
				case "Daily":
					myIntent = new Intent(context, VerseActivity.class);
					// Display daily verse
					ArrayList<String> daily = appUtils.getDailyVerse(context);

					if (daily.size() > 0) {
						int quantity = Integer.parseInt(daily.get(0));
						final String verse_text = daily.get(1);
						int book_id = Integer.parseInt(daily.get(2));
						final String book_name = daily.get(3);
						int verse_number = Integer.parseInt(daily.get(4));
						int chapter_number = Integer.parseInt(daily.get(5));
						final int image_color = Integer.parseInt(daily.get(7));

						myIntent.putExtra("ChapQuant", quantity);
						myIntent.putExtra("v_text", verse_text);
						myIntent.putExtra("b_name", book_name);
						myIntent.putExtra("v_number", verse_number);
						myIntent.putExtra("c_number", chapter_number);
						myIntent.putExtra("b_id", book_id);
						myIntent.putExtra("imgBg", image_color);
						myIntent.putExtra("from", "daily");
					}
					break;
				case "Random":
					myIntent = new Intent(context, VerseActivity.class);
					break;
				case "Favorites":
					myIntent = new Intent(context, PrimiciBrado.class);
					break;
				case "Notes":
					myIntent = new Intent(context, RaizesEstend.class);
					break;
				case "Settings":
					myIntent = new Intent(context, GritanEscarni.class);
					break;
			}

			if (myIntent != null) {
				// Both the field and the stored preference are cleared before starting, so the
				// request fires only once, even when onResume runs again.
				extraData = null;
				prefs.edit().putString("ExtraData", "").apply();
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (appUtils.shouldFinish(this)) {
			finish();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader id and args are ignored. The query uses currentUri, or the first tab's URI if
		// no tab has been selected yet.
		if (currentUri == null) {
			currentUri = SodomaMeditac.getInstance().firstTabUri;
		}

		// With no projection, selection or sort, every column is returned, which includes the
		// "nombre" column the adapter maps.
		return new CursorLoader(hostActivity, currentUri, null, null, null, null);
	}
}
