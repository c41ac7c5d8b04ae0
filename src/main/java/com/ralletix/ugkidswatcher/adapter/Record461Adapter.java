/*
 * Builds each row of a call-record list from a Record461: a date header, a bubble view_b with the
 * child's avatar and a bubble view_c with a relation icon, one bubble hidden according to the call
 * type. Selection marks and date headers follow static state in RecordFragment1. Its mode decides
 * whether marks show, selections holds picked records, and subTime holds positions whose header is
 * hidden. The avatar is taken from AppContext's current family on every row.
 */
package com.ralletix.ugkidswatcher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletix.ugkidswatcher.AppContext;
import com.ralletix.ugkidswatcher.R;
import com.ralletix.ugkidswatcher.bean.Record461;
import com.ralletix.ugkidswatcher.fragment.RecordFragment1;
import com.ralletix.ugkidswatcher.thread.DateUtils;
import com.ralletix.ugkidswatcher.util.KidsWatUtils;

import java.util.List;

public class Record461Adapter extends BaseAdapter {

	private Context context;
	private List<Record461> recordlist ;
	private long timePre;
	/**
	 * These references are fields, so each getView overwrites them and they hold only the most
	 * recently drawn row's views.
	 */
	LinearLayout view_a;
	LinearLayout view_b ;
	FrameLayout view_c ;
	ImageView view_b_image ;
	ImageView view_c_image ;
	ImageView recordchoice_left;
	ImageView recordchoice_right;
	TextView view_a_text ;
	TextView view_b_text ;
	TextView view_c_text ;
	/**
	 * Name written into the texts of call types 1, 2, 5 and 6.
	 */
	private String KidName;

	public Record461Adapter(Context mContext, List<Record461> recordlist,String KidName) {

		this.context = mContext;
		this.recordlist = recordlist;
		this.KidName = KidName;
	}

	public void setV(int left  ){
	
		
	}
	@Override
	public int getCount() {

		return recordlist.size();
	}

	@Override
	public Object getItem(int position) {

		return recordlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint({ "ViewHolder", "DefaultLocale" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated without reusing convertView, so every visibility change below
		// starts from the layout's defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.record_461_item, null);
		view_a = (LinearLayout) view.findViewById(R.id.view_a);
		view_b = (LinearLayout) view.findViewById(R.id.view_b);
		view_c = (FrameLayout) view.findViewById(R.id.view_c);
		view_b_image = (ImageView) view.findViewById(R.id.view_b_image);
		view_c_image = (ImageView) view.findViewById(R.id.view_c_image);
		recordchoice_left = (ImageView) view.findViewById(R.id.recordchoice_left);
		recordchoice_right = (ImageView) view.findViewById(R.id.recordchoice_right);
		view_a_text = (TextView) view.findViewById(R.id.view_a_text);
		view_b_text = (TextView) view.findViewById(R.id.view_b_text);
		view_c_text = (TextView) view.findViewById(R.id.view_c_text);
		// Records are matched by identity: only if this exact instance is in selections do both
		// marks get the selected drawable.
		for(Record461 mRecord461:RecordFragment1.selections){
			if(recordlist.get(position)==mRecord461){
				recordchoice_left.setImageResource(R.drawable.recordchoice_s);
				recordchoice_right.setImageResource(R.drawable.recordchoice_s);
			}
		}
		Record461 mRecord461 = recordlist.get(position);
		String relation = mRecord461.getRelation();
		// Types 1, 2, 5 and 6 fill view_c and hide view_b; 3 and 4 fill view_b and hide view_c;
		// failed types 2, 4 and 6 colour their text red. Any other type leaves both bubbles shown.
		switch (mRecord461.getCall_type()) {
		case 1:
			// last_time must parse as an int for DateUtils.getTimes; a non-numeric value throws
			// NumberFormatException out of getView.
			view_c_text.setText("和 "+KidName+" 通话时长 "+DateUtils.getTimes(Integer.parseInt(mRecord461.getLast_time())));
			view_b.setVisibility(View.GONE);
			break;
		case 2:
			view_c_text.setText("和 "+KidName+" 通话 (失败)");
			view_c_text.setTextColor(Color.RED);
			view_b.setVisibility(View.GONE);
			break;
		case 3:
			// Lower-case "other" is shown capitalised; other relations appear as stored.
			if("other".equals(relation)){
				relation ="Other";
			}
			view_b_text.setText("和 "+relation+" 通话时长 "+DateUtils.getTimes(Integer.parseInt(mRecord461.getLast_time())));
			view_c_text.setTextColor(Color.RED);
			view_c.setVisibility(View.GONE);
			break;
		case 4:
			if("other".equals(relation)){
				relation ="Other";
			}
			// Html.fromHtml decodes markup in the relation, and concatenation keeps only its plain
			// text.
			view_b_text.setText("和 "+Html.fromHtml(relation)+" 通话(失败)");
			view_b_text.setTextColor(Color.RED);
			view_c.setVisibility(View.GONE);
			break;
		case 5:
			view_c_text.setText("监听 "+KidName+" 时长 "+DateUtils.getTimes(Integer.parseInt(mRecord461.getLast_time())));
			view_b.setVisibility(View.GONE);
			break;
		case 6:
			view_c_text.setText("监听 "+KidName+" (失败)");
			view_c_text.setTextColor(Color.RED);
			view_b.setVisibility(View.GONE);
			break;
		// Type 119 keeps the row but makes all three parts INVISIBLE, which still take their
		// space, and returns before the date, marks and images are set.
		case 119:
			view_a.setVisibility(View.INVISIBLE);
			view_b.setVisibility(View.INVISIBLE);
			view_c.setVisibility(View.INVISIBLE);
			return view;
		default:
			break;
		}
		long startDate ;
		String begin_time = mRecord461.getBegin_time();
		Long long_starttime = Long.parseLong(begin_time);
		// Scales the parsed value by 1000, so "1500000000" becomes 1500000000000; a null or
		// non-numeric begin_time throws NumberFormatException.
		startDate= long_starttime*1000 ; 
		// A position listed in subTime drops its date header with GONE; the header text is still
		// set below.
		if(RecordFragment1.subTime.contains(position)){
			view_a.setVisibility(View.GONE);
		}
		view_a_text.setText(DateUtils.getDate_v3(startDate));
		// Type is reset from edit mode on every draw. It is 1 in edit mode, which shows the
		// selection marks, and 0 outside it, which hides them.
		if(!RecordFragment1.isNormalMode())
			mRecord461.setType(1);
		else {
			mRecord461.setType(0);
		}
			
		if(mRecord461.getType()==0){
			recordchoice_left.setVisibility(View.GONE);
			recordchoice_right.setVisibility(View.GONE);
		}else{
			recordchoice_left.setVisibility(View.VISIBLE);
			recordchoice_right.setVisibility(View.VISIBLE);
		}
		Bitmap bitmap;
		// A non-empty img_path uses KidsWatUtils.getBabyImg2; otherwise sex 0 gets the girl icon
		// and any other value the boy icon.
		if(!TextUtils.isEmpty(AppContext.getInstance().currentFamily.img_path)){
			bitmap = KidsWatUtils.getBabyImg2(context, AppContext.getInstance().currentFamily.family_id, AppContext.getInstance().currentFamily.sex);
		}else{
			if(AppContext.getInstance().currentFamily.sex == 0){
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_girl);//头像
			}else{
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_boy);//头像
			}
		}
		view_b_image.setImageBitmap(bitmap);
		
		// Matching is case-insensitive, so "Dad" and "DAD" both get icon_dad; unmatched values,
		// including "other", get icon_other.
		if(mRecord461.getRelation().toLowerCase().equals("dad")){
			view_c_image.setBackgroundResource(R.drawable.icon_dad);
		}else if(mRecord461.getRelation().toLowerCase().equals("mom")){
			view_c_image.setBackgroundResource(R.drawable.icon_mom);
		}else if(mRecord461.getRelation().toLowerCase().equals("grandpa")){
			view_c_image.setBackgroundResource(R.drawable.icon_grandpa);
		}else if(mRecord461.getRelation().toLowerCase().equals("grandma")){
			view_c_image.setBackgroundResource(R.drawable.icon_grandma);
		}else{
			view_c_image.setBackgroundResource(R.drawable.icon_other);
		}
		
		if(RecordFragment1.selections.contains(position)){
			recordchoice_left.setImageResource(R.drawable.recordchoice_s);
		}
		return view;
	}
}
