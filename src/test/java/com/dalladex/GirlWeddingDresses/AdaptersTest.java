/*
 * Robolectric tests for the two grid adapters. Each test lays out a three-column, 600 by 800 pixel
 * GridView by hand and checks that there is one cell per drawable id and that each cell's image
 * has that drawable's pixels. The GridViewAdapter test first starts an Imageselection screen and
 * also checks each cell's size.
 */
package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final int[] ids = {R.drawable.brows1, R.drawable.cheek1, R.drawable.eye1};

    @Before
    public void setUp() {
        // Clears the static before each test, so screens set up in a test build their own
        // AdmobConsent rather than reuse one from an earlier test.
        AdmobConsent.sharedPreferences_consent = null;
    }

    private static GridView laidOutGrid(Context context, BaseAdapter adapter) {
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        // Measuring and laying out by hand fills the grid with child views even though no window
        // hosts it. At 600 pixels wide, the three ids fit in one row, so every cell becomes a
        // child.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 800);
        return grid;
    }

    private static void assertShows(int id, ImageView cell) {
        // Compares pixels with sameAs, since the cell's drawable and this freshly loaded one are
        // different objects.
        Bitmap expected = ((BitmapDrawable) cell.getContext().getDrawable(id)).getBitmap();
        assertTrue(((BitmapDrawable) cell.getDrawable()).getBitmap().sameAs(expected));
    }

    @Test
    public void imageAdapterGivesOneCellPerIdShowingItsDrawable() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = laidOutGrid(main, new ImageAdapter(main, ids));
        assertEquals(ids.length, grid.getChildCount());
        for (int i = 0; i < ids.length; i++) {
            assertShows(ids[i], grid.getChildAt(i).findViewById(R.id.imageView1));
        }
    }

    @Test
    public void gridViewAdapterGivesCellsOfTheGivenHeightAndWidth() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        // A 200 by 300 PNG named temp_img.png goes into the cache directory, and that directory's
        // path becomes the image_Uri extra for the Imageselection screen.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp_img.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("image_Uri", dir.getAbsolutePath());
        Imageselection screen = Robolectric.buildActivity(Imageselection.class, intent).setup().get();

        GridView grid = laidOutGrid(screen, new GridViewAdapter(screen, ids, 150, 100));
        assertEquals(ids.length, grid.getChildCount());
        for (int i = 0; i < ids.length; i++) {
            View cell = grid.getChildAt(i);
            // Constructed with 150 then 100, so these assertions fix the order: the first number
            // is the cell height and the second the width.
            assertEquals(100, cell.getWidth());
            assertEquals(150, cell.getHeight());
            assertShows(ids[i], cell.findViewById(R.id.stickerimageviewlist));
        }
    }
}
