/*
 * Handles a tap on a deposit row. Unless the all-deposits box is checked, it filters the
 * fragment's product list to the tapped location. It then counts the products that have already
 * expired and those expiring within 60 days, and writes the three counts to the fragment's info
 * text.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.inventory.Location;
import app.inventory.Product;
import kotlin.jvm.internal.Intrinsics;

public final class DepositItemClickListener implements AdapterView.OnItemClickListener {
    public final ProfessionalReportFragment fragment;

    public DepositItemClickListener(ProfessionalReportFragment professionalReportFragment) {
        this.fragment = professionalReportFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProfessionalReportFragment reportFragment = this.fragment;
        Intrinsics.checkNotNullParameter(reportFragment, "this$0");
        CompoundButton allDepositsCheckBox = reportFragment.allDepositsCheckBox;
        if (allDepositsCheckBox == null) Intrinsics.throwUninitializedPropertyAccessException("chkTodosDepositos");

        // With the all-deposits box checked, the tap does nothing and the info text keeps what it
        // showed.
        if (!allDepositsCheckBox.isChecked()) {
            // position indexes the fragment's deposits list, so that list must keep the same order
            // as the adapter's rows or a different location is read.
            Location selectedDeposit = (Location) reportFragment.deposits.get(position);

            ArrayList products = reportFragment.products;
            ArrayList<Product> segundaLista = new ArrayList<>();
            Iterator it = products.iterator();

            while (it.hasNext()) {
                Object o = it.next();

                Product produto = (Product) o;
                // areEqual is null-safe, so a product and a location whose ids are both null also
                // match.
                if (Intrinsics.areEqual(produto.locationId, selectedDeposit.identifier))
                    segundaLista.add(produto);
            }

            Date date = new Date();
            Iterable expiredSource = segundaLista;
            Collection expiredMatches = new ArrayList();
            Iterator it2 = expiredSource.iterator();

            while (it2.hasNext()) {
                Object o = it2.next();
                Product produto = (Product) o;
                if (produto.expiryDate.before(date)) {
                    expiredMatches.add(o);
                }
            }

            List vencidos = (List) expiredMatches;
            Iterable expiringSource = segundaLista;
            Collection expiringMatches = new ArrayList();
            Iterator it3 = expiringSource.iterator();

            while (it3.hasNext()) {
                Object o2 = it3.next();
                Product produto2 = (Product) o2;
                long diff = produto2.expiryDate.getTime() - date.getTime();
                // whole days until expiry, between 1 and 60
                int days = (int) (diff / 86400000);
                // Example: an expiry 36 hours ahead gives 129,600,000 / 86,400,000 = 1 after
                // truncation, so it counts, while one 61 days ahead does not. An already expired
                // product has a negative diff, which gives days of zero or less, so it never
                // counts here.
                if (1 <= days && days < 61) {
                    expiringMatches.add(o2);
                }
            }

            List aVencer = (List) expiringMatches;
            TextView infoText = reportFragment.infoText;
            if (infoText == null) Intrinsics.throwUninitializedPropertyAccessException("txtInfoDeposito");

            // Produces text such as "5 produtos • 1 vencidos • 2 a vencer".
            String info = segundaLista.size() + " produtos • " + vencidos.size() + " vencidos • " + aVencer.size() + " a vencer";
            infoText.setText(info);
        }
    }
}
