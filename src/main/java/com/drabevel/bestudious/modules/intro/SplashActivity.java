/*
 * Shows a splash layout, logs an app-launch event and tints the status bar, while a background
 * thread waits two seconds and then routes the user. Routing reads the saved user model and
 * subject ids: no model opens IntroActivity, a model with a positive level ID and non-empty
 * subject ids opens MainActivity, and any other model opens SelectLevelActivity. A Back press sets
 * a volatile flag that the thread checks after its sleep, so the user can leave the splash without
 * the next screen opening.
 */
package com.drabevel.bestudious.modules.intro;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.drabevel.bestudious.modules.login.SelectLevelActivity;
import com.drabevel.bestudious.utility.AppUtility;

public class SplashActivity extends AppCompatActivity
{
	/**
	 * This flag is written on the main thread and read by the delay thread, before and after the
	 * sleep, so a press during the wait stops showNextView.
	 */
	private volatile boolean isBackPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// The delay is in milliseconds; the thread starts before the launch event is logged, so
		// the wait runs alongside the rest of onCreate.
		setSplashScreenDelay(2000);

		MixPanelManager mixpanelManager = AppUtility.getMixPanelManager(this);
		mixpanelManager.appLaunched();
		changeStatusBarColor();
	}

	private void changeStatusBarColor()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// setStatusBarColor only takes effect while system bar backgrounds are drawn and the
			// translucent status flag is off, so both flag changes come before the color is set.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
		}
	}

	private void showInternetConnectivityAlert()
	{
		Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
	}

	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private void setSplashScreenDelay(final long duration)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					if (isBackPressed)
					{
						finish();
					}
					// Thread.sleep can throw InterruptedException, which the catch below only
					// logs, and showNextView is then skipped.
					Thread.sleep(duration);
					// A Back press during the delay has closed the splash, so nothing opens.
					if (!isBackPressed)
					{
						showNextView();
					}
				} catch (Exception e)
				{
					Log.e(SplashActivity.class.getSimpleName(), "Exception Occured: ", e);
				}
			}
		};
		t.start();
	}

	private void showNextView()
	{
		UserModel model = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
		String subjectIds = SharedPreferenceManager.getSharedInstance().getSubjectIdsInPreferences();
		if (model != null)
		{ // check whether user have selected their level and subjects
			// Example: levelID 3 with subject ids "" opens SelectLevelActivity, while levelID 3
			// with non-empty ids opens MainActivity. A null userLevelModel or null ids also lead
			// to SelectLevelActivity.
			if ((model.userLevelModel != null && model.userLevelModel.levelID > 0)
					&& (subjectIds != null && !subjectIds.isEmpty()))
			{
				// The model is passed along under a key equal to the UserModel class's simple
				// name.
				AppUtility.openActivity(SplashActivity.this, MainActivity.class, model,
						UserModel.class.getSimpleName());
			}
			else
			{
				AppUtility.openActivity(SplashActivity.this, SelectLevelActivity.class, model,
						UserModel.class.getSimpleName());
			}

		}
		else
		{
			AppUtility.openActivity(SplashActivity.this, IntroActivity.class, null, "");
		}

		// Finishes the splash and the activities beneath it in the task, so Back from the next
		// screen does not show the splash.
		finishAffinity();
	}

	private DialogInterface.OnClickListener getButtonListener()
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case DialogInterface.BUTTON3: // :Ok
						dialog.dismiss();
						finish();
						break;
					default:
						dialog.dismiss();
						break;

				}
			}
		};

		return listener;
	}

	@Override
	public void onBackPressed()
	{
		// The flag is set before the activity finishes, so the delay thread, which reads it after
		// its sleep, sees the press.
		isBackPressed = true;
		super.onBackPressed();
	}
}
