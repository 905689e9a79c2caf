/*
 * Turns a bottom-navigation selection into a fragment swap: the selected item's id picks one of
 * five screens, a new instance of that screen goes to MainActivity.loadFragment, and an id outside
 * those five changes nothing.
 */
package navigation;

import android.view.MenuItem;

import com.caltevan.caltevan.MainActivity;
import com.caltevan.caltevan.R;
import com.google.android.material.navigation.NavigationBarView;

import app.ui.InventoryFragment;
import app.ui.LocationsFragment;
import app.ui.ProductFormFragment;
import app.ui.ProfessionalReportFragment;
import app.ui.ProfileFragment;

/**
 * Bottom-navigation listener of MainActivity (kind 8, the only one used): each tab loads its
 * fragment through loadFragment, and the item is always shown as selected.
 */
public final class NavigationItemListener implements NavigationBarView.OnItemSelectedListener {
    public final int kind;
    public final MainActivity activity;

    public NavigationItemListener(MainActivity activity, int id) {
        this.kind = id;
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.navigation_inventory) {
            // Each selection builds a fresh fragment, even when the same tab is selected again.
            activity.loadFragment(new InventoryFragment());
        } else if (itemId == R.id.products) {
            activity.loadFragment(new ProductFormFragment());
        } else if (itemId == R.id.nav_locais) {
            activity.loadFragment(new LocationsFragment());
        } else if (itemId == R.id.nav_relatorios) {
            activity.loadFragment(new ProfessionalReportFragment());
        } else if (itemId == R.id.nav_perfil) {
            activity.loadFragment(new ProfileFragment());
        }
        // Reached after every branch, including for an id that none of the branches match.
        return true;
    }
}
