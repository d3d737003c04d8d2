/*
 * Shows the list of articles read from the text.json asset and opens the tapped one in
 * ViewActivity, with ads and dialogs around it. onCreate builds the AdManager, fills the list and
 * counts its own runs in SharedPreferences to decide on a rating prompt. It then requests remote
 * ad data, whose result is handled by onAdDataResult: a failure schedules retries on the shared
 * Handler, and a success stores the first promoted app and may offer an update. The options menu
 * reads those stored values. onPause and onResume keep the visible flag that gates the dialogs
 * shown at startup.
 */
package com.quanodor.farziayn;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.cardview.widget.CardView;

import app.ads.AdManager;
import app.model.ListItem;
import app.ui.ArticleAdapter;

import b.b.k.h;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import c.c.b.f;
import c.c.b.t;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The main activity, containing list of titles
 */
public class MainActivity extends h {

    /**
     * Opened in onCreate; holds the run counter, the rated flag, show_ad and the first promoted
     * app's name and link.
     */
    public SharedPreferences prefs;
    /**
     * Created in onCreate; the other methods use it without a null check.
     */
    public AdManager adManager;

    /**
     * Keeps the latest retry runnable so that a successful result can remove it from handler.
     */
    public Runnable retryTask;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * posted retries run on that thread.
     */
    public Handler  handler = new Handler();
    /**
     * Delay in milliseconds, used both for the first retry and between later retries.
     */
    public int      retryDelayMs = 5000;

    /**
     * Starts true, so the dialogs in onCreate can appear on the first creation before onResume has
     * run.
     */
    public boolean visible = true;

    /**
     * Has the item-click listener signature and is attached by method reference. The position goes
     * to ViewActivity as the "item" extra. An invalidated interstitial is reloaded instead of
     * shown, a loaded and valid one is shown, and one still loading is left alone.
     */
    public void openItem(AdapterView<?> adapter, View view, int position, long id) {
        startActivity(new Intent(this, ViewActivity.class)
            .putExtra("item", position)
        );

        if (adManager.interstitialAd != null && adManager.interstitialAd.isAdInvalidated()) {
            adManager.interstitialAd.loadAd();
        }
        else if (adManager.interstitialAd != null && adManager.interstitialAd.isAdLoaded() && !adManager.interstitialAd.isAdInvalidated()) {
            adManager.interstitialAd.show();
        }

    }

    /**
     * Builds a GET request for the remote ad data and hands onAdDataResult in as the callback for
     * its outcome.
     */
    public final void loadAdData() {
        t request = (t) f.b(this);

        request.d = "GET";
        request.e = "https://ads.example/ad-control/ad_data.json";

        request.b();

        request.a().f(this::onAdDataResult);
    }

    @Override
    public void onBackPressed() {
//        Exit dialog
        final Dialog dialog = new Dialog(this, R.style.ThemeWithRoundedCorners);
        // With cancelling off, back or an outside tap cannot close the dialog; only the stay and
        // exit buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.exit_alert_layout);

//            Alert background
            ((CardView) dialog.findViewById(R.id.card)).setBackgroundResource(R.drawable.alert_background);

//            Native ads
            NativeAdLayout adContainer = dialog.findViewById(R.id.native_ad_container);

            Log.e(adManager.logTag, "Inflating native ad...");

//            Inflate Native Ad
            NativeAdBase ad = adManager.nativeAd;

            // The ad is shown only if it is the current nativeAd, is the very object the listener
            // marked as loaded, and is loaded and still valid. The identity check matters because
            // loadNativeAd replaces nativeAd, and an older ad's load must not count for the new
            // one.
            if (ad == null || (ad != adManager.loadedAd) || !ad.isAdLoaded() || ad.isAdInvalidated()) {
                // Starts a new load for a later dialog; this time the container is left without ad
                // content.
                adManager.loadNativeAd();
            }
            else {
                Log.e(adManager.logTag, "Native ad is ok...");

//                Destroy previous view
                ad.unregisterView();

//                Setup the Layout
                adContainer.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(adManager.context);
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
                adContainer.addView(adView);

//                Add the AdChoices icon
                LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                // The AdChoices view is tied to this ad and container and placed first in its own
                // holder.
                AdOptionsView adOptionsView = new AdOptionsView(adManager.context, ad, adContainer);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

//                Setting the Text
                nativeAdTitle.setText(ad.getAdvertiserName());
                nativeAdBody.setText(ad.getAdBodyText());
                nativeAdSocialContext.setText(ad.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when there is
                // no call to action.
                nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(ad.getAdCallToAction());
                sponsoredLabel.setText(ad.getSponsoredTranslation());

//              Register the Title and CTA button
                List<View> clickableViews = new ArrayList<>();
                // Only the title and the call-to-action button are registered as clickable; the
                // media and icon views are passed separately.
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                ad.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews
                );
            }

            Button exit = dialog.findViewById(R.id.exit);
            Button stay = dialog.findViewById(R.id.stay);

            // Stay only closes the dialog; the activity keeps running.
            stay.setOnClickListener(view -> dialog.dismiss());

            exit.setOnClickListener(view -> {
                dialog.dismiss();
                // Reloads before leaving so that the next exit dialog can show a new native ad.
                adManager.loadNativeAd();
                // Sends the whole task to the background instead of finishing the activity; true
                // allows this even when the activity is not the task root.
                moveTaskToBack(true);
            });

            dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LinearLayout adContent = findViewById(R.id.adContent);

        // The constructor at once initializes the SDK and starts loading the banner, interstitial
        // and native ads.
        adManager = new AdManager(this, true, adContent, "YOUR_BANNER_PLACEMENT_ID", "YOUR_INTERSTITIAL_PLACEMENT_ID", true, "YOUR_NATIVE_PLACEMENT_ID", true);

        prefs = getSharedPreferences(getPackageName() + "_prefs", MODE_PRIVATE);

        String text = null;

//      Get the text.json from assets
        try {
            // Reads the whole asset as UTF-8; any exception leaves text null, and the list is then
            // not filled.
            InputStream is = getAssets().open("text.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            text = new String(buffer, "UTF-8");

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        JsonArray list = null;

        if (text != null) {
//            Try to parse the text
            list = JsonParser.parseString(text).getAsJsonObject().get("text").getAsJsonArray();
        }


        if (list != null) {
//            Make the list in a format, that <code>ArticleAdapter</code> will understand
            List<ListItem> items = new ArrayList<>();

            // Items keep the order of the JSON array, so a list position is also the array index.
            for (int i = 0; i < list.size(); i++) {
                JsonObject r = list.get(i).getAsJsonObject();

                items.add(new ListItem(
                    r.get("title").getAsString(),
                    r.get("content").getAsString()
                ));
            }

//            And add it to the view
            ListView listV = findViewById(R.id.list);

            listV.setAdapter(new ArticleAdapter(this, items));

            listV.setOnItemClickListener(this::openItem);
        }

//        Rate dialog
        int enterNumbers = prefs.getInt("enterNumbers", 1) + 1;

        prefs.edit().putInt("enterNumbers", enterNumbers).apply();

        // With the counter above 3, the prompt first appears on the third run, and then on every
        // later onCreate until isRated is set.
        if (visible && (enterNumbers > 3) && !prefs.getBoolean("isRated", false)) {
            b.b.k.g.a builder = new b.b.k.g.a(this);
            AlertController.b_2 params = builder.a;

            params.f = "Баҳо монед";
            params.h = "Хоҳиш мекунем, ки барномаро баҳо диҳед";
            params.m = true;
            params.c = R.drawable.icon_star;

            params.i = "Баҳо мондан";
            params.j = (dialogInterface, i) -> {
                dialogInterface.dismiss();
                try {
                    // If no app handles the store's market URI, startActivity throws and the web
                    // store page is opened instead.
                    startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())
                    ));
                }
                catch (Exception exception) {
                    startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())
                    ));
                }

                // Only the positive button sets isRated; the other button just dismisses, so the
                // prompt comes back on later runs.
                prefs.edit().putBoolean("isRated", true).apply();
            };

            params.k = "Дертар";
            params.l = (dialogInterface, i) -> dialogInterface.dismiss();

            b.b.k.g rateDialog = builder.a();

            rateDialog.show();

            // The buttons exist only after show(), so the colors are set afterwards.
            rateDialog.c(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            rateDialog.c(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ADADAD"));
        }

        // Requested after the list and dialogs are set up, so a slow or failing request does not
        // hold up the screen.
        loadAdData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.options) {
            // Inflated with no parent, since the sheet only receives it through setContentView.
            View sheetView          = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
            c.b.a.c.o.b_2 bottomSheet     = new c.b.a.c.o.b_2(this);

            bottomSheet.setContentView(sheetView);

            TextView adText = bottomSheet.findViewById(R.id.ad_text);

            if (adText != null) {
                // Shows the default label until a successful ad data result has stored a name.
                adText.setText(prefs.getString("ad_app_1_name", "Реклама"));
            }

//            Items
            RelativeLayout adItem = bottomSheet.findViewById(R.id.ad);
            RelativeLayout rate   = bottomSheet.findViewById(R.id.rate);
            RelativeLayout share  = bottomSheet.findViewById(R.id.share);
            RelativeLayout insta  = bottomSheet.findViewById(R.id.instagram);
            RelativeLayout youtube= bottomSheet.findViewById(R.id.youtube);

            // The link is read from prefs at click time rather than when the sheet is built.
            if (adItem != null) {
                adItem.setOnClickListener(view -> startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(prefs.getString("ad_app_1_link", null))
                )));
            }

            // Hides the promoted-app row when no name has been stored yet.
            if (prefs.getString("ad_app_1_name", null) == null) {
                if (adItem != null) adItem.setVisibility(View.GONE);
            }

//            Rate button
            if (rate != null) {
                rate.setOnClickListener(view -> {
                    try {
                        startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())
                        ));
                    }
                    catch (Exception exception) {
                        startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())
                        ));
                    }
                });
            }

//            Share button
            if (share != null) {
                share.setOnClickListener(view -> startActivity(
                    Intent.createChooser(
                        new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(
                                Intent.EXTRA_TEXT,
                                "Барномаи Фарзи Ъайни Тоҷикӣ\nhttps://play.google.com/store/apps/details?id=" + getPackageName()
                            ),
                        "Равон кардан"
                    )
                ));
            }

            if (insta != null) {
                insta.setOnClickListener(view ->
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.instagram.com/example_account/")))
                );
            }

            if (youtube != null) {
                youtube.setOnClickListener(
                    view -> startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")))
                );
            }

            bottomSheet.show();
        }

        // The superclass call runs for every item, including the handled options item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Releases the banner and interstitial before the activity goes away.
        if (adManager.bannerView != null) adManager.bannerView.destroy();

        if (adManager.interstitialAd != null) adManager.interstitialAd.destroy();

        // Pending ad data retries end with the activity.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cleared here so that no update dialog is built while the activity is paused.
        visible = false;

        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads an invalidated interstitial on return, so that the next openItem can show a
        // valid one.
        if (adManager.interstitialAd != null && adManager.interstitialAd.isAdInvalidated()) {
            adManager.interstitialAd.loadAd();
        }

        visible = true;

        super.onResume();
    }

    /**
     * Receives either an exception or a parsed result from the request made in loadAdData.
     */
    public void onAdDataResult(Exception exception, JsonObject result) {
        if (exception != null) {
            // A failure that arrives after onDestroy schedules no retry.
            if (isDestroyed()) return;

            // Log.e is used for both outcomes, at error level.
            Log.e("AD_DATA", "Failed to get data about ads. Trying after 5 seconds.");

            // Each run repeats the request and schedules itself again every retryDelayMs (5
            // seconds). The loop stops when a successful result removes the callbacks or the
            // activity is destroyed.
            handler.postDelayed(retryTask = () -> {
                loadAdData();

                if (handler != null) {
                    // Removing the runnable before posting it again keeps this loop from queuing a
                    // second copy of itself.
                    handler.removeCallbacks(retryTask);
                }

                if (handler != null) {
                    handler.postDelayed(retryTask, retryDelayMs);
                }

            }, retryDelayMs);
        }
        else {
            Log.e("AD_DATA", "Ads's data loaded successfully.");

            // retryTask is still null when no failure has happened yet.
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
            }

            // Expects an object under this key with "ad_apps", "show_ad" and "latest_version"; the
            // stored values are what the options sheet reads later.
            JsonObject data = result.get("farzi_ayn_rohi_najot").getAsJsonObject();

            JsonArray apps = data.get("ad_apps").getAsJsonArray();

            prefs.edit().putBoolean("show_ad", data.get("show_ad").getAsBoolean()).apply();

            // Only the first ad app is stored, if there is one. The name and link are written in
            // separate commits.
            if (apps.size() > 0) {
                prefs.edit().putString("ad_app_1_name", apps.get(0).getAsJsonObject().get("app_name").getAsString()).apply();
                prefs.edit().putString("ad_app_1_link", apps.get(0).getAsJsonObject().get("app_link").getAsString()).apply();
            }

            // A latest_version of 3 or more leads to the dialog; 2 or less leads to none.
            if (data.get("latest_version").getAsInt() > 2) {
                // An activity that is paused when the result arrives shows no dialog, and no later
                // call shows it.
                if (visible) {
                    b.b.k.g.a builder = new b.b.k.g.a(this);
                    AlertController.b_2 params = builder.a;

                    params.f = "Версияи нави барнома дастрас аст";
                    params.h = "Мехоҳед зеркашӣ кунед?";
                    params.m = true;

                    params.i = "Бале";
                    params.j = (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        try {
                            startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())
                            ));
                        }
                        catch (Exception exception1) {
                            startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())
                            ));
                        }
                    };

                    params.k = "Дертар";
                    params.l = (dialogInterface, i) -> dialogInterface.dismiss();

                    b.b.k.g updateDialog = builder.a();

                    // The button colors are set after show, as for the rate dialog.
                    updateDialog.show();

                    updateDialog.c(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    updateDialog.c(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ADADAD"));
                }
            }
        }
    }

}
