/*
 * Binds each new-user task to one row of the given layout and shows only its title.
 */
package com.talbebex.jz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.jz.R;
import com.talbebex.jz.model.NewTask;

import java.util.List;

/**
 * The home tab's new-user tasks.
 */
public class NewTaskAdapter extends BaseQuickAdapter<NewTask, BaseViewHolder> {
    public NewTaskAdapter(int layoutResId, List<NewTask> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewTask item) {
        // The row layout must hold a TextView with id title; lx does not change the row.
        holder.setText(R.id.title, item.title);
    }
}
