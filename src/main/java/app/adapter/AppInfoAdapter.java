/*
 * Shows apps in a RecyclerView, each row with an icon and name from an AppInfo, and hands the
 * tapped AppInfo to a listener. Rows are inflated once per holder and rebound as they scroll. The
 * list is read straight from the field, so changes show only after the RecyclerView is notified.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.AppInfo;

import java.util.List;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.AppViewHolder> {

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public View itemView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.id_app_icon);
            nameView = itemView.findViewById(R.id.id_app_name);
        }
    }

    public interface OnAppClickListener {
        void onAppSelected(AppInfo app);
    }

    public List<AppInfo> apps;
    public OnAppClickListener listener;

    public AppInfoAdapter(List<AppInfo> apps, OnAppClickListener listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        holder.iconView.setImageDrawable(app.getIcon());
        holder.nameView.setText(app.getName());
        // The click lambda captures the holder, not the bound position, because a recycled holder
        // can later be rebound to a different row.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
    }

    public void onItemClick(AppViewHolder holder, View itemView) {
        if (listener != null) {
            // The position is read at tap time, so rows inserted or removed since binding still
            // resolve to the row the user tapped.
            AppInfo app = apps.get(holder.getAdapterPosition());
            listener.onAppSelected(app);
        }
    }
}
