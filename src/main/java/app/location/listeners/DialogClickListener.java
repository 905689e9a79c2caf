/*
 * Handles dialog button and item clicks for several screens. Kind picks the action, and first and
 * second hold its two inputs, cast to whatever types that action expects. Kind 0 sends a Firebase
 * password-reset email for a valid address typed in a Login dialog. Kind 1 moves from Register to
 * Login and passes the new account's email. Kind 2 picks camera or gallery for an
 * InventoryFragment by list position. Kind 3 deletes a location through LocalManager, moves its
 * products to the default location and refreshes LocationsFragment. Any other kind renames the
 * user on the profile screen. Callers must pass first and second in the order each case casts
 * them.
 */
package app.location.listeners;

import callbacks.ResultListener;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.caltevan.caltevan.Login;
import com.caltevan.caltevan.Register;

import java.util.ArrayList;
import java.util.Iterator;

import app.inventory.Product;
import app.inventory.Location;
import app.location.data.LocalManager;
import app.location.data.ProductManager;
import app.ui.InventoryFragment;
import app.ui.LocationsFragment;
import app.ui.ProfileFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Its type depends on kind: the email input for 0, the Register activity for 1, a Context for
     * 2, the Location to delete for 3, and otherwise the name input.
     */
    public final Object first;
    /**
     * Its type depends on kind: Login for 0, the email string for 1, InventoryFragment for 2,
     * LocationsFragment for 3, and otherwise ProfileFragment.
     */
    public final Object second;

    public DialogClickListener(int id, Object first, Object second) {
        this.kind = id;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        TextInputEditText inputShop;
        ProfileFragment profileFragment;
        final Register register;
        String email;
        InventoryFragment inventoryFragment;

        switch (kind) {
            case 0:
                int version = Login.VERSION;
                inputShop = (TextInputEditText) first;
                Login login = (Login) second;
                String email2 = StringsKt.trim((CharSequence) String.valueOf(inputShop.getText())).toString();
                // The address must be non-empty and fully match the email pattern; otherwise only
                // a toast appears and no request is sent.
                if (email2.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email2).matches()) {
                    login.setLoading(true);
                    FirebaseAuth auth = login.auth;
                    if (auth != null) {
                        // ResultListener with kind 6 receives the task result, together with the
                        // login screen and the address that was used.
                        auth.sendPasswordResetEmail(email2).addOnCompleteListener(new ResultListener(6, login, email2));
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("auth");
                    throw null;
                }
                Toast.makeText(login, "Por favor, digite um email válido", Toast.LENGTH_SHORT).show();
                return;

            case 1:
                int registerVersion = Register.VERSION;
                register = (Register) first;
                Intrinsics.checkNotNullParameter(register, "this$0");
                email = (String) second;
                Intrinsics.checkNotNullParameter(email, "$email");
                
                Log.d("RegisterActivity", "USUÁRIO CLICOU EM CONTINUAR");
                // Dismissing first keeps the dialog from staying attached to Register after
                // finish().
                dialog.dismiss();
                Log.d("RegisterActivity", "REDIRECIONANDO PARA LOGIN");
                Log.d("RegisterActivity", "EMAIL: " + email);
                
                try {
                    Intent intent = new Intent(register, Login.class);
                    // Login can read the address back under the key email_from_register.
                    intent.putExtra("email_from_register", email);
                    // CLEAR_TOP closes any activities stacked above an existing Login in the task,
                    // so Back does not return to Register.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.d("RegisterActivity", "INTENT CRIADO, INICIANDO ACTIVITY");
                    register.startActivity(intent);
                    Log.d("RegisterActivity", "FINALIZANDO REGISTER ACTIVITY");
                    // Finishing Register removes it from the back stack as well.
                    register.finish();
                    Log.d("RegisterActivity", "REDIRECIONAMENTO CONCLUÍDO");
                } catch (Exception e) {
                    Log.e("RegisterActivity", "ERRO NO REDIRECIONAMENTO", e);
                    Toast.makeText(register, "Conta criada! Volte manualmente para o login.", Toast.LENGTH_LONG).show();
                }
                return;

            case 2:
                Context context = (Context) first;
                inventoryFragment = (InventoryFragment) second;
                Intrinsics.checkNotNullParameter(inventoryFragment, "this$0");
                
                // position is the index of the tapped dialog item: 0 is camera, 1 is gallery, and
                // any other index does nothing.
                switch (position) {
                    case 0:
                        // The camera starts directly only when permission is already granted;
                        // otherwise the permission request is launched instead.
                        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                        if (cameraPermission == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            inventoryFragment.launchCamera();
                        } else {
                            ActivityResultLauncher permissionLauncher = inventoryFragment.cameraPermissionLauncher;
                            if (permissionLauncher != null) {
                                permissionLauncher.launch(Manifest.permission.CAMERA);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("cameraPermissionLauncher");
                                throw null;
                            }
                        }
                        return;
                    case 1:
                        ActivityResultLauncher galleryLauncher = inventoryFragment.galleryLauncher;
                        if (galleryLauncher != null) {
                            galleryLauncher.launch("image/*");
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("galleryLauncher");
                            throw null;
                        }
                        return;
                }
                return;

            case 3:
                Location local = (Location) first;
                LocationsFragment locationsFragment = (LocationsFragment) second;
                Intrinsics.checkNotNullParameter(locationsFragment, "this$0");
                
                // The id and name are read before removal so that the logs and the toast can still
                // use them afterwards.
                String localId = local.identifier;
                String localName = local.name;
                SharedPreferences prefs = LocalManager.prefs;
                
                Intrinsics.checkNotNullParameter(localId, "localId");
                
                // Encontrar e remover o local
                ArrayList locals = LocalManager.locals;
                Location foundLocal = null;
                Iterator iterator = locals.iterator();
                // This is a linear search for the first location whose identifier equals localId;
                // foundLocal stays null when nothing matches.
                while (true) {
                    if (!iterator.hasNext()) {
                        foundLocal = null;
                        break;
                    }
                    Object element = iterator.next();
                    Location l = (Location) element;
                    if (Intrinsics.areEqual(l.identifier, localId)) {
                        foundLocal = l;
                        break;
                    }
                }
                
                Location localToRemove = foundLocal;
                // The default location is never removed here, and an unknown id leaves the list
                // unchanged.
                if (localToRemove != null && !localToRemove.isDefault) {
                    locals.remove(localToRemove);
                    // The shortened list is saved before any products are moved.
                    LocalManager.saveLocals();
                    
                    // Mover produtos deste local para o local padrão
                    Iterator defaultIterator = locals.iterator();
                    Object defaultElement = null;
                    while (defaultIterator.hasNext()) {
                        Object element = defaultIterator.next();
                        Location l = (Location) element;
                        if (l.isDefault) {
                            defaultElement = element;
                            break;
                        }
                    }
                    
                    Location defaultLocal = (Location) defaultElement;
                    // If there is no default location, products keep the deleted location's id.
                    if (defaultLocal != null) {
                        try {
                            ArrayList products = ProductManager.getProductsByLocal(localId);
                            Iterator productIterator = products.iterator();
                            while (productIterator.hasNext()) {
                                Object element = productIterator.next();
                                Product product = (Product) element;
                                // Each product is passed to Product.copy together with the default
                                // location's identifier, and the result is saved through
                                // ProductManager.
                                Product updatedProduct = Product.copy(
                                    product, null, 0.0, null, null, null, 
                                    defaultLocal.identifier, null, null, 3967
                                );
                                ProductManager.updateProduct(updatedProduct);
                            }
                            Log.d("LocalManager", products.size() + " produtos movidos do local " + localId + " para " + defaultLocal.name);
                        } catch (Exception e) {
                            Log.e("LocalManager", "Erro ao mover produtos: " + e.getMessage());
                        }
                    }
                    
                    Log.d("LocalManager", "Local removido: " + localToRemove.name + ". Total restante: " + locals.size());
                } else {
                    Log.w("LocalManager", "Local não pode ser removido (padrão ou não encontrado): " + localId);
                }
                
                // Mostrar toast de sucesso
                Toast.makeText(
                    locationsFragment.requireContext(),
                    "Local '" + localName + "' removido com sucesso!",
                    Toast.LENGTH_SHORT
                ).show();
                
                // Recarregar lista
                locationsFragment.loadLocations();
                // The list is reloaded and the view refreshed after either branch, so the screen
                // shows LocalManager's current list.
                locationsFragment.refreshView();
                
                Log.d(locationsFragment.logTag, "Local removido: " + localName);
                return;

            default:
                inputShop = (TextInputEditText) first;
                profileFragment = (ProfileFragment) second;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                
                String newName = StringsKt.trim((CharSequence) String.valueOf(inputShop.getText())).toString();
                // Names shorter than 2 characters after trimming are rejected, so "A" fails and
                // "Al" passes.
                if (newName.length() > 0 && newName.length() >= 2) {
                    // Mode 0 is Context.MODE_PRIVATE; the name is stored under the key user_name.
                    SharedPreferences userPrefs = profileFragment.requireContext().getSharedPreferences("CalteVanPrefs", 0);
                    // apply() writes asynchronously, so the label and toast update without waiting
                    // for the disk.
                    userPrefs.edit().putString("user_name", newName).apply();
                    
                    // The label is updated only after the value has been saved, so a null label
                    // throws after the new name is already stored.
                    TextView userNameText = profileFragment.txtNomeUsuario;
                    if (userNameText != null) {
                        userNameText.setText(newName);
                        Toast.makeText(profileFragment.requireContext(), "Nome atualizado com sucesso", Toast.LENGTH_SHORT).show();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("txtNomeUsuario");
                        throw null;
                    }
                } else {
                    Toast.makeText(profileFragment.requireContext(), "Nome deve ter pelo menos 2 caracteres", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
