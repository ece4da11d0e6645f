package com.pridefen.cameratime.community.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.community.adapter.MyAttentionAdapter;
import com.pridefen.cameratime.community.bean.MyAttentionModel;
import com.pridefen.common.ui.swipelayout.util.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of ten empty MyAttentionModel entries in single swipe mode.
 */
public class MyAttentionFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<MyAttentionModel> models = new ArrayList<>();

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


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rl_list);
        // The models must be filled before setupList, because the adapter gets this list when it
        // is built.
        fillSampleData();
        setupList();
    }

    private void fillSampleData() {
        // Fixed count of ten, each made with the default constructor.
        for (int i = 0; i < 10; i++) {
            MyAttentionModel model = new MyAttentionModel();
            models.add(model);
        }
    }


    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAttentionAdapter(getActivity(), models);
        ((MyAttentionAdapter) adapter).setMode(Attributes.Mode.Single);
        recyclerView.setAdapter(adapter);
        // setOnScrollListener replaces any listener set before it, unlike addOnScrollListener.
        recyclerView.setOnScrollListener(scrollListener);

    }

    @Override
    protected int getLayoutResId2() {
        return R.layout.myzero_other_content_list;
    }
}
