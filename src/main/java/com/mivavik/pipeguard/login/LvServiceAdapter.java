/*
 * Fills the list of saved server entries. Each row shows the host address, with the remark in
 * parentheses when there is one, a radio button checked only on the selected position, and an
 * arrow whose taps reach the registered listener with that row's position. Selection is a single
 * index kept here and refreshed through setSelectPosition; -1 leaves every row unchecked.
 */
package com.mivavik.pipeguard.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivavik.pipeguard.R;

import java.util.ArrayList;
import java.util.List;

public class LvServiceAdapter extends BaseAdapter {
    private List<ServiceBean> listData;
    private List<Boolean> selectList;
    /**
     * Index of the checked row; -1 matches no position, so no row is checked until
     * setSelectPosition is called.
     */
    private int selectPos = -1;
    private Context context;
    private onClickListener listener;

    public void setOnClick(onClickListener listener) {
        this.listener = listener;
    }

    public interface onClickListener {
        void onClickListener(int position);
    }

    public LvServiceAdapter(Context context) {
        this.context = context;
        listData = new ArrayList<>();
    }


    /**
     * Null or empty input is ignored, so the rows already shown stay instead of the list being
     * cleared.
     */
    public void setListData(List<ServiceBean> listBeans) {
        if (listBeans != null && listBeans.size() != 0) {
            this.listData.clear();
            this.listData.addAll(listBeans);
            notifyDataSetChanged();
        }
    }

    public List<ServiceBean> getListData() {
        return listData;
    }

    /**
     * Triggers a full rebind, so only the new position shows as checked.
     */
    public void setSelectPosition(int pos) {
        selectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each new row keeps its child views in a ViewHolder tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_list, parent, false);
            holder = new ViewHolder();
            holder.hostAddressTv = convertView.findViewById(R.id.tv_host_address);
            holder.selectRb = convertView.findViewById(R.id.rb_select);
            holder.nextIv = convertView.findViewById(R.id.iv_next);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (TextUtils.isEmpty(listData.get(position).getRemark())) {
            holder.hostAddressTv.setText(listData.get(position).getHostAddress());
        } else {
            holder.hostAddressTv.setText(listData.get(position).getHostAddress() + "(" + listData.get(position).getRemark() + ")");
        }
        // Recycled rows are set in both directions, so a reused view never keeps an old check.
        if (selectPos == position) {
            holder.selectRb.setChecked(true);
        }else {
            holder.selectRb.setChecked(false);
        }

        // The listener is re-attached on every bind so the captured position matches the row now
        // shown; with no listener set, taps do nothing.
        holder.nextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickListener(position);
                }
            }
        });
        return convertView;
    }


    class ViewHolder {
        private TextView hostAddressTv;
        private RadioButton selectRb;
        private View nextIv;
    }
}
