/*
 * Builds the store screen and walks its grid adapter position by position, reading each cell's
 * name and the drawable resource its icon came from.
 */
package com.drabevel.bestudious;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreScreenActivityTest {

    @Test
    public void showsItsNineNamesEachWithItsIcon() {
        // setup() runs the activity through resume, so the grid and its adapter exist before they
        // are read.
        StoreScreenActivity store = Robolectric.buildActivity(StoreScreenActivity.class).setup().get();
        GridView grid = (GridView) store.findViewById(R.id.store_grid);
        // The array is indexed by adapter position; the last position expects module_icon_15.
        int[] icons = {R.drawable.module_icon, R.drawable.module_icon_2, R.drawable.module_icon_3, R.drawable.module_icon_4,
                R.drawable.module_icon_5, R.drawable.module_icon_6, R.drawable.module_icon_7, R.drawable.module_icon_8,
                R.drawable.module_icon_15};
        StringBuilder names = new StringBuilder();
        // The loop runs on the adapter's count. More than nine cells would overrun icons and
        // throw; fewer cells show up as a mismatch in the joined names.
        for (int index = 0; index < grid.getAdapter().getCount(); index++) {
            // Passing a null convertView makes the adapter build a fresh cell for each position,
            // independent of what is on screen.
            View cell = grid.getAdapter().getView(index, null, grid);
            names.append(((TextView) cell.findViewById(R.id.store_grid_text)).getText()).append(' ');
            ImageView icon = (ImageView) cell.findViewById(R.id.store_grid_image);
            assertEquals(icons[index], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // The expected string ends with a space because append(' ') follows every name.
        assertEquals("Google Github Instagram Facebook Flickr Pinterest Quora Twitter Vimeo ", names.toString());
    }
}
