package com.google.android.material.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.R;
import app.inventory.LocalType;
import app.ui.DismissDialogClickListener;
import app.ui.LocalSaveClickListener;
import app.ui.LocationsFragment;
import app.ui.ThemedSpinnerAdapter;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * The "add location" button of LocationsFragment (kind 4): opens the new-location dialog with
 * name, description and type, saved by LocalSaveClickListener action 0.
 */
public final class l_2 implements View.OnClickListener {
    public final int kind;
    public final LocationsFragment fragment;

    public l_2(LocationsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        LocationsFragment owner = this.fragment;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Context context = owner.requireContext();
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(1);
        parent.setPadding(32, 24, 32, 24);
        parent.setBackgroundColor(ContextCompat.getColor(context, R.color.TerciarioEscuro));
        TextView labelNome = new TextView(context);
        labelNome.setText("Nome do Local:");
        labelNome.setTextSize(16.0f);
        labelNome.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
        labelNome.setTypeface(null, 1);
        labelNome.setPadding(0, 0, 0, 12);
        parent.addView(labelNome);
        EditText nomeInput = new EditText(context);
        nomeInput.setHint("Nome do local");
        nomeInput.setPadding(16, 16, 16, 16);
        nomeInput.setBackgroundColor(ContextCompat.getColor(context, R.color.PrimaryColorLight));
        nomeInput.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
        nomeInput.setHintTextColor(ContextCompat.getColor(context, R.color.TextoClaro));
        nomeInput.setTextSize(16.0f);
        parent.addView(nomeInput);
        TextView labelDesc = new TextView(context);
        labelDesc.setText("Descrição:");
        labelDesc.setTextSize(16.0f);
        labelDesc.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
        labelDesc.setTypeface(null, 1);
        labelDesc.setPadding(0, 20, 0, 12);
        parent.addView(labelDesc);
        EditText descInput = new EditText(context);
        descInput.setHint("Descrição (opcional)");
        descInput.setPadding(16, 16, 16, 16);
        descInput.setBackgroundColor(ContextCompat.getColor(context, R.color.PrimaryColorLight));
        descInput.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
        descInput.setHintTextColor(ContextCompat.getColor(context, R.color.TextoClaro));
        descInput.setTextSize(16.0f);
        parent.addView(descInput);
        TextView labelTipo = new TextView(context);
        labelTipo.setText("Tipo:");
        labelTipo.setTextSize(16.0f);
        labelTipo.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
        labelTipo.setTypeface(null, 1);
        labelTipo.setPadding(0, 20, 0, 12);
        parent.addView(labelTipo);
        // The items are the LocalType names; LocalSaveClickListener maps the selected text back.
        ArrayList<String> tipos = new ArrayList<>();
        for (LocalType tipo : LocalType.values()) {
            tipos.add(tipo.name());
        }
        Spinner tipoSpinner = new Spinner(context);
        ThemedSpinnerAdapter adapter = new ThemedSpinnerAdapter(context, tipos, 1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipoSpinner.setAdapter(adapter);
        tipoSpinner.setPadding(16, 16, 16, 16);
        tipoSpinner.setBackgroundColor(ContextCompat.getColor(context, R.color.PrimaryColorLight));
        parent.addView(tipoSpinner);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog);
        builder.setView(parent);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.TerciarioEscuro);
        }
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(0);
        buttonContainer.setPadding(32, 24, 32, 24);
        buttonContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.TerciarioEscuro));
        Button cancelBtn = new Button(context);
        cancelBtn.setText("CANCELAR");
        cancelBtn.setTextSize(14.0f);
        cancelBtn.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
        cancelBtn.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034841));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, 120, 1.0f);
        cancelParams.setMargins(0, 0, 12, 0);
        cancelBtn.setLayoutParams(cancelParams);
        cancelBtn.setOnClickListener(new DismissDialogClickListener(dialog, 0));
        Button confirmBtn = new Button(context);
        confirmBtn.setText("CRIAR");
        confirmBtn.setTextSize(14.0f);
        confirmBtn.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
        confirmBtn.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.SecundarioAzul));
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, 120, 1.0f);
        confirmParams.setMargins(12, 0, 0, 0);
        confirmBtn.setLayoutParams(confirmParams);
        // Action 0 reads the name, description and the spinner's selection when clicked.
        confirmBtn.setOnClickListener(new LocalSaveClickListener(nomeInput, descInput, tipoSpinner, context, owner, dialog, 0));
        buttonContainer.addView(cancelBtn);
        buttonContainer.addView(confirmBtn);
        LinearLayout finalLayout = new LinearLayout(context);
        finalLayout.setOrientation(1);
        finalLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.TerciarioEscuro));
        TextView title = new TextView(context);
        title.setText("NOVO LOCAL");
        title.setTextSize(20.0f);
        title.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
        title.setTypeface(null, 1);
        title.setGravity(17);
        title.setPadding(32, 32, 32, 16);
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.SecundarioAzul));
        finalLayout.addView(title);
        finalLayout.addView(parent);
        finalLayout.addView(buttonContainer);
        dialog.setView(finalLayout);
        dialog.show();
    }
}
