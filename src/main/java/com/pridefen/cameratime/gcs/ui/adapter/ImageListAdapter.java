/*
 * Shows a camera gallery as a sectioned grid: each group of images or videos gets a header row,
 * followed by one grid cell per item, laid out with SuperSLIM's GridSLM. The constructor packs the
 * parallel input lists into "name@path@size" strings, buckets them by group key, and flattens the
 * sorted groups into imageItems. Selection lives in maps owned by the hosting SmallpicActivity,
 * and this adapter edits those maps in place. Tapping a header or an item changes those maps and
 * groupSelectedCounts, then calls notifyDataSetChanged. The rebind that follows redraws check
 * marks and lets updateCheckMarks finish a whole-group selection. Binding also reflects download
 * progress from GalleryManager (task mode) or DownloadTaskManager.
 */
package com.pridefen.cameratime.gcs.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.superslim.GridSLM;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.FileSizeUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.StringUtils;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.bean.ImageTasksManagerModel;
import com.pridefen.cameratime.community.bean.TasksManagerModel;
import com.pridefen.cameratime.gcs.engine.gallery.DownloadTaskManager;
import com.pridefen.cameratime.gcs.engine.gallery.GalleryManager;
import com.pridefen.cameratime.gcs.engine.gallery.ImageDownLoadCallBackManager;
import com.pridefen.cameratime.gcs.engine.gallery.TaskDownLoadCallBackManager;
import com.pridefen.cameratime.gcs.ui.activity.SmallpicActivity;
import com.pridefen.cameratime.gcs.ui.adapter.holder.CountItemViewHolder;
import me.lxw.dtl.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageListAdapter extends RecyclerView.Adapter<CountItemViewHolder> {

    /**
     * names, paths, groupKeys and sizeLabels are parallel lists: index i in each describes the
     * same image, so all must be at least names.size() long.
     */
    public ArrayList<String> names;
    public ArrayList<String> sizeLabels;//图片显示大小
    public ArrayList<String> selectedLabels;//选中的图片-size集合
    public ArrayList<String> paths;//pic地址
    public ArrayList<String> groupKeys;//pic分组信息
    //Store select image names-paths
    private LinkedHashMap<String, String> selectedPathMap;

    //Store select group
    private LinkedHashMap<String, String> selectedGroupKeys;

    /**
     * Flattened rows in display order: one header ImageItem per group, then that group's image
     * items.
     */
    public List<ImageItem> imageItems;
    /**
     * Per group key, how many of its items are selected; selectGroup sets it to the group size,
     * and toggleSelection moves it up or down by one.
     */
    public Map<String, Integer> groupSelectedCounts = new HashMap<>();
    int groupCounter = 0;
    private ImageSelectionListener selectionListener;//Pic listener
    public ImageActionListener actionListener;
    private Context context;

    /**
     * Margin of all child views.
     */
    private int itemMargin = CameraState.imageItemMargin;
    private int imageWidth = CameraState.frameWidth;
    private int itemOffset = 0;
    private Map<String, List<String>> groupMap = new HashMap<>();
    private Map<String, List<String>> sortedGroups;
    /**
     * Encoded entries of the group last selected or deselected through its header;
     * updateCheckMarks walks this list on every image bind.
     */
    private List<String> currentGroupItems;
    /**
     * Encoded entries of the group that holds the item last toggled by toggleSelection.
     */
    private List<String> pendingGroupItems;
    private List<String> selectedSizes = new ArrayList<>();
    private List<String> selectedNames = new ArrayList<>();
    private List<String> selectedFileNames = new ArrayList<>();
    /**
     * Maps an image name to the size label it added to selectedLabels, so one name never adds its
     * size twice and can be removed again.
     */
    private Map<String, String> labelledSizes = new HashMap<>();
    private boolean selectAllEnabled = true;
    /**
     * True after a whole group is selected; updateCheckMarks then adds every entry of
     * currentGroupItems to selectedPathMap.
     */
    private boolean selectMode = false;
    private Handler handler;
    private boolean isTaskMode;
    private int headerCount = 0;
    private int itemType = 0;


    public ImageListAdapter(Context context, boolean isTaskMode, ArrayList<String> names,
                            ArrayList<String> paths, ArrayList<String> groupKeys,
                            ArrayList<String> sizeLabels, Handler handler) {
        this.handler = handler;
        this.context = context;
        this.isTaskMode = isTaskMode;
        this.names = names;
        this.paths = paths;
        this.groupKeys = groupKeys;
        this.sizeLabels = sizeLabels;
        imageItems = new ArrayList<>();

        // When context is not null it must be a SmallpicActivity; the three selection collections
        // are the activity's own objects, so changes made here are visible to it.
        if (context != null) {
            //Get selected group name
            selectedPathMap = ((SmallpicActivity) context).getSelectedPathMap();
            selectedGroupKeys = ((SmallpicActivity) context).getSelectedGroupMap();
            //需要选中的图片大小list
            selectedLabels = ((SmallpicActivity) context).getSelectedSizeList();
        }

        //add groupKey
        for (int i = 0; i < names.size(); i++) {
            String groupKey = groupKeys.get(i);
            // imageName@imagePath@imageSize
            String imageName = names.get(i) + "@" + paths.get(i) + "@" + sizeLabels.get(i);
            getOrCreateGroup(groupKey).add(imageName);
        }

        //对list数据进行排序
        int colorIndex = -1;
        if (groupMap.size() > 0) {
            sortedGroups = StringUtils.sortListMapByKey(groupMap);
            int groupPosition = 0;
            for (Map.Entry<String, List<String>> entry : sortedGroups.entrySet()) {
                String groupName = entry.getKey().toString();
                colorIndex = (colorIndex + 1) % 2;
                // firstPosition is the adapter index of the group's header: images placed so far
                // plus headers placed so far. For group A with 3 images followed by group B, A's
                // header gets 0+0 = 0; then itemOffset is 3 and groupPosition is 1, so B's header
                // gets 4 (rows 1-3 are A's images).
                int firstPosition = itemOffset + groupPosition;
                groupPosition++;
                //设置为头部
                imageItems.add(new ImageItem(groupName, null, null, null, true, colorIndex, firstPosition,false));
                //获取当前队列中的所有数据
                for (String imageNameWithPath : entry.getValue()) {
                    itemOffset += 1;
                    String[] str = imageNameWithPath.split("@");
                    if (str != null && str.length > 0) {
                        imageItems.add(new ImageItem(groupName,str[0],str[1],str[2],false, colorIndex, firstPosition,isTaskMode));
                    }
                }
            }
        }

        // Falls back to a width of 1920 when CameraState reports a non-positive frame width.
        if (imageWidth <= 0) {
            imageWidth = 1920;
        }
    }


    public void setMultiSelect(boolean selectMulti) {
        this.selectMode = selectMulti;

    }


    public void setSelectAll(boolean selecteAll) {
        this.selectAllEnabled = selecteAll;

    }


    private List<String> getOrCreateGroup(String groupKey) {
        List<String> groupItems;
        if (groupMap.containsKey(groupKey)) {
            groupItems = groupMap.get(groupKey);
        } else {
            groupItems = new ArrayList<String>();
            groupMap.put(groupKey, groupItems);
        }
        return groupItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows report type 1 and image rows type 0; an empty list also reports 0.
        return imageItems != null && imageItems.size() > 0 ? imageItems.get(position).isHeader ? 1 : 0 : 0;
    }

    @Override
    public int getItemCount() {
        return imageItems.size();
    }

    @Override
    public CountItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final CountItemViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    public CountItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // Header views are inflated against the parent, while image cells are inflated with no
        // parent; applyGridLayout then sets grid params on both.
        if (viewType == 1) {
            itemView = UiUtils.inflateView(R.layout.small_pic_header_view, parent, false);
        } else {
            itemView = UiUtils.inflateView(R.layout.small_pic_gallery_item, null);
        }
        CountItemViewHolder holder = new CountItemViewHolder(itemView, handler);
        return holder;
    }


    /**
     * Header rows get their title and select-all button. Image rows run a fixed order of steps:
     * check marks are drawn first, updateDownloadState may then clear the selection of an item
     * still downloading, and updateThumbnail runs last so that a file already on disk hides the
     * progress view.
     */
    public void bindHolder(CountItemViewHolder holder, int position) {
        if (imageItems != null && imageItems.size() > 0) {
            ImageItem imageItem = imageItems.get(position);
            final String groupKey = imageItem.groupKey;
            View itemView = holder.itemView;
            int viewType = getItemViewType(position);
            applyGridLayout(imageItem, itemView);
            if (viewType == 1) {//为Header
                updateSelectLabel(holder, groupKey, imageItem.name);//选择item显示--全选或取消
                holder.setTitle(groupKey);//赋值头部title
                bindSelectButton(holder, groupKey);//选择item监听事件--选择或取消
            } else {
                final String name = imageItem.name;
                final String path = imageItem.path;
                setSizeLabel(holder, imageItem);//for pic--显示--图片大小标签
                loadImage(holder, name, holder.thumbnailView);
                notifyDisplayChanged(holder);
                updateCheckMarks(holder, name, position);//confirm select/cancel
                setItemClickListeners(holder, name, path, groupKey);
                setOverlayClick(holder, name, path, groupKey);
                updateDownloadState(holder, name, path, groupKey);
                updateThumbnail(holder, imageItem);
            }
        }
    }

    /**
     * The header button toggles the whole group: a selected group is deselected when
     * currentGroupItems holds entries; otherwise the group is selected.
     */
    private void bindSelectButton(final CountItemViewHolder holder, final String groupKey) {
        if (actionListener != null) {
            actionListener.onButtonReady(holder.selectInfoView);
        }

        // The group select button is hidden while CameraState.isGalleryBrowseMode is set. In that mode
        // a tap opens a preview instead of selecting.
        holder.selectInfoView.setVisibility(CameraState.isGalleryBrowseMode? View.GONE : View.VISIBLE);

        holder.selectInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedGroupKeys.containsKey(groupKey) && currentGroupItems != null && currentGroupItems.size() > 0) {
                    deselectGroup(holder, groupKey);
                } else {
                    selectGroup(groupKey, holder);
                }
            }
        });
    }

    /**
     * An item counts as still downloading when the manager has a model for its path and no file
     * with that name exists in the video (task mode) or photo directory. Such an item loses its
     * selection, shows its saved progress and registers for progress callbacks. Otherwise the
     * adapter asks the manager to drop any task for the path, passing -1 as the id, and hides the
     * progress view.
     */
    private void updateDownloadState(CountItemViewHolder holder, String name, String path, String groupKey) {
        if (isTaskMode) {
            TasksManagerModel model = GalleryManager.getInstance().getModel(path);
            //如果没有下载该图片
            if (model != null && !new File(CameraState.getVideoDirectory() + "/" + StringUtils.getLastSegment(path)).exists()) {
                holder.bind(path, model.getId(), groupKey);
                removeSelection(holder, groupKey, name);
                holder.progressView.setTag(model.getId());
                holder.progressView.setVisibility(View.VISIBLE);
                holder.restoreProgress();
                GalleryManager.getInstance().bindHolder(holder.position, holder);
                //Register progress listener
                TaskDownLoadCallBackManager.getInstance(context).register(holder);
            } else {
                GalleryManager.getInstance().removeTask(-1, path);
                holder.progressView.setVisibility(View.GONE);
            }
        } else {
            ImageTasksManagerModel model = DownloadTaskManager.getInstance().getModel(path);
            //如果没有下载该图片
            if (model != null && !new File(CameraState.getPhotoDirectory() + "/" + StringUtils.getFileName(path)).exists()) {
                holder.bind(path, model.getId(), groupKey);
                removeSelection(holder, groupKey, name);
                holder.progressView.setTag(model.getId());
                holder.progressView.setVisibility(View.VISIBLE);
                holder.restoreProgress();
                DownloadTaskManager.getInstance().bindHolder(holder.position, holder);
                ImageDownLoadCallBackManager.getInstance(context).register(holder);
            } else {
                DownloadTaskManager.getInstance().removeTask(-1, path);
                holder.progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A "0.0M" label is hidden; any other text, including an empty one, is shown.
     */
    public void setSizeLabel(CountItemViewHolder holder, ImageItem imageItem) {
        String size = imageItem.sizeLabel;
        holder.picSizeView.setText(size);
        holder.picSizeView.setVisibility("0.0M".equals(size) ? View.GONE : View.VISIBLE);
    }

    /**
     * Only forgets that the group is fully selected and returns to single selection; the item
     * entries stay in selectedPathMap.
     */
    private void clearSelection(CountItemViewHolder holder, String groupKey) {
        if (holder.titleView != null) {
            holder.titleView.setTag(groupKey);
        }
        selectedGroupKeys.remove(groupKey);
        setSelectAll(true);
        setMultiSelect(false);
        notifyDataSetChanged();
    }

    /**
     * Unlike clearSelection, also removes every item of the group from selectedPathMap and drops
     * the group's count. The name is the first '@' field of each entry.
     */
    private void deselectGroup(CountItemViewHolder holder, String groupKey) {
        if (holder.titleView != null) {
            holder.titleView.setTag(groupKey);
        }
        selectedGroupKeys.remove(groupKey);
        currentGroupItems = sortedGroups.get(groupKey);
        groupSelectedCounts.remove(groupKey);
        for (String json : currentGroupItems) {
            String[] imageNamePath = json.split("@");
            if (imageNamePath != null && imageNamePath.length > 0) {
                selectedPathMap.remove(imageNamePath[0]);
            }
        }
        setSelectAll(true);
        setMultiSelect(false);
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    private void selectGroup(String groupKey, CountItemViewHolder holder) {
        setSelectAll(false);
        setMultiSelect(true);
        currentGroupItems = sortedGroups.get(groupKey);
        if (holder.titleView != null) {
            holder.titleView.setTag(groupKey);
        }
        selectedGroupKeys.put(groupKey, groupKey);
        groupSelectedCounts.put(groupKey, currentGroupItems.size());
        notifyDataSetChanged();
    }

    /**
     * The tag checks only reset the title tag (when the activity reports a cleared selection, or
     * when the tag is this group's key while select-all is enabled). The label that finally shows
     * depends only on whether selectedGroupKeys holds the group: Cancel if it does, select_all
     * otherwise.
     */
    private void updateSelectLabel(CountItemViewHolder holder, final String groupKey, String name) {
        if (((SmallpicActivity) context).isSelectionCleared()) {
            holder.titleView.setTag("");
        }

        if (holder.titleView.getTag() == groupKey) {
            if (selectAllEnabled) {
                holder.titleView.setTag("");
                holder.selectInfoView.setText(R.string.select_all);
            } else {
                holder.selectInfoView.setText(R.string.Cancel);
            }
        }

        if (selectedGroupKeys.containsKey(groupKey)) {
            holder.selectInfoView.setText(R.string.Cancel);
        } else {
            holder.selectInfoView.setText(R.string.select_all);
        }
    }

    /**
     * In select mode, every entry of currentGroupItems is put into selectedPathMap as name to
     * path, and in task mode this cell's size label is recorded. Outside select mode, the cell's
     * sizes are removed from selectedLabels when it belongs to currentGroupItems. Whatever happens
     * above, the final visibility of the check layer comes only from whether selectedPathMap holds
     * this name.
     */
    private void updateCheckMarks(CountItemViewHolder holder, String name, int position) {
        if (selectMode) {
            for (String json : currentGroupItems) {
                String[] imageNamePath = json.split("@");
                if (imageNamePath != null && imageNamePath.length > 0) {
                    // The thumbnail's AppName tag is overwritten with each entry name so it can be
                    // compared with this cell's name.
                    holder.thumbnailView.setTag(R.string.AppName, imageNamePath[0]);
                    if (selectedPathMap != null) {
                        selectedPathMap.put(imageNamePath[0], imageNamePath[1]);
                    }
                    if (holder.thumbnailView.getTag(R.string.AppName).equals(name)) {
                        holder.selectLayer.setVisibility(View.VISIBLE);// 更新当前item的选中状态
                        if (isTaskMode) {
                            addSelectedLabel(holder, position);
                        }
                    }
                }
            }
        } else if (currentGroupItems != null && currentGroupItems.size() != 0) {
            for (String json : currentGroupItems) {
                String[] imageNamePath = json.split("@");
                if (imageNamePath != null && imageNamePath.length > 0) {
                    holder.thumbnailView.setTag(R.string.AppName, imageNamePath[0]);
                    if (holder.thumbnailView.getTag(R.string.AppName).equals(name)) {
                        holder.selectLayer.setVisibility(View.GONE);// 更新当前item的选中状态
                        if (isTaskMode) {
                            for (String item : currentGroupItems) {
                                String size = labelledSizes.remove(item.split("@")[0]);
                                if (size != null) {
                                    selectedLabels.remove(size);//移除该组的选中项--全选下
                                }
                            }
                        }
                    }
                }
            }
        }
        if (selectedPathMap != null && selectedPathMap.containsKey(name)) {
            holder.selectLayer.setVisibility(View.VISIBLE);// 更新当前item的选中状态
        } else {
            holder.selectLayer.setVisibility(View.GONE);// 更新当前item的未选中状态--全选解除状态
        }
    }

    /**
     * Turns the adapter position into an index into sizeLabels by subtracting the headers at or
     * before this row. For example, at position 5 with two headers among rows 0-5, sizeLabels
     * index 3 is used.
     */
    private void addSelectedLabel(CountItemViewHolder holder, int position) {
        headerCount = 0;
        int currentPosition = holder.getLayoutPosition();
        for (int i = 0; i <= currentPosition; i++) {
            itemType = getItemViewType(i);
            if (itemType == 1) {//head
                headerCount++;
            }
        }
        //添加选中项---size
        if (sizeLabels != null && sizeLabels.size() > 0) {
            final String size = sizeLabels.get(position - headerCount);
            // An emptied selectedLabels also resets labelledSizes, so the two collections stay in
            // step.
            if (selectedLabels.isEmpty()) {
                labelledSizes.clear();
            }
            if (labelledSizes.put(imageItems.get(position).name, size) == null) {
                selectedLabels.add(size);
            }
            LogUtils.logDebug("size:  "
                    + size + "   posiztion: " + (position - headerCount));
        }
    }


    private void notifyDisplayChanged(CountItemViewHolder holder) {
        if (actionListener != null) {
            actionListener.onViewsReady(holder.selectLayer, holder.downloadFlag);
        }
    }


    /**
     * Click and long-click handlers are attached only when a selection listener is already set at
     * bind time. A click is ignored while the progress view is visible; otherwise it toggles
     * selection, or opens a preview in browse mode.
     */
    private void setItemClickListeners(final CountItemViewHolder holder, final String name, final String path, final String groupKey) {
        if (selectionListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.progressView.getVisibility() != View.VISIBLE) {
                        if (!CameraState.isGalleryBrowseMode) {
                            //开始选择
                            toggleSelection(groupKey, name, holder, path);
                        } else {
                            notifySelectionChanged(holder, name, path);
                        }
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = holder.getLayoutPosition();
                    selectionListener.onItemLongPress(holder, position);
                    return false;
                }
            });
        }
    }

    /**
     * 预览图片
     */
    private void notifySelectionChanged(CountItemViewHolder holder,
                                        final String name, final String path) {
        headerCount = 0;
        int currentPosition = holder.getLayoutPosition();
        for (int i = 0; i <= currentPosition; i++) {
            itemType = getItemViewType(i);
            if (itemType == 1) {//head
                headerCount++;
            }
        }

        selectedSizes.clear();
        selectedNames.clear();
        selectedFileNames.clear();
        if (sizeLabels != null && sizeLabels.size() > 0
                && paths != null && paths.size() > 0
                && names != null && names.size() > 0) {
            for (int i = 0; i < names.size(); i++) {
                selectedSizes.add(paths.get(i));//路径
                selectedNames.add(names.get(i));//名称
                selectedFileNames.add(sizeLabels.get(i));
            }
            selectionListener.onOpenImage(holder, currentPosition - headerCount, name, path, selectedFileNames, selectedNames, selectedSizes);
        }
    }


    private void setOverlayClick(final CountItemViewHolder holder, final String name,
                                 final String path, final String groupKey) {
        holder.selectLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(groupKey, name, holder, path);
            }
        });
    }

    /**
     * Deselecting a name in a fully selected group first drops the group's full-selection state,
     * then lowers the count by one. Selecting adds the name, and for each group entry whose text
     * contains the name raises the count by one. Reaching the group size promotes the group to
     * selectGroup: a group of 3 with 2 selected reaches 3 on the third tap.
     */
    private void toggleSelection(String groupKey, String name,
                                 CountItemViewHolder holder, String path) {
        // A group seen for the first time starts at a count of 0, so the get calls below always
        // find a value.
        if (!groupSelectedCounts.containsKey(groupKey)) {
            groupCounter = 0;//设置默认为0
            groupSelectedCounts.put(groupKey, groupCounter);
        }
        //返回指定组里面的所有集合
        pendingGroupItems = sortedGroups.get(groupKey);
        int currentGroupCount = pendingGroupItems.size();//该组里有多少个item
        if (selectedPathMap != null && selectedPathMap.containsKey(name)) {
            selectedPathMap.remove(name);//删除当前这个名称
            holder.selectLayer.setVisibility(View.GONE);
            //删除了该组的选中项
            if (groupSelectedCounts.get(groupKey) == currentGroupCount) {//如果该组item总数和删除的item一致
                clearSelection(holder, groupKey);
            }
            //从原有的基础上，-1
            int finalCount = groupSelectedCounts.get(groupKey) - 1;
            groupSelectedCounts.put(groupKey, finalCount);//更新--更新该组的item个数

        } else {//选中--默认

            if (selectedPathMap != null) {
                selectedPathMap.put(name, path);
            }
            holder.selectLayer.setVisibility(View.VISIBLE);
            for (String json : pendingGroupItems) {
                if (json.contains(name)) {
                    //从原有的基础上，+1
                    int finalCount = groupSelectedCounts.get(groupKey) + 1;
                    groupSelectedCounts.put(groupKey, finalCount);
                    //选择所有
                    if (groupSelectedCounts.get(groupKey) == currentGroupCount) {
                        selectGroup(groupKey, holder);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Drops the selection of the given item.
     */
    public void removeSelection(CountItemViewHolder holder, final String groupKey, final String name) {
        if (selectedPathMap != null && selectedPathMap.containsKey(name)) {
            selectedPathMap.remove(name);
            groupSelectedCounts.remove(groupKey);
            holder.selectLayer.setVisibility(View.GONE);
        }
        if (selectMode) {
            holder.selectLayer.setVisibility(View.GONE);
            setSelectAll(true);
            setMultiSelect(false);
        }
    }

    /**
     * Download flag level 1 means the file is in the local directory and level 2 means it is not.
     * In task mode the formatted file size is computed once and cached on the item.
     */
    private void updateThumbnail(CountItemViewHolder holder, ImageItem imageItem) {
        if (new File(imageItem.filePath).exists()) {
            holder.downloadFlag.setImageLevel(1);
            holder.progressView.setVisibility(View.GONE);
            if (isTaskMode) {
                if (TextUtils.isEmpty(imageItem.fileSize)) {
                    imageItem.fileSize = FileSizeUtils.formatFileSize(imageItem.filePath);
                }
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(imageItem.fileSize);
            } else {
                holder.durationView.setVisibility(View.GONE);
            }
        } else {
            holder.downloadFlag.setImageLevel(2);
            holder.durationView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the view's params into GridSLM params so SuperSLIM lays the row out in its header's
     * section. Column count comes from CameraState.retryCount and margins from
     * CameraState.imageItemMargin.
     */
    public void applyGridLayout(ImageItem imageItem, View itemView) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(layoutParams);

        lp.setSlm(GridSLM.ID);
        lp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        lp.setNumColumns(CameraState.retryCount);
        lp.setFirstPosition(imageItem.firstPosition);

        itemView.setLayoutParams(lp);

    }


    /**
     * Override to implement view click listener.
     */
    public interface ImageSelectionListener {
        void onOpenImage(CountItemViewHolder holder, int pos, String name, String path, List<String> fileNames, List<String> names, List list);

        void onItemLongPress(CountItemViewHolder holder, int pos);
    }


    /**
     * Override to implement view click listener.
     */
    public interface ImageActionListener {

        void onViewsReady(View select, View download);

        void onButtonReady(View selectInfo);
    }


    public void setSelectionListener(ImageSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setActionListener(ImageActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * bindHolder passes the image name as the value handed to loadUrl. The play icon shows only in
     * task mode.
     */
    public void loadImage(CountItemViewHolder holder, String path, NetworkImageView imageView) {
        //显示视频标志
        holder.playIcon.setVisibility(isTaskMode ? View.VISIBLE : View.GONE);
        imageView.loadUrl(path);
    }

    /**
     * Keeps the group's select-all state only while some selected path starts with the image
     * name's text before its last '_'. For example, "IMG_0012" gives the prefix "IMG". The name
     * must contain '_', since lastIndexOf returns -1 otherwise and substring then throws.
     */
    public void removeGroupIfUnselected(String groupName, String imageName) {
        String imageNamePrefix = imageName.substring(0, imageName.lastIndexOf("_"));
        boolean groupHasSelected = false;
        for (String name : selectedPathMap.values()) {
            if (name.startsWith(imageNamePrefix)) {
                groupHasSelected = true;
                break;
            }
        }

        if (!groupHasSelected) {
            selectedGroupKeys.remove(groupName);
        }
    }

    /**
     * One grid row. Headers carry only the group key, colour index and first position. Image rows
     * also get filePath: the local video or photo directory plus the last part of the path, or
     * null when the path is empty.
     */
    private static class ImageItem {
        public String sizeLabel;
        public String fileSize;
        private boolean isHeader;
        private String groupKey;
        private String name;
        private String path;
        private String filePath;
        private int firstPosition;
        private int colorIndex;

        private ImageItem(String groupKey, String name, String path, String sizeLabel,
                          boolean isHeader, int colorIndex, int firstPosition, boolean isTaskMode) {
            this.isHeader = isHeader;
            this.groupKey = groupKey;
            this.name = name;
            this.path = path;
            this.sizeLabel = sizeLabel;
            this.colorIndex = colorIndex;
            this.firstPosition = firstPosition;
            if (!TextUtils.isEmpty(path)) {
                if (isTaskMode) {
                    this.filePath = CameraState.getVideoDirectory() + "/" + StringUtils.getLastSegment(path);
                } else {
                    this.filePath = CameraState.getPhotoDirectory() + "/" + StringUtils.getFileName(path);
                }
            }
        }

        @Override
        public int hashCode() {
            return 0;
        }

        /**
         * Two items are equal when their names match, and two headers (both with null names) count
         * as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ImageItem item = (ImageItem) o;
            return name != null ? name.equals(item.name) : item.name == null;
        }
    }

}
