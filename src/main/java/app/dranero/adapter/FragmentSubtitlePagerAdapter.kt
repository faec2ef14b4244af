/*
 * Supplies ViewPager2 pages from fragments registered in order by addFragment, which keeps each
 * fragment's title and subtitle at the same index in parallel lists. getTitle, getSubTitle and
 * getFragment index those lists directly, so a position outside 0 until count throws
 * IndexOutOfBoundsException.
 */
package app.dranero.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentSubtitlePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private val subTitles: MutableList<String> = ArrayList()
    private val titles: MutableList<String> = ArrayList()

    fun addFragment(fragment: Fragment, title: String, subTitle: String) {
        fragmentList.add(fragment)
        titles.add(title)
        subTitles.add(subTitle)
    }

    /**
     * Gives the same value as getItemCount, for callers outside the pager machinery.
     */
    val count: Int
        get() = fragmentList.size

    fun getFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    fun getSubTitle(position: Int): String {
        return subTitles[position]
    }

    fun getTitle(position: Int): String {
        return titles[position]
    }

    override fun getItemCount(): Int = fragmentList.size

    /**
     * Returns the fragment registered at this position, not a fresh instance.
     */
    override fun createFragment(position: Int): Fragment = fragmentList[position]
}
