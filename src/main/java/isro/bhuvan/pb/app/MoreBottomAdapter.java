/*
 * Supplies SearchResults to a list view, one row per item, each showing the item's value text. The
 * coordinate text is also filled in and sized from the screen dimensions in Constant, then hidden.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package isro.bhuvan.pb.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import isro.bhuvan.pb.app.pojo.SearchResults;
import isro.bhuvan.pb.app.utils.Constant;

import java.util.ArrayList;

public class MoreBottomAdapter extends BaseAdapter {
    Activity myacActivity;
    int layoutResourceId;
    ArrayList<SearchResults> items = new ArrayList<SearchResults>();
    /**
     * Static, so every instance shares it, and each new adapter replaces it.
     */
    private static LayoutInflater inflater = null;
    private TextView text;
    int width = Constant.width;
    int height = Constant.height;


    public MoreBottomAdapter(Activity activity, int layoutResourceId, ArrayList<SearchResults> items) {
        this.layoutResourceId = layoutResourceId;
        this.myacActivity = activity;
        // The caller's list is kept by reference, so later changes to it show up in getCount and
        // getView.
        this.items = items;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        width = Constant.width;
        height = Constant.height;

        // A new row is inflated and its children looked up once; a recycled row takes its holder
        // from the tag and skips the lookups.
        if (view == null) {
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.item = (TextView) view.findViewById(R.id.item_lo_his_more_bottomsheet);
            holder.item_coordin = (TextView) view.findViewById(R.id.item_coordin_lo_his_more_bottomsheet);
            holder.item_img = (ImageView) view.findViewById(R.id.directions_lo_his_more_bottomsheet);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        System.out.println("sizeeeee::::::::::::::::::" + items.size());
        holder.item.setText(items.get(position).getValue()
                .toString());
        // With Constant.width 1080 and height 1920, integer division gives the coordinate view 216
        // by 134 pixels.
        holder.item_coordin.setWidth(((Constant.width) * 20) / 100);
        holder.item_coordin.setHeight(((Constant.height) * 7) / 100);
        holder.item_coordin.setText(items.get(position).getCo_ordinates()
                .toString());
        holder.item_coordin.setVisibility(View.GONE);
        return view;
    }

    public class ViewHolder {
        public TextView item;
        public TextView item_coordin;
        ImageView item_img;

    }
}
