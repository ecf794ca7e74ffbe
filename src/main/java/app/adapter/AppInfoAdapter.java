package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.AppInfo;

import app.dialog.AppSelectDialog;

import java.util.List;

public class AppInfoAdapter extends RecyclerView.d_2<AppInfoAdapter.AppViewHolder> {

    public static class AppViewHolder extends RecyclerView.y {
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
    }

    public List<AppInfo> apps;
    public OnAppClickListener listener;

    public AppInfoAdapter(List<AppInfo> apps, OnAppClickListener listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int a() {
        return apps.size();
    }

    public void onItemClick(AppViewHolder holder, View itemView) {
        if (listener != null) {
            AppInfo app = apps.get(holder.e());
            ((AppSelectDialog) listener).onAppSelected(app);
        }
    }
}
