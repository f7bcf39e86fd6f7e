/*
 * Supplies five tab pages: position 4 is an OnlineFragment and positions 0 to 3 are
 * GenralFragments, each given its index. instantiateItem records each page's fragment tag, so
 * getFragment can later fetch the live fragment from the FragmentManager.
 */
package sollaTix.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import sollaTix.fragments.GenralFragment;
import sollaTix.fragments.OnlineFragment;

import java.util.HashMap;
import java.util.Map;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    CharSequence[] titles;
    private FragmentManager mFragmentManager;
    private Map<Integer, String> mFragmentTags;

    public TabsPagerAdapter(FragmentManager fragmentManager, CharSequence[] titles) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        mFragmentTags = new HashMap<Integer, String>();
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int index) {
        // Only position 4 differs; titles needs an entry for each of the five positions.
        if (index == 4) {
            return new OnlineFragment();
        } else {

            GenralFragment f1 = new GenralFragment();
            f1.setIndex(index);
            return f1;
        }

    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            mFragmentTags.put(position, tag);
        }
        return obj;
    }

    public Fragment getFragment(int position) {
        Fragment fragment = null;
        // Returns null for a position that has not been instantiated yet.
        String tag = mFragmentTags.get(position);
        if (tag != null) {
            fragment = mFragmentManager.findFragmentByTag(tag);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged makes the pager drop and
        // re-instantiate each one.
        return POSITION_NONE;
    }

}
