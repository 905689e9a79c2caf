/*
 * Handles clicks on the inventory report screen, where `index` picks one of two ways to export the
 * deposits selected on the host fragment. Index 0 builds a timestamped file name and places a File
 * in the app's external documents directory. It then passes that File to the host's generatePdf
 * and then to sharePdf. Any other index writes a plain-text report into a StringBuilder and offers
 * it through an ACTION_SEND chooser. Both paths first call validateSelection and then
 * getSelectedDeposits, and they do nothing when validation fails or the list is empty. The
 * all-deposits check box on the host picks the file name, the title and the subject.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.inventory.Category;
import app.inventory.Location;
import app.inventory.Product;
import cyralio.MessageBuilder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class InventoryReportListener implements View.OnClickListener {
    /**
     * Fragment whose check box, product list and helper methods both branches read; it is passed
     * in at construction and never replaced.
     */
    public final ProfessionalReportFragment host;
    /**
     * Branch selector: 0 exports a PDF, and every other value, negative ones included, shares the
     * text report.
     */
    public final int index;

    public InventoryReportListener(ProfessionalReportFragment host, int index) {
        this.index = index;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0: {
                ProfessionalReportFragment f = this.host;
                // Fails fast when the captured fragment reference is null, before any toast or
                // file work starts.
                Intrinsics.checkNotNullParameter(f, "this$0");
                if (f.validateSelection()) {
                    List<Location> sdep = f.getSelectedDeposits();
                    // An empty selection returns silently; this guard also keeps
                    // CollectionsKt.first below from throwing NoSuchElementException on an empty
                    // list.
                    if (!sdep.isEmpty()) {
                        try {
                            // The toast appears before generation starts, so the user gets
                            // feedback even when the catch below shows an error right after.
                            Toast.makeText(f.requireContext(), "Gerando PDF profissional...", Toast.LENGTH_LONG).show();
                            String artifact;
                            CompoundButton cbox = f.allDepositsCheckBox;
                            // This check sits inside the try, so an unset check box throws an
                            // exception that the catch turns into an error toast instead of a
                            // crash.
                            if (cbox == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("chkTodosDepositos");
                                throw null;
                            }
                            if (cbox.isChecked()) {
                                // The pattern keeps minute precision only, so two exports of the
                                // same selection within one minute produce the same file name.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault());
                                artifact = "CalteVan_Inventario_Completo_" +
                                        sdf.format(new Date()) +
                                        ".pdf";
                            } else {
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault());
                                // Only the first selected location names the file, even when
                                // several are selected; spaces become underscores, so "Main Store"
                                // gives "Main_Store", and other characters stay as they are.
                                String name = ((Location) CollectionsKt.first(sdep)).name;
                                artifact = "CalteVan_" +
                                        StringsKt.replace(name, " ", "_", false) +
                                        "_" +
                                        sdf2.format(new Date()) +
                                        ".pdf";
                            }
                            Context context = f.requireContext();
                            String dirType = Environment.DIRECTORY_DOCUMENTS;
                            // The file goes into the app-specific documents folder from
                            // getExternalFilesDir, with the name built above.
                            File pdfFile = new File(context.getExternalFilesDir(dirType), artifact);
                            // Generation must finish before sharing; if generatePdf throws,
                            // sharePdf is skipped and the catch reports the message.
                            f.generatePdf(pdfFile, sdep);
                            f.sharePdf(pdfFile);
                        } catch (Exception e) {
                            String msg = MessageBuilder.concat("Erro ao gerar PDF: ", e.getMessage());
                            Log.e(f.LOG_TAG, msg);
                            // The toast repeats the exception message, which prints as "null" for
                            // exceptions created without one.
                            Toast.makeText(f.requireContext(), "Erro ao gerar PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return;
            }
            default: {
                ProfessionalReportFragment f = this.host;
                Intrinsics.checkNotNullParameter(f, "this$0");
                if (f.validateSelection()) {
                    List<Location> selected = f.getSelectedDeposits();
                    if (!selected.isEmpty()) {
                        // The first format stamps the report header, and the second prints each
                        // product's expiry date without the time.
                        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        // One timestamp serves every comparison below, so the summary counts and
                        // the per-item tags are measured against the same instant.
                        Date now = new Date();

                        StringBuilder report = new StringBuilder();
                        String depositName;

                        CompoundButton cb = f.allDepositsCheckBox;
                        if (cb == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("chkTodosDepositos");
                            throw null;
                        }
                        if (cb.isChecked()) {
                            depositName = "INVENTÁRIO COMPLETO";
                        } else {
                            // Locale.ROOT keeps the upper-casing independent of the device
                            // language.
                            depositName = ((Location) CollectionsKt.first(selected)).name.toUpperCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(depositName, "toUpperCase(...)");
                        }

                        report.append("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557\n");
                        report.append("\u2551                         CalteVan                              \u2551\n");
                        report.append("\u2551                   Be Ready. Stay Safe.                        \u2551\n");
                        report.append("\u2560\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2563\n");
                        report.append("\u2551                 RELAT\u00d3RIO DE INVENT\u00c1RIO                       \u2551\n");
                        report.append("\u2551                     " + depositName + "                           \u2551\n");
                        report.append("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d\n\n");

                        report.append("📅 GERADO EM: " + dateTimeFormat.format(now) + "\n\n");

                        // Keeps each product whose locationId equals the identifier of any
                        // selected location; the break adds a product at most once even if a
                        // location appears twice in the selection.
                        ArrayList<Product> products = f.products;
                        ArrayList<Product> selectedProducts = new ArrayList<>();
                        for (Product item : products) {
                            for (Location location : selected) {
                                if (Intrinsics.areEqual(location.identifier, item.locationId)) {
                                    selectedProducts.add(item);
                                    break;
                                }
                            }
                        }

                        // With no matching products, only this line sits between the header and
                        // the footer; the summary and per-deposit sections are skipped.
                        if (selectedProducts.isEmpty()) {
                            report.append("❌ NENHUM PRODUTO ENCONTRADO\n");
                        } else {
                            ArrayList<Product> expiredProducts = new ArrayList<>();
                            for (Product item : selectedProducts) {
                                // Expired means strictly earlier than now, to the millisecond, so
                                // an item expiring later today is not counted here.
                                if (item.expiryDate.before(now)) {
                                    expiredProducts.add(item);
                                }
                            }
                            ArrayList<Product> expiringProducts = new ArrayList<>();
                            for (Product item : selectedProducts) {
                                // Integer division truncates toward zero. For example, 36 hours
                                // ahead gives 1 day and is counted, 23 hours ahead gives 0 and is
                                // not, and 60.9 days gives 60 and is counted. Any past date gives
                                // a negative value, so this list never overlaps the expired one.
                                int dias = (int) ((item.expiryDate.getTime() - now.getTime()) / 86400000L);
                                if (1 <= dias && dias < 61) {
                                    expiringProducts.add(item);
                                }
                            }

                            report.append("📊 RESUMO EXECUTIVO\n");
                            report.append(StringsKt.repeat("═", 50) + "\n");
                            report.append("📦 Total de produtos: " + selectedProducts.size() + "\n");
                            report.append("🏢 Depósitos: " + selected.size() + "\n");
                            report.append("🚨 Produtos vencidos: " + expiredProducts.size() + "\n");
                            report.append("\u26a0\ufe0f Produtos a vencer: " + expiringProducts.size() + "\n\n");

                            // Deposits are walked in selection order, and the full product list is
                            // rescanned for each one; a deposit with no products prints no section
                            // at all.
                            for (Location deposit : selected) {
                                ArrayList<Product> depositProducts = new ArrayList<>();
                                for (Product item : products) {
                                    if (!Intrinsics.areEqual(item.locationId, deposit.identifier))
                                        continue;
                                    depositProducts.add(item);
                                }

                                if (depositProducts.isEmpty()) continue;

                                String depositTitle = deposit.name.toUpperCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(depositTitle, "toUpperCase(...)");
                                report.append("🏢 DEPÓSITO: " + depositTitle + "\n");
                                report.append(StringsKt.repeat("═", 50) + "\n");

                                // LinkedHashMap keeps categories in the order they first appear
                                // among the deposit's products, so the report follows the product
                                // list's order.
                                Map<Category, List<Product>> productsByCategory = new LinkedHashMap<>();
                                for (Product item : depositProducts) {
                                    Category key = item.category;
                                    List<Product> value = productsByCategory.get(key);
                                    if (value == null) {
                                        value = new ArrayList<>();
                                        productsByCategory.put(key, value);
                                    }
                                    value.add(item);
                                }

                                for (Map.Entry<Category, List<Product>> catEntry : productsByCategory.entrySet()) {
                                    String categoryName = catEntry.getKey().name;
                                    List<Product> catProducts = catEntry.getValue();
                                    // The header shows the category name with the size of its
                                    // group, for example "(3 produtos)" for three items.
                                    String categoryHeader = "\n\ud83c\udff7\ufe0f " + categoryName + " (" + catProducts.size() + " produtos)\n";
                                    report.append(categoryHeader);
                                    report.append(StringsKt.repeat("─", 40) + "\n");

                                    for (Product item : catProducts) {
                                        // [VENCIDO] follows the summary's before(now). Otherwise
                                        // the same truncation gives 0 to 30 for [A VENCER]. The
                                        // summary counts products up to 60 days out.
                                        int dias = (int) ((item.expiryDate.getTime() - now.getTime()) / 86400000L);
                                        String status = item.expiryDate.before(now) ? " [VENCIDO]" : (dias <= 30 ? " [A VENCER]" : "");

                                        String description = "• " + item.description + status + "\n";
                                        report.append(description);

                                        String unitName = item.unit.name;
                                        // Quantity is a double joined into a string, so a stored 5
                                        // prints as "5.0".
                                        report.append("  Código: " + item.code + " | Qtd: " + item.quantity + " " + unitName + "\n");
                                        report.append("  Validade: " + dateFormat.format(item.expiryDate) + "\n\n");
                                    }
                                }

                                report.append("\n");
                            }
                        }

                        // The footer is appended in every case, including the empty-selection
                        // message above.
                        report.append(StringsKt.repeat("═", 50) + "\n");
                        report.append("📱 Relatório gerado pelo CalteVan\n");
                        report.append("🌐 Be Ready. Stay Safe.\n");

                        String reportText = report.toString();
                        Intrinsics.checkNotNullExpressionValue(reportText, "toString(...)");

                        // Unlike the PDF branch, this read has no surrounding try, so a null check
                        // box throws out of onClick.
                        CompoundButton cb2 = f.allDepositsCheckBox;
                        if (cb2 != null) {
                            String reportName = cb2.isChecked() ?
                                    "Inventário Completo" : ((Location) CollectionsKt.first(selected)).name;
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setType("text/plain");
                            String subject = "Relatório de Inventário - " +
                                    reportName +
                                    " - CalteVan";
                            shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
                            shareIntent.putExtra("android.intent.extra.TEXT", reportText);
                            // The chooser lets the user pick the receiving app; the subject and
                            // the full report travel as the standard SEND extras.
                            f.startActivity(Intent.createChooser(shareIntent, "Compartilhar Relatório"));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("chkTodosDepositos");
                            throw null;
                        }
                    }
                }
                return;
            }
        }
    }
}
