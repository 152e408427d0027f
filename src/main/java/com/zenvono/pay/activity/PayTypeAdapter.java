/*
 * List adapter that shows each PaySupportItem's icon as an image cell and marks position 0 as
 * selected through its background. The list is held by reference and cast to PaySupportItem on
 * every read, so it must hold only that type.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvono.pay.entity.PaySupportItem;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    private List items;
    private BaseActivity context;

    public PayTypeAdapter(BaseActivity context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getPayType(position);
    }

    public PaySupportItem getPayType(int position) {
        return (PaySupportItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // A new cell is inflated only when no recycled view is passed. The layout's root must
            // be an ImageView for the cast below.
            view = context.inflateLayout("anfan_item_pay_type");
        } else {
            view = convertView;
        }
        PaySupportItem item = (PaySupportItem) items.get(position);
        ((ImageView) view).setImageDrawable(item.icon);
        // A recycled view may still carry the selected background, so the background is set again
        // at every position.
        if (position == 0) {
            view.setBackgroundResource(ResourceUtil.getDrawableId(context, "af_paytype_sel"));
        } else {
            view.setBackgroundResource(ResourceUtil.getDrawableId(context, "af_paytype_normal_bg"));
        }
        return view;
    }

}
