/*
 * Shows a module's author, info title and info body, rendering each as HTML and hiding the rows
 * that are blank. It loads nothing on its own: once its view exists it calls the host through
 * MaterialInfoListener, and the host then calls showData with the module. The listener is set on
 * attach only when the host is ModuleDetailsActivity.
 */
package com.drabevel.bestudious.modules.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.ModuleModel;

public class ModuleInfoFragment extends Fragment {
    /**
     * Stays null unless attached to ModuleDetailsActivity; in that case no callback is made and
     * showData must be called some other way.
     */
    private MaterialInfoListener materialInfoListener;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_module_info, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback runs after the view exists, so the host's showData call gets past the
        // null-view check.
        onFragmentLoad();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assigned only once; a later attach keeps the first listener.
        if(materialInfoListener == null  && activity instanceof ModuleDetailsActivity){
            materialInfoListener = (MaterialInfoListener)activity;
        }
    }

    private void onFragmentLoad(){
        if(materialInfoListener != null){
            materialInfoListener.onMaterialInfoFragmentLoaded();
        }
    }

    /**
     * Returns without doing anything until the view exists. A null module shows the no-data text
     * and hides the whole container.
     */
    public void showData(ModuleModel moduleModel){
        if(getView() == null){
            return;
        }

        final TextView noDataText = (TextView) getView().findViewById(R.id.no_data_text_view);
        final TextView authorNameTextView = (TextView) getView().findViewById(R.id.author_name_value);
        final TextView infoValueTextView = (TextView) getView().findViewById(R.id.info_title_value);
        final TextView infoTextView = (TextView) getView().findViewById(R.id.info_value);
        final LinearLayout containerLinearLayout = (LinearLayout) getView().findViewById(R.id.info_container);

        final LinearLayout authorNameLinearLayout = (LinearLayout) getView().findViewById(R.id.author_name_layout);
        final LinearLayout infoTitleLinearLayout = (LinearLayout) getView().findViewById(R.id.info_title_layout);
        final LinearLayout infoLinearLayout = (LinearLayout) getView().findViewById(R.id.info_layout);


        if(moduleModel == null) {
            noDataText.setVisibility(View.VISIBLE);
            containerLinearLayout.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.GONE);
            containerLinearLayout.setVisibility(View.VISIBLE);

            // Values are trimmed first, so a value of only spaces, such as "  ", counts as missing
            // and its row is hidden. Html.fromHtml renders any markup in the text.
            if(moduleModel.authorName != null && !moduleModel.authorName.trim().isEmpty()) {
                authorNameTextView.setText(Html.fromHtml(moduleModel.authorName.trim()));
            } else {
                // No branch sets a hidden row back to VISIBLE, so a row hidden here stays hidden
                // if showData runs again with a value.
                authorNameLinearLayout.setVisibility(View.GONE);
            }

            if(moduleModel.infoTitle != null && !moduleModel.infoTitle.trim().isEmpty()){
                infoValueTextView.setText(Html.fromHtml(moduleModel.infoTitle.trim()));
            } else {
                infoTitleLinearLayout.setVisibility(View.GONE);
            }

            String info = moduleModel.info;
            if(info != null && !info.trim().isEmpty()) {
                infoTextView.setText(Html.fromHtml(info.trim()));
            } else {
                infoLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ModuleDetailsActivity implements this interface to learn when the fragment's view is ready
     * for showData.
     */
    public interface MaterialInfoListener {
        void onMaterialInfoFragmentLoaded();
    }
}
