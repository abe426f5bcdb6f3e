/*
 * Backs a list or grid of image files, loading each thumbnail with Glide and, in multi-select
 * mode, toggling a selection when a row is tapped. Selection is held in two places that the click
 * handler keeps in step: the selected map of id to path, and each ImageItem's own selected flag,
 * which getView copies onto the check box. The map keeps insertion order, so getSelectedIds and
 * getSelectedPaths return entries in the order they were picked, index for index. A listener, when
 * set, is told the limit and the new count after each change.
 */
package quatetia.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImagePickerAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<ImageItem> items;
    /**
     * Keyed by image id, so the same image is held at most once, and deselecting removes it by
     * that same id.
     */
    private LinkedHashMap<Long, String> selected;
    private boolean multiSelect;
    /**
     * Defaults to 0, in which case every tap on an unselected image in multi-select mode is
     * refused with the limit toast.
     */
    private int maxCount;
    private OnSelectListener listener;

    public interface OnSelectListener{
        void onSelectionChanged(int limitCount, int selectCount);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public ImagePickerAdapter(Context context, ArrayList<ImageItem> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.selected = new LinkedHashMap<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public ImageItem getEntry(int index){
        return items.get(index);
    }

    public void setMultiSelect(boolean multiSelect){
        this.multiSelect = multiSelect;
    }

    public void setMaxCount(int count){
        this.maxCount = count;
    }

    public int getSelectedCount(){
        return this.selected.size();
    }

    public long[] getSelectedIds(){
        long[] ids = new long[selected.size()];
        int index = 0;
        for (Map.Entry<Long, String> entry : selected.entrySet()) {
            ids[index] = entry.getKey();
            index ++;
        }

        return ids;
    }

    public String[] getSelectedPaths(){
        String[] paths = new String[selected.size()];
        int index = 0;
        for (Map.Entry<Long, String> entry : selected.entrySet()) {
            paths[index] = entry.getValue();
            index ++;
        }

        return paths;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "quatetia_view_item_image_picker"), null);
        }

        final ImageItem entry = items.get(position);
        // The holder is re-pointed at this position because a recycled view keeps its old holder,
        // and the click handler reads the position from the holder at tap time.
        final ViewHolder holder = getHolder(convertView, position);

        Glide.with(context).load(new File(entry.getPath())).centerCrop().placeholder(
                ResourceUtil.getDrawableId(context,"quatetia_ic_img_picker_default_bg")
        ).into(holder.image);


        if(multiSelect)
        {
            holder.checkBox.setSelected(entry.isSelected());
            convertView.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // With maxCount 3 and three images picked, tapping a fourth shows the limit
                    // message, while tapping one of the three still goes through and deselects it.
                    if(selected.size() >= maxCount && !holder.checkBox.isSelected()){
                        Toast.makeText(context, context.getString(
                                ResourceUtil.getStringId(context,"quatetia_img_picker_max_pick_count"),maxCount
                        ), Toast.LENGTH_SHORT).show();

                        return;
                    }

                    ImageItem entry = getEntry(holder.position);
                    // The check box's selected state, not the map, decides whether this tap adds
                    // or removes.
                    if(holder.checkBox.isSelected()){
                        //减少选择
                        selected.remove(entry.getId());
                    }
                    else{
                        //增加选择
                        selected.put(entry.getId(), entry.getPath());
                    }

                    entry.setSelected(!entry.isSelected());
                    holder.checkBox.setSelected(!holder.checkBox.isSelected());

                    if(listener != null){
                        listener.onSelectionChanged(maxCount, getSelectedCount());
                    }
                }
            });
        }
        else{
            // In single-select mode the check box is hidden and no click listener is attached
            // here.
            holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    private ViewHolder getHolder(View convertView, int index) {
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // A holder is built once per inflated view and stored as its tag, which is how the click
        // handler finds it again from the clicked view.
        if(holder == null){
            holder = new ViewHolder(convertView, index);
            convertView.setTag(holder);
        }

        holder.position = index;

        return holder;
    }

    class ViewHolder{
        //图片
        private final ImageView image;
        //选择框
        private final ImageView checkBox;
        //在列表中的位置
        private int position;
        public ViewHolder(View root, int position){
            image = root.findViewById(ResourceUtil.getId(context, "imageView"));
            checkBox = root.findViewById(ResourceUtil.getId(context, "selectCheckBox"));
            this.position = position;
        }
    }
}
