/*
 * The constructor inflates quickaction_popup into a LinearLayout and wraps it in a focusable
 * PopupWindow that lives as long as the QuickAction. Each addActionItem call appends the item to
 * actionItems and an icon view to that layout, so a position is the same index in both. Both
 * listeners are read when a tap or dismissal happens, so they may be set before or after items are
 * added.
 */
package isro.bhuvan.pb.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import isro.bhuvan.pb.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup below an anchor view showing a row (orientation 0) or column (1) of action icons. A tap
 * on an icon reports its position and id to the listener, then closes the popup unless the item
 * is sticky. A tap outside closes it too.
 */
public class QuickAction {

    private Context context;
    private PopupWindow window;
    private LinearLayout tracks;
    private List<ActionItem> actionItems = new ArrayList<ActionItem>();
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        tracks = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.quickaction_popup, null);
        tracks.setOrientation(orientation);
        // true makes the window focusable, so it takes key events such as Back while open.
        window = new PopupWindow(tracks, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // Any dismissal of the window, including the one after a non-sticky tap, is forwarded to
        // the listener set at that moment.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void addActionItem(final ActionItem action) {
        actionItems.add(action);
        // pos is this item's index: the third item added gets 2, matching getActionItem(2).
        final int pos = actionItems.size() - 1;
        // 8 dp in pixels: a density of 2.0 gives 16 px on each side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        ImageView img = new ImageView(context);
        img.setImageDrawable(action.getIcon());
        img.setContentDescription(action.getTitle());
        img.setPadding(pad, pad, pad, pad);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
                }
                // isSticky is read at tap time, so setSticky after adding still takes effect.
                if (!action.isSticky()) {
                    window.dismiss();
                }
            }
        });
        tracks.addView(img);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
