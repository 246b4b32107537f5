/*
 * Presents a four-page swipeable intro whose pages are IntroFragment instances, each told its
 * index through its arguments, with a CirclePageIndicator attached to the pager. Back steps to the
 * previous page until the first one is reached. The Get Started button opens SigninActivity and
 * finishes the intro along with the activities beneath it. onPause stores this class's simple name
 * as the paused activity and onResume stores it as the current one, raising a foreground event
 * only when the stored paused name equals this class's name.
 */
package com.drabevel.bestudious.modules.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.modules.login.SigninActivity;
import com.drabevel.bestudious.utility.AppUtility;
import com.drabevel.bestudious.utility.CirclePageIndicator;

/**
 * This is Welcome to Chapter screen
 */
public class IntroActivity extends FragmentActivity
{

	private static final int NUM_PAGES = 4;
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	Animation in, out;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		mPager = (ViewPager) findViewById(R.id.pager_view);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
		mIndicator.setViewPager(mPager);
	}

	@Override
	protected void onResume()
	{
		SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(
				getClass().getSimpleName());
		String pausedActivityName = SharedPreferenceManager.getSharedInstance()
				.getPausedActivityName();
		// Example: leaving this screen with Home saves "IntroActivity" in onPause, so on return
		// the names match and appComesInForeGround fires; arriving from another screen finds that
		// screen's name instead and fires nothing.
		if (pausedActivityName != null
				&& pausedActivityName.equals(getClass().getSimpleName()))
		{
			MixPanelManager mixpanelManager = AppUtility.getMixPanelManager(this);
			mixpanelManager.appComesInForeGround();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		SharedPreferenceManager.getSharedInstance().savePausedActivityName(
				getClass().getSimpleName());
		AppUtility.shootBackgroundEvent(this);
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		// From page 2, Back shows page 1; only on page 0 does Back leave the activity.
		if (mPager.getCurrentItem() == 0)
		{
			super.onBackPressed();
		}
		else
		{
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}
	}

	/**
	 * Moves to SigninActivity
	 * 
	 * @param v
	 */
	public void onGetStartedClicked(View v)
	{
		AppUtility.openActivity(IntroActivity.this, SigninActivity.class, null, "");
		// finishAffinity finishes this activity and those beneath it in the task, so Back from
		// sign-in does not return to the intro.
		finishAffinity();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
	{

		public ScreenSlidePagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// A new fragment is built for each requested position; its index travels in the
			// arguments Bundle, which the fragment reads back in onCreateView.
			IntroFragment introFragment = new IntroFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			introFragment.setArguments(args);
			return introFragment;
		}

		@Override
		public int getCount()
		{
			// This count must match the positions IntroFragment has titles for, 0 through 3.
			return NUM_PAGES;
		}
	}
}
