/*
 * Adapter for a grid of icon buttons in which one position is marked as selected. Each cell shows
 * its icon from img as the background, with an overlay of either the select or the unselect
 * drawable. It reports a single view type, inflates a cell only when no recycled view is passed
 * in, and caches the cell's two image views in a holder stored as the view's tag. setSelectedIndex
 * only changes the field; cells change only when getView runs again, for example after
 * notifyDataSetChanged.
 */
package com.example.lee.switchs.Tools.GridView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.lee.switchs.R;

import java.util.ArrayList;

public class GridViewBtnAdapter extends BaseAdapter{

    /**
     * Compared with position in getView. A value outside 0 to count-1, such as -1, leaves every
     * cell unselected.
     */
    private int selectedIndex;     //被选中的项
    private Activity activity;
    private ArrayList<Integer> img;

    //通过自己实现的LayoutInflater类对象或者通过在一个存在的视图的Context中调用getLayoutInflater(). 你可以使用LayoutInflater从一个 xml布局文件 中实例化一个布局的数据.
    private LayoutInflater inflater;

    /**
     * Must match the single case in each switch of getView and stay below getViewTypeCount.
     */
    private final int TYPE_1 = 0;       //每一项都只有一种视图类型，所以为0

    //构造函数，获取activity、图标列表
    public GridViewBtnAdapter(Activity activity, ArrayList<Integer> img,int selectedIndex){
        this.activity=activity;
        this.img=img;
        this.selectedIndex=selectedIndex;

        //初始化inflater，用它来从XML中实例化View
        this.inflater = LayoutInflater.from(activity);
    }

    //设置被选中的项
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    //获取图标列表的长度
    @Override
    public int getCount() {
        return img.size();
    }

    //获取第i项的图标
    @Override
    public Object getItem(int i) {
        return img.get(i);
    }

    //获取position位置的Item的id
    @Override
    public long getItemId(int i) {
        return i;
    }

    //获取position位置的Item的返回的视图类型
    @Override
    public int getItemViewType(int position) {
        return TYPE_1;      //都只有一种类型
    }

    //视图类型数量
    @Override
    public int getViewTypeCount() {
        return 1;   //该Adapter只有一这一种ItemView
    }

    /**
     * Caches the two image views so that recycled cells skip findViewById.
     */
    class viewHolder1 {
        ImageView imgBground;
        ImageView imgSelectedPic;
    }

    //getView()在getCount()数量下调用，getView()的参数：
    //position:当前项的位置；
    //convertView为当前项的view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //item图片控件
        viewHolder1 viewHolder1 = null;     //switch中的内容要封闭在一个块内，因此在switch前面定义
        // The type is always TYPE_1, so each switch takes its only case. A new type would need a
        // case in all three switches and a larger getViewTypeCount, or viewHolder1 stays null.
        int type = getItemViewType(position);    //获取view的类型

        //convertView == null 表示该view不为任一ListView中的数据，则要初始化control和data
            if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    //把xml file引入activity，即用file初始化view，parent即view
                    //false表示不把该view立即添加到parent中
                    convertView = inflater.inflate(R.layout.gridview_item_layout_btn, parent, false);

                    //初始化viewHolder1中的各个控件以及其数据
                    viewHolder1 = new viewHolder1();
                    viewHolder1.imgBground = convertView.findViewById(R.id.gridview_background_img);
                    viewHolder1.imgSelectedPic = convertView.findViewById(R.id.img_selected_pic);
                    //把viewHolder1中的数据保存到convertView中
                    convertView.setTag(viewHolder1);
                    break;
            }
        }else{
            switch (type) {
                case TYPE_1:
                    //convertView中保存着viewHolder1中的数据
                    viewHolder1 = (viewHolder1) convertView.getTag();
                    break;
            }
        }

        //获取convertView中各个控件的数据
        switch (type) {
            case TYPE_1:
                //把第position位置处的图片加载到imageview上
                viewHolder1.imgBground.setBackgroundResource(img.get(position));
                //给该position处的项设置是否被选中状态
                if(position == selectedIndex){
                    viewHolder1.imgSelectedPic.setImageResource(R.drawable.img_item_select);
                }else{
                    viewHolder1.imgSelectedPic.setImageResource(R.drawable.img_item_unselect);
                }
                break;
        }
        return convertView;
    }
}
