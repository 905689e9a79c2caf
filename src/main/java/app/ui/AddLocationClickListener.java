package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.inventory.LocalType;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * The "add location" button of LocationsFragment (kind 4): opens the new-location dialog with
 * name, description and type, saved by LocalSaveClickListener action 0.
 */
public final class AddLocationClickListener implements View.OnClickListener {
    public final int kind;
    public final LocationsFragment fragment;

    public AddLocationClickListener(LocationsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        LocationsFragment owner = this.fragment;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Context context = owner.requireContext();
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setPadding(32, 24, 32, 24);
        EditText nomeInput = new EditText(context);
        nomeInput.setHint("Nome do local");
        parent.addView(nomeInput);
        EditText descInput = new EditText(context);
        descInput.setHint("Descrição (opcional)");
        parent.addView(descInput);
        // The items are the LocalType names; LocalSaveClickListener maps the selected text back.
        ArrayList<String> tipos = new ArrayList<>();
        for (LocalType tipo : LocalType.values()) {
            tipos.add(tipo.name());
        }
        Spinner tipoSpinner = new Spinner(context);
        tipoSpinner.setAdapter(new ThemedSpinnerAdapter(context, tipos, 1));
        parent.addView(tipoSpinner);
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog)
                .setTitle("NOVO LOCAL")
                .setView(parent)
                .setNegativeButton("CANCELAR", null)
                .setPositiveButton("CRIAR", null)
                .show();
        // Action 0 reads the fields when clicked and leaves the dialog open on an empty name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new LocalSaveClickListener(nomeInput, descInput, tipoSpinner, context, owner, dialog, 0));
    }
}
