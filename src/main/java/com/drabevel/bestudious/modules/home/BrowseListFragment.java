/*
 * Shows the Browse tab's list of books and hands a chosen book to BookDetailsActivity. Once its
 * view exists it calls back the hosting activity through BrowseListFragmentListener, which is
 * expected to supply data later through showData. showData creates a BrowseListAdapter on its
 * first non-empty call and refreshes it afterwards, and performSearch forwards text to that
 * adapter's filter. The hosting activity must implement BrowseListFragmentListener or onAttach
 * fails with a ClassCastException.
 */
package com.drabevel.bestudious.modules.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.ArrayList;

public class BrowseListFragment extends Fragment {

    private BrowseListFragmentListener browseListFragmentListener;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is called only after the view exists, so a showData call made in response
        // finds getView non-null.
        onFragmentLoad();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is taken from the first activity this fragment attaches to and kept after
        // that.
        if (browseListFragmentListener == null) {
            browseListFragmentListener = (BrowseListFragmentListener) activity;
        }
    }

    private void onFragmentLoad() {
        if (browseListFragmentListener != null) {
            browseListFragmentListener.onBrowseListFragmentLoaded();
        }
    }


    /**
     * Show data.
     *
     * @param bookList the book list
     */
    public void showData(ArrayList<BookModel> bookList) {
        // Data arriving before the view exists is dropped, not queued, so it has to be sent again
        // after the load callback.
        if (getView() == null) {
            return;
        }
        TextView textView = (TextView) getView().findViewById(R.id.no_data_text_view);
        ListView listView = (ListView) getView().findViewById(R.id.list_view);
        if (bookList != null && bookList.size() > 0) {
            textView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            ListAdapter adapter = listView.getAdapter();
            // The first non-empty list creates the adapter with this fragment so its filter can
            // toggle the no-data text; later lists reuse it, and because refreshAdapter does not
            // redraw, notifyDataSetChanged is called here.
            if (adapter == null) {
                adapter = new BrowseListAdapter(getActivity(), bookList, this);
                listView.setAdapter(adapter);
            } else {
                BrowseListAdapter browseListAdapter = (BrowseListAdapter) adapter;
                browseListAdapter.refreshAdapter(bookList);
                browseListAdapter.notifyDataSetChanged();
            }
            // Both listeners are set again on each non-empty call, replacing the previous ones.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListView listView = (ListView) parent;
                    // The adapter is read at click time, so the position maps into the currently
                    // filtered list, not the full one.
                    BrowseListAdapter adapter = (BrowseListAdapter) listView.getAdapter();
                    if (adapter != null) {
                        openActivity(adapter.getItem(position));
                        MixPanelManager.getInstance().bookSelected(adapter.getItem(position));
                    }
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any change of scroll state, such as the start of a drag, hides the soft
                    // keyboard.
                    AppUtility.hideSoftKeyBoard(getActivity());
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

        } else {
            // An empty or null list shows the no-data text and hides the list; any existing
            // adapter is left untouched.
            textView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void openActivity(BookModel bookModel) {
        Intent intent = new Intent(getActivity(), BookDetailsActivity.class);
        // The book is stored under the key equal to BookModel's simple class name, so the reading
        // side has to use that same key.
        intent.putExtra(BookModel.class.getSimpleName(), bookModel);
        startActivity(intent);
    }

    /**
     * Perform search.
     *
     * @param text the text
     */
    public void performSearch(String text) {
        // Does nothing until the view exists and showData has set an adapter, so a search typed
        // before data arrives is not applied.
        if (getView() == null) {
            return;
        }
        ListView listView = (ListView) getView().findViewById(R.id.list_view);
        BrowseListAdapter adapter = (BrowseListAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.getFilter().filter(text);
        }

    }

    /**
     * Callback the hosting activity implements to learn that this fragment's view is ready.
     */
    public interface BrowseListFragmentListener {

        void onBrowseListFragmentLoaded();
    }
}
