/*
 * Walks the experience and package screens from the Home screen for Uttarakhand against the test
 * server's store. Each test registers a user, opens a card or row on Home, taps a named row, and
 * builds the screen that the tap started. It checks the row titles, joined with "|", and the title
 * of the next screen. The detail tests also check the option dialog, the folding description and
 * the call-back request, which is refused without an activated phone and kept once one is set. The
 * last test builds the detail screen from a pushed id, once with an id the server knows and once
 * with one it does not.
 */
package com.obrivel.travelhelper.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.chardham.CharDhamTourList;
import com.obrivel.travelhelper.packages.PackageByCriteriaActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.ExperienceActions;
import backend.Store;

/** Experience categories, sub-categories, by state, packages, lists and details. */
public class ExperienceJobsTest extends ExperienceTestCase {

    /**
     * Opens Home for Uttarakhand and taps its "Experiences" row, and returns the category screen
     * that tap started.
     */
    private ExperienceCategoryActivity openCategories() throws InterruptedException {
        HomeActivity home = openHome("uttarakhand");
        tapRow(home.findViewById(R.id.act_rv), "Experiences");
        return next(home, ExperienceCategoryActivity.class);
    }

    /**
     * Reads the shared titleTv header used by several of these screens.
     */
    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.titleTv)).getText().toString();
    }

    /** The home experience card lists the categories; Char Dham (id 9) opens the tour list. */
    @Test
    public void experienceCardListsCategories() throws Exception {
        registerUser(true);
        ExperienceCategoryActivity categories = openCategories();
        RecyclerView list = categories.findViewById(R.id.experience_category_recycler_view);
        tapRow(list, "CHAR DHAM YATRA");
        // Asserts all four categories in server order, not only the one tapped.
        assertEquals("ADVENTURE|SPIRITUAL|HERITAGE|CHAR DHAM YATRA", rowTitles(list));
        Intent started = shadowOf(categories).getNextStartedActivity();
        // Char Dham is checked on the raw started intent and not built, since only the target
        // class is tested here.
        assertEquals(CharDhamTourList.class.getName(), started.getComponent().getClassName());
    }

    /** A category opens its sub-categories (request 132); a sub-category lists its experiences and packages. */
    @Test
    public void categoryShowsSubCategoriesAndTheirExperiences() throws Exception {
        registerUser(true);
        ExperienceCategoryActivity categories = openCategories();
        tapRow(categories.findViewById(R.id.experience_category_recycler_view), "ADVENTURE");
        ExperienceSubCategoryActivity subCategories = next(categories, ExperienceSubCategoryActivity.class);
        assertEquals("Adventure", title(subCategories));
        RecyclerView grid = subCategories.findViewById(R.id.experience_subcategory_recycler_view);
        tapRow(grid, "River Rafting");
        assertEquals("River Rafting|Paragliding|Wildlife Safari", rowTitles(grid));

        ExperienceListActivity experiences = next(subCategories, ExperienceListActivity.class);
        RecyclerView list = experiences.findViewById(R.id.experience_list_recycler_view);
        // The list is filled from a reply after the screen is built, so the test waits for both
        // rows before naming one.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, "Rafting at Shivpuri");
        assertEquals("Rafting at Shivpuri|Rishikesh Adventure Weekend", rowTitles(list));
    }

    /** The "by state" card lists the states with experiences (request 136); a state lists its experiences only. */
    @Test
    public void experiencesByStateCardListsStatesThenExperiences() throws Exception {
        registerUser(true);
        HomeActivity home = openHome("uttarakhand");
        tapRow(home.findViewById(R.id.act_rv), "Experiences by State");
        ExperienceByCriteriaActivity states = next(home, ExperienceByCriteriaActivity.class);
        // A null action bar would mean the toolbar was never set as the support action bar.
        assertNotNull("toolbar is the action bar", states.getSupportActionBar());
        assertEquals("Experiences by State", ((TextView) states.findViewById(R.id.titleTv)).getText().toString());
        RecyclerView grid = states.findViewById(R.id.experience_subcategory_recycler_view);
        tapRow(grid, "Himachal Pradesh");
        assertEquals("Uttarakhand|Himachal Pradesh|Goa", rowTitles(grid));

        ExperienceListActivity experiences = next(states, ExperienceListActivity.class);
        RecyclerView list = experiences.findViewById(R.id.experience_list_recycler_view);
        // Two rows are expected, and the rows checked below are of this state only.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, "Paragliding at Solang");
        assertEquals("Paragliding at Solang|A Day at Namgyal Monastery", rowTitles(list));
    }

    /** The packages card lists the states with packages (request 137); a state lists its packages. */
    @Test
    public void packagesCardListsStatesThenPackages() throws Exception {
        registerUser(true);
        HomeActivity home = openHome("uttarakhand");
        home.findViewById(R.id.travel_pkgs_rl).performClick();
        PackageByCriteriaActivity states = next(home, PackageByCriteriaActivity.class);
        assertEquals("Destination Packages", title(states));
        assertNotNull("toolbar is the action bar", states.getSupportActionBar());
        RecyclerView grid = states.findViewById(R.id.experience_subcategory_recycler_view);
        tapRow(grid, "Goa");

        ExperienceListActivity packages = next(states, ExperienceListActivity.class);
        RecyclerView list = packages.findViewById(R.id.experience_list_recycler_view);
        // Only one package is listed for Goa, which the single title below checks.
        tapRow(list, "North Goa Beaches, 3 nights");
        assertEquals("North Goa Beaches, 3 nights", rowTitles(list));
        ExperienceDetailsActivity details = next(packages, ExperienceDetailsActivity.class);
        assertEquals("North Goa Beaches, 3 nights", title(details));
    }

    /** The home experience link lists the current state's experiences; a row opens its detail. */
    @Test
    public void homeExperienceLinkListsStateExperiences() throws Exception {
        registerUser(true);
        HomeActivity home = openHome("uttarakhand");
        home.findViewById(R.id.experience_list_rl).performClick();
        ExperienceListActivity experiences = next(home, ExperienceListActivity.class);
        RecyclerView list = experiences.findViewById(R.id.experience_list_recycler_view);
        tapRow(list, "Jeep Safari in Corbett");
        // The list holds the current state's experiences in server order; the middle row is the
        // one opened.
        assertEquals("Rafting at Shivpuri|Jeep Safari in Corbett|Ganga Aarti at Har Ki Pauri", rowTitles(list));

        ExperienceDetailsActivity details = next(experiences, ExperienceDetailsActivity.class);
        assertEquals("Jeep Safari in Corbett", ((TextView) details.findViewById(R.id.expName)).getText().toString());
        // The detail text is checked for a word from this experience's description, not for the
        // whole text.
        assertTrue(((TextView) details.findViewById(R.id.expDetails)).getText().toString().contains("Bijrani"));
    }

    /**
     * The detail shows the options (a tap shows one's details) and the text folds to ten lines
     * and unfolds whole; the call-back request is refused without a phone and kept with one.
     */
    @Test
    public void detailShowsOptionsAndSendsCallBackRequest() throws Exception {
        // Registered with false; the activated phone number is set only before the second tap on
        // the send button, and the refused first request relies on that.
        Store.User user = registerUser(false);
        HomeActivity home = openHome("uttarakhand");
        home.findViewById(R.id.experience_list_rl).performClick();
        ExperienceListActivity experiences = next(home, ExperienceListActivity.class);
        tapRow(experiences.findViewById(R.id.experience_list_recycler_view), "Rafting at Shivpuri");
        ExperienceDetailsActivity details = next(experiences, ExperienceDetailsActivity.class);

        RecyclerView options = details.findViewById(R.id.experience_option_recycler_view);
        tapRow(options, "Kaudiyala run (36 km)");
        assertEquals("Brahmapuri run (9 km)|Shivpuri run (16 km)|Kaudiyala run (36 km)", rowTitles(options));
        // Tapping an option shows its details in a dialog; it is dismissed so that later dialog
        // checks see only the progress dialog.
        Dialog option = ShadowDialog.getLatestDialog();
        assertEquals("Grade IV rapids, a full day.",
                ((TextView) option.findViewById(android.R.id.message)).getText().toString().trim());
        option.dismiss();

        TextView text = details.findViewById(R.id.expDetails);
        TextView expand = details.findViewById(R.id.expDetailsExpand);
        assertEquals("View More", expand.getText().toString());
        // The description starts folded to ten lines, with the link offering to show more.
        assertEquals(10, text.getMaxLines());
        expand.performClick();
        assertEquals("View Less", expand.getText().toString());
        // Robolectric does not lay views out on its own, and getLineCount stays 0 until layout; a
        // 0 spec is MeasureSpec UNSPECIFIED, so the width is not limited.
        text.measure(0, 0);
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        // Unfolded means more than ten lines of text, and a line limit at least as large, so none
        // are cut off.
        assertTrue("whole text shown: " + text.getLineCount() + " lines in " + text.getMaxLines(),
                text.getLineCount() > 10 && text.getMaxLines() >= text.getLineCount());
        expand.performClick();
        assertEquals(10, text.getMaxLines());

        TextView send = details.findViewById(R.id.btnSendQuery);
        send.performClick();
        // Without a phone the request ends by closing the progress dialog; the button label stays
        // the same and no query is stored.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Request a call back", send.getText().toString());
        assertTrue(ExperienceActions.queriesOf(server.store()).isEmpty());

        com.obrivel.travelhelper.system.SystemManager.setActivatedPhoneNumber(PHONE);
        send.performClick();
        waitFor(() -> send.getText().toString().equals("Thank you, we will call you"));
        // Once thanked, the button is no longer clickable, so a second tap cannot send the request
        // again.
        assertFalse(send.isClickable());
        List<ExperienceActions.Query> kept = ExperienceActions.queriesOf(server.store());
        assertEquals(1, kept.size());
        assertEquals(PHONE, kept.get(0).getPh());
        assertEquals(user.getUserNo(), kept.get(0).getUserNo());
        // The kept query names the opened experience's id ("101"), along with the phone and the
        // user's number.
        assertEquals("101", kept.get(0).getExperienceId());
    }

    /** A pushed experience id opens its detail; an id the server does not know says so and goes back. */
    @Test
    public void detailByIdShowsTheExperienceOrNotFound() throws Exception {
        registerUser(true);
        // The Type "EXP_DATA_ID" extra makes the screen load the experience whose id is in Data,
        // as a push would open it.
        Intent pushed = new Intent(app, ExperienceDetailsActivity.class).putExtra("Type", "EXP_DATA_ID").putExtra("Data", "104");
        ExperienceDetailsActivity details = Robolectric.buildActivity(ExperienceDetailsActivity.class, pushed).setup().get();
        TextView name = details.findViewById(R.id.expName);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Ganga Aarti at Har Ki Pauri", name.getText().toString());

        // putExtra replaces Data on the same intent, so the second screen gets the unknown id
        // "999" with the same Type.
        pushed.putExtra("Data", "999");
        ExperienceDetailsActivity missing = Robolectric.buildActivity(ExperienceDetailsActivity.class, pushed).setup().get();
        waitFor(missing::isFinishing);
        // The expected toast text includes its trailing space exactly.
        assertEquals("Experience Not Found...!! ", ShadowToast.getTextOfLatestToast());
    }
}
