/*
 * Shows ItemGroup categories in a RecyclerView and sets each row's title color and which of the
 * lock, the download or clock icon, or the progress bar is visible. It decides this from three
 * inputs: whether the category is checked, whether EditActivity reports its package as downloaded,
 * and whether SkuManager reports its data SKU as active. The activity passed in must be an
 * EditActivity, since both binding and clicks cast it. A click follows the same decision. It opens
 * the category when no package is needed or the package is downloaded, and it calls
 * onPackageSelected when the package can be fetched. It shows the purchase panel for a checked
 * category whose SKU is not active.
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

import com.anthonycr.progress.AnimatedProgressBar;
import com.bumptech.glide.Glide;

import editor.video.maker.glitch.App;
import editor.video.maker.glitch.R;
import editor.video.maker.glitch.activity.EditActivity;
import editor.video.maker.glitch.manager.SkuManager;
import editor.video.maker.glitch.model.ItemGroup;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * The array is kept as passed; its length gives getItemCount.
     */
    ItemGroup[] categories;
    private SkuManager manager;

    public CategoryAdapter(Activity activity, ItemGroup[] categories) {
        this.activity = activity;
        // The SkuManager singleton is fetched once and asked about each row's SKU during binding.
        this.manager = SkuManager.getInstance();
        this.categories = categories;
    }

    /**
     * The Context argument is not used; Glide is always bound to the application context, so loads
     * are not tied to the activity's lifecycle.
     */
    private void loadImage(Context activity, String url, ImageView image) {
        Glide.with(App.getAppContext()).load(url).into(image);
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return newViewHolder(group, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((CategoryViewHolder) viewHolder, i);
    }

    public void bindItem(final CategoryViewHolder holder, final int position) {
        final ItemGroup category = categories[position];
        // downloaded and active are read at bind time and captured by the click listener below, so
        // a click acts on the values from the last bind; a row must be rebound before a click can
        // see a changed state.
        final boolean downloaded = ((EditActivity) activity).hasDownloadedPackage(category);
        final boolean active = manager.isSkuActive(category.data);

        // An unchecked category never shows the lock, whatever its SKU state.
        if (!category.checked) {
            holder.lock.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            // downloadUrl must not be null. An empty one means no package is needed, so the row is
            // shown white and its click always opens the category.
            if (category.downloadUrl.equals("")) {
                holder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
                holder.download.setVisibility(View.GONE);
            } else {
                if (downloaded) {
                    holder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
                    holder.download.setVisibility(View.GONE);
                } else {
                    holder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.lighterGrey));
                    // downloadState picks the indicator: 0 shows the download icon, 1 shows the clock,
                    // and 3 hides the icon and shows the progress bar.
                    if (category.downloadState == 0) {
                        holder.download.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.GONE);
                        holder.download.setImageDrawable(App.getAppContext().getResources().getDrawable(R.drawable.ic_download_1));
                    } else if (category.downloadState == 1) {
                        holder.download.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.GONE);
                        holder.download.setImageDrawable(App.getAppContext().getResources().getDrawable(R.drawable.ic_clock));
                    } else if (category.downloadState == 3) {
                        holder.download.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.download.setImageDrawable(App.getAppContext().getResources().getDrawable(R.drawable.ic_download_1));
                    }
                }
            }
        } else {
            // A checked category that is downloaded is shown like a free one, with white title and
            // no lock, icon or progress bar.
            if (downloaded) {
                holder.lock.setVisibility(View.GONE);
                holder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
                holder.download.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            } else {
                // Any checked category that is not downloaded gets a grey title, whether or not it
                // has been bought.
                holder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.lighterGrey));
                // With an active SKU the lock is hidden and the same downloadState indicator is
                // used as for an unchecked category.
                if (active) {
                    holder.lock.setVisibility(View.GONE);
                    if (category.downloadState == 0) {
                        holder.download.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.GONE);
                        holder.download.setImageDrawable(App.getAppContext().getResources().getDrawable(R.drawable.ic_download_1));
                    } else if (category.downloadState == 1) {
                        holder.download.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.GONE);
                        holder.download.setImageDrawable(App.getAppContext().getResources().getDrawable(R.drawable.ic_clock));
                    } else if (category.downloadState == 3) {
                        holder.download.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.download.setImageDrawable(App.getAppContext().getResources().getDrawable(R.drawable.ic_download_1));
                    }

                } else {
                    // Without an active SKU only the lock is shown; the download icon and the
                    // progress bar are hidden.
                    holder.lock.setVisibility(View.VISIBLE);
                    holder.download.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.GONE);
                }
            }
        }


        // Title and background image are set on every bind because a recycled holder may still
        // show another category.
        holder.title.setText(category.label);
        loadImage(App.getAppContext(), category.imageUrl, holder.background);

        // A new listener replaces the previous one on each bind; it captures this bind's category,
        // position and flags.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!category.checked) {
                    if (category.downloadUrl.equals("")) {
                        ((EditActivity) activity).showEffectCategory(category);
                    } else {
                        if (downloaded) {
                            ((EditActivity) activity).showEffectCategory(category);
                        } else {
                            ((EditActivity) activity).onPackageSelected(category, position);
                        }
                    }

                } else {
                    if (downloaded) {
                        ((EditActivity) activity).showEffectCategory(category);
                    } else {
                        holder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.lighterGrey));
                        // For example, a checked, not downloaded category with an active SKU goes
                        // to onPackageSelected with the bound position, while an inactive one
                        // opens the purchase panel.
                        if (active) {
                            ((EditActivity) activity).onPackageSelected(category, position);
                        } else {
                            ((EditActivity) activity).showPurchasePanel(category);
                        }
                    }
                }
            }
        });
    }

    public CategoryViewHolder newViewHolder(ViewGroup parent, int pos) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_view, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(v);
        return holder;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView lock;
        public ImageView background;
        public ImageView download;
        public boolean selected;
        public AnimatedProgressBar progress;
        public TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);

            // The font is loaded from assets again for each holder created.
            Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/FunctionPro-Book.otf");
            title.setTypeface(font);
            // A shadow of radius 1, offset by 1 pixel right and down, in opaque black keeps the
            // title readable over the background image.
            title.setShadowLayer(1, 1, 1, 0xFF000000);

            background = itemView.findViewById(R.id.imgv_background);
            lock = itemView.findViewById(R.id.imgv_lock);
            download = itemView.findViewById(R.id.imgv_download);
            progress = itemView.findViewById(R.id.progress_view);
            selected = false;
        }
    }
}
