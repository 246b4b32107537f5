/*
 * Runs the home screen: a search header above a ViewPager with two tabs, Browse at position 0 and
 * My stuff at position 1. Each onResume reads the saved subject ids and raises a get-all-books
 * notification, and results come back through updateBrowseTabData and updateMyStuffTabData, which
 * clear the search before showing data. Each edit of the search field passes the trimmed text to
 * both tabs' performSearch, collapses the header to 70 dp while text is present and restores it to
 * 180 dp when the field is empty. getFragment returns null while the fragment has no view, so
 * every tab call first checks for null.
 */
package com.drabevel.bestudious.modules.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.BooksListModel;
import com.drabevel.bestudious.models.MyStuffListModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.observers.request.GetAllBooksRequestObserver;
import com.drabevel.bestudious.utility.AppUtility;

/**
 * The type Home fragment.
 */
public class HomeFragment extends Fragment {

    /**
     * Both fields are filled by ButterKnife.bind in onCreateView and stay null before that.
     */
    @Bind(R.id.search_layout)
    RelativeLayout headerLayout;
    @Bind(R.id.logo_imageview)
    ImageView imageView;


    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home_layout, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set-up runs here because the pager, tabs and search views must already exist.
        onFragmentLoad(view);
    }

    private void onFragmentLoad(View view) {
        setUpViewPager(view);
        setSearchListener(view);
        setCrossButtonListener(view);
    }

    private void setCrossButtonListener(View view) {
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.cross_image_button);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher with an empty string, which restores
                // the full lists and the tall header.
                hideKeyBoardAndClearEditText();
            }
        });
    }

    private void hideKeyBoardAndClearEditText() {
        AppUtility.hideSoftKeyBoard(getActivity());
        clearSearchEditText();
    }

    private void setUpViewPager(View view) {
        // The order of addFragment calls sets the tab positions that getFragment(0) and
        // getFragment(1) are cast against; new tab fragments are created each time this view is
        // created.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            CommonPagerAdapter adapter = new CommonPagerAdapter(fragmentManager);
            adapter.addFragment(new BrowseListFragment(), getString(R.string.browse));
            adapter.addFragment(new MyStuffListFragment(), getString(R.string.my_books));
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            viewPager.setAdapter(adapter);
            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Update my stuff tab data.
     *
     * @param myStuffListModel the my stuff list model
     */
    public void updateMyStuffTabData(MyStuffListModel myStuffListModel) {
        Fragment fragment = getFragment(1);
        if (fragment != null) {
            MyStuffListFragment myStuffListFragment = (MyStuffListFragment) fragment;
            // The search is cleared first, so the old filter is reset before showData refreshes
            // the list with new data.
            hideKeyBoardAndClearEditText();
            myStuffListFragment.showData(myStuffListModel.moduleList, myStuffListModel.bookList);
        }
    }

    /**
     * Update browse tab data.
     *
     * @param booksListModel the booksListModel
     */
    public void updateBrowseTabData(BooksListModel booksListModel) {
        Fragment fragment = getFragment(0);
        if (fragment != null) {
            BrowseListFragment browseListFragment = (BrowseListFragment) fragment;
            hideKeyBoardAndClearEditText();
            browseListFragment.showData(booksListModel.bookList);
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Books are requested again on every resume, so returning to this screen refreshes the
        // Browse data.
        String subjectIds = SharedPreferenceManager.getSharedInstance().getSubjectIdsInPreferences();
        raiseNotificationToGetAllBooks(subjectIds);
    }

    private void raiseNotificationToGetAllBooks(String subjectIds) {
        NotificationModel notificationModel = AppUtility.getNotificationModel(getActivity(), GetAllBooksRequestObserver.class.getSimpleName(), subjectIds, null, false);
        GetAllBooksRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    /**
     * Get fragment fragment.
     *
     * @param pos the pos
     * @return the fragment
     */
    public Fragment getFragment(int pos) {
        // Returns null before the view is created or after it is destroyed.
        if (getView() == null) {
            return null;
        } else {
            ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
            CommonPagerAdapter adapter = (CommonPagerAdapter) viewPager.getAdapter();
            // Callers cast position 0 to BrowseListFragment and position 1 to MyStuffListFragment,
            // matching the order used in setUpViewPager.
            return adapter.getItem(pos);
        }
    }

    /**
     * Perform search.
     *
     * @param text the text
     */
    public void performSearch(String text) {

        // The same text filters both tabs, so switching tabs keeps the search applied.
        BrowseListFragment bookListFragment = (BrowseListFragment) getFragment(0);
        if (bookListFragment != null) {
            bookListFragment.performSearch(text);
        }
        MyStuffListFragment myStuffListFragment = (MyStuffListFragment) getFragment(1);
        if (myStuffListFragment != null) {
            myStuffListFragment.performSearch(text);
        }
    }

    private void setSearchListener(View view) {
        EditText searchEditText = (EditText) view.findViewById(R.id.search_edit_text);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the action; filtering has
                // already happened as the user typed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtility.hideSoftKeyBoard(getActivity());
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, including deletions, so the header collapses first;
                // afterTextChanged expands it again only when the field ends up empty.
                handleHeaderView(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString();
                // Filtering uses the trimmed text, but the header and analytics use the untrimmed
                // length: typing two spaces searches for "" and shows every book, yet the header
                // stays collapsed.
                performSearch(searchText.trim());
                int length = searchText.length();
                if (length <= 0) {
                    handleHeaderView(false);
                }
                searchKeyWordForMixPanel(searchText);
            }
        });
    }

    private void handleHeaderView(boolean isKeyBoardSearching) {
        View view = getView();
        if (view == null) {
            return;
        }
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.cross_image_button);
        if (isKeyBoardSearching) {
            // Collapsed header is 70 dp with the logo hidden and the cross button shown; the
            // expanded one is 180 dp with the logo back and the cross hidden.
            setHeaderHeight(AppUtility.getPixelFromDips(getActivity(), 70));
            imageView.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
        } else {
            setHeaderHeight(AppUtility.getPixelFromDips(getActivity(), 180));
            imageView.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.GONE);
        }
    }

    private void setHeaderHeight(int pixels) {
        // New LinearLayout params with full width replace whatever params the header had before,
        // such as margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels);
        headerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Clear search edit text.
     */
    public void clearSearchEditText() {
        View view = getView();
        if (view != null) {
            EditText editText = (EditText) view.findViewById(R.id.search_edit_text);
            // Setting the text to "" fires the text watcher, which resets both tabs' filters and
            // the header height.
            editText.setText("");
            editText.clearFocus();
        }
    }

    private void searchKeyWordForMixPanel(String text) {
        int length = text.length();
        // Analytics get the untrimmed text only at lengths 3, 6 and 10; typing "biology" one
        // letter at a time sends "bio" and "biolog".
        if (length == 3) {
            MixPanelManager.getInstance().searchKeyWordTyped(text);
        } else if (length == 6) {
            MixPanelManager.getInstance().searchKeyWordTyped(text);
        } else if (length == 10) {
            MixPanelManager.getInstance().searchKeyWordTyped(text);
        }
    }

}
