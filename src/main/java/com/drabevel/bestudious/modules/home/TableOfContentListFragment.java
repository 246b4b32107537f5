/*
 * Shows a book's modules as a list and opens ModuleDetailsActivity for the tapped module. The host
 * activity must implement TableOfContentListener: it is told once the fragment's view exists and
 * is expected to push data in through showData. showData either fills or refreshes the list, or
 * shows the empty-state text. Tapping a row logs the selection to MixPanel and starts the details
 * screen with the module and with the book read from the host's intent.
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.EntityModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.utility.AppUtility;

public class TableOfContentListFragment extends Fragment {

    /**
     * Taken from the host activity the first time the fragment is attached. A host that doesn't
     * implement the interface makes onAttach throw a ClassCastException.
     */
    private TableOfContentListener tableOfContentListener ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host is signalled only after the view exists, because showData returns early while
        // getView is null.
        onFragmentLoad();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if(tableOfContentListener == null)
            tableOfContentListener = (TableOfContentListener )activity;
    }

    private void onFragmentLoad(){
        if(tableOfContentListener != null)
            tableOfContentListener.onTableOfContentFragmentLoaded();
    }

    public interface TableOfContentListener {
        void onTableOfContentFragmentLoaded();
    }

    public void showData(EntityModel entityModel){

        // Calls made before the view exists, or after it is gone, are ignored.
        if(getView() == null)
            return;

        final TextView noDataTextView = (TextView)getView().findViewById(R.id.no_data_text_view);
        ListView listView = (ListView)getView().findViewById(R.id.list_view);

        // A missing entity, book or module list, or an empty list, shows the no-data text in place
        // of the list.
        if(entityModel == null || entityModel.bookModel == null
                || entityModel.bookModel.moduleList == null || entityModel.bookModel.moduleList.size() <= 0) {
            noDataTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        noDataTextView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // An existing adapter is refreshed with the new modules instead of being rebuilt, so
        // repeated showData calls keep the same list adapter.
        ListAdapter adapter = listView.getAdapter();
        if(adapter == null){
            adapter = new ModuleListAdapter(getActivity(), entityModel.bookModel.moduleList);
            listView.setAdapter(adapter);
        }
        else{
            ((ModuleListAdapter)adapter).refreshAdapter(entityModel.bookModel.moduleList);
            ((ModuleListAdapter)adapter).notifyDataSetChanged();
        }

        // The listener is set again on every call. It reads the module from the list's current
        // adapter at the tapped position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView)parent;
                ModuleListAdapter adapter = (ModuleListAdapter)listView.getAdapter();
                if(adapter != null){
                    final ModuleModel moduleModel = adapter.getItem(position);
                    openActivity(moduleModel);
                }
            }
        });
    }

    private BookModel getBookModelFromIntent(){
        return getActivity().getIntent().getParcelableExtra(BookModel.class.getSimpleName());
    }

    private void openActivity(ModuleModel moduleModel){
        // Without a BookModel in the host's intent, a tap does nothing and no selection event is
        // logged.
        BookModel bookModel = getBookModelFromIntent();
        if(bookModel == null)
            return;
        MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(getActivity());
        mixPanelManager.moduleSelected(moduleModel);
        Intent intent = new Intent(getActivity(), ModuleDetailsActivity.class);
        intent.putExtra(ModuleModel.class.getSimpleName(), moduleModel);
        intent.putExtra(BookModel.class.getSimpleName(), bookModel);
        startActivity(intent);
    }
}
