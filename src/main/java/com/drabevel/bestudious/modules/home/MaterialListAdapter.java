/*
 * Lists study materials, each row showing an icon picked from the material's type and its trimmed
 * name. Rows are built with a cached view holder, and refreshAdapter swaps in a new list without
 * redrawing, so its caller has to call notifyDataSetChanged.
 */
package com.drabevel.bestudious.modules.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.ArrayList;

/**
 * The type Material list adapter.
 */
public class MaterialListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MaterialModel> mMaterialList;

    /**
     * Instantiates a new Material list adapter.
     *
     * @param context  the context
     * @param materialList the material list
     */
    public MaterialListAdapter(Context context, ArrayList<MaterialModel> materialList) {
        mContext = context;
        mMaterialList = materialList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return mMaterialList == null ? 0 : mMaterialList.size();
    }

    @Override
    public MaterialModel getItem(int position) {
        return mMaterialList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the material's materialId.
        return mMaterialList.get(position).materialId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.material_list_item_layout, null);
            holder = new ViewHolder();
            holder.moduleImage = (ImageView) convertView.findViewById(R.id.content_image);
            holder.moduleName = (TextView) convertView.findViewById(R.id.content_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MaterialModel materialModel = mMaterialList.get(position);
        setDataOnView(holder, materialModel);
        return convertView;
    }

    private void setDataOnView(ViewHolder holder, MaterialModel materialModel) {
        setImage(holder.moduleImage, materialModel);
        setTextViewValue(holder.moduleName, materialModel.materialName);
    }

    private void setTextViewValue(TextView textView, String str) {
        if (str != null) {
            textView.setText(str.trim());
        }
    }

    private void setImage(ImageView imageView, MaterialModel materialModel) {
        // AppUtility maps the material type to a drawable resource id, which becomes the row icon.
        int resId = AppUtility.getIconIdFromMaterialType(materialModel.materialType);
        imageView.setImageResource(resId);
    }

    public void refreshAdapter(ArrayList<MaterialModel> materialList) {
        // Only the reference is replaced; the list is not redrawn here.
        mMaterialList = materialList;
    }

    private class ViewHolder {
        public ImageView moduleImage;
        public TextView moduleName;
    }
}
