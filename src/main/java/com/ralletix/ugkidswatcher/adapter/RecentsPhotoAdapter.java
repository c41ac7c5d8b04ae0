/*
 * Shows recent photos as a list of date groups, each row holding a date, a select-all label and a
 * grid of that group's photos. Photo ids are the keys of each group's photo_urls map, and a grid
 * cell finds its id by using its position as an index into that key set. Edit mode is read from
 * RecentsPhotoFragment on every row draw. In edit mode, taps add or remove ids in the static
 * selected_url list; outside it, a tap opens EditLookPhotoActivity and the selection is emptied.
 */
package com.ralletix.ugkidswatcher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralletix.ugkidswatcher.R;
import com.ralletix.ugkidswatcher.bean.beanRecentsPhoto;
import com.ralletix.ugkidswatcher.fragment.RecentsPhotoFragment;
import com.ralletix.ugkidswatcher.ui.EditLookPhotoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近照片
 */
@SuppressLint({ "UseSparseArrays", "ViewHolder" })
public class RecentsPhotoAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 集合
	private List<beanRecentsPhoto> list_beanRecentsPhotos;
	// 勾选状态的集合
	private Map<Integer, HashMap<Integer, Boolean>> map_selec_mapst;
	private HashMap<Integer, Boolean> map_selec_mapst_sub;
	// 自定义的GridView适配器
	private GridViewRecentsPhotoAdapter mGridViewRecentsPhotoAdapter;
	// Reset from the fragment's mode on each getView call; the click listeners read this field
	// when clicked, so they see the mode of the most recent draw, not of their own row.
	private boolean selectTag;

	// Static, so every adapter instance and any other class share one list of picked photo ids,
	// and it outlives the adapter.
	public static List<String> selected_url = new ArrayList<String>();

	public RecentsPhotoAdapter(Context mContext,
			List<beanRecentsPhoto> list_beanRecentsPhotos,
			Boolean hideselectTag) {
		this.context = mContext;
		this.list_beanRecentsPhotos = list_beanRecentsPhotos;
		
		map_selec_mapst = new HashMap<Integer, HashMap<Integer, Boolean>>();

		if (list_beanRecentsPhotos == null || list_beanRecentsPhotos.size() == 0) {
			return;
		}
		// Each non-null group with photos maps index 0..n-1 to false under its list position, so a
		// group of three photos gets {0=false, 1=false, 2=false}. Null or empty groups get no
		// entry.
		for (int i = 0; i < list_beanRecentsPhotos.size(); i++) {
			
			if (list_beanRecentsPhotos.get(i) != null
					&& list_beanRecentsPhotos.get(i).getPhoto_urls().size() > 0) {
				map_selec_mapst_sub  = new HashMap<Integer, Boolean>();
				Integer url_long = list_beanRecentsPhotos.get(i).getPhoto_urls().size();

				for (int k = 0; k < url_long; k++) {
					map_selec_mapst_sub.put(k, false);
				}
				map_selec_mapst.put(i, map_selec_mapst_sub);
				
			}
			
		}
		
	}

	@Override
	public int getCount() {
		return list_beanRecentsPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return list_beanRecentsPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so the holder only
		// groups this row's views.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_recents_photo_listview, null);
		ViewHolder holder = new ViewHolder();

		// 1.初始化控件
		holder.tvDate = (TextView) view
				.findViewById(R.id.item_recents_photo_date);//显示时间
		holder.tvSelect = (TextView) view
				.findViewById(R.id.item_recents_photo_select);//显示全选

		holder.gvPhoto = (GridView) view
				.findViewById(R.id.recents_photo_gridview);

		selectTag = !RecentsPhotoFragment.isNormalMode();// 反向操作，如果为编辑模式就不可以选中
		//根据编辑状态显示勾选
		if (selectTag) {
			holder.tvSelect.setVisibility(View.VISIBLE);
		} else {
			holder.tvSelect.setVisibility(View.GONE);
			// 清空已选内容
			selected_url.clear();
		}
		holder.tvDate.setText(list_beanRecentsPhotos.get(position).getDate());

		// 2.显示控件的数据
		mGridViewRecentsPhotoAdapter = new GridViewRecentsPhotoAdapter(context,
				list_beanRecentsPhotos.get(position).getPhoto_urls(),selectTag);
		holder.gvPhoto.setAdapter(mGridViewRecentsPhotoAdapter);

		// 3.处理控件的点击事件

		holder.gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int gridv_position,
					long rowId) {

				//获得每一个
				ImageView ivselectphoto = (ImageView) view.findViewById(R.id.item_gridview_recents_photo_image_select);
				// 可选中时切换勾选状态，否则跳转到查看界面
				if (selectTag) {
					// The check image's visibility on the tapped cell serves as its state: hidden
					// means unselected, so it is shown and the id added; otherwise it is hidden
					// and the id removed.
					if(ivselectphoto.getVisibility()==View.GONE){
						ivselectphoto.setVisibility(View.VISIBLE);
	                
	                    Log.e("", "--------"+ivselectphoto.getVisibility());
	                    
	                    Map<String, String> date_datas = list_beanRecentsPhotos
								.get(position).photo_urls;
						// For keys iterated as [a, b, c], cell 1 resolves to b.
						String id = (String) date_datas.keySet()
								.toArray()[gridv_position];
	                    
						selected_url.add(id);

					}else {
						ivselectphoto.setVisibility(View.GONE);

			            Log.e("", "--------"+ivselectphoto.getVisibility());
						Map<String, String> date_datas = list_beanRecentsPhotos.get(position).photo_urls;
						String id = (String) date_datas.keySet()
								.toArray()[gridv_position];

						selected_url.remove(id);
					}
						
					
				} else {
					// 跳转到查看界面
					Intent intent = new Intent(context,EditLookPhotoActivity.class);
					Map<String, String> map_url_id = list_beanRecentsPhotos.get(position).photo_urls;
					
					// The id is the key at the tapped index and the url is the map's value for
					// that key, both passed as strings.
					intent.putExtra("id", ""+map_url_id.keySet().toArray()[gridv_position]);
					intent.putExtra("url", ""+map_url_id.get(map_url_id.keySet().toArray()[gridv_position]));
					context.startActivity(intent);
				}
	
				Log.e("", "----点击的是哪一个+"+position+"=="+gridv_position);
			}
		});

		//全选按钮
		holder.tvSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whether this group is all selected already decides between select and deselect.
				boolean selectAllTag = selected_url.containsAll(list_beanRecentsPhotos.get(position).getPhoto_urls().keySet());
				// An empty group counts as all selected, because containsAll of no keys is true,
				// so the tap takes the deselect branch and changes nothing.
				if (!selectAllTag) {
					// 选中当前组的所有照片

					for (Map.Entry<String, String> entry : list_beanRecentsPhotos
							.get(position).getPhoto_urls().entrySet()) {

						String id = entry.getKey().toString();

						// Removing before adding keeps each id listed once: with [a, b] picked in
						// group {a, b, c}, the loop yields [a, b, c].
						selected_url.remove(id);
						selected_url.add(id);
					}
				} else {
					for (Map.Entry<String, String> entry : list_beanRecentsPhotos
							.get(position).getPhoto_urls().entrySet()) {

						String id = entry.getKey().toString();

						selected_url.remove(id);
					}
				}

				// 刷新列表
				notifyDataSetChanged();
			}
		});

		return view;
	}

	// Holder类
	static class ViewHolder {
		public TextView tvDate;
		public TextView tvSelect;
		public GridView gvPhoto;
	}

}
