/*
 * Shows a book's "about" text, rendered from HTML, in a tab, or a no-data message when there is
 * none. Once its view exists it reports this to the hosting activity through AboutBookListener, so
 * the host knows when it can call showData. showData does nothing before the view is created.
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
import android.widget.TextView;

import com.drabevel.bestudious.R;

public class AboutBookFragment extends Fragment {

    private AboutBookListener aboutBookListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so its root takes no layout parameters from the
        // container.
        return inflater.inflate(R.layout.fragment_about_book, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onFragmentLoad();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // A listener is taken only once and only from these two host types. Any other host gets
        // none, so the loaded callback is silently skipped.
        if (aboutBookListener == null && (activity instanceof BookDetailsActivity || activity instanceof ModuleDetailsActivity)) {
            aboutBookListener = (AboutBookListener) (activity);
        }
    }

    private void onFragmentLoad() {

        if (aboutBookListener != null) {
            aboutBookListener.onAboutBookFragmentLoaded();
        }
    }

    public void showData(String about) {

        // Calls made before the view exists, or after it is gone, are dropped. The text is not
        // kept for later.
        if (getView() != null) {

            TextView no_data_text_view = (TextView) getView().findViewById(R.id.no_data_text_view);
            TextView about_data_text_view = (TextView) getView().findViewById(R.id.about_book_text_view);

            // Null, empty or whitespace-only text such as "  " shows the no-data view. Any other
            // text is trimmed and parsed as HTML.
            if (about != null && (about.trim().isEmpty() == false)) {

                no_data_text_view.setVisibility(View.GONE);
                about_data_text_view.setVisibility(View.VISIBLE);

                about_data_text_view.setText(Html.fromHtml(about.trim()));
            } else {
                no_data_text_view.setVisibility(View.VISIBLE);
                about_data_text_view.setVisibility(View.GONE);
            }
        }
    }

    public interface AboutBookListener {

        void onAboutBookFragmentLoaded();
    }

}
