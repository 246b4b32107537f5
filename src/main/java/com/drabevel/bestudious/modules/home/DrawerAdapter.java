/*
 * Turns two parallel arrays, display names and icon drawable resource ids, into navigation drawer
 * rows, with the entry at one index in each array forming one row. The row count comes from the
 * names array, so the icons array needs at least as many entries or getView throws an
 * ArrayIndexOutOfBoundsException.
 */
package com.drabevel.bestudious.modules.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevel.bestudious.R;

public class DrawerAdapter extends BaseAdapter {

    /**
     * Instantiates a new Drawer adapter.
     *
     * @param context    the context
     * @param listNames  the list names
     * @param listIcons  the list icons
     */
    public DrawerAdapter(Context context, String[] listNames, int[] listIcons) {
        this.context = context;
        mListNames = listNames;
        this.mIcons = listIcons;
    }

    Context context;

    int[] mIcons;

    String[] mListNames;

    @Override
    public int getCount() {
        return mListNames.length;
    }

    @Override
    public Object getItem(int i) {
        return mListNames[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart; callers have to use the position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused as is, and setDataOnView looks up its text and icon views again
        // on every call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.drawer_item_row, null);
        }
        setDataOnView(mListNames[position], mIcons[position], convertView);
        return convertView;
    }

    private void setDataOnView(String name, int icon, View convertView) {
        TextView textView = (TextView) convertView.findViewById(R.id.row_text);
        textView.setText(name);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.row_icon);
        imageView.setImageResource(icon);
    }
}
