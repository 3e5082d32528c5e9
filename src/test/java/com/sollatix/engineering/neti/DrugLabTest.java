/*
 * Parses the backend's drug JSON through DrugLab.jsonToDrugList under Robolectric, then checks the
 * list size, order and the fields of the first drug.
 */
package com.sollatix.engineering.neti;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrugLabTest {

    @Test
    public void jsonToDrugListKeepsTheDrugsThatAreNotDrafts() {
        // Replacing "IMG" with a base URL turns the image names in the JSON into the full URLs
        // that the image assertion expects.
        List<Drug> drugs = DrugLab.get(RuntimeEnvironment.getApplication()).jsonToDrugList(Backend.DRUGS.replace("IMG", "http://h/"));

        assertEquals(3, drugs.size());
        Drug fentanyl = drugs.get(0);
        assertEquals("Fentanyl", fentanyl.getName());
        assertEquals(3, fentanyl.getDrugToxicity());
        assertEquals(Arrays.asList("http://h/f1.png", "http://h/f2.png"), fentanyl.getImages());
        assertEquals(Arrays.asList("Opioid", "Synthetic"), fentanyl.getDrugType());
        // Index 1 is Fentanyl's second topic, so this also checks that topic order is kept.
        assertEquals("Handling", fentanyl.getDrugTopics().get(1).getName());
        assertEquals("Wear gloves", fentanyl.getDrugTopics().get(1).getTopicDescription());
        assertEquals("Kratom", drugs.get(2).getName());
    }
}
