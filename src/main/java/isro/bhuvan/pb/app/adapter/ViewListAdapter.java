/*
 * Renders the records built by SubmittedDetails as list rows from the sync_list_submitted layout.
 * Each row shows the category, subject and remarks with labels, plus a done icon. The text rows
 * and the icon are sized with layout params computed as percentages of Constant.width and
 * Constant.height. Views are cached in a ViewHolder stored as the row tag, so later calls for a
 * recycled row only rebind the data and params.
 */
package isro.bhuvan.pb.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import isro.bhuvan.pb.app.R;
import isro.bhuvan.pb.app.pojo.AddPOIRequest;
import isro.bhuvan.pb.app.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class ViewListAdapter extends BaseAdapter {
    /**
     * The same list object that SubmittedDetails fills, not a copy.
     */
    public ArrayList<AddPOIRequest> detailList;
    LayoutInflater view_Inflater;
    int width=Constant.width;
    int height=Constant.height;

    /**
     * The cast requires the caller to pass an ArrayList, and any other List type throws
     * ClassCastException; SubmittedDetails passes its ArrayList.
     */
    public ViewListAdapter(Activity context, List<AddPOIRequest> dataList) {
        detailList= (ArrayList<AddPOIRequest>) dataList;
        Constant.print("listt"+detailList.toString()+"sizeeee"+detailList.size());
        view_Inflater=LayoutInflater.from(context);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return detailList.size();
    }

    @Override
    public Object getItem(int position) {
        return detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position,  View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        // Reread on every call, so rows use the current Constant values instead of those copied
        // when the adapter was created.
        width=Constant.width;
        height=Constant.height;
        if (view == null)
        {

            // Inflated with a null parent, so layout params from the root of the XML are not
            // applied; the code below sets the params of the children explicitly.
            view =  view_Inflater.inflate(R.layout.sync_list_submitted, null);
            holder = new ViewHolder();

            holder.category=(TextView)view.findViewById(R.id.category);
            holder.subject=(TextView)view.findViewById(R.id.subject);
            holder.remarks=(TextView)view.findViewById(R.id.remarks);
            holder.image = (ImageView) view.findViewById(R.id.dateimage);
            Constant.print("pos in adaper:::::"+position);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        // Each getter must return non-null, or toString throws; SubmittedDetails sets all three
        // from getString, so they are never null there.
        holder.category.setText("Category : "+detailList.get(position).getCategory().toString());
        holder.subject.setText("Subject  : "+detailList.get(position).getSubject().toString());
        holder.remarks.setText("Remarks  : "+detailList.get(position).getRemarks().toString());
        holder.image.setBackgroundResource(R.drawable.sharp_done_24);

        Constant.print("cate"+detailList.get(position).getCategory().toString()+"rem"+detailList.get(position).getRemarks().toString());
        Constant.print("subbb"+detailList.get(position).getSubject().toString());


        // One params object is shared by all three TextViews, so a later change to it would resize
        // all of them; with a width of 1080 and a height of 1920 this gives 756 by 57, a top
        // margin of 10 and a left margin of 21. The top margin is taken from the width, not the
        // height.
        LinearLayout.LayoutParams params_remarks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params_remarks.width=(width*70/100);
        params_remarks.height=(height*3/100);
        params_remarks.topMargin=(width*1/100);
        params_remarks.leftMargin=(width*2/100);
        holder.remarks.setLayoutParams(params_remarks);
        holder.subject.setLayoutParams(params_remarks);
        holder.category.setLayoutParams(params_remarks);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width=(width*10/100);
        params.height=(height*10/100);
        params.topMargin=(height * 1/100);
        params.leftMargin=(width*2/100);
        params.bottomMargin=(height * 1/100);

        // The icon is 5% of each dimension, so a 1080 by 1920 screen gives 54 by 96, with top and
        // bottom margins of 57 and a left margin of 21.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.width=(width*5/100);
        params1.height=(height*5/100);
        params1.topMargin=(height * 3/100);
        params1.leftMargin=(width*2/100);
        params1.bottomMargin=(height* 3/100);

        holder.image.setLayoutParams(params1);

        LinearLayout.LayoutParams  params_edittxt = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params_edittxt.width=(width*15/100);
        params_edittxt.height=(height*10/100);
        params_edittxt.topMargin=(height * 1/100);
        params_edittxt.leftMargin=(width*1/100);
        params_edittxt.bottomMargin=(height * 1/100);

        return view;
    }

    /**
     * Holds the row's views so findViewById runs only once per inflated row.
     */
    static class ViewHolder
    {
        TextView category,subject,remarks;
        ImageView image,inci_image;
        TextView txt_time;
        CheckBox checkBox;
    }
}
