/*
 * Launches the app through its launcher intent and checks the main list against the text.json
 * asset. The list must have one row per article, each showing its title and its content rendered
 * from HTML as a preview, and the banner must appear in adContent.
 */
package com.quanodor.farziayn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    @Test
    public void launchListsEveryArticleAndTheBanner() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless the manifest's launch intent resolves to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        JsonArray articles = JsonParser.parseReader(new InputStreamReader(
            main.getAssets().open("text.json"), StandardCharsets.UTF_8)).getAsJsonObject().get("text").getAsJsonArray();

        ListView list = main.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(articles.size(), adapter.getCount());

        View recycled = null;
        // Each row is requested with the previous row as convertView, and the assert below
        // requires the adapter to reuse that view rather than inflate a new one.
        for (int i = 0; i < articles.size(); i++) {
            JsonObject article = articles.get(i).getAsJsonObject();
            View row = adapter.getView(i, recycled, list);
            if (recycled != null) assertSame(recycled, row);
            recycled = row;

            assertEquals(article.get("title").getAsString(), ((TextView) row.findViewById(R.id.title)).getText().toString());
            String preview = ((TextView) row.findViewById(R.id.preview)).getText().toString();
            // Comparing against the legacy HTML rendering means the preview must show rendered
            // text, and the next assert rules out any tag left behind.
            assertEquals(Html.fromHtml(article.get("content").getAsString(), Html.FROM_HTML_MODE_LEGACY).toString(), preview);
            assertFalse(preview.contains("<"));
        }

        // The banner must be the first child of adContent and visible, with the AdView reporting
        // the text "Ad".
        View banner = ((LinearLayout) main.findViewById(R.id.adContent)).getChildAt(0);
        assertEquals("Ad", ((AdView) banner).getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
