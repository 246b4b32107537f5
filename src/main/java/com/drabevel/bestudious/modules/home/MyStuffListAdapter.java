/*
 * Merges books and modules into one list of MyStuffModel rows and shows them with a text filter.
 * Each row holds a name, an image URL, an id, a type and a space-separated keyword string.
 * fillEntityList builds the rows and points both entityList (the full set) and filterEntityList
 * (the shown set) at the same list. FilterData matches a query against names and keywords in
 * entityList. Its publishResults replaces filterEntityList and shows or hides the fragment's
 * no-data text. getCount, getItem and getView all read filterEntityList, so after a search a row
 * position refers to the filtered list.
 */
package com.drabevel.bestudious.modules.home;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MyStuffListAdapter extends BaseAdapter {

    /**
     * Holds the full, unfiltered rows that each search runs over.
     */
    private ArrayList<MyStuffModel> entityList;
    /**
     * Holds the rows currently shown. It starts as the same list object as entityList and is
     * replaced by each filter result.
     */
    private ArrayList<MyStuffModel> filterEntityList;

    private FilterData filterData;
    private Context mContext;

    /**
     * The fragment is passed through to the filter so it can reach the fragment's no-data text
     * view.
     */
    public MyStuffListAdapter(Context pContext, ArrayList<ModuleModel> pModuleList, ArrayList<BookModel> pBookList, MyStuffListFragment pFragment) {
        mContext = pContext;
        fillEntityList(pModuleList, pBookList);
        filterData = new FilterData(pFragment);
    }

    private void fillEntityList(ArrayList<ModuleModel> pModuleList, ArrayList<BookModel> pBookList) {
        // Rows are interleaved by index, so the loop must run to the length of the longer list.
        int size;

        // At least one list must be non-null, because the final else branch reads
        // pModuleList.size().
        if (null != pBookList && null != pModuleList) {
            // For example, 3 books and 5 modules give size 5. Indices 0 to 2 each add a book and
            // then a module, and indices 3 and 4 add only a module, giving 8 rows ordered
            // B,M,B,M,B,M,M,M.
            size = (pBookList.size() > pModuleList.size()) ? pBookList.size() : pModuleList.size();
        }
        else if (null != pBookList) {
            size = pBookList.size();
        }
        else {
            size = pModuleList.size();
        }


        ArrayList<MyStuffModel> list = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            // Adds the book row for this index. The bounds check stops the shorter list once it
            // runs out.
            if (null != pBookList && i < pBookList.size()) {
                BookModel bookModel = pBookList.get(i);
                MyStuffModel model = new MyStuffModel();
                model.entityType = AppConstants.EntityType.BOOK;
                model.entityName = bookModel.bookName;
                model.id = bookModel.bookId;
                if (null != pBookList.get(i).bookImageMediaModel) {
                    model.entityImageUrl = pBookList.get(i).bookImageMediaModel.mediaUrl;
                }

                // Keywords always start as an empty builder, so the appends below and the filter's
                // toString never meet null.
                model.keywords = new StringBuilder("");

                // The book's own keywords come first with no leading space, and each later piece
                // is prefixed with one, for example "math algebra Chapter 1".
                if (null != bookModel.keywords) {
                    model.keywords.append(bookModel.keywords.trim());
                }

                // A book row also collects the keywords and name of each of its modules and each
                // of their materials, so a search for a nested module or material name finds the
                // book.
                if (null != bookModel.moduleList && bookModel.moduleList.size() > 0) {
                    int moduleSize = bookModel.moduleList.size();

                    for (int j = 0; j < moduleSize; j++) {
                        ModuleModel module = bookModel.moduleList.get(j);

                        if (null != module.keywords) {
                            String str = " " + module.keywords.trim();
                            model.keywords.append(str);
                        }

                        if (null != module.moduleName) {
                            String str = " " + module.moduleName.trim();
                            model.keywords.append(str);
                        }

                        if (null != module.materialList && module.materialList.size() > 0) {
                            int materialSize = module.materialList.size();
                            for (int k = 0; k < materialSize; k++) {
                                MaterialModel materialModel = module.materialList.get(k);

                                if (null != materialModel.keywords) {
                                    String str = " " + materialModel.keywords.trim();
                                    model.keywords.append(str);
                                }

                                if (null != materialModel.materialName) {
                                    String str = " " + materialModel.materialName.trim();
                                    model.keywords.append(str);
                                }
                            }
                        }
                    }
                }

                list.add(model);
            }

            // Adds the module row for this index, placed after the book row with the same index.
            if (null != pModuleList && i < pModuleList.size()) {
                ModuleModel moduleModel = pModuleList.get(i);
                MyStuffModel model = new MyStuffModel();
                model.entityType = AppConstants.EntityType.MODULE;
                model.entityName = moduleModel.moduleName;
                model.id = moduleModel.moduleId;
                if (null != pModuleList.get(i).moduleImageMediaModel) {
                    model.entityImageUrl = pModuleList.get(i).moduleImageMediaModel.mediaUrl;
                }

                model.keywords = new StringBuilder("");

                if (null != moduleModel.keywords) {
                    model.keywords.append(moduleModel.keywords.trim());
                }

                // Module rows gather only their materials' keywords and names, one level less than
                // book rows.
                if (null != moduleModel.materialList && moduleModel.materialList.size() > 0) {
                    int materialSize = moduleModel.materialList.size();
                    for (int j = 0; j < materialSize; j++) {
                        MaterialModel materialModel = moduleModel.materialList.get(j);

                        if (null != materialModel.keywords) {
                            String str = " " + materialModel.keywords.trim();
                            model.keywords.append(str);
                        }

                        if (null != materialModel.materialName) {
                            String str = " " + materialModel.materialName.trim();
                            model.keywords.append(str);
                        }
                    }
                }

                list.add(model);
            }
        }

        // Both fields get the same new list, so any earlier filter result is dropped and all rows
        // show again after a refresh.
        filterEntityList = list;
        entityList = list;
    }

    @Override
    public int getCount() {
        return (null == filterEntityList) ? 0 : filterEntityList.size();
    }

    public FilterData getFilter() {
        return filterData;
    }

    @Override
    public MyStuffModel getItem(int i) {
        return filterEntityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position in the filtered list serves as the id, so ids shift whenever the filter
        // result changes.
        return i;
    }

    @Override
    public View getView(int i, View pView, ViewGroup pViewGroup) {
        ViewHolder viewHolder;

        if (null == pView) {
            pView = View.inflate(mContext, R.layout.module_list_item_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.moduleImage = (SimpleDraweeView) pView.findViewById(R.id.content_image);
            viewHolder.moduleName = (TextView) pView.findViewById(R.id.content_title);

            pView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) pView.getTag();
        }

        MyStuffModel stuffModel = filterEntityList.get(i);
        setDataOnView(viewHolder, stuffModel);

        return pView;
    }

    private void setDataOnView(ViewHolder pViewHolder, MyStuffModel pStuffModel) {
        setImage(pViewHolder.moduleImage, pStuffModel.entityImageUrl);
        setTextViewValue(pViewHolder.moduleName, pStuffModel.entityName);
    }

    private void setTextViewValue(TextView pTextView, String pText) {
        if (null != pText) {
            pTextView.setText(pText.trim());
        }
    }

    private void setImage(SimpleDraweeView pImageView, String pUrl) {
        if (null != pUrl) {
            Uri uri = Uri.parse(pUrl);
            pImageView.setImageURI(uri);
        }
    }

    public void refreshAdapter(ArrayList<ModuleModel> pModuleList, ArrayList<BookModel> pBookList) {
        fillEntityList(pModuleList, pBookList);
    }

    private class ViewHolder {
        public SimpleDraweeView moduleImage;
        public TextView moduleName;
    }

    /**
     * Represents one row of the merged list. id is the book or module id, and entityType tells
     * which source list it came from, which the fragment needs to find the full model.
     */
    public class MyStuffModel {
        public long id;
        public String entityName;
        public String entityImageUrl;
        public AppConstants.EntityType entityType;
        public StringBuilder keywords;
    }

    /**
     * Filters rows over entityList. Android's Filter runs performFiltering on a worker thread and
     * publishResults on the UI thread.
     */
    public class FilterData extends Filter {
        MyStuffListFragment fragment;

        public FilterData(MyStuffListFragment pFragment) {
            fragment = pFragment;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lowercasing the query here, and the names and keywords below, makes matching
            // case-insensitive, so "ALG" matches "Algebra".
            charSequence = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // An empty query skips matching and returns the full list.
            if (charSequence.toString().length() > 0) {
                ArrayList<MyStuffModel> arrayList = new ArrayList<>();
                // The list is read once, so a refresh on the UI thread meanwhile is not mixed in.
                ArrayList<MyStuffModel> entities = entityList;
                int size = entities.size();
                for (int i = 0; i < size; i++) {
                    MyStuffModel stuffModel = entities.get(i);
                    // keywords is set for every row by fillEntityList, so toString here has a
                    // builder to read.
                    String keywords = stuffModel.keywords.toString().toLowerCase();
                    // An item without a name is matched on its keywords alone.
                    String entityName = stuffModel.entityName == null ? "" : stuffModel.entityName.toLowerCase();

                    // Match on the entity name or on any of the collected keywords
                    if (entityName.contains(charSequence) || keywords.contains(charSequence)) {
                        // Matching is by substring, so "alg" matches a row whose keywords contain
                        // "algebra".
                        arrayList.add(stuffModel);
                    }
                }

                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
            }
            else {
                synchronized (this) {
                    // Returns entityList itself rather than a copy, so filterEntityList becomes
                    // the full list object again.
                    filterResults.values = entityList;
                    filterResults.count = entityList.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            ArrayList<MyStuffModel> stuffModels = (ArrayList<MyStuffModel>) filterResults.values;

            // No matches shows the no-result message, and any match hides it.
            if (null == stuffModels || stuffModels.size() <= 0) {
                setTextView(charSequence, true);
            }
            else {
                setTextView(charSequence, false);
            }

            // The shown list is replaced and the view notified on the UI thread, where getView
            // also reads filterEntityList.
            filterEntityList = stuffModels;
            notifyDataSetChanged();
        }

        void setTextView(CharSequence charSequence, boolean pShow) {
            // The fragment or its view may be gone by the time results arrive, so the text is only
            // touched while the view exists.
            if (null != fragment && null != fragment.getView()) {
                TextView tv = (TextView) fragment.getView().findViewById(R.id.no_data_text_view);
                if (null != tv) {
                    if (pShow) {
                        tv.setVisibility(View.VISIBLE);
                        // charSequence here is the query as passed to filter(), not the lowercased
                        // copy, so "Xyz" shows "No result found for Xyz".
                        String noDataText = "No result found for " + charSequence.toString();
                        tv.setText(noDataText);
                    }
                    else {
                        tv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
