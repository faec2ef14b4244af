/*
 * Feeds a ViewPager2 from fragments registered through addFragment, which appends each fragment,
 * title and subtitle to three parallel lists so that one position reads all three. createFragment
 * and getItemCount read the same list. Pages added after the pager is showing appear only once the
 * adapter is notified of the change.
 */
package app.dranero.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentSubtitleAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Index-aligned with titles and subTitles, and addFragment is the only writer, so all three
     * lists always have the same length.
     */
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private val subTitles: MutableList<String> = ArrayList()
    private val titles: MutableList<String> = ArrayList()

    fun addFragment(fragment: Fragment, title: String, subTitle: String) {
        fragmentList.add(fragment)
        titles.add(title)
        subTitles.add(subTitle)
    }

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
     * Hands back the stored instance rather than building a new fragment.
     */
    override fun createFragment(position: Int): Fragment = fragmentList[position]


}
