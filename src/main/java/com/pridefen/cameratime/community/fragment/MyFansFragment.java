/*
 * Loads the current user's fans once, when the view is created, and shows them in a linear list.
 * setupList must run before loadList, because the reply callback notifies the adapter. The
 * callback clears and refills the models list that the adapter holds, so the rows change in place.
 * A non-success reply or a network failure only shows a toast and keeps the current rows.
 */
package com.pridefen.cameratime.community.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.HttpApi;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.adapter.MyFansAdapter;
import com.pridefen.cameratime.community.bean.BaseResponse;
import com.pridefen.cameratime.community.bean.MyFansModel;
import com.pridefen.common.ui.swipelayout.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * Shows the user's fans (one MyFansModel row each, user/getFansList) in single swipe mode.
 */
public class MyFansFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MyFansAdapter adapter;
    /**
     * Shared with the adapter, so it is refilled in place rather than replaced.
     */
    private List<MyFansModel> models = new ArrayList<>();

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

        // The layout must contain rl_list.
        recyclerView = (RecyclerView) view.findViewById(R.id.rl_list);
        setupList();
        loadList();
    }

    /** Fills the list from user/getFansList (type 1: the user's fans), one row per user. */
    private void loadList() {
        Map<String, String> params = new HashMap<>();
        // Sends the signed-in user's id.
        params.put("uid", UserUtils.getUserId());
        params.put("type", "1");
        HttpApi.getFansList(this, params, new HttpApi.ApiCallback<BaseResponse<List<MyFansModel>>>() {
            @Override
            public void onSuccess(BaseResponse<List<MyFansModel>> response) {
                // Only status 1 with non-null data replaces the rows; e.g. an empty data list
                // clears them all.
                if (response.status == 1 && response.data != null) {
                    models.clear();
                    models.addAll(response.data);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any other reply shows the server's tips and keeps the current rows.
                    AppDialogs.showToast(response.tips);
                }
            }

            @Override
            public void onFailure(String error) {
                AppDialogs.showToast(error);
            }
        });
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyFansAdapter(getActivity(), models);
        adapter.setMode(Attributes.Mode.Single);
        recyclerView.setAdapter(adapter);
        // addOnScrollListener adds this listener alongside any others rather than replacing them.
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    protected int getLayoutResId2() {
        return R.layout.myzero_other_content_list;
    }
}
