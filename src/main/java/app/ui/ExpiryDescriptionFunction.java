/*
 * Kotlin one-argument function that turns one Product into a multi-line text entry for the expiry
 * alert listings. Mode 0 describes a product still to expire: whole days left, an urgency tag and
 * the formatted date. Any other mode describes an expired product and the whole days since expiry.
 * Both measure from the fixed date captured at construction, so one instance gives consistent
 * counts across a list.
 */
package app.ui;

import app.inventory.Product;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ExpiryDescriptionFunction extends Lambda implements Function1 {
    public final int mode;
    public final Date now;
    public final SimpleDateFormat dateFormat;

    public ExpiryDescriptionFunction(Date date, SimpleDateFormat simpleDateFormat, int i) {
        super(1);
        this.mode = i;
        this.now = date;
        this.dateFormat = simpleDateFormat;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.mode) {
            case 0:
                Product produto = (Product) p0;
                Intrinsics.checkNotNullParameter(produto, "produto");
                Date expiry = produto.expiryDate;
                // Millisecond gap divided by 86,400,000 and truncated toward zero: expiry 10.5
                // days ahead gives 907,200,000 / 86,400,000 = 10.
                int time = (int) ((expiry.getTime() - this.now.getTime()) / 86400000);
                // Seven days or fewer is urgent, 8 to 30 is attention, over 30 is monitor; 10 days
                // therefore falls in attention.
                String str = time <= 7 ? "✗ URGENTE" : time <= 30 ? "▲ ATENÇÃO" : "\u25d7 MONITORAR";
                String format2 = this.dateFormat.format(expiry);
                return str + " " + produto.description + "\n   Vence em " + time + " dias (" + format2 + ")\n";
            default:
                Product produto2 = (Product) p0;
                Intrinsics.checkNotNullParameter(produto2, "produto");
                long nowTime = this.now.getTime();
                Date expiry2 = produto2.expiryDate;
                // Subtraction order is reversed here, so a product that expired 3.9 days ago
                // reports 3.
                int time2 = (int) ((nowTime - expiry2.getTime()) / 86400000);
                String format3 = this.dateFormat.format(expiry2);
                return "✗ " + produto2.description + "\n   Venceu há " + time2 + " dias (" + format3 + ")\n";
        }
    }
}
