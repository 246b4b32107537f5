/*
 * Shows the signed-in user's profile: name, level, college, picture, subject tags, and either a
 * list of materials or an empty message. After the view is inflated and bound, onViewCreated reads
 * the stored user from shared preferences and fills the header and tags. The list is filled later
 * by outside calls to setDataOnRecyclerView or updateEmptyView, which switch between the recycler
 * and the empty text. The add-interests click and the edit menu item both open the edit screen
 * with the stored user. The public setters touch bound views, so the view must exist before they
 * are called.
 */
package com.drabevel.bestudious.modules.profile;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.CollegeModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.SubjectModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.utility.AppUtility;
import com.drabevel.bestudious.utility.TagGroup;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ProfileFragment extends Fragment {

    @Bind(R.id.profile_recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    @Bind(R.id.level_name)
    TextView levelNameTextView;

    @Bind(R.id.profile_name)
    TextView profileNameTextView;

    @Bind(R.id.college_name_textview)
    TextView collegeNameTextView;

    @Bind(R.id.profile_pic_imageview)
    SimpleDraweeView userImageview;

    @Bind(R.id.empty_textview)
    TextView emptyTextView;

    /**
     * Set only when setTagsOnView finds non-empty subjects; null otherwise.
     */
    private TagGroup mLargeTagGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container. ButterKnife then fills the @Bind fields
        // from this view, so those fields are usable only after this returns.
        View view =  inflater.inflate(R.layout.fragment_profile_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onFragmentLoad();
    }

    private void onFragmentLoad() {
        // Lets this fragment add the edit item to the options menu.
        setHasOptionsMenu(true);
        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        // With no stored user, the header, the tags and the recycler's layout manager stay unset.
        if (userModel != null) {
            setDataOnView(userModel);
        }
    }

    public void setDataOnView(UserModel userModel) {
        // Callable from outside, so it does nothing when the view does not exist yet or has been
        // destroyed.
        if (getView() != null) {
            String userSubjects = SharedPreferenceManager.getSharedInstance().getSubjectNamesInPreferences();
            setTagsOnView(userSubjects);
            // The recycler gets its layout manager only here, which happens only when a stored
            // user reached this method.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            setUserDetailsOnView(userModel);
        }
    }

    private void setUserDetailsOnView(UserModel userModel) {
        // First and last names are joined with one space before capitalizing; for example, "ann"
        // and "lee" give "ann lee" as the input.
        profileNameTextView.setText(AppUtility.capitalizeFirstLetter(userModel.firstName + " " + userModel.lastName));

        if (userModel.userLevelModel != null) {
            levelNameTextView.setText(userModel.userLevelModel.levelName);
        }

        // The college comes from its own stored record, not from the user model.
        CollegeModel collegeModel = SharedPreferenceManager.getSharedInstance().getCollegeModelFromPreferences();
        if (collegeModel != null) {
            collegeNameTextView.setText(collegeModel.collegeName);
        }

        // With no picture or an empty URL, the image view keeps whatever it showed before.
        if (userModel.pictureMediaModel != null && !TextUtils.isEmpty(userModel.pictureMediaModel.mediaUrl)) {
            userImageview.setImageURI(Uri.parse(userModel.pictureMediaModel.mediaUrl));
        }
    }

    public void setDataOnRecyclerView(ArrayList<MaterialModel> materialModels) {
        // An empty list changes nothing here; callers show the empty state with updateEmptyView.
        // Each non-empty call builds a fresh adapter.
        if (materialModels.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
            ProfileMyStuffListAdapter adapter = new ProfileMyStuffListAdapter(getActivity(), materialModels);
            recyclerView.setAdapter(adapter);
        }
    }

    public void updateEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);
    }

    public void setTagsOnView(String userSubjects) {
        View view = getView();
        if (view != null) {
            // A null or empty string leaves the tag group as it was.
            if (!TextUtils.isEmpty(userSubjects)) {
                // Splits on bare commas without trimming: "Math, Physics" gives "Math" and "
                // Physics".
                String[] interests = userSubjects.split(",");
                mLargeTagGroup = (TagGroup) getView().findViewById(R.id.tag_group_large);
                mLargeTagGroup.setTags(interests);
                mLargeTagGroup.setOnTagDeleteClickListener(new TagGroup.OnTagClickListener() {
                    @Override
                    public void onTagClick(String tag) {

                    }
                });
                mLargeTagGroup.setOnTagChangeListener(new TagGroup.OnTagChangeListener() {
                    @Override
                    public void onAppend(TagGroup tagGroup, String tag) {
                    }

                    @Override
                    public void onDelete(TagGroup tagGroup, String tag) {

                    }
                });
            }
        }
    }

    private String[] getUserInterestsFromList(ArrayList<SubjectModel> subjectModelArrayList) {
        String[] userInterests = new String[subjectModelArrayList.size()];
        for(int index = 0; index < subjectModelArrayList.size(); index++) {
            userInterests[index] = subjectModelArrayList.get(index).subjectName;
        }
        return userInterests;
    }

    @OnClick(R.id.add_interests_textview)
    public void onAddInterestsClicked(View view) {
        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        if (userModel != null) {
            // Passes the user under the key "UserModel", the class's simple name.
            AppUtility.openActivity(getActivity(), EditProfileActivity.class, userModel, UserModel.class.getSimpleName());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The edit item counts as handled even when no stored user exists and nothing opens; other
        // items go to the base class.
        if (item.getItemId() == R.id.menu_edit_profile) {
            UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
            if (userModel != null) {
                AppUtility.openActivity(getActivity(), EditProfileActivity.class, userModel, UserModel.class.getSimpleName());
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
