/*
 * A base screen that copies the title last given to setNavigationTitle onto its activity's title
 * each time it resumes, so a later call shows only at the next resume.
 */
package li.yapp.sdk.view.fragment

import androidx.fragment.app.Fragment

/** Its navigation title shows as the activity's title while it is on screen. */
open class YLFragment : Fragment() {
    private var navigationTitle: String? = null

    fun setNavigationTitle(title: String?) {
        navigationTitle = title
    }

    override fun onResume() {
        super.onResume()
        activity?.title = navigationTitle
    }
}
