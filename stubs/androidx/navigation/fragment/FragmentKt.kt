// Stand-in for navigation-fragment-ktx's Fragment.findNavController (that artifact isn't served at
// 2.3.x; navigation-fragment 2.3.5, which it wraps, is): the nav controller of the NavHostFragment
// that holds this fragment.
@file:JvmName("FragmentKt")

package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
