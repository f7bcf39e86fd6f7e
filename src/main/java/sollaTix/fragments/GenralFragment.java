/*
 * Shows one category of songs from the local SongHelper store as a vertical list with thin gray
 * separators. The category number is set through setIndex and saved in the fragment arguments.
 * When the view is built, it is read back, turned into a string for getItemByCat, and the result
 * is handed to an ExpandableRecyclerView adapter. Pausing pauses the shared MainActivity player,
 * and resuming clears the adapter's static ringtone value and redraws every row.
 */
package sollaTix.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollaTix.MainActivity;
import sollaTix.R;
import sollaTix.adapter.ExpandableRecyclerView;
import sollaTix.sqLite.SongHelper;
import sollaTix.utils.SeparatorDecoration;

public class GenralFragment extends Fragment {

    public RecyclerView recyclerview;
    public ExpandableRecyclerView recycleAdapterRegular;
    int index = 0;
    /**
     * Stores the value one higher than given, e.g. setIndex(0) makes getListRecycleData query
     * category "1". Call it before onCreateView, because the adapter is built there. The value is
     * kept in the arguments too, so a fragment that the system recreates keeps its category.
     */
    public void setIndex(int index) {
        this.index = index+1;
        Bundle args = new Bundle();
        args.putInt("index", this.index);
        setArguments(args);
    }


    SongHelper songHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recycler_list_view, container, false);

        recyclerview =  view.findViewById(R.id.recyclerView);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        // This must run before setAdapter on the next line, because it is the call that assigns
        // recycleAdapterRegular; swapping the two would set a null adapter.
        getListRecycleData();
        recyclerview.setAdapter(recycleAdapterRegular);
        recyclerview.addItemDecoration(new SeparatorDecoration(Color.LTGRAY,1f));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.mediaPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static field is cleared before notifyDataSetChanged, so every row rebinds with an
        // empty ringtone value.
        ExpandableRecyclerView.ringtone = "";
        recycleAdapterRegular.notifyDataSetChanged();
        Log.d("Log",""+index);
    }

    private void getListRecycleData() {
        // The value comes from the arguments, not the field, so a fragment the system rebuilds
        // keeps its category. setIndex must have run first, because getArguments() is null
        // otherwise.
        index = getArguments().getInt("index");
        songHelper = new SongHelper(getContext());
        recycleAdapterRegular = new ExpandableRecyclerView((MainActivity)getActivity(),songHelper.getItemByCat(""+index));
    }
}
