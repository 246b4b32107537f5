/*
 * Only inflates fragment_submit_feedback, without attaching it to the container, because the
 * fragment manager adds the returned view itself. Its view ids must stay in step with what
 * MainActivity looks up.
 */
package com.drabevel.bestudious.modules.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevel.bestudious.R;

/**
 * The feedback box; its button calls MainActivity.submitFeedback, which reads feedbackEditText.
 */
public class SubmitFeedbackFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_submit_feedback, container, false);
    }
}
