/*
 * Shows the host MainActivity's string list and narrows it, ignoring case, to the entries that
 * contain whatever the user types. onCreateView builds the view once. It picks a DeviceParams
 * helper, fills results with every entry through an empty filter, and binds a single-column
 * adapter. After that, each text change refilters, passes the new list to the adapter, refreshes
 * it, and toggles an empty-state view. The fragment relies on being attached to a MainActivity; if
 * it is not, the casts throw and the catch blocks take over.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import academy.learn.piano.R;

import device.DeviceParams;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.ResultsAdapter;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    View rootView;
    RecyclerView resultsList;
    /**
     * filterResults replaces this with a new list every time, so holders of the old reference do
     * not see new matches.
     */
    public ArrayList<String> results = new ArrayList<>();
    DeviceParams searchHelper;
    EditText searchBox;
    TextView noResultsView;
    ResultsAdapter resultsAdapter;
    Boolean searchActive = true;

    /**
     * Keeps each entry whose lower-cased text contains the lower-cased query, for example "pia"
     * matches "Piano". An empty query keeps every entry. If an exception is thrown, such as a
     * failed cast, it is printed and results keeps the matches gathered so far.
     */
    private void filterResults(String str) {
        try {
            String lowerCase = str.toLowerCase();
            this.results = new ArrayList<>();
            for (String next : ((MainActivity) getActivity()).stringList) {
                if (next.toLowerCase().contains(lowerCase)) {
                    this.results.add(next);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is built once and reused on later calls
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.search_fragment, viewGroup, false);
            try {
                // A failed cast also lands in the catch, which builds a fresh DeviceParams the
                // same way.
                if (((MainActivity) getActivity()).appUtils != null) {
                    this.searchHelper = ((MainActivity) getActivity()).appUtils;
                } else {
                    this.searchHelper = new DeviceParams(getActivity(), null, null);
                }
            } catch (Exception e) {
                this.searchHelper = new DeviceParams(getActivity(), null, null);
            }

            this.resultsList = this.rootView.findViewById(R.id.recyclerView);
            this.searchBox = this.rootView.findViewById(R.id.search_box);
            this.noResultsView = this.rootView.findViewById(R.id.noresults);
            // A span count of 1 lays the items out as one column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            this.resultsList.setLayoutManager(gridLayoutManager);
            try {
                // The empty query loads the full list, so the screen starts unfiltered.
                filterResults("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.resultsAdapter = new ResultsAdapter(this.results, getActivity());
            this.resultsList.setAdapter(this.resultsAdapter);
            this.searchBox.setHint("Search here");
            this.searchBox.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    try {
                        SearchFragment.this.filterResults(charSequence.toString().toLowerCase());
                        // Because filtering swapped in a new list, the adapter must receive it
                        // before refresh or it would keep showing old matches.
                        SearchFragment.this.resultsAdapter.updateResults(SearchFragment.this.results);
                        SearchFragment.this.resultsAdapter.refresh();
                        try {
                            // The empty-state view shows only when zero entries match.
                            if (SearchFragment.this.results.size() < 1) {
                                SearchFragment.this.noResultsView.setVisibility(View.VISIBLE);
                            } else {
                                SearchFragment.this.noResultsView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Later calls return the cached view, so the text watcher is attached once.
        return this.rootView;
    }
}
