/*
 * Backs a grid of Setting entries with a BaseAdapter, showing each one as an image that Glide
 * loads from the local file at its path. setSelectionMode switches the rows between a plain view
 * and a selection view. In the selection view, selected entries show a check mark and unselected
 * ones show an overlay. Views are recycled through a FileViewHolder kept as the view's tag.
 * Changing the mode takes effect only when getView runs again, for example after
 * notifyDataSetChanged.
 */
package editor.video.maker.glitch.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.model.Setting;

import java.io.File;
import java.util.ArrayList;

public class FileAdapter extends BaseAdapter {

    /**
     * The inflater of this adapter's activity.
     */
    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<Setting> files;

    private boolean selectionMode = false;

    private Context context;

    /**
     * The list arrives untyped, but every element must be a Setting, or the cast in getView throws
     * ClassCastException.
     */
    public FileAdapter(Activity activity, ArrayList files, Context context) {
        this.activity = activity;
        this.context = context;
        this.files = files;
        // Rows are inflated through the activity's inflater, while images are loaded with the
        // separate context argument.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectionMode(boolean value) {
        this.selectionMode = value;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        final Setting setting = files.get(position);
        FileViewHolder holder;
        if (convertView == null) {
            // With a null parent, the root's layout_ attributes from the XML are not applied; the
            // grid gives its own params.
            convertView = inflater.inflate(R.layout.gridview_item, null);
            holder = new FileViewHolder(convertView);
            convertView.setTag(holder);

        } else
            holder = (FileViewHolder) convertView.getTag();

        // setting.getPath() is treated as a local file path. The image is set on every call,
        // because convertView may have shown another file.
        Glide.with(context).load(Uri.fromFile(new File(setting.getPath()))).into(holder.image);
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (setting.isSelected()) {
                holder.checkBox.setImageResource(R.drawable.ic_check);
                holder.overlay.setVisibility(View.GONE);
            } else {
                // Resource 0 clears the check image for unselected entries.
                holder.checkBox.setImageResource(0);
                holder.overlay.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside selection mode, the check and the overlay stay hidden whatever isSelected
            // returns.
            holder.checkBox.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.GONE);
        }


        return convertView;

    }

    static class FileViewHolder {
        View overlay;
        ImageView image;
        ImageView checkBox;

        public FileViewHolder(View v) {
            image = v.findViewById(R.id.image_in);
            // Center crop fills the grid cell and cuts off what does not fit.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkBox = v.findViewById(R.id.cb);
            overlay = v.findViewById(R.id.overlay);
        }
    }

}
