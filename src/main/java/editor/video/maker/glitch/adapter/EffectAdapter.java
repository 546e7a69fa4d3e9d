/*
 * Lists effect Items in a RecyclerView with a title and a thumbnail. It highlights the row whose
 * id matches EditActivity.getCurrentEffect() with a cyan title and an activated background, and
 * shows the other rows in gray. The activity must be an EditActivity, since both binding and
 * clicks cast it. Tapping a row passes that item to applyEffect and then rebinds all rows, so the
 * highlight follows whatever getCurrentEffect returns afterwards.
 */
package editor.video.maker.glitch.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import editor.video.maker.glitch.App;
import editor.video.maker.glitch.R;
import editor.video.maker.glitch.activity.EditActivity;
import editor.video.maker.glitch.model.Item;
import editor.video.maker.glitch.util.MediaUtils;

public class EffectAdapter extends RecyclerView.Adapter {

    private Activity activity;
    Item[] effects;

    public EffectAdapter(Activity activity, Item[] effects) {
        this.activity = activity;
        // The array is kept as passed; its length gives getItemCount.
        this.effects = effects;
    }

    private void loadImage(Context activity, String url, ImageView image) {
        // Paths that start with "///android_asset/" are decoded directly from bundled assets
        // through MediaUtils; any other address goes through Glide. url must not be null.
        if (url.indexOf("///android_asset/") == 0) {
            // The bitmap is decoded synchronously during binding rather than by Glide's loader.
            image.setImageBitmap(MediaUtils.loadBitmap(activity, url));
        } else {
            Glide.with(App.getAppContext()).load(url).into(image);
        }


    }

    @Override
    public int getItemCount() {
        return effects.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return newViewHolder(group, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        bindItem((EffectViewHolder) viewHolder, i);
    }

    public void bindItem(final EffectViewHolder holder, final int position) {
        final Item item = effects[position];

        // When no current effect is set, every row is drawn inactive and gray.
        if (((EditActivity) activity).getCurrentEffect() != null) {
            if (item.getId() == ((EditActivity) activity).getCurrentEffect().getId()) {
                holder.background.setActivated(true);
                holder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.cyan));
            } else {
                holder.background.setActivated(false);
                holder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.gray));
            }
        } else {
            holder.background.setActivated(false);
            holder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.gray));
        }


        // Effects never show the lock.
        holder.lock.setVisibility(View.GONE);
        holder.title.setText(item.getTitle());
        loadImage(App.getAppContext(), item.getThumbnailPath(), holder.background);

        // The listener is replaced on each bind, so it always captures the item from this row's
        // latest bind.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditActivity) activity).applyEffect(item);
                // Every row is rebound, because the row that was highlighted before must turn gray
                // as well.
                EffectAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public EffectViewHolder newViewHolder(ViewGroup parent, int pos) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_view, parent, false);
        EffectViewHolder holder = new EffectViewHolder(v);
        return holder;
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView lock;
        public ImageView background;
        public TextView title;

        public EffectViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);

            // The font is loaded from assets again for each holder created.
            Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/FunctionPro-Book.otf");
            title.setTypeface(font);
            title.setShadowLayer(1, 1, 1, 0xFF000000);

            background = itemView.findViewById(R.id.imgv_background);
            lock = itemView.findViewById(R.id.imgv_lock);
        }
    }
}
