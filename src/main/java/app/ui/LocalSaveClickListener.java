/*
 * Handles the save button of the location dialog. Action 0 creates a new location from the name,
 * description and type spinner; any other action edits an existing location, keeping its
 * identifier, type, default flag and creation date. Both paths write through LocalManager.locals
 * and LocalManager.saveLocals, then make the fragment reload and redraw. A blank name after
 * trimming shows a toast and leaves the dialog open.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.inventory.LocalType;
import app.inventory.Location;
import app.location.data.LocalManager;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class LocalSaveClickListener implements View.OnClickListener {
    /**
     * 0 selects the create path; any other value selects the edit path, which casts typeOrLocal to
     * Location.
     */
    public final int action;
    public final EditText nameField;
    public final EditText descriptionField;
    // Spinner when creating a local, the edited Location otherwise
    public final Object typeOrLocal;
    public final Context context;
    public final LocationsFragment fragment;
    public final AlertDialog dialog;

    public LocalSaveClickListener(EditText editText, EditText editText2, Object typeOrLocal, Context context, LocationsFragment locationsFragment, AlertDialog alertDialog, int n) {
        this.action = n;
        this.nameField = editText;
        this.descriptionField = editText2;
        this.typeOrLocal = typeOrLocal;
        this.context = context;
        this.fragment = locationsFragment;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        int n = this.action;
        switch (n) {
            case 0: {
                EditText editText = this.nameField;
                EditText editText2 = this.descriptionField;
                Spinner spinner = (Spinner) this.typeOrLocal;
                Context context = this.context;
                LocationsFragment locationsFragment = this.fragment;
                Intrinsics.checkNotNullParameter(locationsFragment, "this$0");
                // Trimmed so a name of only spaces counts as empty and is rejected below.
                String string = StringsKt.trim(editText.getText().toString()).toString();
                String string2 = StringsKt.trim(editText2.getText().toString()).toString();
                // The spinner's selected item is compared by its text.
                String string3 = spinner.getSelectedItem().toString();
                if (string.length() > 0) {
                    // Only the exact text "EXTERNO" gives the external type; any other selection,
                    // including different case, becomes internal.
                    LocalType localType = Intrinsics.areEqual(string3, "EXTERNO") ? LocalType.EXTERNO : LocalType.INTERNO;
                    // 33: id and creation date take their defaults
                    Location location = new Location(null, string, localType, string2, false, 33);
                    ArrayList locais = LocalManager.locals;
                    // The entry is appended to the shared list before LocalManager.saveLocals runs.
                    locais.add(location);
                    LocalManager.saveLocals();
                    int size = locais.size();
                    Log.d("LocalManager", "Local adicionado: " + location.name + ". Total: " + size);
                    Toast.makeText(context, "Local '" + string + "' criado com sucesso!", 0).show();
                    // Reloads from LocalManager before redrawing, so the new entry appears in the
                    // list.
                    locationsFragment.loadLocations();
                    locationsFragment.refreshView();
                    String string5 = "Novo local criado: ".concat(string);
                    Log.d(locationsFragment.logTag, string5);
                    // Dismissed only on success; on a blank name the dialog stays open so the user
                    // can correct it.
                    this.dialog.dismiss();
                    return;
                }
                Toast.makeText(context, "Nome do local \u00e9 obrigat\u00f3rio", 0).show();
                return;
            }
        }
        // Edit path, reached for any action other than 0.
        EditText editText = this.nameField;
        EditText editText3 = this.descriptionField;
        Location location = (Location) this.typeOrLocal;
        Context context2 = this.context;
        LocationsFragment locationsFragment = this.fragment;
        Intrinsics.checkNotNullParameter(locationsFragment, "this$0");
        String string6 = StringsKt.trim(editText.getText().toString()).toString();
        String string7 = StringsKt.trim(editText3.getText().toString()).toString();
        if (string6.length() > 0) {
            // A new Location replaces the old one, copying every field except name and description
            // from the edited instance.
            Location location2 = new Location(location.identifier, string6, location.type, string7, location.isDefault, location.dataCriacao);
            ArrayList locais = LocalManager.locals;
            String localId = location2.identifier;
            int index = -1;
            // Linear scan for the first location whose identifier equals the edited one; index
            // stays -1 when none matches.
            for (int i = 0; i < locais.size(); i++) {
                if (Intrinsics.areEqual(((Location) locais.get(i)).identifier, localId)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // Replaces the entry in place, so the location keeps its position in the list.
                locais.set(index, location2);
                LocalManager.saveLocals();
                Log.d("LocalManager", "Local atualizado: " + location2.name);
            } else {
                Log.w("LocalManager", "Local n\u00e3o encontrado para atualiza\u00e7\u00e3o: " + localId);
            }
            // Reached whether or not the entry was found.
            Toast.makeText(context2, "Local '" + string6 + "' atualizado com sucesso!", 0).show();
            locationsFragment.loadLocations();
            locationsFragment.refreshView();
            String string9 = "Local editado: ".concat(string6);
            Log.d(locationsFragment.logTag, string9);
            this.dialog.dismiss();
            return;
        }
        Toast.makeText(context2, "Nome do local \u00e9 obrigat\u00f3rio", 0).show();
    }
}
