package com.ralletix.ugkidswatcher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralletix.ugkidswatcher.R;
import com.ralletix.ugkidswatcher.widget.FragmentRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The Recents area of the main screen: call records | photos, switched by its tab group. The
 * host's edit button (textView_edit) and cancel button (ll_cancel) act on the page that shows.
 */
public class RecentFragment extends Fragment {

	public interface OnClickEditListener {
		void onEditClick();
	}

	public interface OnClickCancelListener {
		void onCancelClick();
	}

	private static FragmentRadioGroup mRadioGroup;
	private final List<Fragment> pages = new ArrayList<Fragment>();

	/** The tab group, which the pages hide while they are in edit mode. */
	public static FragmentRadioGroup getRadioGroup() {
		return mRadioGroup;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recent, container, false);
		mRadioGroup = (FragmentRadioGroup) view.findViewById(R.id.recent_tabGroup);
		final ViewPager pager = (ViewPager) view.findViewById(R.id.recent_viewPager);
		pages.clear();
		pages.add(new RecordFragment1(getActivity()));
		pages.add(new RecentsPhotoFragment(getActivity()));
		mRadioGroup.addFragment(pages.get(0), getString(R.string.tab_call_records));
		mRadioGroup.addFragment(pages.get(1), getString(R.string.tab_photos));
		mRadioGroup.init(getActivity(), pager);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				route(pages.get(position));
			}
		});
		route(pages.get(0));
		// A page sets up its own view later (RecordFragment1 sets its own listeners on the host's
		// buttons then), so the showing page is routed again once its view exists.
		getActivity().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
				new FragmentManager.FragmentLifecycleCallbacks() {
					@Override
					public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
						if (f == pages.get(pager.getCurrentItem()))
							route(f);
					}
				}, false);
		return view;
	}

	/** Points the host's edit and cancel buttons at that page. */
	private void route(final Fragment page) {
		getActivity().findViewById(R.id.textView_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnClickEditListener) page).onEditClick();
			}
		});
		getActivity().findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnClickCancelListener) page).onCancelClick();
			}
		});
	}
}
