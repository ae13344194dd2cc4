/*
 * Shows one intro slide, picked by position from four parallel arrays of title, description, image
 * and background ids. Tapping the action button or the image runs the permission step that matches
 * that slide's title: the phone-state runtime permission, overlay permission, an autostart
 * settings screen, or a vendor permission editor. The application object holds the title id of the
 * last permission slide made visible. When a later slide becomes visible, the step for the title
 * stored at this fragment's creation runs again. Results arrive through the EasyPermissions
 * callbacks and onActivityResult, which log to Analytics and show a toast on denial.
 */
package app.intro;

import static android.Manifest.permission.READ_PHONE_STATE;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.VistaAcenara;
import biblia.sagrada.catolica.offline.core.Analytics;
import biblia.sagrada.catolica.offline.core.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment responsible for displaying a slide
 */
public class PermissionIntroFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Helper for permissions, preferences and display settings
     */
    private final AppUtils permissionHelper = AppUtils.INSTANCE;

    /**
     * Reports usage events
     */
    private final Analytics analytics = Analytics.INSTANCE;

    /**
     * The host activity's context (getContext())
     */
    private Context context;

    /**
     * Shared preferences access
     */
    private SharedPreferences prefs;
    /**
     * Stored font size step, turned into a scale factor in onResume; stays 0 when there is no context.
     */
    private int fontSize;

    /**
     * Removed from the handler before a new request and in onPause and onDestroy.
     */
    private Runnable pendingRunnable;

    /**
     * Contain all slide titles
     */
    private static final int[] titleIds = {
            R.string.bcinzaMarch,
            R.string.yreconCovados,
            R.string.qguarniCingi,
            R.string.cbarbarPrime,
            R.string.udeclaCtmra,
            R.string.zincreduDescia,
            R.string.adenarVizinh
    };

    /**
     * Description string per slide, indexed by the same position as titleIds; positions 4 and 5
     * show the same text. All four arrays must keep seven entries in the same order, and a
     * position outside 0..6 throws ArrayIndexOutOfBoundsException in onViewCreated.
     */
    private static final int[] descriptionIds = {
            R.string.bfariseuExerci,
            R.string.yixabjFdwxk,
            R.string.xanguloBracos,
            R.string.waliancaDasec,
            R.string.ainvocCinque,
            R.string.ainvocCinque,
            R.string.otestemDetesta
    };

    /**
     * Contain all slide images
     */
    private static final int[] imageIds = {
            R.drawable.zombari_liber,
            R.drawable.avaren_tamuz,
            R.drawable.vergonh_proib,
            R.drawable.contra_irrita,
            R.drawable.angusti_fizeste,
            R.drawable.telha_grande,
            R.drawable.mando_levouas
    };

    /**
     * Contain all slide backgrounds
     */
    private static final int[] backgroundIds = {
            R.drawable.averigu_rejeit,
            R.drawable.averigu_rejeit,
            R.drawable.averigu_rejeit,
            R.drawable.averigu_rejeit,
            R.drawable.averigu_rejeit,
            R.drawable.averigu_rejeit,
            R.drawable.averigu_rejeit
    };

    /**
     * Current slide position
     */
    private int sliderPosition;

    /**
     * Last done permission slide
     */
    private int lastState = 0;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment.
     */
    private final SlideHandler handler = new SlideHandler(this);

    /**
     * Asks for READ_PHONE_STATE only when it is missing, so a repeat tap after granting does
     * nothing. Request code 35 is the one that onPermissionsGranted and onPermissionsDenied map to
     * the "State" analytics label.
     */
    private void requestPhonePermission() {
        //   Check if read phone state permission is granted
        if (!EasyPermissions.hasPermissions(context, READ_PHONE_STATE)) {
            EasyPermissions.requestPermissions(permissionHelper.buildPermissionRequest(context, this, 35, READ_PHONE_STATE));
        }
    }

    /**
     * Takes a title string id, not a position. 0, set by onDestroy, matches no title, so nothing runs.
     */
    private void handleSpecialPermission(int currentSlide) {

        // The branches mirror requestPermissionForSlide but compare the stored title id directly.
        // yreconCovados is stored by setUserVisibleHint yet has no branch here, so it also leads
        // to no action.
        if (currentSlide == R.string.qguarniCingi) {
            requestPhonePermission();
        } else if (currentSlide == R.string.cbarbarPrime) {
            permissionHelper.requestOverlayPermission(context, this);
        } else if (currentSlide == R.string.udeclaCtmra) {
            // Open the first available autostart settings screen
            for (Intent intent : permissionHelper.autostartIntents) {
                // Only the first intent the package manager can resolve is launched; if none
                // resolves, no screen opens and neither preference is written.
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    if (prefs != null) {
                        // The choice is recorded twice: as an int flag in the app's own
                        // preferences (when they were loaded) and as a boolean in the default
                        // shared preferences.
                        prefs.edit().putInt("chinesePermission", 1).apply();
                    }
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_autostart", true).apply();
                    break;
                }
            }
        } else if (currentSlide == R.string.zincreduDescia) {
            //  Launch permission editor for Xiaomi devices
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            // The component is fixed by package and class name rather than resolved first, and the
            // package-name extra tells that screen which app to edit.
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            startActivity(intent);
            if (prefs != null) {
                prefs.edit().putInt("xiaomiPermission", 1).apply();
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_startinbg", true).apply();
        }
    }

    /**
     * @param sliderPosition current slide position
     * @param sliderSize total amount of slides
     * @return New PermissionIntroFragment instance
     */
    public static PermissionIntroFragment newInstance(int sliderPosition, int sliderSize) {
        // The argument keys must match the reads in onCreate.
        PermissionIntroFragment permissionIntroFragment = new PermissionIntroFragment();
        Bundle args = new Bundle();
        args.putInt("slider-position", sliderPosition);
        args.putInt("slider-quantity", sliderSize);
        permissionIntroFragment.setArguments(args);
        return permissionIntroFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When getContext() returns null, prefs stays null, which is why later preference writes are
        // null-checked.
        context = getContext();
        if (context != null) {
            prefs = permissionHelper.getPreferences(context);
            // A missing key gives step 0, which onResume turns into a scale of 1.0.
            fontSize = prefs.getInt("fontSize", 0);
        }

        // Restore the last handled permission slide
        lastState = ((VistaAcenara)requireActivity().getApplication()).getPermissionSlide();

        // Without arguments, sliderPosition stays 0, the first slide.
        if (getArguments() != null) {
            sliderPosition = getArguments().getInt("slider-position");
            getArguments().getInt("slider-quantity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fizeram_tambem, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        // Clearing both this field and the application's stored slide means the next fragment
        // created restores 0, for which handleSpecialPermission does nothing.
        lastState = 0;
        ((VistaAcenara)requireActivity().getApplication()).setPermissionSlide(0);

    }

    private static class SlideHandler extends Handler {
        public SlideHandler(PermissionIntroFragment slide) {
            new WeakReference<>(slide);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Position 0 never triggers anything. The step replayed is the one for lastState, the
        // title stored in the application when this fragment was created, not for this slide. Then
        // this slide's title is stored if it is one of the five listed. For example, position 2
        // stores qguarniCingi, so a fragment created afterwards repeats the phone permission
        // request when it becomes visible.
        if (isVisibleToUser && sliderPosition > 0) {
            handleSpecialPermission(lastState);
            if (titleIds[sliderPosition] == R.string.yreconCovados ||
                    titleIds[sliderPosition] == R.string.qguarniCingi ||
                    titleIds[sliderPosition] == R.string.cbarbarPrime ||
                    titleIds[sliderPosition] == R.string.udeclaCtmra ||
                    titleIds[sliderPosition] == R.string.zincreduDescia) {
                ((VistaAcenara)requireActivity().getApplication()).setPermissionSlide(titleIds[sliderPosition]);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context != null) {
            // Builds the scale by string concatenation: step 0 gives "1.0f", or 1.0; step 3 gives
            // 1.3; step 12 gives 1.12 rather than 2.2. The step must be non-negative, since -1
            // gives "1.-1f", which parseFloat rejects with NumberFormatException.
            permissionHelper.applyFontScale(context, getResources().getConfiguration(), Float.parseFloat("1."+ fontSize +"f"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        //  Set background
        view.setBackground(ContextCompat.getDrawable(context, backgroundIds[sliderPosition]));

        //  Add title, description and image
        final TextView tvSlideTitle = view.findViewById(R.id.otiramoFundame);
        final TextView tvSlideDescription = view.findViewById(R.id.description);
        final ImageView ivSlideImage = view.findViewById(R.id.fjazemDitoso);
        tvSlideTitle.setText(titleIds[sliderPosition]);
        tvSlideDescription.setText(descriptionIds[sliderPosition]);
        ivSlideImage.setImageResource(imageIds[sliderPosition]);

        //  Button setup
        final TextView actionButton = view.findViewById(R.id.fbetsabDelega);
        if (actionButton != null) {
            // The first slide hides the button and the last slide relabels it, which the click
            // listener below relies on; other slides keep the layout's text.
            if (titleIds[sliderPosition] == R.string.bcinzaMarch) {
                actionButton.setVisibility(View.GONE);
            } else if (titleIds[sliderPosition] == R.string.adenarVizinh){
                actionButton.setText(getText(R.string.qeunucoInvesti));
            }
        }

        //  Setup button action
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The button text is the only way to tell the last slide's button apart.
                    // Changing the text set above changes which branch runs.
                    if (actionButton.getText().toString().equals(context.getText(R.string.qeunucoInvesti).toString())) {
                        // Only the positive button stores neverPermissions as true and logs the
                        // choice; the negative button has no listener and just closes the dialog.
                        new AlertDialog.Builder(context, R.style.popupRationaleStyle)
                                .setTitle(context.getString(R.string.jjptmColoco))
                                .setMessage(context.getString(R.string.idianteSuced))
                                // Prevent dialog dismiss when back is pressed
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.nordensCompatr), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (prefs != null) {
                                            prefs.edit().putBoolean("neverPermissions", true).apply();
                                        }
                                        analytics.logEvent(context, "Intro", "Click", "Never permissions");
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.elentilChefe), null)
                                .show();
                    } else {
                        // The image tap below also calls requestPermissionForSlide, so both routes
                        // act the same for a given position.
                        requestPermissionForSlide(sliderPosition);
                    }
                }
            });
        }

        // Set button for image action
        ivSlideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissionForSlide(sliderPosition);
            }
        });
    }

    /**
     * Chooses the action by the title at the given position. For example, position 3 maps to
     * cbarbarPrime and the overlay request, and "Granted" is logged only when
     * requestOverlayPermission returns true. Positions 0, 1 and 6 match no branch and do nothing.
     */
    public void requestPermissionForSlide(int sliderCurrentItem) {

        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        if (titleIds[sliderCurrentItem] == R.string.qguarniCingi) {
            requestPhonePermission();
        } else if (titleIds[sliderCurrentItem] == R.string.cbarbarPrime) {
            if (permissionHelper.requestOverlayPermission(context, this)) {
                analytics.logEvent(context, "Permission", "Overlay", "Granted");
            }
        } else if (titleIds[sliderCurrentItem] == R.string.udeclaCtmra) {
            // Open the first available autostart settings screen
            for (Intent intent : permissionHelper.autostartIntents) {
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    if (prefs != null) {
                        prefs.edit().putInt("chinesePermission", 1).apply();
                    }
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_autostart", true).apply();
                    break;
                }
            }
        } else if (titleIds[sliderCurrentItem] == R.string.zincreduDescia) {
            //  Launch permission editor for Xiaomi devices
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            startActivity(intent);
            if (prefs != null) {
                prefs.edit().putInt("xiaomiPermission", 1).apply();
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_startinbg", true).apply();
        }
    }
    // Register results
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 35 comes from requestPhonePermission; codes without a case are ignored.
        switch (requestCode) {
            case 25:
                analytics.logEvent(context, "Permission", "Location", "Granted");
                break;
            case 35:
                analytics.logEvent(context, "Permission", "State", "Granted");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 25:
                analytics.logEvent(context, "Permission", "Location", "Denied");
                break;
            case 35:
                analytics.logEvent(context, "Permission", "State", "Denied");
                break;
            default:
                break;
        }
        // This toast is shown for every denial, whatever the request code.
        Toast.makeText(context, String.valueOf(getResources().getText(R.string.xtochaAnuncio)), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is checked against overlay permission, whatever requestCode is.
        // Below API 23, where canDrawOverlays does not exist, nothing is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context.getApplicationContext())) {
                //Permission Denied by the user
                Toast.makeText(context, String.valueOf(getResources().getText(R.string.xtochaAnuncio)), Toast.LENGTH_LONG).show();
            }
        }
    }
}
