/*
 * Shows a vertical list of MyAttentionModel items through MyAttentionAdapter with swipe mode
 * Single. onViewCreated finds the list, fills models and then builds the adapter over them, so
 * models must be filled before setupRecyclerView. The list holds ten fresh, empty models and
 * nothing loads from the network. The scroll listener only forwards to its superclass.
 */
package com.pridefen.cameratime.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.adapter.MyAttentionAdapter;
import com.pridefen.cameratime.bean.MyAttentionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：我的关注页面
 */
public class MyAttentionFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Handed to the adapter in setupRecyclerView, so it must be filled first.
     */
    private List<MyAttentionModel> models = new ArrayList<>();

    @Override
    protected int getLayoutResId2() {
        return R.layout.myzero_other_content_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.recyclerView = (RecyclerView) view.findViewById(R.id.rl_list);

        // Order matters: the adapter is built over the models list, so it is filled before
        // setupRecyclerView runs.
        this.initModels();
        this.setupRecyclerView();
    }

    private void initModels() {
        // Clearing first keeps the count at ten when the view is created again on the same
        // instance, instead of growing to twenty.
        models.clear();
        // Ten default-constructed models, so the list always shows ten rows.
        for (int i = 0; i < 10; i++) {
            MyAttentionModel item = new MyAttentionModel();
            models.add(item);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyAttentionAdapter(getActivity(), models);
        ((MyAttentionAdapter) adapter).setMode(com.pridefen.common.ui.swipelayout.util.Attributes.Mode.Single);
        recyclerView.setAdapter(adapter);
        // setOnScrollListener replaces any earlier listener on this list instead of adding to it.
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Both callbacks only call super, so scrolling adds no behaviour here.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

    };
}
