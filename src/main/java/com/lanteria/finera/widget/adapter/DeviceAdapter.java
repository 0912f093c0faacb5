/*
 * Shows Bluetooth scan results in a RecyclerView, one row per Device with its name and MAC
 * address. Callers append devices with add and read them back with getItem. A tap on a row reports
 * its position through the ItemClickListener given to setOnItemClickListener. A row whose name
 * contains "xls" gets the connect_passed icon, and every other row gets the default icon.
 */
package com.lanteria.finera.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.bluetooth.Device;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DViewHolder> {
    private Context context;
    /**
     * The constructor stores the caller's list object itself; add writes into it, and the count
     * and bindings read from it.
     */
    private List<Device> list;
    //添加提供给外部Activity等使用的接口引用
    private ItemClickListener mListener;




    /**
     * 带List的对外公共构造函数
     */
    public DeviceAdapter(Context context, List<Device> list) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /***
     * 在Adapter内部维护的集合中增加新的元素
     * @param device
     */
    public void add(Device device) {

        // Skips a device already present according to List.contains, so duplicates are judged by
        // Device's equals. The adapter is not notified here, so the caller must refresh the view
        // for the new row to appear.
        if (!list.contains(device)) {
            list.add(device);
        }
    }

    public Device getItem(int postion) {
        return list.get(postion);

    }

    /**
     * 通过onCreateViewHolder方法为RecyclerView加载对应的显示的item样式
     *
     * @param viewGroup
     * @param viewType
     * @return DViewHolder
     */
    @Override
    public DViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        View view = View.inflate(
                viewGroup.getContext(), R.layout.activity_scan_device_item, null);
        return new DViewHolder(view);
    }

    /**
     * 给Item的相应控件设置显示的内容等
     *
     * @param dViewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(DViewHolder dViewHolder, final int position) {
        dViewHolder.device_name.setText(list.get(position).getName());
        dViewHolder.device_name_desc.setText(list.get(position).getMacAddress());
        dViewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; the listener must be set before the
                // first tap.
                mListener.onItemClick(position);
            }
        });
        // A case-sensitive substring match: a name with "xls" anywhere in it shows the passed
        // icon.
        if (list.get(position).getName().contains("xls")) {
            dViewHolder.connect_imageview.setBackgroundResource(R.drawable.connect_passed);
        } else {
            dViewHolder.connect_imageview.setBackgroundResource(R.drawable.connect_default);
        }
    }

    /**
     * 返回Adapter中维护集合的数据总数
     *
     * @return int
     */


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 自定义继承RecyclerView.ViewHolder的类
     */
    public class DViewHolder extends RecyclerView.ViewHolder {
        TextView device_name;
        TextView device_name_desc;
        RelativeLayout item_layout;
        ImageView connect_imageview;

        public DViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every later bind.
            device_name = (TextView) itemView.findViewById(R.id.device_name);
            device_name_desc = (TextView) itemView.findViewById(R.id.device_name_desc);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            connect_imageview = (ImageView) itemView.findViewById(R.id.connect_imageview);

        }
    }

    /**
     * 定义暴露给外部引用使用点击事件的接口
     */

    public interface ItemClickListener {
        void onItemClick(int position);

    }


}
