/*
 * Serves ViewPager2 pages and their titles from two lists that addFragment fills together. As a
 * result, getTitle(i) always names the fragment that createFragment(i) returns. Both lists grow
 * only by appending, so page order is the order in which addFragment was called.
 */
package app.dranero.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentTitleAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private val titles: MutableList<String> = ArrayList()

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        titles.add(title)
    }

    fun getFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    fun getTitle(position: Int): String {
        return titles[position]
    }

    /**
     * Counts fragments, which always equals the number of titles.
     */
    override fun getItemCount(): Int = fragmentList.size

    override fun createFragment(position: Int): Fragment = fragmentList[position]
}
