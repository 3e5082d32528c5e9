/*
 * Drives the drug list from its launcher against a fresh local backend in each test, stopped with
 * no delay afterwards. The tests cover the terms dialog, online and offline loading, storing the
 * JSON in the file drugs_json, pull to refresh and search. Several tests launch without setting a
 * network and still expect the backend's three drugs, so they count on the default network being
 * connected.
 */
package com.sollatix.engineering.neti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DrugListTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
    }

    @After
    public void stopBackend() {
        backend.server.stop(0);
    }

    private TermsAndConditionsFragment terms(DrugListActivity activity) {
        // Idles first so the dialog's pending fragment transaction has run before the fragment is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (TermsAndConditionsFragment) activity.getSupportFragmentManager().findFragmentByTag("Terms & Conditions");
    }

    @Test
    public void termsOpenWithAcceptOnFirstLaunchOnly() {
        TermsAndConditionsFragment terms = terms(Backend.launch());
        assertTrue(terms.getDialog().isShowing());
        View accept = terms.getView().findViewById(R.id.acceptBtn);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        assertFalse(terms.getDialog().isShowing());

        // A second launch in the same test shows no terms dialog, so the acceptance outlasts the
        // first activity.
        assertNull(terms(Backend.launch()));
    }

    @Test
    public void infoMenuItemOpensTermsWithoutAccept() {
        DrugListActivity activity = Backend.launch();
        // Accepting first clears the dialog shown at launch, so the dialog found next comes from
        // the menu item.
        terms(activity).getView().findViewById(R.id.acceptBtn).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_item_info);
        TermsAndConditionsFragment terms = terms(activity);
        assertTrue(terms.getDialog().isShowing());
        assertEquals(View.GONE, terms.getView().findViewById(R.id.acceptBtn).getVisibility());
    }

    @Test
    public void onlineLoadShowsAndStoresTheBackendsDrugsAndFetchesImagesOnWifi() throws Exception {
        Backend.network(ConnectivityManager.TYPE_WIFI);
        DrugListActivity activity = Backend.launch();
        Backend.waitFor(() -> Backend.rows(activity).size() == 3);

        // Toxicity maps to a trending level: 3 to High, 2 to Medium, 1 to Low. The type column
        // shows only the first tag, e.g. Opioid for Opioid and Synthetic.
        assertEquals(Arrays.asList("Fentanyl | Opioid | Trending Level: High", "Xylazine | Sedative | Trending Level: Medium",
                "Kratom |  | Trending Level: Low"), Backend.rows(activity));
        // The stored file must hold the served JSON byte for byte, image addresses included.
        assertEquals(backend.json, new String(Files.readAllBytes(activity.getFileStreamPath("drugs_json").toPath()), "UTF-8"));
        // The second image is shown nowhere in the list: only the fetch ahead asks for it.
        Backend.waitFor(() -> backend.requests.contains("/f2.png"));
    }

    @Test
    public void loadStillRunsAndStoresTheDrugsWhenTheListIsLeftFirst() throws Exception {
        // Holds the task queue, so the list's load starts only after the list is gone.
        CountDownLatch gate = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one at a time on a serial executor, so later tasks wait
        // behind this one until the latch is counted down.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        }.execute();
        DrugListActivity activity = Backend.launch();
        // commitNow removes the fragment at once, before the gate opens.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        gate.countDown();
        // The file appearing shows that the load finished and stored its result even though its
        // fragment was gone.
        Backend.waitFor(() -> activity.getFileStreamPath("drugs_json").exists());
    }

    @Test
    public void offlineLoadReadsTheStoredDrugs() throws Exception {
        Backend.network(-1);
        // Mode 0 is the private mode. The file is written before launch so the offline load has
        // something to read.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("drugs_json", 0)) {
            out.write("[{'title':'Stored','toxicity':2,'propic':'','images':[],'tags':['Kept'],'topics':[],'isDraft':false}]".getBytes());
        }
        DrugListActivity activity = Backend.launch();
        Backend.waitFor(() -> Backend.rows(activity).size() == 1);

        assertEquals("Stored | Kept | Trending Level: Medium", Backend.rows(activity).get(0));
        // Expects no request at all, neither for the JSON nor for images, since the stored drug
        // has no picture or images.
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void pullToRefreshReloadsOnlineAndToastsOffline() throws Exception {
        DrugListActivity activity = Backend.launch();
        Backend.waitFor(() -> Backend.rows(activity).size() == 3);
        // The fragment in the content frame is itself the refresh listener.
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        // The server thread sees the renamed drug through the volatile field on the next request.
        backend.json = backend.json.replace("Kratom", "Kava");
        refresh.onRefresh();
        Backend.waitFor(() -> Backend.rows(activity).get(2).startsWith("Kava"));

        Backend.network(-1);
        refresh.onRefresh();
        // Checked right after onRefresh without waiting, so the offline toast is expected to be
        // shown by onRefresh itself.
        assertEquals("No Network Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchKeepsDrugsWhoseNameOrTagContainsTheText() throws Exception {
        DrugListActivity activity = Backend.launch();
        Backend.waitFor(() -> Backend.rows(activity).size() == 3);
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_search).getActionView();

        // Upper-case SYNTH still matches the tag Synthetic, so matching ignores case. setQuery
        // with submit false filters on the text change alone.
        search.setQuery("SYNTH", false);
        Backend.waitFor(() -> Backend.rows(activity).size() == 1);
        assertTrue(Backend.rows(activity).get(0).startsWith("Fentanyl"));
        // zine is part of the name Xylazine and of no tag.
        search.setQuery("zine", false);
        Backend.waitFor(() -> Backend.rows(activity).size() == 1 && Backend.rows(activity).get(0).startsWith("Xylazine"));
    }
}
