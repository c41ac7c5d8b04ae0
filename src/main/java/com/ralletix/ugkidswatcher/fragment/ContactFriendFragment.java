/*
 * Shows the current watch's friends in a ListView. onCreateView inflates the layout once; initView
 * attaches an ArrayAdapter, and initData requests the list from the server. When the answer's
 * error is 0, Gson parses info.data, and the sorted result replaces the adapter's contents. A
 * session timeout goes to KidsWatApiUrl.setTokenTimeOut, and other errors show a toast.
 */
package com.ralletix.ugkidswatcher.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralletix.ugkidswatcher.AppContext;
import com.ralletix.ugkidswatcher.KidsWatConfig;
import com.ralletix.ugkidswatcher.R;
import com.ralletix.ugkidswatcher.api.ApiHttpClient;
import com.ralletix.ugkidswatcher.api.remote.KidsWatApiUrl;
import com.ralletix.ugkidswatcher.base.BaseFragment;
import com.ralletix.ugkidswatcher.bean.ContactFriendMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * The friends tab: the friends the current watch has made, as the server lists them, sorted in
 * ContactFriendMsg's order.
 */
public class ContactFriendFragment extends BaseFragment {

	/**
	 * Kept across view recreation, so the list and its loaded items survive it.
	 */
	private View mView = null;
	private ListView listview_friend;
	private ArrayAdapter<ContactFriendMsg> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is built and the list requested only the first time; later calls return the
		// cached view without fetching again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_contact_friend, container, false);
			initView(mView);
			initData();
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		// A reused view may still be attached to the old container, and a view can have only one
		// parent, so it is detached before being returned.
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void initView(View view) {
		listview_friend = (ListView) view.findViewById(R.id.listview_friend);
		// Created with no backing list, so items come only from addAll in the request callback.
		mAdapter = new ArrayAdapter<ContactFriendMsg>(getActivity(), R.layout.item_contact_friend) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, and each row's image and text are set again below.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_contact_friend, parent, false);
				}
				ContactFriendMsg f = getItem(position);
				ImageView img = (ImageView) convertView.findViewById(R.id.imageView_friend);
				// The sex icon is set first as a placeholder: 0 gives the girl icon and any other
				// value the boy icon; the image loader then loads img_path when it is not empty.
				img.setImageResource(f.firend_sex == 0 ? R.drawable.icon_girl : R.drawable.icon_boy);
				if (!TextUtils.isEmpty(f.img_path)) {
					AppContext.imageLoader.displayImage(f.img_path, img, AppContext.options);
				}
				((TextView) convertView.findViewById(R.id.textView_friend)).setText(f.firend_name);
				return convertView;
			}
		};
		listview_friend.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		get_friend_list();
	}

	private void get_friend_list() {
		// The uid, token and device id are read when the request is made, so the list is for the
		// watch that KidsWatConfig holds at that moment.
		final String request_url = KidsWatApiUrl.getUrlFor___get_friend_list(KidsWatConfig.getUserUid(),
				KidsWatConfig.getUserToken(), KidsWatConfig.getUserDeviceId());
		ApiHttpClient.get(request_url, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					// getInt throws JSONException when error is missing, which ends in the same
					// toast as a malformed payload.
					int error = json.getInt("error");
					if (error == 0) {
						List<ContactFriendMsg> list = AppContext.getInstance().getGson().fromJson(
								json.getJSONObject("info").getJSONArray("data").toString(),
								new TypeToken<ArrayList<ContactFriendMsg>>() {}.getType());
						// The order comes from ContactFriendMsg's compareTo.
						Collections.sort(list);
						// Clear followed by addAll replaces the whole list, and addAll notifies
						// the ListView so it redraws.
						mAdapter.clear();
						mAdapter.addAll(list);
					} else if (error == KidsWatApiUrl.SESSIONTIMEOUT) {
						// An expired token is handed to setTokenTimeOut with the activity, and no
						// toast is shown here.
						KidsWatApiUrl.setTokenTimeOut(getActivity());
					} else {
						showShortToast(getString(R.string.tip_load_friend_error));
					}
				} catch (JSONException e) {
					showShortToast(getString(R.string.tip_load_friend_error));
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// A network failure gets a different message from a server-side error.
				showShortToast(getString(R.string.tip_connect_to_server_failed));
			}
		});
	}
}
