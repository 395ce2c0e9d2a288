/*
 * Hands a view pager the fragments from the list it was given. getItem returns the fragment at the
 * page index and getCount the list size, so the pages follow the list the adapter was built with.
 */
package com.valvono.gujin.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Serves the given fragments as pages, in the list's order.
 */
public class AstroFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public AstroFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
