/*
 * Adapter for the longer search history list, following the same pattern as the other search
 * adapters but using item_lo_his_more and item_coordin_lo_his_more. Each row is inflated from the
 * caller's layout id once, and its TextViews are cached in a ViewHolder tag for reuse. The visible
 * text is the result value, and the coordinate text is set, sized from Constant.width and
 * Constant.height, and hidden.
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

public class SearchMoreHistoryAdapter  extends BaseAdapter
{
    ArrayList<SearchResults> items = new ArrayList<SearchResults>();
    /**
     * Each adapter keeps the inflater of the Activity it was created with.
     */
    private LayoutInflater inflater = null;
    int layoutResourceId;
    Activity myacActivity;
    private TextView text;
    int width=Constant.width;
    int height=Constant.height;


    /**
     * The list passed in becomes the backing list itself, not a copy, and it must not be null.
     */
    public SearchMoreHistoryAdapter(Activity acActivity, int resource, ArrayList<SearchResults> data) {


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
        // Positions double as ids, so an id moves with its row when the list changes.
        return position;
    }

    public View getView(final int position, View rowView, ViewGroup parent) {
        View view = rowView;
        final ViewHolder holder;
        width=Constant.width;
        height=Constant.height;
        // Views are looked up only for a newly inflated row, while recycled rows reuse their
        // tagged holder.
        if (view == null) {
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.item = (TextView) view.findViewById(R.id.item_lo_his_more);
            holder.item_coordin= (TextView) view.findViewById(R.id.item_coordin_lo_his_more);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        System.out.println("sizeeeee::::::::::::::::::"+items.size());
        holder.item.setText(items.get(position).getValue().toString());
        // Computed in integer arithmetic, so a width of 1080 gives 216 and a height of 1920 gives
        // 13440/100 = 134.
        holder.item_coordin.setWidth((Constant.width*20/100));
        holder.item_coordin.setHeight((Constant.height*7/100));
        holder.item_coordin.setText(items.get(position).getCo_ordinates().toString());
        // GONE keeps the coordinates out of the layout entirely while leaving their text on the
        // view.
        holder.item_coordin.setVisibility(View.GONE);
        return view;
    }
    public class ViewHolder {
        public TextView item;
        public TextView item_coordin;
    }
}
