/*
 * Lists the study materials of one module and opens the one the user taps. When its view exists it
 * reads the module from the host activity's intent and either shows a no-data message or fills a
 * list through MaterialListAdapter. A tap picks the action by material type: full text opens
 * WebViewActivity, review notes open MainPdfViewActivity, video goes to an external player through
 * a chooser, and quiz and flash cards both open QuizActivity. Review notes, video, quiz and flash
 * cards also send a MixPanelManager event.
 */
package com.drabevel.bestudious.modules.home;

import android.content.Intent;
import android.net.Uri;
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
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.modules.epub.MainPdfViewActivity;
import com.drabevel.bestudious.modules.epub.WebViewActivity;
import com.drabevel.bestudious.utility.AppUtility;

public class MaterialsListFragment extends Fragment {

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the view exists because showData returns early while getView() is
        // still null.
        onFragmentLoad();
    }

    private void onFragmentLoad(){
        ModuleModel moduleModel = getModuleModelFromIntent();
        showData(moduleModel);
    }

    private ModuleModel getModuleModelFromIntent(){
        // The key is the simple class name, "ModuleModel", the same key ModuleDetailsActivity
        // reads from its own intent. The result is null when the host intent carries no such
        // extra.
        return getActivity().getIntent().getParcelableExtra(ModuleModel.class.getSimpleName());
    }

    /**
     * Can be called again: on a later call the existing adapter gets the new list through
     * refreshAdapter and notifyDataSetChanged, and no second adapter is built.
     */
    public void showData(ModuleModel moduleModel){
        if(getView() == null){
            return;
        }

        TextView noDataText = (TextView) getView().findViewById(R.id.no_data_text_view);
        ListView contentListView = (ListView) getView().findViewById(R.id.list_view);

        // A null model, a null list and an empty list all lead to the same no-data state, with the
        // list hidden.
        if(moduleModel == null || moduleModel.materialList == null || moduleModel.materialList.size() <= 0){
            noDataText.setVisibility(View.VISIBLE);
            contentListView.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.GONE);
            contentListView.setVisibility(View.VISIBLE);

            ListAdapter adapter = contentListView.getAdapter();
            if(adapter == null){
                adapter = new MaterialListAdapter(getActivity(), moduleModel.materialList);
                contentListView.setAdapter(adapter);
            } else {
                MaterialListAdapter materialListAdapter = (MaterialListAdapter) adapter;
                materialListAdapter.refreshAdapter(moduleModel.materialList);
                materialListAdapter.notifyDataSetChanged();
            }

            // The click listener looks the adapter up on the parent at click time, so after a
            // refresh it uses the current list. Each call sets a new listener in place of the old
            // one.
            contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListView contentListView = (ListView) parent;
                    MaterialListAdapter materialListAdapter = (MaterialListAdapter) contentListView.getAdapter();
                    if(materialListAdapter != null){
                        openActivity(materialListAdapter.getItem(position));
                    }
                }
            });
        }
    }

    /**
     * Compares materialType against the five AppConstants values in turn; a type that matches none
     * of them does nothing. FULL_TEXT is the only opened type that sends no analytics event.
     */
    private void openActivity(MaterialModel materialModel){
        if(materialModel.materialType == AppConstants.MaterialType.FULL_TEXT){
            AppUtility.openActivity(getActivity(), WebViewActivity.class, materialModel, MaterialModel.class.getSimpleName());
        } else if(materialModel.materialType == AppConstants.MaterialType.REVIEW_NOTES){
            AppUtility.openActivity(getActivity(), MainPdfViewActivity.class, materialModel, MaterialModel.class.getSimpleName());
            MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(getActivity());
            mixPanelManager.pdfAccessed(materialModel);
        } else if(materialModel.materialType == AppConstants.MaterialType.VIDEO){
            openVideoFile(materialModel);
        } else if(materialModel.materialType == AppConstants.MaterialType.QUIZ){
            openQuizOrFlashCard(materialModel, true);
        } else if(materialModel.materialType == AppConstants.MaterialType.FLASH_CARDS) {
            openQuizOrFlashCard(materialModel, false);
        }
    }

    /**
     * Quiz and flash cards share QuizActivity and differ only in the "isQuiz" extra: QUIZ passes
     * true and FLASH_CARDS passes false. Both send the same quizOpened event.
     */
    private void openQuizOrFlashCard(MaterialModel materialModel, boolean isQuiz){
        Intent intent = new Intent(getActivity(), QuizActivity.class);
        intent.putExtra(MaterialModel.class.getSimpleName(), materialModel);
        intent.putExtra("isQuiz", isQuiz);
        startActivity(intent);
        AppUtility.showToast(getActivity(), materialModel.materialName);

        MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(getActivity());
        mixPanelManager.quizOpened(materialModel);
    }


    /**
     * Without a media model the method returns with no activity started and no event logged.
     */
    private void openVideoFile(MaterialModel materialModel){
        if(materialModel == null || materialModel.materialMediaModel == null){
            return;
        }

        Uri newVideoPath = Uri.parse(materialModel.materialMediaModel.mediaUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, newVideoPath);
        intent.setDataAndType(newVideoPath, "video/*");
        Intent chooser = Intent.createChooser(intent, "Select Viewo Player");
        startActivity(chooser);

        MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(getActivity());
        mixPanelManager.videoLinkSelected(materialModel);
    }

}
