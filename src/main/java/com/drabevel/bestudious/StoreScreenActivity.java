/*
 * Shows a grid of store entries. On creation it sets the layout and toolbar, then binds two
 * parallel arrays of labels and drawable IDs to the grid through StoreScreenAdapter.
 */
package com.drabevel.bestudious;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;

public class StoreScreenActivity extends AppCompatActivity {
/**
 * Labels for the grid cells; entry i pairs with imageId[i], so both arrays must keep the same
 * length and order.
 */
String[] web = {
        "Google",
        "Github",
        "Instagram",
        "Facebook",
        "Flickr",
        "Pinterest",
        "Quora",
        "Twitter",
        "Vimeo"
} ;
    int[] imageId = {
            com.drabevel.bestudious.R.drawable.module_icon,
            R.drawable.module_icon_2,
            R.drawable.module_icon_3,
            R.drawable.module_icon_4,
            R.drawable.module_icon_5,
            R.drawable.module_icon_6,
            R.drawable.module_icon_7,
            R.drawable.module_icon_8,
            R.drawable.module_icon_15
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setToolbar and findViewById, because both look up views
        // inside it.
        setContentView(R.layout.activity_store_screen);
        setToolbar();
        StoreScreenAdapter adapter = new
                StoreScreenAdapter(this, web, imageId);
        GridView grid=(GridView)findViewById(R.id.store_grid);
        grid.setAdapter(adapter);

    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drabevel.bestudious.R.id.tool_bar);
        setSupportActionBar(toolbar);
    }
}
