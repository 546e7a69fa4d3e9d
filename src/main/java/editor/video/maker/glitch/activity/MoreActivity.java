/*
 * Shows a list of other apps read from the feed at the more_apps_url setting, and tapping a row
 * opens that app's page in the store app. LoadAppsTask loads the list once, off the main thread,
 * into the same list the adapter shows, and openApp reads from that list by row position.
 */
package editor.video.maker.glitch.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.adapter.AppAdapter;
import editor.video.maker.glitch.model.AppInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists more apps from the feed at the more_apps_url setting; a row opens that app's store page.
 */
public class MoreActivity extends Activity {
    /**
     * Shared with the adapter, so rows appear once LoadAppsTask adds to it and calls
     * notifyDataSetChanged.
     */
    private List<AppInfo> apps = new ArrayList<>();
    private AppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        adapter = new AppAdapter(this, apps);
        ((RecyclerView) findViewById(R.id.rcv_apps)).setAdapter(adapter);
        new LoadAppsTask().execute(getString(R.string.more_apps_url));
    }

    public void openApp(int position) {
        // Uses the market scheme with the app's package name; if no installed app handles it,
        // startActivity throws and a toast shows instead.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + apps.get(position).getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can open the store", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the feed, a JSON array of apps, off the main thread. A feed that can't be read or
     * parsed gives null.
     */
    private class LoadAppsTask extends AsyncTask<String, Void, List<AppInfo>> {
        @Override
        protected List<AppInfo> doInBackground(String... urls) {
            // The feed is read as UTF-8 and parsed by Gson into a list of AppInfo in one pass;
            // read errors and parse errors both give null.
            try (Reader reader = new InputStreamReader(new URL(urls[0]).openStream(), "UTF-8")) {
                return new Gson().fromJson(reader, new TypeToken<List<AppInfo>>() {
                }.getType());
            } catch (IOException | JsonParseException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<AppInfo> result) {
            // On failure the list stays empty and only a toast shows.
            if (result == null) {
                Toast.makeText(MoreActivity.this, "Could not load the app list", Toast.LENGTH_SHORT).show();
            } else {
                apps.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
