package li.yapp.sdk.view.fragment

/** A tab's root screen. */
class YLRootFragment : YLFragment()
