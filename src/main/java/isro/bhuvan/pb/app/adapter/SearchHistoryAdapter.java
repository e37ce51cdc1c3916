/*
 * Adapter for the search history list, built the same way as the other search adapters but bound
 * to the item_lo_his and item_coordin_lo_his views. It inflates the caller's layout id for each
 * row, reuses a ViewHolder stored in the view tag, shows each SearchResults value, and sets the
 * coordinate text, sizes it and hides it. It reads and writes only the list it was given.
 */
package isro.bhuvan.pb.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import isro.bhuvan.pb.app.R;
import isro.bhuvan.pb.app.pojo.SearchResults;
import isro.bhuvan.pb.app.utils.Constant;

import java.util.ArrayList;

public class SearchHistoryAdapter  extends BaseAdapter
{

    ArrayList<SearchResults> items = new ArrayList<SearchResults>();
    /**
     * Shared by every instance because it is static, and it is reassigned each time any of these
     * adapters is constructed.
     */
    private static LayoutInflater inflater = null;
    int layoutResourceId;
    Activity myacActivity;
    private TextView text;
    int width=Constant.width;
    int height=Constant.height;


    /**
     * The list is held by reference rather than copied, so edits made by the caller show up after
     * the view is refreshed; a null list would fail in getCount.
     */
    public SearchHistoryAdapter(Activity acActivity, int resource, ArrayList<SearchResults> data) {

        this.layoutResourceId = resource;
        this.myacActivity = acActivity;
        this.items = data;
        inflater = (LayoutInflater) acActivity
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
        // Returns the position itself, so an id is not stable across changes to the list.
        return position;
    }

    public View getView(final int position, View rowView, ViewGroup parent) {
        View view = rowView;
        final ViewHolder holder;
        width=Constant.width;
        height=Constant.height;
        // Only a fresh row pays for inflation and view lookup, because recycled rows get their
        // holder back from getTag.
        if (view == null) {
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.item = (TextView) view.findViewById(R.id.item_lo_his);
            holder.item_coordin= (TextView) view.findViewById(R.id.item_coordin_lo_his);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        System.out.println("sizeeeee::::::::::::::::::"+items.size());
        holder.item.setText(items.get(position).getValue().toString());
        // Sizes are integer percentages of the static screen values; a width of 720 gives 144, and
        // a height of 1280 gives 89 after truncation.
        holder.item_coordin.setWidth((Constant.width*20/100));
        holder.item_coordin.setHeight((Constant.height*7/100));
        holder.item_coordin.setText(items.get(position).getCo_ordinates().toString());
        // Hidden with GONE, so the coordinates take no room in the row while the text is still
        // stored on the view.
        holder.item_coordin.setVisibility(View.GONE);
        return view;
    }
    public class ViewHolder {
        public TextView item;
        public TextView item_coordin;
    }
}
