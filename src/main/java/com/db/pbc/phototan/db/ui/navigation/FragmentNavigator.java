/*
 * Wraps one fragment transaction that swaps the contents of a container for a given fragment. The
 * constructor begins the transaction, and the slide setters may then set animations on it.
 * commit() adds the replace and the optional back stack entry, then commits, so each instance
 * serves one navigation.
 */
package com.db.pbc.phototan.db.ui.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.db.pbc.phototan.nb.R;

public class FragmentNavigator
{
    private final FragmentTransaction fragmentTransaction;
    private int fragmentContainer;
    private final Fragment newFragment;
    private final boolean addToBackStack;
    private final String tag;

    public FragmentNavigator(FragmentManager fragmentManager, int fragmentContainer, Fragment newFragment, boolean addToBackStack)
    {
        // Without a tag, both the fragment and any back stack entry are registered under null.
        this(fragmentManager, fragmentContainer, newFragment, addToBackStack, null);
    }

    public FragmentNavigator(FragmentManager fragmentManager, int fragmentContainer, Fragment newFragment, boolean addToBackStack, String tag)
    {
        this.addToBackStack = addToBackStack;
        this.newFragment = newFragment;
        this.fragmentContainer = fragmentContainer;
        this.tag = tag;
        this.fragmentTransaction = fragmentManager.beginTransaction();
    }

    public void setSlideRightAnimations()
    {
        // The last two animations play when this entry is popped, so a right slide forward is
        // undone by a left slide. Calling both setters keeps only the later pair.
        fragmentTransaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit, R.anim.slide_left_enter, R.anim.slide_left_exit);
    }

    public void setSlideLeftAnimations()
    {
        fragmentTransaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
    }

    public void commit()
    {
        // The replace is added only here, after any setCustomAnimations call, because custom
        // animations apply only to operations added after them.
        fragmentTransaction.replace(fragmentContainer, newFragment, tag);
        if ( addToBackStack )
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
}
