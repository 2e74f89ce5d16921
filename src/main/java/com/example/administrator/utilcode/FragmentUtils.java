package com.example.administrator.utilcode;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment operations on a FragmentManager, committed allowing state loss so that they may run
 * from event handlers at any time.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds a fragment to a container.
     *
     * @param isHide     add it hidden
     * @param isAddStack put the add on the back stack, so that a pop removes it again
     */
    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId, boolean isHide, boolean isAddStack) {
        FragmentTransaction ft = fm.beginTransaction().add(containerId, fragment, fragment.getClass().getName());
        if (isHide) {
            ft.hide(fragment);
        }
        if (isAddStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Removes a fragment from the manager that holds it; one that is not added is left as it is.
     */
    public static void removeFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Pops the top entry of the back stack, at once or when the manager next runs its queue.
     */
    public static void popBackStack(FragmentManager fm, boolean isImmediate) {
        if (isImmediate) {
            fm.popBackStackImmediate();
        } else {
            fm.popBackStack();
        }
    }

    /**
     * Pops every entry of the back stack at once.
     */
    public static void popAllFragments(FragmentManager fm) {
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The fragments added to the manager, in the order they were added.
     */
    public static List<Fragment> getFragments(FragmentManager fm) {
        return fm.getFragments();
    }

    /**
     * The last fragment added to the manager, or null when it holds none.
     */
    public static Fragment findTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }
}
