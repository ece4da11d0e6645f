/*
 * Shows a list of albums in a popup and reports the tapped one to a listener. BasePopup's
 * constructor calls initViews and then initListeners, so the list view and its adapter exist
 * before the click listener is attached. Each row shows the album's name and uses the path of its
 * first data entry as the cover. A click passes the album at the clicked position of the shared
 * items list to the listener, if one is set.
 */
package com.pridefen.cameratime.common.widgets;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.adapter.HolderListAdapter;
import com.pridefen.cameratime.community.adapter.holder.CommonViewHolder;
import com.pridefen.cameratime.community.bean.AlbumModel;

import java.util.List;

/**
 * 相册切换弹出框
 */
public class AlbumPopup extends BasePopup<AlbumModel> {
    /**
     * Assigned in initViews while the superclass constructor runs. It has no initializer, so this
     * class's own field initialization, which runs afterwards, does not overwrite that assignment.
     */
    private ListView listView;
    /**
     * May stay null, and clicks are then ignored. It can be set after construction because the
     * click handler reads it at click time.
     */
    private OnAlbumSelectedListener listener;

    public interface OnAlbumSelectedListener {
        void onAlbumSelected(AlbumModel model);
    }

    public AlbumPopup(int windowWidth, int windowHeight, List<AlbumModel> items, View anchor) {
        // Passing true makes the popup focusable.
        super(anchor, windowWidth, windowHeight, true, items);
    }

    @Override
    public void initViews() {
        listView = (ListView) findView(R.id.id_list_dir);
        listView.setAdapter(
                new HolderListAdapter<AlbumModel>(context, items, R.layout.list_dir_item) {
                    @Override
                    public void bindItem(CommonViewHolder vh, AlbumModel item, int position) {
                        // The album whose id is 2080 is labeled with the local gallery string
                        // instead of its own name.
                        if (item.getAlbum_id() == 2080L) {
                            vh.setText2(R.id.id_dir_item_name, AppDialogs.getString2(R.string.local_gallary));
                        }else {
                            vh.setText2(R.id.id_dir_item_name, item.getAlbum_name());
                        }

                        // The cover stays null when the album has no data entries, and null is
                        // then what loadUrl receives. The placeholder is configured before loadUrl
                        // is called.
                        String coverPath = null;
                        if (item.getData().size() > 0)
                            coverPath = item.getData().get(0).getPath();
                        NetworkImageView coverImg = (NetworkImageView) vh.getView(R.id.id_dir_item_image);
                        coverImg.withPlaceholderResource(R.mipmap.grid_default, ImageView.ScaleType.CENTER_CROP);
                        coverImg.loadUrl(coverPath);
                    }
                });
    }

    public void setOnAlbumSelectedListener(OnAlbumSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into items, so the adapter's rows must stay in the
                // same order as items.
                if (listener != null) {
                    listener.onAlbumSelected(items.get(position));
                }
            }
        });
    }

    /**
     * No extra loading is done here; the albums arrive through the constructor.
     */
    @Override
    public void initData() {
    }

    /**
     * Not reached through this class's constructor, because the chain passes an empty options
     * array and BasePopup only calls this method for non-empty options.
     */
    @Override
    protected void applyOptions(Object... args) {
    }

}
