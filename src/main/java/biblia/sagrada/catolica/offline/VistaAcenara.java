/*
 * Holds app-wide mutable state in static fields that any screen reads or writes directly. It also
 * keeps the running Application in instance, so static code can get the application context.
 */
package biblia.sagrada.catolica.offline;

import android.app.Application;
import android.content.Context;
import android.location.Location;

/**
 * The Application: app-wide state shared by the screens (ad switches, counters, text style).
 */
public class VistaAcenara extends Application {

	/**
	 * Set in onCreate, which runs before any activity; getContext called earlier throws
	 * NullPointerException.
	 */
	private static VistaAcenara instance;
	// Ad networks in use; their stand-ins answer "no fill", so the screens fall back in turn.
	public static boolean admobEnabled = true;
	public static boolean facebookAdsEnabled = true;
	// Last known location, passed to ad requests when the user allowed it
	public static Location lastLocation;
	public static int backPressCount;
	public static int counter;
	public static boolean inForeground;
	public static int lastOrientation;
	public static int screenCount;
	// Text style preference ("iaclamTendo") as read by the screens
	public static String selectedOption = "DEFAULT";
	public static String styleSetting = "DEFAULT";
	public static String textStyle = "DEFAULT";
	// Title of the permission slide the intro showed last
	private int permissionSlide;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public static String currentOption() {
		return selectedOption;
	}

	/**
	 * Held on the instance, not statically, so callers need the Application object to reach it.
	 */
	public int getPermissionSlide() {
		return permissionSlide;
	}

	public void setPermissionSlide(int slide) {
		permissionSlide = slide;
	}
}
