package com.pridefen.cameratime.gcs.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.bean.HeartAliveModel;
import com.pridefen.cameratime.gcs.ui.fragment.gallery.VideoFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The drone gallery opened from the small-picture button of the camera screens. Its two tabs host
 * the photo and the video gallery (VideoFragment, with the type argument "pic" for photos), one at
 * a time, and it owns the selection the adapter writes into: selected name to path, selected
 * groups and the sizes of the selected items. The drone link posts event 2 at each heartbeat check
 * while the aircraft answers and event 8 once it is lost; the gallery follows them, showing the
 * aircraft's files while it is connected and the phone's without it. In edit mode
 * (CameraState.isGalleryBrowseMode off) taps select items instead of opening them.
 */
public class SmallpicActivity extends BaseActivity implements View.OnClickListener {

    private LinkedHashMap<String, String> selectedPathMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> selectedGroupMap = new LinkedHashMap<>();
    private ArrayList<String> selectedSizeList = new ArrayList<>();
    private boolean selectionCleared = false;
    private boolean droneMode = true;
    private VideoFragment galleryFragment;
    private TextView editView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smallpic);
        editView = (TextView) findViewById(R.id.smallpic_edit);
        for (int id : new int[]{R.id.smallpic_back, R.id.smallpic_edit, R.id.smallpic_download,
                R.id.smallpic_share, R.id.smallpic_delete, R.id.smallpic_tab_photo,
                R.id.smallpic_tab_video}) {
            findViewById(id).setOnClickListener(this);
        }
        CameraState.isGalleryBrowseMode = true;
        showTab(false);
        showMode(HeartAliveModel.mIsAlive);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smallpic_back:
                finish();
                break;
            case R.id.smallpic_tab_photo:
            case R.id.smallpic_tab_video:
                setEditMode(false);
                showTab(v.getId() == R.id.smallpic_tab_photo);
                break;
            case R.id.smallpic_edit:
                setEditMode(CameraState.isGalleryBrowseMode);
                break;
            case R.id.smallpic_download:
                if (droneMode) {
                    galleryFragment.checkStorageAndSave(new LinkedHashMap<>(selectedPathMap), selectedSizeList, 0);
                }
                break;
            case R.id.smallpic_share:
                galleryFragment.shareVideo(selectedPathMap);
                break;
            case R.id.smallpic_delete:
                if (droneMode) {
                    galleryFragment.requestDelete(selectedPathMap);
                } else {
                    galleryFragment.confirmDelete(selectedPathMap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switching between the aircraft's and the phone's files leaves edit mode first, since the
     * selection belongs to the list being left.
     */
    private void showMode(boolean drone) {
        setEditMode(false);
        droneMode = drone;
        findViewById(R.id.smallpic_download).setVisibility(drone ? View.VISIBLE : View.GONE);
    }

    /** A new gallery of the tab's type in place of the shown one; only videos are shared. */
    private void showTab(boolean photo) {
        Bundle args = new Bundle();
        args.putString("type", photo ? "pic" : "video");
        galleryFragment = new VideoFragment();
        galleryFragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.smallpic_content, galleryFragment).commit();
        getFragmentManager().executePendingTransactions();
        findViewById(R.id.smallpic_tab_photo).setSelected(photo);
        findViewById(R.id.smallpic_tab_video).setSelected(!photo);
        findViewById(R.id.smallpic_share).setVisibility(photo ? View.GONE : View.VISIBLE);
    }

    private void setEditMode(boolean edit) {
        CameraState.isGalleryBrowseMode = !edit;
        selectionCleared = !edit;
        if (!edit) {
            selectedPathMap.clear();
            selectedGroupMap.clear();
            selectedSizeList.clear();
            galleryFragment.exitEditMode();
        }
        editView.setText(edit ? R.string.Cancel : R.string.edit);
        findViewById(R.id.smallpic_actions).setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    public LinkedHashMap<String, String> getSelectedPathMap() {
        return selectedPathMap;
    }

    public LinkedHashMap<String, String> getSelectedGroupMap() {
        return selectedGroupMap;
    }

    public ArrayList<String> getSelectedSizeList() {
        return selectedSizeList;
    }

    public boolean isSelectionCleared() {
        return selectionCleared;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraState.isGalleryBrowseMode = true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {
        int code = eventCenter.getEventCode();
        if ((code == 2 || code == 8) && (code == 2) != droneMode) {
            showMode(code == 2);
        }
    }
}
