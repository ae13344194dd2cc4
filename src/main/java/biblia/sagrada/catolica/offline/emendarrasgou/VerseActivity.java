/*
 * Shows one Bible verse full screen over a background image, lets the user share it as an image or
 * as text, and fills an ad container below it. The verse comes from the launch extras, from saved
 * instance state or from bibleDb.getVerseParts(). It only appears once a runnable posted on the ad
 * container has read the container's height and picked the text size and the ad layouts. Ads are
 * tried along a chain of Facebook native, AdMob native and AdMob banner; each failure or
 * unavailable network bumps the shared adAttempts counter and hands over to the next loader, and
 * once the counter passes 6 a web banner page is loaded instead. Share buttons and EasyPermissions
 * results both end in shareImage, while the lifecycle methods pause, re-post and finally release
 * the ad views, the web view and the pending layout runnable.
 */
package biblia.sagrada.catolica.offline.emendarrasgou;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biblia.sagrada.catolica.offline.BaseActivity;
import biblia.sagrada.catolica.offline.ProloComer;
import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.VistaAcenara;
import biblia.sagrada.catolica.offline.core.VerseTextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class VerseActivity extends BaseActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    private RelativeLayout rootLayout;
    private NativeAdView admobNativeView;
    private TextView citationView;
    private VerseTextView verseView;
    /**
     * bookId, chapterNumber, verseNumber, verseText, bookName and chapterCount describe the verse
     * on screen; they feed the citation, the share text, the saved state and openVerse.
     */
    private int bookId;
    private int chapterNumber;
    private int verseNumber;
    private int textSize;
    /**
     * Held without quotes; the displayed text wraps it in double quotes.
     */
    private String verseText;
    private String bookName;
    private String citation;
    /**
     * Name passed to saveShareImage; it is built once in onCreate from the package name and the
     * verse ids.
     */
    private String imageName;
    /**
     * Value of the "from" extra; "call" makes back navigation clear the call state and close the
     * whole task affinity.
     */
    private String origin;
    private String referrer;
    private int chapterCount;
    /**
     * Background resource passed to appUtils.getBackgroundDrawable and kept across recreation
     * under "imgBg".
     */
    private int backgroundImage;
    private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    private NativeAd facebookNativeAd;
    private NativeAdListener facebookAdListener;
    /**
     * Layout ids inflated by the AdMob and Facebook native callbacks; onCreate sets defaults and
     * the sizing runnable replaces them by container height.
     */
    private int nativeAdLayoutId;
    private int facebookNativeLayoutId;
    private LinearLayout adContainer;
    private LinearLayout nativeAdContainer;
    private AdView adView;
    private WebView webView;
    /**
     * Holds only the most recently posted layout runnable, from onCreate or loadAdmobBanner, so
     * onPause can cancel it and onResume can post it again.
     */
    private Runnable layoutRunnable;
    private NativeAdLayout facebookAdLayout;
    private androidx.appcompat.app.AppCompatActivity activity;
    /**
     * Set by the web view client when a page load reports an error, and checked when the page
     * finishes.
     */
    private boolean webError;
    /**
     * Verse parts from bibleDb.getVerseParts(): index 0 verse number, 1 book id, 2 chapter number,
     * 3 book name, 4 verse text.
     */
    private ArrayList<String> verses;
    /**
     * Starts at 1; every loader sends control to loadWebBanner once this exceeds 6.
     */
    private int adAttempts = 1;
    /**
     * The only code that raises adAttempts, so each call brings the ad chain one step closer to
     * the web banner fallback.
     */
    private void incrementAttempts() {
        adAttempts++;
    }
    /**
     * Preference value used in onResume as the digits after "1." in the font scale.
     */
    private int fontSize;
    /**
     * True when the verse came from the database, either through from=call or with no extras and
     * no saved state; it lets the refresh button load another verse.
     */
    private boolean fromCall;
    /**
     * True below Lollipop, where the older layout and the low image resource are used.
     */
    private boolean lowApi;
    private MediaView nativeAdIcon, nativeAdMedia;

    /**
     * Example with no connection and AdMob disabled: attempts 1→2 here, 3 in loadAdmobNative, 4
     * here, 5, 6 here, 7 in loadAdmobNative, then this method sees 7 > 6 and goes to
     * loadWebBanner.
     */
    private void loadFacebookAd() {
        if (adAttempts > 6) {
            loadWebBanner();
        } else {
            // No connection, the Facebook switch in VistaAcenara turned off, or no container all
            // count as a failed attempt and pass straight on to AdMob native.
            if (!appUtils.isConnected(appContext) || !VistaAcenara.facebookAdsEnabled || adContainer == null) {
                incrementAttempts();
                loadAdmobNative();
            } else {
                // The ad only starts loading at loadAd below; until then the listener's callbacks
                // cannot fire.
                facebookNativeAd = new NativeAd(appContext, getString(R.string.xpreceiEscra));
                facebookAdListener = new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError aderror) {
                        analytics.logEvent(appContext, "Facebook", "Native", "Error: " + aderror.getErrorMessage());
                        // The half-built Facebook view is removed so the AdMob native ad can use
                        // the container.
                        adContainer.removeView(nativeAdContainer);
                        incrementAttempts();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookNativeAd != null) {
                            // Drops any views registered for an earlier load before new ones are
                            // registered below.
                            facebookNativeAd.unregisterView();
                            // Add the Ad view into the ad container.
                            facebookAdLayout = findViewById(R.id.hfazeisMosola);
                            if (facebookAdLayout != null) {
                                facebookAdLayout.setVisibility(View.VISIBLE);
                                LayoutInflater inflater = LayoutInflater.from(VerseActivity.this);
                                // Inflated without attaching, then added explicitly on the next
                                // step so the view is added exactly once.
                                nativeAdContainer = (LinearLayout) inflater.inflate(facebookNativeLayoutId, facebookAdLayout, false);
                            }
                            if (nativeAdContainer != null && facebookAdLayout != null) {
                                facebookAdLayout.addView(nativeAdContainer);

                                // Create native UI using the ad metadata.
                                nativeAdIcon = nativeAdContainer.findViewById(R.id.ghomicAsperg);
                                TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.aperteFlancos);
                                TextView nativeAdBody = nativeAdContainer.findViewById(R.id.pservicoFazerv);
                                nativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
                                Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.santeriLeproso);

                                // Set the Text.
                                nativeAdTitle.setText(facebookNativeAd.getAdvertiserName());
                                nativeAdBody.setText(facebookNativeAd.getAdBodyText());
                                nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());

                                // Create a OptionsView
                                LinearLayout adChoicesContainer = findViewById(R.id.focidentSuperam);
                                AdOptionsView adOptionsView = new AdOptionsView(VerseActivity.this, facebookNativeAd, facebookAdLayout);
                                adOptionsView.setIconColor(androidx.core.content.ContextCompat.getColor(appContext, R.color.ighjorValente));
                                adOptionsView.setSingleIcon(true);
                                adOptionsView.setIconSizeDp(15);
                                // Cleared first so repeated loads never stack several
                                // AdOptionsView icons in the choices container.
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);

                                // Register the media view, texts and CTA button to listen for clicks.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(nativeAdIcon);
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdBody);
                                clickableViews.add(nativeAdCallToAction);
                                // The icon, title, body and button respond to clicks; the media
                                // and icon views are handed to the SDK for rendering.
                                facebookNativeAd.registerViewForInteraction(nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);
                            }
                        } else {
                            analytics.logEvent(appContext, "Facebook", "Native", "Error: null onAdLoaded");
                            adContainer.removeView(nativeAdContainer);
                            loadAdmobNative();

                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        analytics.logEvent(appContext, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                // Loading is asynchronous; the outcome arrives in onAdLoaded or onError on the
                // listener built above.
                facebookNativeAd.loadAd(
                        facebookNativeAd.buildLoadAdConfig()
                                .withAdListener(facebookAdListener)
                                .build());
            }
        }
    }

    /**
     * Banner step of the chain: AdMob disabled or no container hands control back to Facebook,
     * otherwise a sized banner is created once the container can be measured.
     */
    private void loadAdmobBanner() {
        if (adAttempts > 6) {
            loadWebBanner();
        } else {
            if (!VistaAcenara.admobEnabled || adContainer == null) {
                loadFacebookAd();
            } else {
                // Posted rather than run inline, so the container's width and height are read when
                // the runnable executes on the UI thread.
                layoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so onResume will not post this runnable again after it has
                        // run.
                        layoutRunnable = null;
                        Resources resources = getResources();
                        int orientation = resources.getConfiguration().orientation;
                        int heightIndp = appUtils.pxToDp(appContext, adContainer.getHeight());
                        int widthIndp = appUtils.pxToDp(appContext, adContainer.getWidth());
                        int actionbarsize = appUtils.pxToDp(appContext, appUtils.getActionBarSize(appContext));

                        // Portrait example with a 400×200 dp container and a 56 dp action bar:
                        // height 200-56-10 = 134, width 400-70 = 330, giving AdSize(330, 134).
                        // Landscape ignores the action bar for height, 200-70 = 130, and subtracts
                        // it plus 30 from the width.
                        int adHeight = heightIndp - actionbarsize;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            adHeight = heightIndp - 70;
                            widthIndp = widthIndp - actionbarsize - 30;
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            adHeight = adHeight - 10;
                            widthIndp = widthIndp - 70;
                        }
                        AdSize newAdSize;
                        if (widthIndp > 0 && adHeight > 0) {
                            newAdSize = new AdSize(widthIndp, adHeight);
                        } else {
                            // A container too small for the margins falls back to AdMob's
                            // FULL_WIDTH and AUTO_HEIGHT values.
                            newAdSize = new AdSize(-1, -2);
                        }
                        adView = new AdView(appContext);
                        adView.setAdSize(newAdSize);
                        adView.setAdUnitId(appContext.getString(R.string.tsomenOferta));
                        adContainer.setGravity(Gravity.CENTER);
                        AdRequest.Builder builder = new AdRequest.Builder();
                        if (VistaAcenara.lastLocation != null) {
                            // Location is added only when VistaAcenara has one.
                            builder.setLocation(VistaAcenara.lastLocation);
                        }
                        adContainer.addView(adView);
                        adView.loadAd(builder.build());
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdClosed() {
                                analytics.logEvent(appContext, "Admob", "Banner", "Closed");
                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdClicked() {
                                analytics.logEvent(appContext, "Admob", "Banner", "Click");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Failure removes the empty banner, counts an attempt and moves on
                                // to Facebook.
                                adContainer.removeView(adView);
                                analytics.logEvent(appContext, "Admob", "Banner", "Error: " + loadAdError);
                                incrementAttempts();
                                loadFacebookAd();
                            }
                        });
                    }
                };
                adContainer.post(layoutRunnable);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebBanner() {
        if(appUtils.isConnected(appContext)) {
            webView = findViewById(R.id.sferimAndara);
            if(webView != null) {
                webView.setVisibility(View.VISIBLE);
                // Hardware layer on KitKat and up, software layer below
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                } else {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                WebSettings webSettings = webView.getSettings();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Third-party cookies are switched on per WebView, an API present from
                    // Lollipop on.
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }
                // Scripts, pop-up windows, DOM storage and multiple windows are enabled so the
                // banner page can run.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setAppCacheEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setSupportMultipleWindows(true);

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // http, https and market links that do not end in ".banner.html" open
                        // through appUtils.openInBrowser and are consumed; anything else returns
                        // false and loads in this web view.
                        String resultUrl = url;
                        if (resultUrl != null) {
                            if (resultUrl.startsWith("http://") || resultUrl.startsWith("https://") || resultUrl.startsWith("market://")) {
                                // The banner page itself stays in the internal webview, other links open outside
                                if(!resultUrl.endsWith(".banner.html")) {
                                    appUtils.openInBrowser(appContext, resultUrl);
                                    return true;
                                }
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        webError = true;
                    }

                    @Override
                    public void onPageFinished(WebView webView, final String url) {
                        // A page whose load reported an error is hidden instead of showing an
                        // error page in the ad slot.
                        if (webError) {
                            webView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Reset at each start so an error from an earlier load cannot hide the
                        // page now loading.
                        webError = false;
                    }
                });
                // Address built from a string resource, the path "a/" and the package name
                // followed by ".banner.html", which is the suffix the URL handler above keeps in
                // the web view.
                webView.loadUrl(getResources().getString(R.string.ipalpeCalun) + "a/" + getPackageName() + ".banner.html");
            }
        }
    }

    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        if (adAttempts > 6) {
            loadWebBanner();
        } else {
            if (!VistaAcenara.admobEnabled || adContainer == null) {
                incrementAttempts();
                loadFacebookAd();
            } else {
                if (appUtils.getAdNetwork(appContext) == 1) {
                    AdLoader.Builder builder = new AdLoader.Builder(appContext, getString(R.string.eacusaMurmur));
                    builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                            // isDestroyed() exists only from API 17, so older devices rely on the
                            // finishing and configuration change checks.
                            boolean isDestroyed = false;
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                isDestroyed = isDestroyed();
                            }
                            // An ad delivered after the activity is going away is not shown; it
                            // goes straight to destroy(), the same call onDestroy makes on the held ad.
                            if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.destroy();
                            } else {
                                // The previously held ad gets destroy() before the field is replaced, so
                                // only one native ad is held at a time.
                                if (admobNativeAd != null) {
                                    admobNativeAd.destroy();
                                }
                                admobNativeAd = unifiedNativeAd;
                                // Inflated with no parent because it is added to adContainer by
                                // hand after being filled.
                                admobNativeView = (NativeAdView) getLayoutInflater().inflate(nativeAdLayoutId, null);
                                appUtils.populateNativeAd(unifiedNativeAd, admobNativeView, true);
                                // Emptied first so the container holds only this native ad view.
                                adContainer.removeAllViews();
                                adContainer.addView(admobNativeView);
                            }
                        }

                    });
                    // Video assets start muted.
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build();
                    NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                    builder.withNativeAdOptions(adOptions);
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    if (VistaAcenara.lastLocation != null) {
                        adRequestBuilder.setLocation(VistaAcenara.lastLocation);
                    }
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            analytics.logEvent(appContext, "Admob", "Native", "Closed");
                        }

                        @Override
                        public void onAdClicked() {
                            analytics.logEvent(appContext, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Failure removes the native view, counts an attempt and tries the
                            // AdMob banner.
                            adContainer.removeView(admobNativeView);
                            analytics.logEvent(appContext, "Admob", "Native", "Error: " + loadAdError);
                            incrementAttempts();
                            loadAdmobBanner();
                        }
                    }).build().loadAd(adRequestBuilder.build());
                } else {
                    loadAdmobBanner();
                }
            }
        }
    }

    /**
     * Captures the given view to a bitmap and lets appUtils save it with the verse data; the
     * caller treats a null Uri as no image.
     */
    private Uri createShareUri(View view, boolean other) {
        Bitmap b = appUtils.captureView(view);
        return appUtils.saveShareImage(appContext, b, other, citation, verseText, imageName, "", true);
    }

    /**
     * network selects a target app ("ig", "fb", "wp"); any other value such as "all" matches no
     * case and leaves the intent open to every app in the chooser.
     */
    private void shareImage(View view, boolean other, String network) {
        String shareBody = appUtils.buildShareText(appContext, "Other", bookName, String.valueOf(chapterNumber), String.valueOf(verseNumber), verseText);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appContext.getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        shareIntent.setType("image/jpeg");

        switch (network) {
            case "ig":
                // Target app share to
                if (appUtils.isInstagramInstalled(appContext)) {
                    try {
                        if (analytics != null) {
                            analytics.logEvent(appContext, "After", "Share image", "Instagram");
                        }
                        shareIntent.setPackage("com.instagram.android");
                    } catch (android.content.ActivityNotFoundException ignored) {
                    }
                }
                break;
            case "fb":
                // Facebook targeting requires a connection; the first installed app in the order
                // katana, orca, android, lite becomes the target, and with none installed the
                // intent stays untargeted.
                if (appUtils.isConnected(appContext)) {
                    if (analytics != null) {
                        analytics.logEvent(appContext, "After", "Share image", "Facebook");
                    }
                    // Use the first installed Facebook app
                    if (appUtils.isAppInstalled(appContext, "com.facebook.katana")) {
                        shareIntent.setPackage("com.facebook.katana");
                    } else if (appUtils.isAppInstalled(appContext, "com.facebook.orca")) {
                        shareIntent.setPackage("com.facebook.orca");
                    } else if (appUtils.isAppInstalled(appContext, "com.facebook.android")) {
                        shareIntent.setPackage("com.facebook.android");
                    } else if (appUtils.isAppInstalled(appContext, "com.facebook.lite")) {
                        shareIntent.setPackage("com.facebook.lite");
                    }
                }
                break;
            case "wp":
                //Target whatsapp:
                if (appUtils.isWhatsAppInstalled(appContext)) {
                    try {
                        if (analytics != null) {
                            analytics.logEvent(appContext, "After", "Share image", "Whatsapp");
                        }
                        shareIntent.setPackage("com.whatsapp");
                    } catch (android.content.ActivityNotFoundException ignored) {
                    }
                }
        }

        // Chooser title
        String sharetitle = appContext.getResources().getString(R.string.wviolentMesmas);
        // Check if have app to share to
        if (getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            // The image is created only when some activity resolves the intent; a null Uri leaves
            // just the subject and text extras.
            Uri uri = createShareUri(view, other);
            if (uri != null) {
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else {
            // Nothing resolves the targeted image intent, so it falls back to a plain text share.
            shareIntent.setType("text/plain");
        }

        // A missing target activity is swallowed, so a share tap can end with nothing opened.
        try {
            startActivity(Intent.createChooser(shareIntent, sharetitle));
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }

    // PERMISSION

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        analytics.logEvent(appContext, "Permission", "Write external", "Denied");
        // Request codes 12 to 15 map to all, fb, wp and ig. Denied and granted (onPermissionsGranted below) share the
        // image the same way and differ only in the logged event. Both pass false for other, while
        // direct clicks pass true.
        switch (requestCode) {
            case 14:
                shareImage(rootLayout, false, "wp");
                break;
            case 13:
                shareImage(rootLayout, false, "fb");
                break;
            case 15:
                shareImage(rootLayout, false, "ig");
                break;
            case 12:
                shareImage(rootLayout, false, "all");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Logged as granted; the share itself matches the denied path.
        analytics.logEvent(appContext, "Permission", "Write external", "Granted");
        switch (requestCode) {
            case 14:
                shareImage(rootLayout, false, "wp");
                break;
            case 13:
                shareImage(rootLayout, false, "fb");
                break;
            case 15:
                shareImage(rootLayout, false, "ig");
                break;
            case 12:
                shareImage(rootLayout, false, "all");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow follows the same route as the back key, including the from=call handling.
        onBackPressed();
        return true;
    }

    /**
     * Each action has two view ids mapped to it; share clicks pass other=true, unlike the
     * permission callbacks.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.darruiTabuas:
            case R.id.qobscurDesde:
                // A new random background is applied on every refresh, and the fade animation
                // replays on the root layout.
                rootLayout.setBackground(appUtils.getBackgroundDrawable(appContext, appUtils.getRandomBackground(appContext)));
                Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.outros_convida);
                rootLayout.startAnimation(animation);
                // Load a new verse when opened with from=call
                if (fromCall) {
                    // Only verses opened from the database fetch a fresh verse; an empty list
                    // leaves the current verse unchanged.
                    verses = bibleDb.getVerseParts();
                    if (verses.size() > 0) {
                        verseText = verses.get(4);
                        bookName = verses.get(3);
                        verseNumber = Integer.parseInt(verses.get(0));
                        chapterNumber = Integer.parseInt(verses.get(2));
                        bookId = Integer.parseInt(verses.get(1));
                        chapterCount = bibleDb.getChapterCount(bookId);
                        // Rebuilt so the displayed citation and later shares match the new verse.
                        citation = bookName + " " + chapterNumber + ":" + verseNumber;
                        citationView.setText(citation);
                        verseView.setText(verseText);
                    }
                }
                break;
            case R.id.qsadocConsid:
            case R.id.xestariaDerrota:
                shareImage(rootLayout, true, "all");
                break;
            case R.id.orecusasIlustre:
            case R.id.fsedeurPecamo:
                shareImage(rootLayout, true, "fb");
                break;
            case R.id.higualmRecom:
            case R.id.jalcancaDeposit:
                shareImage(rootLayout, true, "wp");
                break;
            case R.id.bfideliUltim:
            case R.id.greentrFaltou:
                shareImage(rootLayout, true, "ig");
                break;
            case R.id.pfehiqExami:
            case R.id.nvolunXqikv:
                // Opens the ProloComer screen on top of this one.
                startActivity(new Intent(this, ProloComer.class));
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (origin != null) {
            if (origin.equals("call")) {
                appUtils.setCallState(getApplicationContext(), false);
                finishAffinity();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView installs content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Kept so the click listeners below can pass this activity to appUtils.openVerse.
        activity = this;
        int layout = R.layout.salvaca_menti;
        // Below Lollipop the activity uses the salvaca_menti layout and marks lowApi; newer
        // devices use submi_multipl.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            lowApi = true;
        } else {
            layout = R.layout.submi_multipl;
        }

        setContentView(layout);
        // ACTIONBAR FUNCTIONS
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        appUtils.setupWindow(appContext, getWindow());
        rootLayout = findViewById(R.id.oexcelAssemb);
        adContainer = findViewById(R.id.qfuturJave);
        verseView = findViewById(R.id.npesadGuarda);
        citationView = findViewById(R.id.iiniquSexto);
        TextView appname = findViewById(R.id.cinterioVrcam);
        // Verse and citation start empty and are filled only by the sizing runnable, after the
        // text size is known.
        verseView.setText("");
        citationView.setText("");
        appname.setText("");
        appname.setText(appContext.getPackageName());
        // Defaults for ad callbacks that arrive before the sizing runnable picks layouts for the
        // measured height.
        nativeAdLayoutId = R.layout.sobre_frutos;
        facebookNativeLayoutId = R.layout.consa_polid;
        if (actionBar != null) {
            actionBar.hide();
        }
        // Log the screen view
        if (analytics != null) {
            analytics.logScreen(this, "After");
        }

        // Load Banner if user are not purchase the app
        boolean purchased = prefs.getBoolean("isPurchased", false);
        boolean noBanner = prefs.getBoolean("noBanner", false);
        fontSize = prefs.getInt("fontSize", 0);
        VistaAcenara.counter = 0;
        // Load ads
        if (appUtils.isConnected(appContext) && !noBanner && !purchased) {
            // The ad source chooses where the chain starts; 0 clears the container before
            // Facebook, and any value other than 0 to 4 loads no ad.
            switch (appUtils.getAdSource(appContext)) {
                case 1:
                    loadFacebookAd();
                    break;
                case 2:
                    loadAdmobNative();
                    break;
                case 3:
                    loadWebBanner();
                    break;
                case 4:
                    loadAdmobBanner();
                    break;
                case 0:
                    if(adContainer!=null) {
                        adContainer.removeAllViews();
                    }
                    loadFacebookAd();
            }
        }
        // Read up front even when extras will supply the verse.
        verses = bibleDb.getVerseParts();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            origin = extras.getString("from");
            referrer = extras.getString("ref");
            // from=call shows a database verse with a random background, and leaves fields at
            // their defaults if the list is empty.
            if (origin != null && origin.equals("call")) {
                fromCall = true;
                if (verses.size() > 0) {
                    verseText = verses.get(4);
                    bookName = verses.get(3);
                    verseNumber = Integer.parseInt(verses.get(0));
                    chapterNumber = Integer.parseInt(verses.get(2));
                    bookId = Integer.parseInt(verses.get(1));
                    backgroundImage = appUtils.getRandomBackground(appContext);
                    chapterCount = bibleDb.getChapterCount(bookId);
                }
            } else {
                // Opened with a given verse: the refresh image and title ids are repurposed with a
                // verse icon and text, and all verse data comes from extras.
                ImageView imageView = findViewById(R.id.darruiTabuas);
                TextView textTitle = findViewById(R.id.qobscurDesde);
                if (lowApi){
                    imageView.setImageResource(R.drawable.ic_low_image);
                } else {
                    imageView.setImageResource(R.drawable.acont_astuto);
                }
                textTitle.setText(R.string.vrecenseDeixar);

                verseText = extras.getString("v_text");
                bookName = extras.getString("b_name");
                verseNumber = extras.getInt("v_number");
                chapterNumber = extras.getInt("c_number");
                bookId = extras.getInt("b_id");
                chapterCount = extras.getInt("ChapQuant");
                backgroundImage = extras.getInt("imgBg");
            }
        } else if (savedInstanceState != null) { // Check if there is any instance to be restored
            verseText = savedInstanceState.getString("v_text");
            bookName = savedInstanceState.getString("b_name");
            verseNumber = savedInstanceState.getInt("v_number");
            chapterNumber = savedInstanceState.getInt("c_number");
            bookId = savedInstanceState.getInt("b_id");
            chapterCount = savedInstanceState.getInt("ChapQuant");
            backgroundImage = savedInstanceState.getInt("imgBg");
            referrer = savedInstanceState.getString("ref");
        } else {
            // If not get from database
            fromCall = true;
            if (verses.size() == 0) {
                verses = bibleDb.getVerseParts();
            }
            verseText = verses.get(4);
            bookName = verses.get(3);
            verseNumber = Integer.parseInt(verses.get(0));
            chapterNumber = Integer.parseInt(verses.get(2));
            bookId = Integer.parseInt(verses.get(1));
            backgroundImage = appUtils.getRandomBackground(appContext);
            chapterCount = bibleDb.getChapterCount(bookId);
        }

        // Ids are joined without separators: book 43, chapter 3, verse 16 gives "<package>_43316".
        imageName = getPackageName() + "_" + bookId + chapterNumber + verseNumber;
        rootLayout.setBackground(appUtils.getBackgroundDrawable(appContext, backgroundImage));
        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.outros_convida);
        rootLayout.startAnimation(animation);
        // Final so the sizing runnable can capture it.
        final String quotedverse = "\"" + verseText + "\"";
        citation = bookName + " " + chapterNumber + ":" + verseNumber;
        // Default base size, replaced by the runnable according to the container height.
        textSize = 15;
        // Pick ad layouts and verse text size from the ad container height
        adContainer.post(layoutRunnable = new Runnable() {
            @Override
            public void run() {
                layoutRunnable = null;
                int heightInDp = appUtils.pxToDp(appContext, adContainer.getHeight());
                if (heightInDp <= 150) {
                    nativeAdLayoutId = R.layout.convi_escrib;
                    facebookNativeLayoutId = R.layout.andre_cingilo;
                    textSize = 10;
                } else if (heightInDp > 150 && heightInDp <= 190) {
                    nativeAdLayoutId = R.layout.sobre_frutos;
                    facebookNativeLayoutId = R.layout.consa_polid;
                    textSize = 14;
                } else if (heightInDp > 190 && heightInDp <= 250) {
                    nativeAdLayoutId = R.layout.amiza_geneal;
                    facebookNativeLayoutId = R.layout.resgato_prisio;
                    textSize = 16;
                } else if (heightInDp > 250 && heightInDp <= 350) {
                    nativeAdLayoutId = R.layout.aflicao_envia;
                    facebookNativeLayoutId = R.layout.outro_sinag;
                    textSize = 18;
                } else if (heightInDp > 350 && heightInDp <= 450) {
                    nativeAdLayoutId = R.layout.alegrai_caldeu;
                    facebookNativeLayoutId = R.layout.repara_examin;
                    textSize = 22;
                } else if (heightInDp > 450 && heightInDp <= 550) {
                    nativeAdLayoutId = R.layout.alegrai_caldeu;
                    facebookNativeLayoutId = R.layout.repara_examin;
                    textSize = 24;
                } else {
                    nativeAdLayoutId = R.layout.alegrai_caldeu;
                    facebookNativeLayoutId = R.layout.repara_examin;
                    textSize = 26;
                }
                // The base size and the quoted verse go through appUtils.calculateTextSize; the
                // result is applied in sp.
                float newtextsize = appUtils.calculateTextSize(textSize, quotedverse);
                verseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newtextsize);
                Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.outros_convida);
                verseView.startAnimation(animation);
                verseView.setText(quotedverse);
                citationView.setText(citation);
            }
        });

        // Both listeners read the fields at click time, so a verse loaded by refresh is the one
        // opened.
        verseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUtils.openVerse(activity, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1);
            }
        });

        citationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUtils.openVerse(activity, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (adContainer != null) {
            // A runnable still queued is removed so it cannot touch views after destruction.
            if (layoutRunnable != null) {
                adContainer.removeCallbacks(layoutRunnable);
            }
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        // The Facebook ad and its layout and listener fields are set to null after release.
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
            facebookNativeAd.unregisterView();
            facebookNativeAd = null;
        }
        if(facebookAdLayout != null) {
            facebookAdLayout.removeAllViews();
            facebookAdLayout = null;
        }
        if (facebookAdListener != null) {
            facebookAdListener = null;
        }
        if(nativeAdIcon != null) {
            nativeAdIcon.destroy();
        }
        if(nativeAdMedia != null) {
            nativeAdMedia.destroy();
        }
    }

    @Override
    public void onPause() {
        if(appUtils.isConnected(appContext) && webView != null) {
            webView.onPause();
        }
        if (adView != null) {
            adView.pause();
        }
        if (adContainer != null) {
            if (layoutRunnable != null) {
                adContainer.removeCallbacks(layoutRunnable);
            }
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, VerseActivity.this);
    }

    @Override
    public void onResume() {
        // The stored fontSize becomes the fraction of the scale: 0 gives "1.0f", i.e. 1.0, and 2
        // gives 1.2; parseFloat accepts the f suffix, but a negative value would produce text it
        // cannot parse.
        String sizefloat = "1" + "." + fontSize + "f";
        appUtils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(sizefloat));
        if (adView != null) {
            adView.resume();
        }
        if(appUtils.isConnected(appContext) && webView != null) {
            webView.onResume();
        }
        // A runnable clears layoutRunnable when it runs, so only one that onPause removed unrun
        // is posted again.
        if (adContainer != null && layoutRunnable != null) {
            // Removed before posting so a runnable still queued is not posted twice.
            adContainer.removeCallbacks(layoutRunnable);
            adContainer.post(layoutRunnable);
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ChapQuant", chapterCount);
        outState.putString("v_text", verseText);
        outState.putString("b_name", bookName);
        outState.putInt("v_number", verseNumber);
        outState.putInt("c_number", chapterNumber);
        outState.putInt("b_id", bookId);
        outState.putInt("imgBg", backgroundImage);
        outState.putString("ref", referrer);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
