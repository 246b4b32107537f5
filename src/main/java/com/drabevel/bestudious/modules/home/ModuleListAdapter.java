/*
 * Binds a list of ModuleModel entries to list rows that each show an image and a title. getView
 * reuses recycled rows through a ViewHolder kept in the view tag, then setDataOnView fills in the
 * image from the module's media URL and the trimmed name. The adapter holds the caller's list
 * reference rather than a copy, and refreshAdapter swaps that reference without notifying the
 * view.
 */
package com.drabevel.bestudious.modules.home;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.MediaModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ModuleListAdapter extends BaseAdapter {

    private ArrayList<ModuleModel> mModuleList;
    private Context mContext;

    public ModuleListAdapter(Context pContext, ArrayList<ModuleModel> pModuleList) {
        this.mContext = pContext;
        mModuleList = pModuleList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view never asks for an item, but getItem and
        // getItemId expect a non-null list.
        return (null == mModuleList) ? 0 : mModuleList.size();
    }

    @Override
    public ModuleModel getItem(int i) {
        return mModuleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the module's own id rather than its position, so an id stays with its
        // module when the list is replaced.
        return mModuleList.get(i).moduleId;
    }

    @Override
    public View getView(int i, View pView, ViewGroup pViewGroup) {
        ViewHolder viewHolder;

        if (null == pView) {
            // The layout is inflated with a null parent, so the layout params on the XML root are
            // not applied.
            pView = View.inflate(mContext, R.layout.module_list_item_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.moduleImage = (SimpleDraweeView) pView.findViewById(R.id.content_image);
            viewHolder.moduleName = (TextView) pView.findViewById(R.id.content_title);

            // Storing the holder on the view lets a recycled row skip the findViewById lookups.
            pView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) pView.getTag();
        }

        ModuleModel moduleModel = mModuleList.get(i);
        setDataOnView(viewHolder, moduleModel);

        return pView;
    }

    private void setDataOnView(ViewHolder pViewHolder, ModuleModel pModuleModel) {
        setImage(pViewHolder.moduleImage, pModuleModel.moduleImageMediaModel);
        setTextViewValue(pViewHolder.moduleName, pModuleModel.moduleName);
    }

    private void setTextViewValue(TextView pTextView, String pText) {
        // A null name leaves the recycled row's previous text in place.
        if (null != pText) {
            pTextView.setText(pText.trim());
        }
    }

    private void setImage(SimpleDraweeView pImageView, MediaModel pMediaModel) {
        // With no media or no URL, the recycled row's previous image is cleared.
        if (null != pMediaModel && null != pMediaModel.mediaUrl) {
            Uri uri = Uri.parse(pMediaModel.mediaUrl);
            pImageView.setImageURI(uri);
        } else {
            pImageView.setImageURI((Uri) null);
        }
    }

    public void refreshAdapter(ArrayList<ModuleModel> pModuleList) {
        // Only the reference changes, so notifyDataSetChanged must follow before the rows redraw.
        this.mModuleList = pModuleList;
    }

    private class ViewHolder {
        public SimpleDraweeView moduleImage;
        public TextView moduleName;
    }
}
