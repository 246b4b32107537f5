/*
 * A Robolectric test that signs a newly created account into MainActivity through AppRun, opens
 * the profile from the navigation drawer and checks the saved name, level and interest tags. It
 * then gives the ProfileFragment one material, to check that the list replaces the empty message.
 * Last, it checks that both the edit-profile menu item and the add-interests control start
 * EditProfileActivity for the signed-in user.
 */
package com.drabevel.bestudious.modules.profile;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.drabevel.bestudious.utility.TagGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void profileShowsSavedUserAndOpensEditProfile() throws Exception {
        String email = AppRun.account("secret1", 1, "1,3");
        MainActivity main = AppRun.signIn(email, "secret1");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profile_item, 0);
        // Runs the work queued on the main looper, so whatever the menu action posted has run
        // before the profile views are read below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Test User", text(main, R.id.profile_name));
        assertEquals("High School", text(main, R.id.level_name));
        TagGroup tags = (TagGroup) main.findViewById(R.id.tag_group_large);
        // Exactly two tags are expected, in this order, for the account made above. An extra or
        // missing tag fails here, before the names are checked.
        assertEquals(2, tags.getChildCount());
        assertEquals("Biology", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("Mathematics", ((TextView) tags.getChildAt(1)).getText().toString());

        // The profile's material list is shown once it has materials.
        ArrayList<MaterialModel> materials = new ArrayList<>();
        // One default MaterialModel is enough, because only the switch between list and empty
        // message is checked, not what the row shows.
        materials.add(new MaterialModel());
        ((ProfileFragment) main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName()))
                .setDataOnRecyclerView(materials);
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_recycler_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.empty_textview).getVisibility());

        shadowOf(main).clickMenuItem(R.id.menu_edit_profile);
        assertEditProfileOpened(email);
        // The add-interests control is found by its string resource. It must lead to the same
        // screen, with the same user, as the menu item.
        AppRun.click(main, R.string.add_interests);
        assertEditProfileOpened(email);
    }

    /**
     * Takes the next started intent from AppRun, passing 5000 as its wait limit. It checks the
     * target activity, and that the UserModel extra, stored under its simple class name, carries
     * the email of the account that signed in.
     */
    private static void assertEditProfileOpened(String email) throws Exception {
        Intent intent = AppRun.nextStarted(5000);
        assertEquals(EditProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(email, ((UserModel) intent.getParcelableExtra(UserModel.class.getSimpleName())).userEmail);
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view fails here with a
     * ClassCastException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
