/*
 * Declares an empty support Fragment with no layout, fields or behaviour of its own.
 */
package com.brasanix.mitao.fragment.home;

import android.support.v4.app.Fragment;

public class UserPlanFragment extends Fragment {
}
