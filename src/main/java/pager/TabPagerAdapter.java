package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.card.CardsFragment;
import app.cards.CardListFragment;

/**
 * The two pages of card management: the user's own cards, then the saved destination cards.
 */
public class TabPagerAdapter extends FragmentStateAdapter {
    private final FragmentActivity activity;
    private CardsFragment firstFragment;

    public TabPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            // one that getFirstFragment made before the pager asked is the page shown
            if (firstFragment == null || firstFragment.isAdded()) firstFragment = new CardsFragment();
            return firstFragment;
        }
        return CardListFragment.newInstance();
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * The own-cards page, made on first use if the pager has not made it yet. After the activity
     * is recreated, the pager restores its pages without createFragment.
     */
    public CardsFragment getFirstFragment() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CardsFragment) firstFragment = (CardsFragment) fragment;
        }
        if (firstFragment == null) firstFragment = new CardsFragment();
        return firstFragment;
    }
}
