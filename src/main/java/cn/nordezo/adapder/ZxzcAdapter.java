/*
 * Serves the fragments of the given list by position and reports the list's size as the page
 * count. The list is held by reference, so a change to it needs notifyDataSetChanged.
 */
package cn.nordezo.adapder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** MainT4Fragment's tier pages, one fragment a page in list order. */
public class ZxzcAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public ZxzcAdapter(FragmentManager fm, List<Fragment> list) {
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
