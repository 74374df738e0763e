/*
 * Shows a fragment in a container. If the container is empty, it does a plain tagged add;
 * otherwise it commits through FragmentNavigator with flag true and slide-left animations.
 */
package com.db.pbc.phototan.db.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.db.pbc.phototan.db.ui.navigation.FragmentNavigator;

public class FragmentHelper {

    public static void showFragment(Fragment fragment,
                                    AppCompatActivity activity,
                                    int containerId,
                                    String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentById(containerId);
        // An empty container gets a bare add with no animation. Once any fragment sits in
        // containerId, the navigator path is taken with the same tag.
        if (existingFragment == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(containerId, fragment, tag);
            ft.commit();
        } else {
            FragmentNavigator navigator = new FragmentNavigator(fragmentManager, containerId, fragment, true, tag);
            navigator.setSlideLeftAnimations();
            navigator.commit();
        }
    }
}
