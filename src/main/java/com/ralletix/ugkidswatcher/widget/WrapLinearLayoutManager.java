package com.ralletix.ugkidswatcher.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager for lists inside wrap_content parents: it auto-measures its items so
 * the list takes the height of its rows.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

	public WrapLinearLayoutManager(Context context) {
		super(context);
	}
}
