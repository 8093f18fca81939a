/*
 * Binds each day task to one row of the given layout, which needs views with ids title and gold;
 * BaseQuickAdapter calls convert once per row.
 */
package com.talbebex.jz.adapter;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.jz.R;
import com.talbebex.jz.model.MainRecordBean;

import java.util.List;

/**
 * The home tab's day tasks: title and reward.
 */
public class MainRecordAdapter extends BaseQuickAdapter<MainRecordBean, BaseViewHolder> {
    public MainRecordAdapter(Fragment fragment, int layoutResId, List<MainRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MainRecordBean item) {
        // The reward gets a plus sign: gold "10" shows as "+10".
        holder.setText(R.id.title, item.title).setText(R.id.gold, "+" + item.gold);
    }
}
