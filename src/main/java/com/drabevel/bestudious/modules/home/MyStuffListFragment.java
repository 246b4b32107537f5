/*
 * Shows the merged book and module list in a ListView and opens a detail screen when a row is
 * tapped. After its view is created it calls the host activity, which must implement
 * MyStuffListFragmentListener. showData and performSearch both do nothing while getView() is null.
 * showData keeps the lists in fields so that a tapped row, which carries only an id and a type,
 * can be matched back to its full model for the intent. performSearch passes text to the adapter's
 * filter.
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
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.ArrayList;

public class MyStuffListFragment extends Fragment {

    private MyStuffListFragmentListener myStuffListFragmentListener;
    private ArrayList<ModuleModel> mModuleList;
    private ArrayList<BookModel> mBookList;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so it is not attached here, and the framework
        // attaches the returned view.
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is called only after the view exists, because showData needs getView() to
        // find the list.
        onFragmentLoad();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (null == myStuffListFragmentListener) {
            // The cast throws ClassCastException if the activity does not implement the listener.
            // The listener is set only the first time.
            myStuffListFragmentListener = (MyStuffListFragmentListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onFragmentLoad() {
        if (null != myStuffListFragmentListener) {
            myStuffListFragmentListener.onMyStuffListFragmentLoaded();
        }
    }

    public void showData(ArrayList<ModuleModel> pModuleList, ArrayList<BookModel> pBookList) {
        // Before the view exists or after it is gone, the call is dropped and the lists are not
        // stored.
        if (null != getView()) {
            TextView noDataTextView = (TextView) getView().findViewById(R.id.no_data_text_view);
            ListView contentListView = (ListView) getView().findViewById(R.id.list_view);

            // Because && binds tighter than ||, rows show when either list is non-empty. Both null
            // or empty shows the no-data text instead.
            if (null != pModuleList && pModuleList.size() > 0 ||
                    null != pBookList && pBookList.size() > 0) {
                noDataTextView.setVisibility(View.GONE);
                contentListView.setVisibility(View.VISIBLE);

                mBookList = pBookList;
                mModuleList = pModuleList;

                // The adapter is created once and then reused through refreshAdapter, which resets
                // any active filter to the full list.
                ListAdapter adapter = contentListView.getAdapter();
                if (null == adapter) {
                    adapter = new MyStuffListAdapter(getActivity(), pModuleList, pBookList, this);
                    contentListView.setAdapter(adapter);
                }
                else {
                    MyStuffListAdapter stuffListAdapter = (MyStuffListAdapter) adapter;
                    stuffListAdapter.refreshAdapter(pModuleList, pBookList);
                    stuffListAdapter.notifyDataSetChanged();
                }

                // The listeners are set again on every showData call, replacing the previous ones.
                contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> pAdapterView, View pView, int i, long l) {
                        ListView lv = (ListView) pAdapterView;
                        MyStuffListAdapter stuffListAdapter = (MyStuffListAdapter) lv.getAdapter();

                        if (null != stuffListAdapter) {
                            // i indexes the filtered list, the same list getItem reads, so a tap
                            // during a search gets the row that was tapped.
                            MyStuffListAdapter.MyStuffModel stuffModel = stuffListAdapter.getItem(i);
                            openActivity(stuffModel);
                        }
                    }
                });

                contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                        // Any change of scroll state hides the soft keyboard.
                        AppUtility.hideSoftKeyBoard(getActivity());
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                    }
                });
            }
            else {
                noDataTextView.setVisibility(View.VISIBLE);
                contentListView.setVisibility(View.GONE);
            }
        }
    }

    private void openActivity(MyStuffListAdapter.MyStuffModel pStuffModel) {
        Intent intent = null;
        // The entity type picks which stored list is searched, and the full model is then found by
        // id.
        if (pStuffModel.entityType == AppConstants.EntityType.BOOK) {
            intent = new Intent(getActivity(), BookDetailsActivity.class);

            int size = mBookList.size();
            for (int i = 0; i < size; i++) {
                if (mBookList.get(i).bookId == pStuffModel.id) {
                    // The loop has no break, so when several books share the id the last one wins.
                    // If none match, the activity starts without the extra.
                    intent.putExtra(BookModel.class.getSimpleName(), mBookList.get(i));
                }
            }
        }
        else if (pStuffModel.entityType == AppConstants.EntityType.MODULE) {
            intent = new Intent(getActivity(), ModuleDetailsActivity.class);

            int size = mModuleList.size();
            for (int i = 0; i < size; i++) {
                if (mModuleList.get(i).moduleId == pStuffModel.id) {
                    // Uses the same id lookup for modules: the last match wins, and with no match
                    // there is no extra.
                    intent.putExtra(ModuleModel.class.getSimpleName(), mModuleList.get(i));
                }
            }
        }

        // For any other entity type the intent stays null and nothing starts.
        if (null != intent) {
            startActivity(intent);
        }
    }

    public void performSearch(String pText) {
        if (null != getView()) {
            ListView contentListView = (ListView) getView().findViewById(R.id.list_view);
            MyStuffListAdapter stuffListAdapter = (MyStuffListAdapter) contentListView.getAdapter();
            if (null != stuffListAdapter) {
                // Filtering runs asynchronously, and the rows change later when publishResults
                // runs.
                stuffListAdapter.getFilter().filter(pText);
            }
        }
    }

    public interface MyStuffListFragmentListener {
        void onMyStuffListFragmentLoaded();
    }
}
