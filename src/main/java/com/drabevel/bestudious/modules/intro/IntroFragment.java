/*
 * Shows one intro page, choosing its title text from the page index that the pager adapter stores
 * in the arguments under "position".
 */
package com.drabevel.bestudious.modules.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevel.bestudious.R;

public class IntroFragment extends Fragment
{

	int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_intro, container,
				false);

		// Kept in a field because the title is filled later in onViewCreated, once getView()
		// returns this root.
		position = getArguments().getInt("position");
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		setDataOnView(position);

	}

	/**
	 * Only indices 0 to 3 set a title; any other index leaves the title as the layout inflated it.
	 * getView() is non-null here only after onCreateView has returned.
	 */
	public void setDataOnView(int position)
	{
		TextView textviewTitle = (TextView) getView().findViewById(R.id.startScreenTitle_TextView);

		if (position == 0)
		{
			textviewTitle.setVisibility(View.VISIBLE);
			textviewTitle.setText("Simplified Study Guides for your Courses");
		}
		else if (position == 1)
		{
			textviewTitle.setVisibility(View.VISIBLE);
			textviewTitle.setText("Helps you prepare better for your exams");
		}
		else if (position == 2)
		{
			textviewTitle.setVisibility(View.VISIBLE);
			textviewTitle
					.setText("Read the most commonly tested concepts in your subjects");
		}
		else if (position == 3)
		{
			textviewTitle.setVisibility(View.VISIBLE);
			textviewTitle.setText("Assess yourself with Multiple Quizzes");
		}

	}
}
