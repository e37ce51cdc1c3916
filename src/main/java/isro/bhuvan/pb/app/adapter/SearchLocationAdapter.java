/*
 * Adapter for search-by-location results with the same structure as the other search adapters,
 * bound to item_lo and item_coordin_lo. Rows come from the caller's layout id and reuse the
 * ViewHolder saved as the view tag. Each row displays the SearchResults value text, while the
 * coordinates text is filled in, sized from the values in Constant and set to GONE.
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

public class SearchLocationAdapter  extends BaseAdapter
{

    ArrayList<SearchResults> items = new ArrayList<SearchResults>();
    /**
     * Static, so all adapter instances share a single inflater, and the latest constructor call
     * decides which activity's inflater is kept.
     */
    private static LayoutInflater inflater = null;
    int layoutResourceId;
    Activity myacActivity;
    private TextView text;
    int width=Constant.width;
    int height=Constant.height;

    /**
     * The data list is stored as given, so the adapter and the caller share it; passing null makes
     * getCount throw.
     */
    public SearchLocationAdapter(Activity acActivity, int resource, ArrayList<SearchResults> data) {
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
        // Row ids are just positions and carry no identity from SearchResults.
        return position;
    }

    public View getView(final int position, View rowView, ViewGroup parent) {
        View view = rowView;
        final ViewHolder holder;
        width=Constant.width;
        height=Constant.height;
        // Inflation and findViewById happen only for rows the ListView has not recycled.
        if (view == null) {
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.item = (TextView) view.findViewById(R.id.item_lo);
            holder.item_coordin= (TextView) view.findViewById(R.id.item_coordin_lo);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        System.out.println("sizeeeee::::::::::::::::::"+items.size());
        holder.item.setText(items.get(position).getValue().toString());
        // A width of 1080 gives 20% = 216, and a height of 1920 gives 7% = 134 with integer
        // division; zero screen values give a size of zero.
        holder.item_coordin.setWidth((Constant.width*20/100));
        holder.item_coordin.setHeight((Constant.height*7/100));
        holder.item_coordin.setText(items.get(position).getCo_ordinates().toString());
        // GONE drops the coordinate view from the layout, so only the value text is visible.
        holder.item_coordin.setVisibility(View.GONE);
        return view;
    }
    public class ViewHolder {
        public TextView item;
        public TextView item_coordin;
    }
}
