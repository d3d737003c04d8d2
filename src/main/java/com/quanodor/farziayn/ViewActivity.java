/*
 * Displays one entry from a bundled JSON asset as HTML-rendered text, with an adjustable font
 * size, a share action and ads. onCreate reads the asset, takes the "text" array, picks the entry
 * given by the "item" extra and fills the title and content view from its "title" and "content"
 * strings. The menu handlers change textSize or send the shown text through a chooser. onDestroy
 * releases the ad objects and saves textSize under "text_size" in the "_prefs" file, which the
 * next onCreate reads back.
 */
package com.quanodor.farziayn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.b.k.h;

import com.google.gson.JsonParser;
import app.ads.AdManager;

import java.io.InputStream;

public class ViewActivity extends h {

    /**
     * Holds the objects of the asset's "text" array; it stays null when the asset cannot be read,
     * and then no title or content is set.
     */
    public com.google.gson.JsonArray texts;
    /**
     * Taken from the "item" extra and defaulting to 0; callers must pass an index that exists in
     * texts.
     */
    public int itemIndex;
    public TextView contentView;
    /**
     * Font size in sp; 19 is used until a saved preference exists, and the menu keeps changes
     * between 10 and 30.
     */
    public int textSize = 19;
    public AdManager adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        LinearLayout adView = findViewById(R.id.adContent);
        adHelper = new AdManager(this, true, adView, "PLACEMENT_ID_1", "PLACEMENT_ID_2",false, "PLACEMENT_ID_3", false);

        Intent intent = getIntent();
        itemIndex = 0;
        if (null != intent) {
            itemIndex = intent.getIntExtra("item", 0);
        }

        String rawJson = null;
        try {
            InputStream is = getAssets().open("text.json");
            // The whole asset is read in one call into a buffer sized by available(), then decoded
            // as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            rawJson = new String(buffer, "UTF-8");
        } catch (Exception e) {
            // A read failure leaves rawJson null, so parsing and all view setup below are skipped.
            e.printStackTrace();
        }

        if (null != rawJson) {
            texts = JsonParser.parseString(rawJson).getAsJsonObject().get("text").getAsJsonArray();
        }

        if (null != texts) {
            // Support ActionBar
            b.b.k.a actionBar = p();
            if (null != actionBar) {
                actionBar.h(true);
                actionBar.i(true);
                actionBar.k(texts.get(itemIndex).getAsJsonObject().get("title").getAsString());
            }

            // Get global application preferences
            SharedPreferences prefs = getSharedPreferences(getPackageName() + "_prefs", MODE_PRIVATE);

            contentView = findViewById(R.id.content);
            // Reads back the value that onDestroy stored, or 19 on the first run.
            textSize = prefs.getInt("text_size", 19);
            // The single-argument setTextSize uses sp, the same unit the menu handlers pass
            // explicitly.
            contentView.setTextSize(textSize);
            // API 24 and later use the overload that takes a mode flag; older versions use the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.setText(Html.fromHtml(texts.get(itemIndex).getAsJsonObject().get("content").getAsString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                contentView.setText(Html.fromHtml(texts.get(itemIndex).getAsJsonObject().get("content").getAsString()));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Either ad object may be null, so each is destroyed only if it exists.
        if (adHelper.bannerView != null) {
            adHelper.bannerView.destroy();
        }
        if (adHelper.interstitialAd != null) {
            adHelper.interstitialAd.destroy();
        }

        // apply() writes in the background, so the next onCreate sees the latest size.
        getSharedPreferences(getPackageName() + "_prefs", MODE_PRIVATE)
                .edit()
                .putInt("text_size", this.textSize)
                .apply();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reload the interstitial once the previous one is no longer valid
        if (adHelper.interstitialAd != null && adHelper.interstitialAd.isAdInvalidated()) {
            adHelper.interstitialAd.loadAd();
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create options menu
        getMenuInflater().inflate(R.menu.view_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onNavigateUp() {
        // Up navigation acts like Back before the default handling runs.
        onBackPressed();
        return super.onNavigateUp();
    }

    @Override
    public boolean s() {
        // Gives the same Back behaviour as onNavigateUp before delegating to the superclass.
        onBackPressed();
        return super.s();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scale_up:
                // At 30 a further press leaves the size at 30, but the size is still reapplied to
                // the view.
                if (textSize < 30) {
                    textSize++;
                }
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                return true;
            case R.id.scale_down:
                if (textSize > 10) {
                    textSize--;
                }
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                return true;
            case R.id.share:
                // Initiate sharing of the post
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
                // Concatenation turns the styled text into plain text, so the shared message
                // carries no HTML markup, only the visible text and two appended lines.
                intent.putExtra(Intent.EXTRA_TEXT, contentView.getText() + "\nФарзи Ъайни Тоҷикӣ\nhttps://play.google.com/store/apps/details?id=com.example.farziayn&referrer=utm_source%3Din_app_share%26utm_medium%3Daction_bar");
                startActivity(Intent.createChooser(intent,"Равон кардан"));
            // Unlike the size items, sharing then falls through to the superclass handler and
            // returns its result.
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
