/*
 * Renders FunctionConfigItem entries as settings-style ListView rows, each with an icon, a title,
 * an optional description, an optional info icon and info text, and an optional right arrow. New
 * rows are inflated from the layout passed to the constructor, and their child views are cached in
 * a holder stored as the view's tag, so a recycled row skips the lookups. Each optional part is
 * set to visible or gone on every bind, because a recycled row may still carry the state of the
 * item it showed before.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.FunctionConfigItem;

import java.util.List;

public class FunctionMenuAdapter extends ArrayAdapter<FunctionConfigItem> {

    /**
     * Layout inflated for each new row; the same id is also handed to ArrayAdapter.
     */
    public int layoutResId;

    public FunctionMenuAdapter(Context context, int resource, List<FunctionConfigItem> objects) {
        super(context, resource, objects);
        this.layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FunctionConfigItem functionConfigItem = getItem(position);
        // Returned as a blank placeholder when the item at this position is null; otherwise it is
        // replaced below by an inflated or recycled row.
        View view = new View(Ect.appContext);
        if (functionConfigItem != null) {
            MenuItemViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
                holder = new MenuItemViewHolder();
                holder.iconView = view.findViewById(R.id.id_set_menu_item_img);
                holder.titleView = view.findViewById(R.id.id_seting_menu_item_text);
                holder.descView = view.findViewById(R.id.id_set_menu_item_desc);
                holder.infoIconView = view.findViewById(R.id.id_info_icon);
                holder.infoTextView = view.findViewById(R.id.id_info_text);
                holder.arrowIconView = view.findViewById(R.id.id_right_arrow_icon);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (MenuItemViewHolder) view.getTag();
            }
            holder.iconView.setImageResource(functionConfigItem.getImageId());
            holder.titleView.setText(functionConfigItem.getText());
            // getDesc and getInfoText are expected to be non-null here, since isEmpty is called on
            // them directly; an empty string hides the view instead of leaving a blank line.
            if (functionConfigItem.getDesc().isEmpty()) {
                holder.descView.setVisibility(View.GONE);
            } else {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(functionConfigItem.getDesc());
            }
            if (functionConfigItem.isShowInfoIcon()) {
                holder.infoIconView.setVisibility(View.VISIBLE);
            } else {
                holder.infoIconView.setVisibility(View.GONE);
            }
            if (functionConfigItem.getInfoText().isEmpty()) {
                holder.infoTextView.setVisibility(View.GONE);
            } else {
                holder.infoTextView.setVisibility(View.VISIBLE);
                holder.infoTextView.setText(functionConfigItem.getInfoText());
            }
            if (functionConfigItem.isShowRightArrow()) {
                holder.arrowIconView.setVisibility(View.VISIBLE);
            } else {
                holder.arrowIconView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Holds the six child views of one row, so getView does not call findViewById on every bind.
     */
    public class MenuItemViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public ImageView infoIconView;
        public TextView infoTextView;
        public ImageView arrowIconView;
    }
}
