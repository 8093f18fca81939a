/*
 * Binds each shop product to one row of the given layout and shows only its title.
 */
package com.talbebex.jz.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.jz.R;
import com.talbebex.jz.model.SelfBean;

import java.util.List;

/**
 * The home tab's shop products.
 */
public class SelfAdapter extends BaseQuickAdapter<SelfBean, BaseViewHolder> {
    public SelfAdapter(Context context, int layoutResId, List<SelfBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SelfBean item) {
        // PID and online are not bound, so rows look alike whether a product is on sale or not.
        holder.setText(R.id.title, item.title);
    }
}
