/*
 * Shows a list of books, each row with a remote or default image and the trimmed book name, and
 * narrows that list with a case-insensitive substring search. Two list references are kept:
 * bookList is the full source the search reads, and filterList is what the rows show. The
 * constructor and refreshAdapter point both at the same list. The nested filter builds matches
 * from bookList on the filter's worker thread, then on the UI thread swaps filterList, calls
 * notifyDataSetChanged and shows or hides the owning fragment's no-data message. refreshAdapter
 * does not notify, so its caller has to.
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
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MediaModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The type Browse list adapter.
 */
public class BrowseListAdapter extends BaseAdapter {

    /**
     * The one filter instance, built in the constructor and handed out by getFilter; it holds the
     * fragment whose no-data text view it toggles.
     */
    private FilterData filterData;
    /**
     * Full list the filter searches; filtering never replaces it, only refreshAdapter does.
     */
    private ArrayList<BookModel> bookList;
    private Context mContext;
    /**
     * List the rows are drawn from; it starts as the same object as bookList and publishResults
     * replaces it with either a new filtered list or bookList itself.
     */
    private ArrayList<BookModel> filterList;

    /**
     * Instantiates a new Browse list adapter.
     *
     * @param context            the context
     * @param bookList           the book list
     * @param browseListFragment the browse list fragment
     */
    public BrowseListAdapter(Context context, ArrayList<BookModel> bookList, BrowseListFragment browseListFragment) {
        mContext = context;
        // Both references share one list, so an unfiltered adapter shows every book.
        filterList = bookList;
        this.bookList = bookList;
        filterData = new FilterData(browseListFragment);
    }

    @Override
    public int getCount() {
        int count;
        // A null list, for example one passed to refreshAdapter, gives zero rows instead of
        // failing.
        if (filterList == null) {
            count = 0;
        } else {
            count = filterList.size();
        }
        return count;
    }

    public FilterData getFilter() {
        return this.filterData;
    }

    @Override
    public BookModel getItem(int position) {
        // Positions index filterList, so after a search position 0 is the first match, not the
        // first book.
        return filterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the book's bookId.
        return filterList.get(position).bookId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its child views looked up; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.module_list_item_layout, null);
            holder = new ViewHolder();
            holder.moduleImage = (SimpleDraweeView) convertView.findViewById(R.id.content_image);
            holder.moduleName = (TextView) convertView.findViewById(R.id.content_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookModel bookModel = filterList.get(position);
        setDataOnView(holder, bookModel);
        return convertView;
    }

    private void setDataOnView(ViewHolder holder, BookModel bookModel) {
        setImage(holder.moduleImage, bookModel.bookImageMediaModel);
        setTextViewValue(holder.moduleName, bookModel.bookName);
    }

    private void setTextViewValue(TextView textView, String str) {
        // A null name clears the text view, so a recycled row does not keep the text it last had.
        textView.setText(str != null ? str.trim() : "");
    }

    private void setImage(SimpleDraweeView draweeView, MediaModel mediaModel) {
        // A book with a media URL loads that image; otherwise a res: URI is built whose path is
        // the drawable's numeric resource id, so the default green book icon is loaded through the
        // same SimpleDraweeView call.
        if (mediaModel != null && mediaModel.mediaUrl != null) {
            Uri uriOfImage = Uri.parse(mediaModel.mediaUrl);
            draweeView.setImageURI(uriOfImage);
        } else {
            Uri uriOfImage = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.book_icon_green)).build();
            draweeView.setImageURI(uriOfImage);
        }
    }

    /**
     * Points both lists at the new data, which also drops any active filter result; nothing is
     * redrawn until the caller calls notifyDataSetChanged, as showData does.
     */
    public void refreshAdapter(ArrayList<BookModel> bookList) {
        filterList = bookList;
        this.bookList = bookList;
    }

    private class ViewHolder {
        public SimpleDraweeView moduleImage;
        public TextView moduleName;
    }

    /**
     * Filter whose result is published into filterList and which shows the "No result found for"
     * message on the fragment when nothing matches.
     */
    public class FilterData extends Filter {

        BrowseListFragment browseListFragment;

        public FilterData(BrowseListFragment browseListFragment) {
            this.browseListFragment = browseListFragment;
        }

        /* (non-Javadoc)
         * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is lowercased once and every field it is compared with is lowercased
            // too, so "Bio" matches a book named "Biology".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // A non-empty constraint is searched at three levels: book name and keywords, then
            // each module's name and keywords, then that module's materials' names and keywords; a
            // null field counts as an empty string and so matches nothing.
            if (constraint.toString().length() > 0) {
                ArrayList<BookModel> filteredBooks = new ArrayList<BookModel>();
                int size = bookList.size();
                for (int i = 0; i < size; i++) {
                    boolean found = false;
                    BookModel bookModel = bookList.get(i);
                    String keyWord = "";
                    if (bookModel.keywords != null) {
                        keyWord = bookModel.keywords.toLowerCase();
                    }
                    String bookName = "";
                    if (bookModel.bookName != null) {
                        bookName = bookModel.bookName.toLowerCase();
                    }
                    // A book matching on its own name or keywords skips its modules entirely.
                    if (bookName.contains(constraint)
                            || keyWord.contains(constraint)) {
                        found = true;
                    } else {
                        if (bookModel.moduleList != null && bookModel.moduleList.size() > 0) {
                            int moduleCount = bookModel.moduleList.size();
                            for (int j = 0; j < moduleCount; j++) {
                                ModuleModel moduleModel = bookModel.moduleList.get(j);
                                String moduleKeyWord = "";
                                if (moduleModel.keywords != null) {
                                    moduleKeyWord = moduleModel.keywords.toLowerCase();
                                }
                                String moduleName = "";
                                if (moduleModel.moduleName != null) {
                                    moduleName = moduleModel.moduleName.toLowerCase();
                                }
                                if (moduleName.contains(constraint)
                                        || moduleKeyWord.contains(constraint)) {
                                    // Once found is set it is never reset, so a later module that
                                    // does not match cannot remove the book.
                                    found = true;
                                    break;
                                } else {
                                    if (moduleModel.materialList != null && moduleModel.materialList.size() > 0) {
                                        int materialCount = moduleModel.materialList.size();
                                        for (int k = 0; k < materialCount; k++) {
                                            MaterialModel materialModel = moduleModel.materialList.get(k);
                                            String materialKeyWord = "";
                                            if (materialModel.keywords != null) {
                                                materialKeyWord = materialModel.keywords.toLowerCase();
                                            }
                                            String materialName = "";
                                            if (materialModel.materialName != null) {
                                                materialName = materialModel.materialName.toLowerCase();
                                            }
                                            if (materialName.contains(constraint)
                                                    || materialKeyWord.contains(constraint)) {
                                                found = true;
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                    // Each book is added at most once and matches keep their order from bookList.
                    if (found) {
                        filteredBooks.add(bookModel);
                    }
                }
                result.count = filteredBooks.size();
                result.values = filteredBooks;
            } else {
                synchronized (this) {
                    result.values = bookList;
                    result.count = bookList.size();
                }
            }
            return result;
        }

        /* (non-Javadoc)
         * @see android.widget.Filter#publishResults(java.lang.CharSequence, android.widget.Filter.FilterResults)
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Runs on the UI thread; a null or empty result shows the no-data message, for example
            // "No result found for xyz" for the constraint "xyz".
            ArrayList<BookModel> filteredBooks = (ArrayList<BookModel>) results.values;
            if (filteredBooks != null && filteredBooks.size() > 0) {
                setTextView(constraint, false);
            } else {
                setTextView(constraint, true);
            }
            // The list is swapped before notifyDataSetChanged so the redraw reads the new rows.
            filterList = filteredBooks;
            notifyDataSetChanged();
        }

        /**
         * Looks up the fragment's no_data_text_view on every call and does nothing when the
         * fragment has no view, for example before its view is created or after it is destroyed.
         */
        void setTextView(CharSequence constraint, boolean isVisible) {
            if (browseListFragment != null && browseListFragment.getView() != null) {
                TextView textView = (TextView) browseListFragment.getView().findViewById(R.id.no_data_text_view);
                if (textView != null) {
                    if (isVisible) {
                        textView.setVisibility(View.VISIBLE);
                        String text = "No result found for " + constraint.toString();
                        textView.setText(text);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
