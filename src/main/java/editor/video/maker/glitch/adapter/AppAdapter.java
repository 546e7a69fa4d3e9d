/*
 * Binds a list of AppInfo entries to RecyclerView rows, each showing a name, a description and an
 * icon fetched with Glide. onCreateViewHolder and onBindViewHolder hand off to newViewHolder and
 * bindItem, so every holder is an AppViewHolder. Each holder's constructor reads a color and the
 * font asset through MainActivity.getInstance(), so a MainActivity instance must exist whenever
 * rows are created. A tap on a row casts the adapter's context to MoreActivity and passes the
 * row's position to openApp.
 */
package editor.video.maker.glitch.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.activity.MainActivity;
import editor.video.maker.glitch.activity.MoreActivity;
import editor.video.maker.glitch.model.AppInfo;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter
{

    private Context            context;
    /**
     * The list is kept as passed, so later changes the caller makes to it change getItemCount and
     * what bindItem reads.
     */
    private List<AppInfo> items;

    public AppAdapter(Context appContext, List<AppInfo> items)
    {
        this.items = items;
        context = appContext;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i)
    {
        return newViewHolder(group, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
    {
        bindItem((AppViewHolder) holder, i);
    }


    public void bindItem(final AppViewHolder holder, final int position)
    {
        final AppInfo item = items.get(position);
        holder.name.setText(item.getAppName());
        holder.description.setText(item.getDescription());


        // Glide shows the placeholder drawable while the icon loads and the error drawable if the
        // load fails; centerCrop fills the icon view.
        Glide.with(context).load(item.getIconUrl()).placeholder(R.drawable.ic_app_icon_image).error(R.drawable.ic_no_image).centerCrop().into(holder.icon);
    }


    public AppViewHolder newViewHolder(ViewGroup parent, int pos)
    {
        // The parent is given so the row gets its layout params, but attachToRoot is false because
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_obj_list, parent, false);
        AppViewHolder holder = new AppViewHolder(v);

        return holder;
    }


    public class AppViewHolder extends RecyclerView.ViewHolder
    {

        private TextView    name        = null;
        private TextView    description = null;
        private ImageView   icon        = null;
        private ImageView   background;
        private RelativeLayout container = null;

        public AppViewHolder(View itemView)
        {
            super(itemView);

            container = itemView.findViewById(R.id.rl_container);

            background = itemView.findViewById(R.id.imgv_bkg);
            // MainActivity.getInstance() must not return null here, or creating the holder throws.
            background.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.lighterGrey));

            icon = itemView.findViewById(R.id.imgv_icon);

            // The font is loaded from assets again for each holder created.
            Typeface font = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/FunctionPro-Book.otf");

            name = itemView.findViewById(R.id.tv_app_name);
            name.setTypeface(font);

            description = itemView.findViewById(R.id.tv_description);
            description.setTypeface(font);

            container.setClickable(true);
            // getAdapterPosition is read at click time, so the position stays correct after rows
            // move.
            container.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                            ((MoreActivity) context).openApp(getAdapterPosition());
                            // Rebinds every row once the app has been opened.
                            AppAdapter.this.notifyDataSetChanged();
                        }
                    }
            );

        }
    }


}
