/*
 * Dispatches clicks on the profile screen's buttons by the kind number set at construction, and
 * every branch works on the one fragment held. Kinds 0 and 3 open option lists whose choices go to
 * ProfileDialogClickListener with kinds 0 and 2. Kind 1 opens a name editor whose Salvar button
 * goes to a DialogClickListener. Kind 2 builds a plain-text report of all products and locations
 * and hands it to a share chooser. Any other kind asks for confirmation of logout through
 * ProfileDialogClickListener kind 3.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.location.data.LocalManager;
import app.location.data.ProductManager;
import app.inventory.Location;
import app.inventory.Product;
import kotlin.jvm.internal.Intrinsics;
import app.location.listeners.DialogClickListener;

public final class ProfileClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 avatar menu, 1 name editor, 2 export, 3 settings menu, and
     * any other value the logout confirmation.
     */
    public final int kind;
    public final ProfileFragment fragment;

    public ProfileClickListener(ProfileFragment profileFragment, int i) {
        this.kind = i;
        this.fragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ProfileFragment profileFragment = this.fragment;
                // checkNotNullParameter throws a NullPointerException for a null fragment before
                // any dialog is built.
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                // The order of these labels fixes the index that ProfileDialogClickListener kind 0
                // receives: 0 camera, 1 gallery, 2 remove.
                String[] opsAvatar = {"📷 Tirar foto", "🖼️ Escolher da galeria", "🔄 Remover avatar"};
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(profileFragment.requireContext());
                builder.setTitle("Alterar Avatar");
                builder.setItems(opsAvatar, new ProfileDialogClickListener(profileFragment, 0));
                builder.show();
                return;
            }

            case 1: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                TextView txtNomeUsuario = profileFragment.txtNomeUsuario;
                // If the name view was never set, this throws UninitializedPropertyAccessException
                // and no dialog opens.
                if (txtNomeUsuario == null) Intrinsics.throwUninitializedPropertyAccessException("txtNomeUsuario");
                String name = txtNomeUsuario.getText().toString();

                // The editor starts with the name currently shown, and this same input view is
                // handed, together with the fragment, to the Salvar listener.
                TextInputEditText input = new TextInputEditText(profileFragment.requireContext(), null);

                input.setText(name);
                input.setHint("Digite seu nome");
                // setPadding takes pixels, so the 40 is not scaled by screen density.
                input.setPadding(40, 40, 40, 40);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(profileFragment.requireContext());
                builder.setTitle("Editar Perfil");
                builder.setMessage("Alterar nome de usuário:");
                builder.setView(input);
                builder.setPositiveButton("Salvar", new DialogClickListener(4, input, profileFragment));
                // A null listener lets Cancelar just dismiss the dialog.
                builder.setNegativeButton("Cancelar", null);
                builder.show();
                return;
            }

            case 2: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                // Any exception thrown while loading the lists, reading an unset view, formatting
                // or starting the chooser is caught below. It is logged and shown as a toast
                // instead of propagating.
                try {
                    List<Product> products = ProductManager.getProducts();
                    List<Location> locations = LocalManager.getLocals();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("=== RELATÓRIO STOCK SOS ===\n");
                    // The header date is day/month/year hour:minute in the device's default
                    // locale, taken at the moment of export.
                    stringBuilder.append("Data: ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date())).append('\n');
                    TextView txtNomeUsuario = profileFragment.txtNomeUsuario;
                    if (txtNomeUsuario == null) Intrinsics.throwUninitializedPropertyAccessException("txtNomeUsuario");
                    stringBuilder.append("Usuário: ").append(txtNomeUsuario.getText()).append('\n');
                    TextView txtEmail = profileFragment.txtEmail;
                    if (txtEmail == null) Intrinsics.throwUninitializedPropertyAccessException("txtEmail");
                    stringBuilder.append("Email: ").append(txtEmail.getText()).append('\n');
                    stringBuilder.append('\n');
                    stringBuilder.append("=== ESTATÍSTICAS ===\n");
                    stringBuilder.append("Total de produtos: ").append(products.size()).append('\n');
                    stringBuilder.append("Total de locais: ").append(locations.size()).append('\n');
                    stringBuilder.append('\n');
                    stringBuilder.append("=== LOCAIS ===\n");
                    // Each location becomes one line with its name and identifier, in the order
                    // getLocals returns them.
                    Iterator it = locations.iterator();
                    while (it.hasNext()) {
                        Location location = (Location) it.next();
                        stringBuilder.append("- ").append(location.name).append(" (ID: ").append(location.identifier).append(")").append('\n');
                    }
                    stringBuilder.append('\n');
                    stringBuilder.append("=== PRODUTOS ===\n");
                    Iterator it2 = products.iterator();
                    while (it2.hasNext()) {
                        Product product = (Product) it2.next();
                        // A linear scan of the locations for each product, so the report does up
                        // to products × locations comparisons; the first location with a matching
                        // identifier wins.
                        Iterator it3 = locations.iterator();
                        Object found;
                        // find the location the product is stored in
                        while (true) {
                            if (!it3.hasNext()) {
                                found = null;
                                break;
                            }
                            Object next = it3.next();
                            if (Intrinsics.areEqual(((Location) next).identifier, product.locationId)) {
                                found = next;
                                break;
                            }
                        }
                        Location location2 = (Location) found;
                        String locationName = location2 != null ? location2.name : null;
                        // A product whose locationId matches no location is labelled Local
                        // desconhecido rather than failing.
                        if (locationName == null) {
                            locationName = "Local desconhecido";
                        }
                        stringBuilder.append("- ").append(product.description).append('\n');
                        stringBuilder.append("  Código: ").append(product.code).append('\n');
                        // unit and category are read through .name, so each must be non-null;
                        // otherwise the NullPointerException reaches the catch and nothing is
                        // shared.
                        stringBuilder.append("  Quantidade: ").append(product.quantity).append(" ").append(product.unit.name).append('\n');
                        stringBuilder.append("  Categoria: ").append(product.category.name).append('\n');
                        stringBuilder.append("  Local: ").append(locationName).append('\n');
                        stringBuilder.append("  Validade: ").append(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(product.expiryDate)).append('\n');
                        stringBuilder.append('\n');
                    }
                    String exportData = stringBuilder.toString();
                    Intrinsics.checkNotNullExpressionValue(exportData, "toString(...)");
                    // ACTION_SEND with text/plain and a subject offers the report to any app that
                    // accepts shared text. createChooser shows the picker rather than a remembered
                    // default app.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, exportData);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Relatório Stock SOS");
                    shareIntent.setType("text/plain");
                    Intent chooser = Intent.createChooser(shareIntent, "Exportar dados via...");
                    profileFragment.startActivity(chooser);
                } catch (Exception e) {
                    Log.e("PerfilFragment", "Erro ao exportar dados", e);
                    Toast.makeText(profileFragment.requireContext(), "Erro ao exportar dados", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 3: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                // Label order fixes the index ProfileDialogClickListener kind 2 receives: 0
                // password reset, 1 about, 2 clear data.
                String[] opsConfig = {"Alterar senha", "Sobre o aplicativo", "Limpar dados locais"};

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(profileFragment.requireContext());
                builder.setTitle("Configurações");
                builder.setItems(opsConfig, new ProfileDialogClickListener(profileFragment, 2));
                builder.show();
                return;
            }

            default: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(profileFragment.requireContext());
                builder.setTitle("Sair");
                builder.setMessage("Tem certeza que deseja sair da sua conta?");
                // Only SIM, SAIR triggers logout, through kind 3, which ProfileDialogClickListener
                // handles in its default branch.
                builder.setPositiveButton("SIM, SAIR", new ProfileDialogClickListener(profileFragment, 3));
                builder.setNegativeButton("CANCELAR", null);
                builder.show();
                return;
            }
        }
    }
}
