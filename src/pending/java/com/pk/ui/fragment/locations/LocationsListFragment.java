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
import com.pk.ui.view.ColorDividerDecoration;

/**
 * Sets only the layout manager and dividers. No adapter is set here.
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
        locationslist.addItemDecoration(new ColorDividerDecoration(R.color.dark_gray));
    }
}
