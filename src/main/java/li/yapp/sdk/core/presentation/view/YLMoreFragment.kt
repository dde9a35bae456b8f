package li.yapp.sdk.core.presentation.view

import li.yapp.sdk.view.fragment.YLFragment

/** The "more" tab's screen. */
class YLMoreFragment : YLFragment()
