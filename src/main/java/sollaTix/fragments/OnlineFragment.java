/*
 * Shows a searchable list of remote file names, using a server address and password read from
 * Firebase Remote Config and a copy of the list cached in Preference. Once Remote Config finishes
 * fetch-and-activate, the fragment either starts GetData or builds the list from the cached "list"
 * JSON through settabdata. GetData posts to the server off the main thread. On success it stores
 * the url, list and cache version, then rebuilds the list and sets "songNextCallDt" one day ahead.
 * The search menu filters whichever adapter settabdata built last.
 */
package sollaTix.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import sollaTix.MainActivity;
import sollaTix.R;
import sollaTix.adapter.Item;
import sollaTix.adapter.OnlineRecyclerView;
import sollaTix.utils.Const;
import sollaTix.utils.HttpServiceHandler;
import sollaTix.utils.Preference;
import sollaTix.utils.SeparatorDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineFragment extends Fragment {
    /**
     * This field is static, so every instance shares it. Each onCreateView points it at that
     * view's bar, which GetData then shows and hides.
     */
    public static ProgressBar progressBar;

    public RecyclerView recyclerview;
    public OnlineRecyclerView recycleAdapterRegular;
    TextView emptyView;
    SearchView searchView;
    /**
     * This is the Remote Config key name, not the value. The address itself is read under this key
     * in onComplete.
     */
    private final String API_URL = "API_URL";
    private final String PassWord = "PassWord";
    JSONArray songArray;
    /**
     * The same pattern writes and parses "songNextCallDt": date digits, a space, then 24-hour
     * time. A stored value in any other shape makes parse throw.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());
    Preference preference;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private String GetURI;
    private String GetPassword;

    public OnlineFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recycler_list_view, container, false);
        setHasOptionsMenu(true);
        preference = new Preference(getContext());
        recyclerview = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        progressBar = view.findViewById(R.id.progressBar);

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        progressBar.setVisibility(View.VISIBLE);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Within 3600 seconds of the last successful fetch, Remote Config reuses its cached values
        // instead of calling the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Everything that fills the list waits for this callback, since GetURI and GetPassword are
        // only set here. The listener is registered against the activity and runs on the main
        // thread.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        GetURI = mFirebaseRemoteConfig.getString(API_URL);
                        GetPassword = mFirebaseRemoteConfig.getString(PassWord);

                        // Offline, the cached list is shown. Online with both "list" and
                        // "songNextCallDt" stored, a fetch runs only once the stored time has
                        // passed. Online with either key missing, it fetches at once.
                        if (Const.isOnline(getContext())) {
                            if (preference.getString("list") != null && preference.getString("songNextCallDt") != null) {
                                String time = preference.getString("songNextCallDt");
                                Date c = new Date();
                                try {
                                    // A result above zero means the current moment is strictly
                                    // later than the stored time; an equal time still uses the
                                    // cache. If parsing fails, neither branch runs and no adapter
                                    // is set.
                                    if (c.compareTo(dateFormat.parse(time)) > 0)
                                        new GetData().execute();
                                    else
                                        settabdata();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                new GetData().execute();
                            }
                        } else {
                            settabdata();
                        }

                        progressBar.setVisibility(View.GONE);
                    }
                });

        recyclerview.addItemDecoration(new SeparatorDecoration(Color.LTGRAY, 1f));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Filters the shown list on file names as the user types; an empty query shows all again.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself, since filtering
                // already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after settabdata has run, so typing before the first
                // load does nothing.
                if (recycleAdapterRegular != null)
                    recycleAdapterRegular.getFilter().filter(newText);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Shows the check_net message in a dialog that cannot be cancelled by back or an outside tap;
     * its OK button only dismisses it.
     */
    public void open() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.check_net));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog errorDialog = builder.create();
        errorDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.mediaPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recycleAdapterRegular != null)
            recycleAdapterRegular.refresh();
        if (searchView != null) {
            searchView.onActionViewCollapsed();
        }
    }

    /**
     * Builds one HEADER item per string in the stored "list" array, each with a single hidden
     * CHILD carrying the same name and url. The name is the entry minus its last extension, so
     * "song.mp3" gives "song". An entry with no '.' makes lastIndexOf return -1 and substring
     * throw. That exception is caught below, leaving the earlier adapter and empty-view state
     * unchanged.
     */
    public void settabdata() {
        List<Item> items = new ArrayList<>();
        try {
            // The "[]" default means a missing list produces zero items and shows emptyView.
            songArray = new JSONArray(preference.getString("list", "[]"));
            for (int i = 0; i < songArray.length(); i++) {
                String url = songArray.getString(i);
                String name = url.substring(0, url.lastIndexOf('.'));
                Item sectionableParent = new Item(Item.HEADER, name, url);
                sectionableParent.invisibleChildren = new ArrayList<>();
                sectionableParent.invisibleChildren.add(new Item(Item.CHILD, name, url));
                items.add(sectionableParent);
            }

            // Each call replaces the adapter, so any search filter applied to the old one is lost.
            recycleAdapterRegular = new OnlineRecyclerView((MainActivity) getActivity(), items);
            recyclerview.setAdapter(recycleAdapterRegular);
            if (items.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Runs fetchList in the background and handleResult back on the main thread. Each run is a new
     * instance, since an AsyncTask executes only once.
     */
    class GetData extends AsyncTask<Void, Void, String> {
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            return fetchList();
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }


        protected String fetchList(Void... param) {
            // The stored cache version is sent along with the password and forApp "1", all as
            // fields of one JSON body.
            int currentVersion = preference.getInteger("cache");
            try {
                JSONObject pram = new JSONObject();
                pram.put("password", GetPassword);
                pram.put("cache", currentVersion + "");
                pram.put("forApp", "1");

                HttpServiceHandler sh = new HttpServiceHandler();

                response = sh.makeServiceCall(GetURI, "POST", pram); // Making a request to url and getting response

                // Only a "success" of 1 stores url, list and cache and sets the Const.data flag
                // false. Any parsed response, failed or not, is returned, and handleResult treats
                // it as a completed call.
                if (response != null) {
                    JSONObject jsonObj = new JSONObject(response);

                    if (jsonObj.getInt("success") == 1) {
                        preference.setString("url", jsonObj.getString("url"));
                        preference.setString("list", jsonObj.getString("list"));
                        preference.setInteger("cache", jsonObj.getInt("cache"));
                        preference.setBoolean(Const.data, false);
                    }
                    return response;
                }
            } catch (JSONException ei) {
                ei.printStackTrace();
            }
            return null;

        }

        /**
         * The list is rebuilt from Preference rather than from the result, so after a failed call
         * the previously cached list is still shown.
         */
        protected void handleResult(final String result) {

            super.onPostExecute(result);
            settabdata();
            progressBar.setVisibility(View.GONE);

            if (result != null) {
                // The next fetch is allowed only after the date Const.addDays returns for now plus
                // 1, stored in the same format the check in onCreateView parses.
                preference.setString("songNextCallDt", dateFormat.format(Const.addDays(new Date(), 1)));
            }
        }

    }


}
