/*
 * Runs a local HTTP server for each test and records every path it is asked for. The server
 * answers any path ending in .png with the splash PNG's bytes and any other path with the current
 * drugs JSON. The constructor points drugs.api.url at this server and rewrites the JSON's image
 * names to its address. The static helpers fake connectivity, launch the app, pump the main looper
 * while background work runs, and read the rows the list shows.
 */
package com.sollatix.engineering.neti;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: serves drugs JSON and PNG images on 127.0.0.1 as the drugs backend does, and drives
 * the app from its launcher.
 */
class Backend {
    static final String DRUGS = "[{'title':'Fentanyl','toxicity':3,'propic':'IMGf0.png','images':['IMGf1.png','IMGf2.png'],"
            + "'tags':['Opioid','Synthetic'],'topics':[{'title':'Effects','body':'Slows breathing'},{'title':'Handling','body':'Wear gloves'}],'isDraft':false},"
            + "{'title':'Xylazine','toxicity':2,'propic':'IMGx0.png','images':['IMGx1.png'],'tags':['Sedative'],'topics':[],'isDraft':false},"
            + "{'title':'Kratom','toxicity':1,'propic':'','images':[],'tags':[],'topics':[],'isDraft':false},"
            + "{'title':'Draftine','toxicity':1,'propic':'','images':[],'tags':['Opioid'],'topics':[],'isDraft':true}]";

    final HttpServer server;
    /**
     * Synchronized because the handler adds paths on the server's threads while the tests read the
     * list on theirs.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile, so when a test swaps the JSON, the server thread serves the new body on its next
     * request.
     */
    volatile String json;

    Backend() throws IOException {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/neti_splashscreen_img.png"));
        // Port 0 lets the system pick a free port, which is read back below to build the base
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = path.endsWith(".png") ? png : json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        json = DRUGS.replace("IMG", base);
        // This path does not end in .png, so requests to it get the JSON.
        System.setProperty("drugs.api.url", base + "prod/api/drugs");
    }

    static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A negative type means no active network at all. Any other value gives a connected
        // network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the launcher and the activity it opens. */
    static DrugListActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(DrugListActivity.class, next).setup().get();
    }

    /** Runs the main looper, with background work going on, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 400 rounds. In each, 25 ms of real sleep lets other threads and the server
        // work, then 250 ms of looper time runs what they posted. That is about 10 s of real
        // waiting before the assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Each row of the list as shown: name, type and trending level. */
    static List<String> rows(DrugListActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.drug_recycler_view);
        List<String> rows = new ArrayList<>();
        // Counts only rows laid out as child views, not the adapter's size. A drug with no tags
        // leaves the middle field empty, as in "Kratom |  | Trending Level: Low".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.list_item_drug_title_text_view) + " | " + text(row, R.id.list_item_drug_type_text_view)
                    + " | " + text(row, R.id.list_item_drug_toxicity_text_view));
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
