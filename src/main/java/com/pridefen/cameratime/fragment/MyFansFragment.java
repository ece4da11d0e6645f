/*
 * Shows a vertical list of MyFansModel items through MyFansAdapter with swipe mode Single.
 * onViewCreated finds the list, fills models and then builds the adapter over them, so the order
 * of those two calls matters. The list holds ten fresh, empty models and nothing loads from the
 * network. The scroll listener only forwards to its superclass.
 */
package com.pridefen.cameratime.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.adapter.MyFansAdapter;
import com.pridefen.cameratime.bean.MyFansModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：我的粉丝页面
 */
public class MyFansFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MyFansAdapter adapter;
    /**
     * Passed to the adapter when it is built, so it must be filled first.
     */
    private List<MyFansModel> models = new ArrayList<>();

    @Override
    protected int getLayoutResId2() {
        return R.layout.myzero_other_content_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.recyclerView = (RecyclerView) view.findViewById(R.id.rl_list);

        // Models are created before the adapter so the adapter starts with all ten items.
        this.initModels();
        this.setupRecyclerView();
    }

    private void initModels() {
        // Clearing keeps the list at ten items if the view is created again on the same fragment
        // instance.
        models.clear();
        // Ten default-constructed models, so the list always shows ten rows.
        for (int i = 0; i < 10; i++) {
            MyFansModel item = new MyFansModel();
            models.add(item);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyFansAdapter(getActivity(), models);
        adapter.setMode(com.pridefen.common.ui.swipelayout.util.Attributes.Mode.Single);
        recyclerView.setAdapter(adapter);
        // addOnScrollListener appends to the list's listeners. A new view gets the same listener
        // object again.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Both callbacks only call super, so scrolling adds no behaviour.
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
