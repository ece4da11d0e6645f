/*
 * Shows media entries as a sectioned grid: the constructor groups four parallel lists by key,
 * sorts the groups, and flattens them into one list of header rows, each followed by its item
 * rows, which SuperSLim's GridSLM lays out. Item rows show a thumbnail, a size label, a selection
 * overlay and download state taken from TaskManager in task mode or ImageTaskManager otherwise.
 * Selection lives in maps shared with SmallpicActivity (selectedNames, selectedPaths,
 * selectedKeys) plus selectedCounts and currentItems kept here. openFolder, collapseFolder,
 * closeFolder and toggleSelection change that state and call notifyDataSetChanged, and the rebind
 * in updateSelectState then reads it back onto each row.
 */
package com.pridefen.cameratime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.superslim.GridSLM;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.app.config.AppConfig;
import com.pridefen.cameratime.activity.SmallpicActivity;
import com.pridefen.cameratime.bean.ImageTasksManagerModel;
import com.pridefen.cameratime.bean.TasksManagerModel;
import com.pridefen.cameratime.holder.CountItemViewHolder;
import com.pridefen.cameratime.manager.ImageDownLoadCallBackManager;
import com.pridefen.cameratime.manager.ImageTaskManager;
import com.pridefen.cameratime.manager.TaskDownLoadCallBackManager;
import com.pridefen.cameratime.manager.TaskManager;
import com.pridefen.cameratime.utils.DateUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.StringUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageListAdapter extends
        RecyclerView.Adapter {

    /**
     * Number of selected rows per section key; toggleSelection compares it with the section size
     * to mark the whole section selected or not.
     */
    public Map<String, Integer> selectedCounts = new HashMap<>();
    /**
     * Packed entries of the section most recently toggled by toggleSelection.
     */
    private List<String> folderItems;
    int tempCount = 0;
    /**
     * Running count of item rows while the constructor builds items; it feeds each section's first
     * adapter position.
     */
    private int imageCount = 0;
    public ItemActionListener itemActionListener;
    /**
     * Chooses video or image storage paths, which download manager is queried, the play icon and
     * the duration label.
     */
    private boolean taskMode;
    private Context context;

    /**
     * onItemClick fires on every item-row bind with the overlay and download-flag views;
     * onHeaderClick fires on every header bind.
     */
    public static interface ItemActionListener {
        void onItemClick(View view, View container);

        void onHeaderClick(View view);
    }

    /**
     * One adapter row; headers carry only folder, colorIndex and position, and their path,
     * filePath and sizeText are null.
     */
    private static class ImageItem {

        private String folder;
        private boolean isHeader;
        private String path;
        private String filePath;
        public String sizeText;
        /**
         * Alternates 0 and 1 from one section to the next.
         */
        private int colorIndex;
        /**
         * Adapter position of the section's header, shared by the header and all its rows and
         * handed to GridSLM as the section start.
         */
        private int position;
        public String displayName;
        /**
         * Location where a downloaded copy of filePath would sit; it stays null when filePath is
         * empty, as for headers.
         */
        private String localFile;

        private ImageItem(String folder, String path, String filePath,
                          String sizeText, boolean isHeader, int colorIndex,
                          int position, boolean isEditMode) {
            this.isHeader = isHeader;
            this.folder = folder;
            this.path = path;
            this.filePath = filePath;
            this.sizeText = sizeText;
            this.colorIndex = colorIndex;
            this.position = position;
            if (!TextUtils.isEmpty(filePath)) {
                if (isEditMode) {
                    localFile = AppConfig.VIDEO_DIR + "/" + StringUtils.getVideoFileName(filePath);
                } else {
                    localFile = AppConfig.IMAGE_DIR + "/" + StringUtils.getImageFileName(filePath);
                }
            }

        }

        /**
         * The constant hash agrees with equals, which compares only path, so equal items always
         * hash alike; headers, whose path is null, all equal each other.
         */
        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            final ImageItem imageItem = (ImageItem) o;

            if (path != null ? !path.equals(imageItem.path)
                    : imageItem.path != null)
                return false;

            return true;
        }
    }

    /**
     * Flattened header and row list; an index here is the adapter position.
     */
    public List<ImageItem> items = null;
    private int itemMargin = AppConfig.ITEM_MARGIN;
    private int maxWidth = AppConfig.SCREEN_WIDTH;

    private List<String> subDates = new ArrayList<String>();
    private Map<String, List<String>> folderImages;
    private List<String> subNames = new ArrayList<String>();
    private List<String> subPaths = new ArrayList<String>();
    /**
     * The constructor lists are kept as passed; the rows are built from them only once, in the
     * constructor.
     */
    public ArrayList<String> titles;
    public ArrayList<String> subtitles;
    public ArrayList<String> keys;
    public ArrayList<String> sizes;
    public ArrayList<String> selectedKeys;
    /**
     * Packed entries of the section last opened or collapsed; updateSelectState matches the bound
     * row against it.
     */
    private List<String> currentItems;
    /**
     * True while the header should offer "select all" rather than "cancel".
     */
    private boolean selectAll = true;
    /**
     * Set only while a whole section has been opened; rebinding then puts every row of
     * currentItems into selectedNames.
     */
    private boolean editMode = false;
    /**
     * Sorted copy of folderImages; its iteration order fixes the section order on screen.
     */
    private Map<String, List<String>> folderMap;
    /**
     * Scratch counter used to turn a layout position into an index among item rows.
     */
    private int headerCount = 0;
    private int viewType = 0;
    /**
     * Row path mapped to its target filePath, one entry per selected row.
     */
    private LinkedHashMap<String, String> selectedNames;
    /**
     * Keys of sections selected as a whole, each mapped to itself.
     */
    private LinkedHashMap<String, String> selectedPaths;
    /**
     * Row path mapped to the size string it added to selectedKeys, so each row adds its size once
     * and can take it back out.
     */
    private Map<String, String> labelledSizes = new HashMap<>();

    /**
     * fileUris sets the loop length, and the other three lists must be at least as long; a
     * non-null context must be a SmallpicActivity or the casts below throw.
     */
    public ImageListAdapter(Context context, boolean isTaskModel,
                            ArrayList<String> fileUris, ArrayList<String> targetUris,
                            ArrayList<String> videoKey, ArrayList<String> videoSize) {
        this.context = context;
        this.taskMode = isTaskModel;
        this.folderImages = new HashMap<String, List<String>>();

        this.titles = fileUris;
        this.subtitles = targetUris;
        this.keys = videoKey;
        this.sizes = videoSize;

        items = new ArrayList<ImageItem>();
        // With a null context the three shared selection collections stay null.
        if (this.context != null) {
            this.selectedNames = ((SmallpicActivity) context).getSelectedNames();
            this.selectedPaths = ((SmallpicActivity) context).getSelectedPaths();
            this.selectedKeys = ((SmallpicActivity) context).getSelectedKeys();
        }

        // 数据分包
        for (int j = 0; j < fileUris.size(); j++) {
            String key = videoKey.get(j);
            String uri = fileUris.get(j) + "@" + targetUris.get(j) + "@" + videoSize.get(j);
            List<String> pics = getOrCreateList(key);
            pics.add(uri);
        }

        // Empty input leaves items empty and folderMap null.
        if (folderImages.size() > 0) {
            folderMap = StringUtils.sortMap(folderImages);
            int folderCount = 0;
            int folderColorIndex = -1;
            ImageItem item;
            for (Map.Entry<String, List<String>> elem : folderMap.entrySet()) {
                String folder = elem.getKey().toString();
                folderColorIndex = (folderColorIndex + 1) % 2;
                // first adapter position of this section
                int firstPosition = imageCount + folderCount;
                folderCount++;
                item = new ImageItem(folder, null, null, null, true,
                        folderColorIndex, firstPosition, false);
                items.add(item);
                for (String path : elem.getValue()) {
                    imageCount++;
                    // data[1] and data[2] are read below, so every packed entry needs all three
                    // parts.
                    String[] data = path.split("@");
                    if (data != null && data.length > 0) {
                        item = new ImageItem(folder, data[0], data[1], data[2], false,
                                folderColorIndex, firstPosition, isTaskModel);
                        items.add(item);
                    }
                }
            }
        }

        if (maxWidth <= 0) {
            maxWidth = 1920;
        }
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public CountItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // View type 1 (header) uses the header layout with the parent passed; any other type uses
        // the gallery item layout.
        if (viewType == 1) {
            itemView = me.lxw.dtl.a.c
                    .a(R.layout.small_pic_header_view,
                            parent,
                            false
                    );
        } else {
            itemView = me.lxw.dtl.a.c.a(R.layout.small_pic_gallery_item,
                    null
            );
        }
        return new CountItemViewHolder(itemView);
    }

    /**
     * 图集准备工作
     */
    private List<String> getOrCreateList(String key) {
        // Returns the live list stored in folderImages, so what the caller appends lands in the
        // map; duplicates are kept.
        List<String> pics;
        if (folderImages.containsKey(key)) {
            pics = folderImages.get(key);
        } else {
            pics = new ArrayList<String>();
            folderImages.put(key, pics);
        }
        return pics;
    }

    /**
     * Every row, headers included, gets the same GridSLM section start so SuperSLim groups the
     * rows under their header with the configured column count and margins.
     */
    public void setItemLayout(ImageItem item, View itemView) {
        GridSLM.LayoutParams layoutParams = GridSLM.LayoutParams
                .from(itemView.getLayoutParams());

        layoutParams.setSlm(GridSLM.ID);
        layoutParams.setMargins(
                itemMargin,
                itemMargin,
                itemMargin,
                itemMargin
        );

        layoutParams.setNumColumns(AppConfig.GRID_COLUMNS);
        layoutParams.setFirstPosition(item.position);

        itemView.setLayoutParams(layoutParams);
    }

    /**
     * onSelectionChanged gets the row's index among item rows plus lists covering every item row.
     */
    public static interface SelectionListener {
        void onItemLongClick(CountItemViewHolder holder, int position);

        void onSelectionChanged(CountItemViewHolder holder, int position,
                                String src, String target, List<String> times, List<String> uris,
                                List names);
    }

    private SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;

    }

    public void bindSizeText(CountItemViewHolder holder, ImageItem item) {
        String sizeText = item.sizeText;
        holder.picSizeView.setText(sizeText);
        // The size label is hidden only when the text is exactly "0.0M".
        holder.picSizeView.setVisibility(("0.0M").equals(sizeText) ? View.GONE
                : View.VISIBLE);
    }

    public void bindImageView(CountItemViewHolder holder, String path,
                              NetworkImageView image) {
        // The play icon appears on every row in task mode, whatever the item is.
        holder.playIcon.setVisibility(taskMode ? View.VISIBLE : View.GONE);
        image.loadUri(path);
    }

    private void notifyListener(CountItemViewHolder holder) {
        if (itemActionListener != null) {
            itemActionListener.onItemClick(holder.selectPic,
                    holder.downloadFlag);
        }
    }

    /**
     * Tapping the header's select control deselects the section if it is marked selected as a
     * whole and currentItems is non-empty, and selects the whole section otherwise; the control is
     * hidden in preview mode.
     */
    private void bindFolderClick(CountItemViewHolder holder, String folder) {
        if (itemActionListener != null) {
            itemActionListener.onHeaderClick(holder.selectInfoView);
        }
        holder.selectInfoView.setVisibility(AppConfig.isPreviewMode ? View.GONE
                : View.VISIBLE);
        holder.selectInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPaths.containsKey(folder)
                        && currentItems != null && currentItems.size() > 0) {
                    collapseFolder(holder, folder);
                } else {
                    openFolder(folder, holder);
                }
            }
        });
    }

    /**
     * A row with a download task is dropped from selection; leaving edit mode stops later binds
     * from re-selecting an opened section's rows.
     */
    public void removeSelection(CountItemViewHolder holder, String folder,
                                String path) {
        if (selectedNames != null && selectedNames.containsKey(path)) {
            selectedNames.remove(path);
            selectedCounts.remove(folder);
            holder.selectPic.setVisibility(View.GONE);
        }
        if (editMode) {
            holder.selectPic.setVisibility(View.GONE);
            setSelectAll(true);
            setEditMode(false);
        }
    }

    public void setEditMode(boolean flag) {
        this.editMode = flag;
    }

    public void setSelectAll(boolean flag) {
        this.selectAll = flag;
    }

    /**
     * Looks up a task by filePath in the manager for the current mode; with no task the progress
     * view is hidden, otherwise the holder is wired for progress and the row is taken out of the
     * selection.
     */
    private void bindTaskItem(CountItemViewHolder holder, final String path,
                              final String filePath, final String folder) {
        if (taskMode) {
            TasksManagerModel model = TaskManager.getInstance().getByUrl(
                    filePath);

            if (model == null) {
                holder.progressView.setVisibility(View.GONE);
            } else {
                holder.setKeyAndPosition(filePath, model.getId());
                removeSelection(holder, folder, path);
                holder.progressView.setTag(model.getId());
                holder.progressView.setVisibility(View.VISIBLE);
                holder.restoreProgress();

                // Hands the holder to the manager and the callback manager so progress is shown on
                // whichever holder now displays this row.
                TaskManager.getInstance().updateViewHolder(holder.position, holder);
                TaskDownLoadCallBackManager.getInstance(
                        context)
                        .addViewHolder(holder);
            }
        } else {
            ImageTasksManagerModel model = ImageTaskManager.getInstance().getByUrl(filePath);

            if (model == null) {
                holder.progressView.setVisibility(View.GONE);
            } else {
                holder.setKeyAndPosition(filePath, model.getId());
                removeSelection(holder, folder, path);
                holder.progressView.setTag(model.getId());
                holder.progressView.setVisibility(View.VISIBLE);
                holder.restoreProgress();

                ImageTaskManager.getInstance().updateViewHolder(holder.position, holder);
                ImageDownLoadCallBackManager.getInstance(
                        context)
                        .addViewHolder(holder);
            }
        }

    }

    /**
     * In edit mode every entry of currentItems goes into selectedNames, and in task mode the bound
     * row records its size; otherwise, a bound row that belongs to currentItems hides its overlay
     * and, in task mode, that section's sizes leave selectedKeys.
     */
    private void updateSelectState(CountItemViewHolder holder, String path, int position) {

        if (editMode) {

            // openFolder sets currentItems before it turns edit mode on.
            for (String name : currentItems) {
                String[] data = name.split("@");
                if (data != null && data.length > 0) {
                    // The image tag serves only as a compare slot and ends holding the last
                    // entry's path.
                    holder.image.setTag(data[0]);
                    if (selectedNames != null) {
                        selectedNames.put(data[0], data[1]);
                    }
                    if (holder.image.getTag().equals(path)) {
                        holder.selectPic.setVisibility(View.VISIBLE);
                        if (taskMode) {
                            addSelectedPath(holder, position);
                        }
                    }
                }
            }
        } else {
            if (currentItems != null) {
                if (currentItems.size() != 0) {
                    for (String name : currentItems) {
                        String[] data = name.split("@");
                        if (data != null && data.length > 0) {
                            holder.image.setTag(data[0]);
                            if (holder.image.getTag().equals(path)) {
                                holder.selectPic.setVisibility(View.GONE);
                                if (taskMode) {
                                    // Deselecting one row in task mode removes only its section's
                                    // sizes.
                                    for (String item : currentItems) {
                                        String size = labelledSizes.remove(item.split("@")[0]);
                                        if (size != null) {
                                            selectedKeys.remove(size);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        // The final overlay state comes from selectedNames alone and overrides the visibility set
        // in the loops above.
        if (selectedNames != null && selectedNames.containsKey(path)) {
            holder.selectPic.setVisibility(View.VISIBLE);
        } else {
            holder.selectPic.setVisibility(View.GONE);
        }
    }

    /**
     * Level 1 marks a file already on disk, level 2 one that is not; in task mode the duration is
     * read once and cached in displayName.
     */
    private void bindImageState(CountItemViewHolder holder, ImageItem item) {
        if (item.localFile != null && new File(item.localFile).exists()) {

            holder.downloadFlag.setImageLevel(1);
            holder.progressView.setVisibility(View.GONE);
            if (taskMode) {
                if (TextUtils.isEmpty(item.displayName)) {
                    item.displayName = DateUtils.getVideoDuration(item.localFile);
                }
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(item.displayName);
            } else {
                holder.durationView.setVisibility(View.GONE);
            }

        } else {
            holder.downloadFlag.setImageLevel(2);
            holder.durationView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears only the section's whole-selection mark and keeps the individual rows in
     * selectedNames, unlike collapseFolder.
     */
    private void closeFolder(CountItemViewHolder holder, String folder) {
        if (holder.titleView != null) {
            holder.titleView.setTag(folder);
        }

        selectedPaths.remove(folder);
        setSelectAll(true);
        setEditMode(false);
        notifyDataSetChanged();
    }

    /**
     * Marks the whole section selected and sets its count to the section size; the rows enter
     * selectedNames during the rebind, in updateSelectState.
     */
    private void openFolder(String folder, CountItemViewHolder holder) {
        setSelectAll(false);
        setEditMode(true);
        currentItems = folderMap.get(folder);
        if (holder.titleView != null) {
            holder.titleView.setTag(folder);
        }
        selectedPaths.put(folder, folder);
        selectedCounts.put(folder, currentItems.size());
        notifyDataSetChanged();
    }

    /**
     * Removes the section's mark, its count and every one of its rows from selectedNames, then
     * leaves edit mode and rebinds.
     */
    private void collapseFolder(CountItemViewHolder holder, String folder) {

        if (holder.titleView != null) {
            holder.titleView.setTag(folder);
        }

        selectedPaths.remove(folder);
        currentItems = folderMap.get(folder);
        selectedCounts.remove(folder);

        for (String name : currentItems) {
            String[] data = name.split("@");
            if (data != null && data.length > 0) {
                selectedNames.remove(data[0]);
            }
        }
        setSelectAll(true);
        setEditMode(false);
        notifyDataSetChanged();
    }

    /**
     * Listeners are attached only when a selectionListener is set; taps on a row whose progress
     * view is visible are ignored.
     */
    private void bindItemClicks(final CountItemViewHolder holder,
                                final String path, final String target, final String folder) {

        if (selectionListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (holder.progressView.getVisibility() != View.VISIBLE) {
                        if (!AppConfig.isPreviewMode) {
                            toggleSelection(folder, path, holder,
                                    target);
                        } else {
                            notifySelection(holder, path, target);
                        }
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = holder.getLayoutPosition();
                    selectionListener.onItemLongClick(holder,
                            position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

        }
    }

    /**
     * Example: at layout position 5 with headers at 0 and 4, headerCount is 2, so the index is 3,
     * the fourth entry in the lists built below.
     */
    private void notifySelection(CountItemViewHolder holder, String path,
                                 String target) {
        headerCount = 0;
        int position = holder.getLayoutPosition();
        for (int i = 0; i <= position; i++) {
            viewType = getItemViewType(i);
            if (viewType == 1) {
                headerCount++;
            }
        }
        subNames.clear();
        subPaths.clear();
        subDates.clear();
        // The listener gets full copies of all rows, not just this section, in sorted order,
        // matching the index above.
        for (ImageItem entry : items) {
            if (!entry.isHeader) {
                subNames.add(entry.filePath);
                subPaths.add(entry.path);
                subDates.add(entry.sizeText);
            }
        }
        // Argument order: sizes go as times, paths as uris, and target filePaths as names.
        selectionListener.onSelectionChanged(holder, position
                - headerCount, path, target, subDates, subPaths, subNames);
    }

    /**
     * Records the row's size in selectedKeys once per path; headerCount here feeds only the log
     * line.
     */
    private void addSelectedPath(CountItemViewHolder holder, int position) {
        headerCount = 0;

        int layoutPosition = holder.getLayoutPosition();
        for (int i = 0; i <= layoutPosition; i++) {
            viewType = getItemViewType(i);
            if (viewType == 1) {
                headerCount++;
            }
        }
        // position is an adapter position; the item there carries its size.
        String folder = items.get(position).sizeText;

        // When selectedKeys has been emptied elsewhere, the old path-to-size marks are dropped so
        // sizes can be added again.
        if (selectedKeys.isEmpty()) {
            labelledSizes.clear();
        }
        // put returns null only for a new path, so binding the same row again adds nothing.
        if (labelledSizes.put(items.get(position).path, folder) == null) {
            selectedKeys.add(folder);
        }
        LogUtils.log("wocao2  " + folder + "   posiztion: "
                + (position - headerCount));
    }

    /**
     * Example for a three-row section starting at count 0: selecting rows raises the count to 3,
     * which opens the section; deselecting a row while the count is 3 closes the section, then the
     * count drops to 2.
     */
    private void toggleSelection(String folder, String path,
                                 CountItemViewHolder holder, String target) {
        if (!selectedCounts.containsKey(folder)) {
            tempCount = 0;
            selectedCounts.put(folder, tempCount);
        }

        folderItems = folderMap.get(folder);
        int folderSize = folderItems.size();
        if (selectedNames != null && selectedNames.containsKey(path)) {
            selectedNames.remove(path);
            holder.selectPic.setVisibility(View.GONE);
            if (selectedCounts.get(folder) == folderSize) {
                closeFolder(holder, folder);
            }

            int count = selectedCounts.get(folder) - 1;
            selectedCounts.put(folder, count);

        } else {
            if (selectedNames != null) {
                selectedNames.put(path, target);
            }
            holder.selectPic.setVisibility(View.VISIBLE);

            for (String image : folderItems) {
                // Matches path as a substring of the packed "title@target@size" entry.
                if (image.contains(path)) {
                    int count = selectedCounts.get(folder) + 1;
                    selectedCounts.put(folder, count);
                    if (selectedCounts.get(folder) == folderSize) {
                        openFolder(folder, holder);
                    }
                }
            }
        }
        // Rebinds everything so the overlays and header text follow the new counts.
        notifyDataSetChanged();
    }

    private void bindToggleButton(final CountItemViewHolder holder,
                                  final String path, final String target, final String folder) {
        holder.selectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleSelection(folder, path, holder, target);
            }
        });
    }

    /**
     * The text finally shown depends only on selectedPaths: "cancel" for a section selected as a
     * whole, "select all" otherwise.
     */
    private void bindSelectAllText(CountItemViewHolder holder, String folder) {
        if (((SmallpicActivity) context).isSelectionCleared()) {
            holder.titleView.setTag("");
        }
        if (holder.titleView.getTag() == folder) {

            if (selectAll) {
                holder.titleView.setTag("");
                holder.selectInfoView.setText(R.string.select_all);
            } else {
                holder.selectInfoView.setText(R.string.select_cancel);
            }
        }
        if (selectedPaths.containsKey(folder)) {
            holder.selectInfoView.setText(R.string.select_cancel);
        } else {
            holder.selectInfoView.setText(R.string.select_all);
        }
    }

    /**
     * For item rows, the selection state is set before the task binding so removeSelection can
     * hide it, and bindImageState runs last so a file on disk hides any progress view shown just
     * before.
     */
    public void bindItem(CountItemViewHolder holder, int position) {

        if (items != null && items.size() > 0) {
            ImageItem item = items.get(position);
            String folder = item.folder;
            View itemView = holder.itemView;
            int itemViewType = getItemViewType(position);

            setItemLayout(item, itemView);

            if (itemViewType == 1) {

                bindSelectAllText(holder, folder);
                holder.setTitle(folder);
                bindFolderClick(holder, folder);
            } else {
                String path = item.path;
                String filePath = item.filePath;

                bindSizeText(holder, item);

                bindImageView(holder, path, holder.image);

                notifyListener(holder);

                updateSelectState(holder, path, position);

                bindItemClicks(holder, path, filePath, folder);

                bindToggleButton(holder, path, filePath, folder);

                bindTaskItem(holder, path, filePath, folder);

                bindImageState(holder, item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks a header and 0 an item row; with no items every position reports 0.
        return items != null && items.size() > 0 ? (items.get(position).isHeader ? 1
                : 0) : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CountItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
