/*
 * Checks the drug pages reached by tapping a row of the loaded list: the pager's range and
 * starting page, one page's picture, details and topic list, the picture toggle, and the image
 * gallery. Each test starts a fresh backend and waits for the three drugs before it runs.
 */
package com.sollatix.engineering.neti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrugPageTest {
    private Backend backend;
    private DrugListActivity list;

    @Before
    public void loadList() throws Exception {
        backend = new Backend();
        list = Backend.launch();
        Backend.waitFor(() -> Backend.rows(list).size() == 3);
    }

    @After
    public void stopBackend() {
        backend.server.stop(0);
    }

    /** Taps the row at position and opens the pager it starts. */
    private ViewPager tap(int position) {
        ((RecyclerView) list.findViewById(R.id.drug_recycler_view)).getChildAt(position).performClick();
        // The tap starts the pager through an intent, which is caught here and built by hand. The
        // looper is then idled so the pager sets up its pages.
        Intent intent = shadowOf(list).getNextStartedActivity();
        DrugPagerActivity pager = Robolectric.buildActivity(DrugPagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewPager) pager.findViewById(R.id.activity_drug_pager_view_pager);
    }

    private View page(ViewPager pager) {
        // Asks the pager's adapter for the item at the current position and returns that
        // fragment's view.
        return ((DrugFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    @Test
    public void pagerOpensOnTheTappedDrugAndPagesTheWholeListWhileFiltered() throws Exception {
        ((SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.menu_item_search).getActionView()).setQuery("kra", false);
        Backend.waitFor(() -> Backend.rows(list).size() == 1);
        ViewPager pager = tap(0);

        // The pager holds all three drugs, not just the filtered one, and opens at Kratom's
        // full-list index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Kratom", Backend.text(page(pager), R.id.drugName));
        pager.setCurrentItem(0);
        // Idled so the page at item 0 is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fentanyl", Backend.text(page(pager), R.id.drugName));
    }

    @Test
    public void drugPageShowsPictureDetailsAndOneTopicAtATime() throws Exception {
        View page = page(tap(0));
        ImageView picture = (ImageView) page.findViewById(R.id.drugImage);
        Backend.waitFor(() -> picture.getDrawable() != null);
        // Expects the page to have fetched Fentanyl's first image, served as /f1.png.
        assertTrue(backend.requests.contains("/f1.png"));
        assertEquals("Fentanyl", Backend.text(page, R.id.drugName));
        // The type line carries the prefix "Type: " and shows only the first tag.
        assertEquals("Type: Opioid", Backend.text(page, R.id.drugType));
        assertEquals("Trending Level: High", Backend.text(page, R.id.drugToxicity));

        ExpandableListView topics = (ExpandableListView) page.findViewById(R.id.expandableTopicList);
        ExpandableListAdapter adapter = topics.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Handling", adapter.getGroup(1));
        assertEquals("Wear gloves", adapter.getChild(1, 0));
        topics.expandGroup(0);
        topics.expandGroup(1);
        // Expanding group 1 collapsed group 0, so at most one topic is open at a time.
        assertFalse(topics.isGroupExpanded(0));
        assertTrue(topics.isGroupExpanded(1));

        // Kratom has an empty picture and no images, yet a drawable still appears, so the page
        // shows a fallback.
        ImageView fallback = (ImageView) page(tap(2)).findViewById(R.id.drugImage);
        Backend.waitFor(() -> fallback.getDrawable() != null);
    }

    @Test
    public void pictureToggleHidesAndShowsThePicture() {
        View page = page(tap(0));
        Button toggle = (Button) page.findViewById(R.id.animateImgBtn);
        // The first click hides the picture and labels the button Collapse, and the second click
        // undoes both.
        toggle.performClick();
        assertEquals(View.GONE, page.findViewById(R.id.drugImage).getVisibility());
        assertEquals("Collapse", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.drugImage).getVisibility());
        assertEquals("Expand", toggle.getText().toString());
    }

    @Test
    public void galleryShowsEachImageOfTheDrug() throws Exception {
        View page = page(tap(0));
        page.findViewById(R.id.galleryBtn).performClick();
        // Read from the application, since the pager activity, not the list, started the gallery.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageGallery.class.getName(), intent.getComponent().getClassName());
        LinearLayout gallery = (LinearLayout) Robolectric.buildActivity(ImageGallery.class, intent).setup().get().findViewById(R.id.gallery);

        // Expects one ImageView per image, and Fentanyl has two.
        assertEquals(2, gallery.getChildCount());
        Backend.waitFor(() -> ((ImageView) gallery.getChildAt(0)).getDrawable() != null && ((ImageView) gallery.getChildAt(1)).getDrawable() != null);
        // The second view's image is /f2.png, Fentanyl's second image.
        assertTrue(backend.requests.contains("/f2.png"));
    }
}
