/*
 * Prints the home screen's title, tab titles and daily rows, and draws the window into a PNG,
 * against a news server that must already be running at base_url. Its startServer overrides the
 * one in NewsAppTest, so this run starts no stub server and sets no crash handler; it only grants
 * permissions.
 */
package com.dalnofen.news;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher against the news server already running at base_url (see the
 * README), prints what the home screen shows and saves a screenshot of it to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends NewsAppTest {

    /**
     * Overriding the method keeps JUnit from running the parent's version, which would start the
     * in-process server.
     */
    @Before
    @Override
    public void startServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @Test
    public void showHome() throws Exception {
        launch();
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.vPHome);
        // The daily tab is the pager's first child view; its list fills from the server, so the
        // test waits for rows.
        RecyclerView daily = find(pager.getChildAt(0), RecyclerView.class);
        waitFor("the home feed", () -> daily.getAdapter() != null && daily.getAdapter().getItemCount() > 0);

        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        System.out.println("Tabs: " + pager.getAdapter().getPageTitle(0) + " | " + pager.getAdapter().getPageTitle(1));
        java.util.List<String> titles = rowTexts(daily, R.id.tVArticleTitle);
        java.util.List<String> footers = rowTexts(daily, R.id.tVArticleFooter);
        for (int i = 0; i < titles.size(); i++) {
            System.out.println("  " + titles.get(i) + "  —  " + footers.get(i));
        }

        View root = activity.getWindow().getDecorView();
        // The window is laid out at the bitmap's size, 320 by 470, so the drawing fills the image
        // exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
