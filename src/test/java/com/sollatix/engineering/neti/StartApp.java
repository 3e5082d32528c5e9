package com.sollatix.engineering.neti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app from its launcher against the backend that -Ddrugs.api.url names and prints the
 * list as shown. Run only on request: mvn -q test -Dtest=StartApp -Ddrugs.api.url=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("drugs.api.url=" + System.getProperty("drugs.api.url"));
        DrugListActivity activity = Backend.launch();
        Backend.waitFor(() -> !Backend.rows(activity).isEmpty());
        for (String row : Backend.rows(activity)) {
            System.out.println(row);
        }
    }
}
