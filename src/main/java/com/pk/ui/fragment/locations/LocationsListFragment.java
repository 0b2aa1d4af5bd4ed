package com.pk.ui.fragment.locations;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;
import com.synevo.ui.fragment.PapyrusPageFragment;
import com.pk.data.model.KwikTripLocation;
import com.pk.feature.locations.LocationsAdapter;
import com.pk.ui.view.DividerDecoration;

import java.util.ArrayList;

/**
 * The list tab of the store locator: the stores of the last search, as the search orders them.
 */
public class LocationsListFragment extends PapyrusPageFragment {
    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.locations_list)
    public RecyclerView locationslist;
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_locations_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the setup below, which reads locationslist.
        ButterKnife.bind(this, view);

        locationslist.setLayoutManager(new LinearLayoutManager(view.getContext()));
        locationslist.addItemDecoration(new DividerDecoration(R.color.dark_gray));
    }

    /**
     * Shows [stores] in place of the list before; stores sent before the view exists are dropped.
     */
    public void showStores(ArrayList<KwikTripLocation.Store> stores) {
        if (getContext() != null && locationslist != null)
            locationslist.setAdapter(new LocationsAdapter(stores, requireContext()));
    }
}
