/*
 * Supplies search results to a list view by inflating the layout id passed in for each row. The
 * two TextViews are cached in a ViewHolder kept as the row's tag, so recycled rows skip
 * findViewById. Each row shows the result value, while its coordinates text is filled in and sized
 * from the screen dimensions in Constant and then hidden.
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

public class SearchAdapter  extends BaseAdapter
{

    ArrayList<SearchResults> items = new ArrayList<SearchResults>();
    /** The inflater of the adapter's own activity. */
    private LayoutInflater inflater = null;
    int layoutResourceId;
    Activity myacActivity;
    private TextView text;
    int width=Constant.width;
    int height=Constant.height;


    /**
     * Keeps the caller's list by reference, so later changes to it appear after
     * notifyDataSetChanged; the list must not be null, because getCount calls size on it.
     */
    public SearchAdapter(Activity acActivity, int resource, ArrayList<SearchResults> data) {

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
        // Ids are plain positions, so they change whenever items are inserted or removed earlier
        // in the list.
        return position;
    }

    public View getView(final int position, View rowView, ViewGroup parent) {
        View view = rowView;
        final ViewHolder holder;
        width=Constant.width;
        height=Constant.height;
        // A new row is inflated only when no recycled view is given, and otherwise the tagged
        // holder is reused.
        if (view == null) {
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.item = (TextView) view.findViewById(R.id.item);
            holder.item_coordin= (TextView) view.findViewById(R.id.item_coordin);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        System.out.println("sizeeeee:::::::::::::::: from search adapter::"+items.size());
        holder.item.setText(items.get(position).getValue().toString());
        // Integer percentages of Constant.width and height; with 1080 by 1920 this gives 216 wide
        // and 134 high, since 13440/100 truncates.
        holder.item_coordin.setWidth((Constant.width*20/100));
        holder.item_coordin.setHeight((Constant.height*7/100));
        holder.item_coordin.setText(items.get(position).getCo_ordinates().toString());
        // GONE removes the coordinates view from layout, so only the value text takes space even
        // though its text is still set.
        holder.item_coordin.setVisibility(View.GONE);
        return view;
    }
    public class ViewHolder {
        public TextView item;
        public TextView item_coordin;
    }
}
