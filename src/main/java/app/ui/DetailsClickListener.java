/*
 * Handles a tap on a product control in one of three ways chosen by mode: mode 0 opens the
 * fragment's edit dialog, mode 1 its delete confirmation, and any other mode builds a full details
 * dialog. The details path computes whole days until expiry and picks a status label from that
 * count. It then finds the product's location by identifier in the fragment's locations list,
 * formats the stored dates and assembles one text block. The dialog's buttons hand the follow-up
 * work to ProductActionListener, with mode 1 for editing, 2 for the image viewer and 3 or 4 for
 * removal.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import app.inventory.Location;
import app.inventory.Product;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class DetailsClickListener implements android.view.View.OnClickListener {
    public final app.ui.InventoryFragment owner;
    public final app.inventory.Product product;
    /**
     * Fixed at construction; 0 selects edit, 1 selects delete, and every other value shows the
     * details dialog.
     */
    public final int mode;

    public DetailsClickListener(InventoryFragment fragment, Product product, int mode) {
        this.mode = mode;
        this.owner = fragment;
        this.product = product;
    }


    @Override
    public final void onClick(View view) {

        switch (this.mode) {
            case 0: {
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Product product = this.product;
                Intrinsics.checkNotNullParameter(product, "$produto");
                fragment.showEditDialog(product);
                break;
            }
            case 1: {
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Product product = this.product;
                Intrinsics.checkNotNullParameter(product, "$produto");
                fragment.showDeleteConfirm(product);
                break;
            }
            default: {
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Product product = this.product;
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                Date now = new Date();
                long produtoexpiration = product.expiryDate.getTime();
                long agoraEndExpiration = now.getTime();
                // Milliseconds are divided by one day and truncated toward zero, so 36 hours ahead
                // gives 1 day and 12 hours past gives 0, which still reads as due today.
                int daysUntilExpiration = (int) ((produtoexpiration - agoraEndExpiration) / (24 * 60 * 60 * 1000));
                String status;
                // Buckets run negative, exactly 0, 1 to 7, 8 to 30, then above 30; for example 10
                // days falls in the 8 to 30 bucket and 45 days reads as valid.
                if (daysUntilExpiration < 0) {
                    status = "\u2717 VENCIDO h\u00e1 " + (-daysUntilExpiration) + " dias";
                } else if (daysUntilExpiration == 0) {
                    status = "\u25B2 VENCE HOJE";
                } else if (daysUntilExpiration <= 7) {
                    status = "\u25B2 Vence em " + daysUntilExpiration + " dias";
                } else if (daysUntilExpiration <= 30) {
                    status = "\u25D7 Vence em " + daysUntilExpiration + " dias";
                } else {
                    status = "\u2713 V\u00e1lido por " + daysUntilExpiration + " dias";
                }
                ArrayList locationsList = fragment.locations;
                Location elemento = null;
                // Linear search where the first location with an equal identifier wins; with no
                // match elemento stays null and the fallback name below is used.
                for (Object elementoIdentificador : locationsList) {
                    Location location = (Location) elementoIdentificador;
                    if (Intrinsics.areEqual(location.identifier, product.locationId)) {
                        elemento = (Location) elementoIdentificador;
                        break;
                    }
                }
                String LocalNome = "Local desconhecido";
                if (elemento != null && elemento.name != null) {
                    LocalNome = elemento.name;
                }
                String imagePath = product.imagePath;
                // A null path and an empty path both count as having no image, and this flag later
                // decides which buttons the dialog gets.
                boolean naoContemImage = imagePath == null || (imagePath.length() == 0);
                String nomeUnidade = product.unit.name;
                String nomeCategoria = product.category.name;
                String imgStatus = !naoContemImage ? "Dispon\u00edvel - Toque para visualizar" : "N\u00e3o cadastrada";
                String ExpiryDateFormatado = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(product.expiryDate);
                String registeredDate = formatter.format(product.registeredAt);
                String updatedDate = formatter.format(product.updatedAt);
                // trimIndent strips the indentation common to all lines and drops the blank first
                // and last lines, so the message starts at the heading.
                String messageBox = StringsKt.trimIndent("\n        \u25a0 DETALHES COMPLETOS\n        \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n        \n        \u25e6 Produto: " + product.description + "\n        # C\u00f3digo: " + product.code + "\n        \u25a0 Quantidade: " + product.quantity + " " + nomeUnidade + "\n        \u25c8 Categoria: " + nomeCategoria + "\n        \u25a3 Local: " + LocalNome + "\n        \u25c9 Imagem: " + imgStatus + "\n        \n        \u25f7 VALIDADE\n        \u25d7 Data: " + ExpiryDateFormatado + "\n        \u25b2 Status: " + status + "\n        \n        \u25c8 HIST\u00d3RICO\n        \u25d7 Cadastrado: " + registeredDate + "\n        \u25cc Atualizado: " + updatedDate + "\n        \n        \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n    ");

                // The neutral button starts as a close button with a null listener, so pressing it
                // only dismisses the dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(fragment.requireContext()).setTitle("\u25A0 Detalhes do Produto").setMessage(messageBox).setPositiveButton("\u25C8 EDITAR", new ProductActionListener(fragment, product, 1)).setNeutralButton("\u2715 FECHAR", null);
                if (!naoContemImage) {
                    // With an image, the negative slot opens the viewer and the neutral slot is
                    // reassigned to removal, replacing the close button set above.
                    alert.setNegativeButton("\u25C9 VER IMAGEM", new ProductActionListener(fragment, product, 2)).setNeutralButton("\u2717 REMOVER", new ProductActionListener(fragment, product, 3));
                } else {
                    // Without an image, removal takes the negative slot; in ProductActionListener
                    // mode 4 and mode 3 both end in showDeleteConfirm.
                    alert.setNegativeButton("\u2717 REMOVER", new ProductActionListener(fragment, product, 4));
                }

                alert.show();

            }
        }
    }
}
