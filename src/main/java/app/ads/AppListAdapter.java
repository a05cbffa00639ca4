/*
 * Shows a list of AppInfo entries as RecyclerView rows, each with an icon and a name.
 * onCreateViewHolder inflates app_list_item into a ViewHolder, which looks up the two child views
 * once so later binds can reuse them. onBindViewHolder fills those views from the entry at the
 * given position and loads the icon from its URL with Picasso. The list is used exactly as passed
 * in, so its size is the item count, and any change to it must be reported to the adapter.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravato.photosketchmaker.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The cross-promotion grid: one item an app, its icon and its name.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    public Context context;
    public List<AppInfo> apps;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            name = (TextView) view.findViewById(R.id.app_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while the
        // parent's layout params still apply to it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        // Picasso loads the icon in the background, and a new load into a recycled ImageView
        // replaces any earlier request for that view.
        Picasso.with(context).load(app.getIconUrl()).into(holder.icon);
        holder.name.setText(app.getAppName());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
