/*
 * Keeps the app-wide drug list as a singleton. getDrugs downloads a JSON array over HTTP, stores
 * the raw text in a private file and passes it to jsonToDrugList. That method builds the Drug
 * objects and, on Wi-Fi, starts a background task that loads every drug image into Picasso's
 * cache. Parsing and prefetching both use the context stored by get, so get must be called before
 * jsonToDrugList. getDrug searches whichever list was built last.
 */
package com.sollatix.engineering.neti;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugLab {
    private static DrugLab sDrugLab;
    private static Context mContext;
    private FetchImagesTask mFetchImagesTask;

    private ArrayList<Drug> mDrugs;

    private final String FILENAME="drugs_json";

    public String getFILENAME() {
        return FILENAME;
    }

    private DrugLab() {
        mDrugs = new ArrayList<>();
    }

    /**
     * Creates the single instance on the first call and replaces the stored context on every call.
     * Storing the application context rather than c means the static field holds no activity.
     */
    public static DrugLab get(Context c) {
        if (sDrugLab == null) {
            sDrugLab = new DrugLab();
        }
        mContext = c.getApplicationContext();
        return sDrugLab;
    }

    /**
     * Linear search by exact, case-sensitive name that returns the first match, or null when none
     * matches.
     */
    public Drug getDrug(String drugName) {
        for (Drug d : mDrugs) {
            if (d.getName().equals(drugName)) {
                return d;
            }
        }
        return null;
    }

    public ArrayList<Drug> getDrugs(Context context) {
        try {
	        // The endpoint can be overridden through the drugs.api.url system property; otherwise
	        // the default URL is used.
	        URL url = new URL(System.getProperty("drugs.api.url", "https://drugs-api.example/prod/api/drugs"));

	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setRequestMethod("GET");
	        connection.connect();

	        // Read Server Response
	        InputStream inputStream = connection.getInputStream();
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	        StringBuilder buffer = new StringBuilder();
	        String line = "";
	        // Lines are joined without separators, since JSON parsing does not depend on line
	        // breaks.
	        while ((line = reader.readLine()) != null) {
	            buffer.append(line);

	        }
	        String finalJson = buffer.toString();

	        // The raw response overwrites the drugs_json file, so the last downloaded text stays
	        // on disk under FILENAME.
	        FileOutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
	        fos.write(finalJson.getBytes());
	        fos.close();

	        mDrugs = jsonToDrugList(finalJson);
        }
        catch(final MalformedURLException e)
        {
        	e.printStackTrace();
        }
        catch(final IOException e)
        {
        	e.printStackTrace();
        }

        // When the URL, connection or read fails, the previous list is returned unchanged and the
        // file is not rewritten.
        return mDrugs;

}


	public ArrayList<Drug> jsonToDrugList(String finalJson)
	{
		// The list is replaced before parsing, so a JSONException partway through leaves only the
		// drugs added before the failing entry.
		mDrugs = new ArrayList<>();
		try {
			JSONArray Data = new JSONArray(finalJson);
			for(int i = 0;i<Data.length();i++){

				JSONObject DrugInforLayer = Data.getJSONObject(i);

				JSONArray topicLayer = DrugInforLayer.getJSONArray("topics");

				ArrayList<Topic> Topics= new ArrayList<Topic>();
				for(int i2=0;i2<topicLayer.length();i2++) {
					JSONObject topicDetails = topicLayer.getJSONObject(i2);

					Topics.add(new Topic(topicDetails.getString("title"), topicDetails.getString("body")));

				};

				JSONArray imageLayer = DrugInforLayer.getJSONArray("images");
				ArrayList<String> Imgs = new ArrayList<>();

				for(int i2=0;i2<imageLayer.length();i2++){
					Imgs.add(urlToString(imageLayer.get(i2)));

				};

				JSONArray tagLayer = DrugInforLayer.getJSONArray("tags");
				ArrayList<String> tags = new ArrayList<>();

				for(int i2=0;i2<tagLayer.length();i2++){
					tags.add((String)tagLayer.get(i2));

				};

				// Entries whose isDraft is true are skipped. Every entry must still carry topics,
				// images and tags arrays, or parsing stops at that entry.
				if((boolean)DrugInforLayer.get("isDraft") == false){
				mDrugs.add(new Drug((String)DrugInforLayer.get("title"), (int)DrugInforLayer.get("toxicity"), urlToString(DrugInforLayer.get("propic")), Imgs, tags, Topics));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Compensate for network latency between the client and the server.  We do an asynchronous fetch of all the images so they will
		// be ready for display whenever the user requests the view associated with that drug.
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Prefetching starts only when the active network is Wi-Fi and is connected or connecting.
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;

		if (isConnected) {
            // Any earlier task, whether pending, running or finished, is cancelled and replaced,
            // so each parse starts one fetch over the newly built list.
            if (mFetchImagesTask == null)
            {
                System.out.println("New fetch img task");
                mFetchImagesTask = new FetchImagesTask();
                mFetchImagesTask.execute(mDrugs);
            }
            else if (mFetchImagesTask.getStatus() == AsyncTask.Status.PENDING || mFetchImagesTask.getStatus() == AsyncTask.Status.RUNNING || mFetchImagesTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                System.out.println("Cancel task and start new fetch img task");
                mFetchImagesTask.cancel(true);
                mFetchImagesTask = new FetchImagesTask();
                mFetchImagesTask.execute(mDrugs);
            }
        }

		return mDrugs;
	}

    /**
     * Removes every backslash, so a value such as a\/b.png becomes a/b.png. A value that is not a
     * String fails the cast.
     */
    private String urlToString(Object obj){
        String url = (String) obj;
       return url.replaceAll("\\\\","");

    }

    class FetchImagesTask extends AsyncTask<ArrayList<Drug>, Void, Void> {

        @Override
        protected Void doInBackground(ArrayList<Drug>... params) {
            // Calls fetch for each image URL of each drug, which downloads the image into
            // Picasso's cache without displaying it.
            for (ArrayList<Drug> drugList: params) {
	            for (Drug d: drugList) {
	                for (String imgUrl: d.getImages()) {
	                    Picasso.with(mContext).load(imgUrl).fetch();
	                }
	            }
            }
            return null;
        }
    }
}
