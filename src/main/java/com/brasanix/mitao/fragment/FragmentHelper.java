/*
 * Cannot be instantiated, so its one empty static hook is reached only by class name.
 */
package com.brasanix.mitao.fragment;

/**
 * The hook CenterFragment calls once its view is ready; nothing more is done there.
 */
final class FragmentHelper {

    private FragmentHelper() {
    }

    static void afterCreateView() {
    }
}
