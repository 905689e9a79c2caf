/*
 * Handles the two buttons on each location card, choosing by the action value given at
 * construction. For action 0 it builds an edit dialog in code: two text fields prefilled with the
 * location's name and description, a cancel button and a save button, all placed under a title bar
 * and shown at once. For any other action it counts the products stored at the location through
 * ProductManager and shows a confirmation whose wording depends on that count, handing the
 * location and fragment to a DialogClickListener on the positive button. The fragment supplies the
 * context for both dialogs, so it must still be attached when the click arrives.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.R;
import app.inventory.Location;
import app.location.data.ProductManager;
import app.location.listeners.DialogClickListener;
import kotlin.jvm.internal.Intrinsics;
import app.util.KeyBuilder;

import java.util.ArrayList;

public final class LocationClickListener implements View.OnClickListener {
    // 0 opens the edit dialog, any other value asks to remove the location
    public final int action;
    public final LocationsFragment fragment;
    public final Location location;

    /**
     * The fragment and location are kept by reference, so the dialog opened on click reads the
     * location's name and description as they are at click time.
     */
    public LocationClickListener(LocationsFragment fragment, Location location, int i) {
        this.action = i;
        this.fragment = fragment;
        this.location = location;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Location location = this.location;
                LocationsFragment owner = this.fragment;
                // Fails fast with a Kotlin null-check exception if no fragment was given;
                // requireContext on the next line throws IllegalStateException if the fragment is
                // no longer attached.
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Context context = owner.requireContext();
                LinearLayout parent = new LinearLayout(context);
                // Vertical column (LinearLayout.VERTICAL is 1) holding name label, name field,
                // description label and description field, in the order they are added below.
                parent.setOrientation(1);
                parent.setPadding(32, 24, 32, 24);
                parent.setBackgroundColor(ContextCompat.getColor(context, R.color.TerciarioEscuro));
                final EditText nomeInput = new EditText(context);
                nomeInput.setHint("Nome do local");
                // Both fields start with the location's current values, so the user edits them
                // rather than retyping them.
                nomeInput.setText(location.name);
                nomeInput.setPadding(16, 16, 16, 16);
                nomeInput.setBackgroundColor(ContextCompat.getColor(context, R.color.PrimaryColorLight));
                nomeInput.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
                nomeInput.setHintTextColor(ContextCompat.getColor(context, R.color.TextoClaro));
                nomeInput.setTextSize(16.0f);
                TextView labelNome = new TextView(context);
                labelNome.setText("Nome do Local:");
                labelNome.setTextSize(16.0f);
                labelNome.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
                labelNome.setTypeface(null, 1);
                labelNome.setPadding(0, 0, 0, 12);
                parent.addView(labelNome);
                parent.addView(nomeInput);
                final EditText descInput = new EditText(context);
                descInput.setHint("Descrição (opcional)");
                descInput.setText(location.description);
                descInput.setPadding(16, 16, 16, 16);
                descInput.setBackgroundColor(ContextCompat.getColor(context, R.color.PrimaryColorLight));
                descInput.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
                descInput.setHintTextColor(ContextCompat.getColor(context, R.color.TextoClaro));
                descInput.setTextSize(16.0f);
                TextView labelDesc = new TextView(context);
                labelDesc.setText("Descrição:");
                labelDesc.setTextSize(16.0f);
                labelDesc.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
                labelDesc.setTypeface(null, 1);
                // Top padding of 20 separates this second label from the name field above it; the
                // first label has none.
                labelDesc.setPadding(0, 20, 0, 12);
                parent.addView(labelDesc);
                parent.addView(descInput);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog);
                // dialog.setView below replaces this view before show() runs, so parent ends up
                // only as the middle child of finalLayout.
                builder.setView(parent);
                // The dialog is created here, before the buttons, because both button listeners
                // are constructed with this dialog instance.
                final AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                // getWindow can return null, so the background is only set when a window exists.
                if (window != null) {
                    window.setBackgroundDrawableResource(R.color.TerciarioEscuro);
                }
                LinearLayout buttonContainer = new LinearLayout(context);
                buttonContainer.setOrientation(0);
                buttonContainer.setPadding(32, 24, 32, 24);
                buttonContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.TerciarioEscuro));
                final Button cancelBtn = new Button(context);
                cancelBtn.setText("CANCELAR");
                cancelBtn.setTextSize(14.0f);
                cancelBtn.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
                cancelBtn.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034841));
                // Width 0 with weight 1 splits the row equally between the two buttons; the 12 px
                // margins on their facing sides leave a 24 px gap, and each button is 120 px tall.
                LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, 120, 1.0f);
                cancelParams.setMargins(0, 0, 12, 0);
                cancelBtn.setLayoutParams(cancelParams);
                cancelBtn.setOnClickListener(new DismissDialogClickListener(dialog, 1));
                final Button confirmBtn = new Button(context);
                confirmBtn.setText("SALVAR");
                confirmBtn.setTextSize(14.0f);
                confirmBtn.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
                confirmBtn.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.SecundarioAzul));
                LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, 120, 1.0f);
                confirmParams.setMargins(12, 0, 0, 0);
                confirmBtn.setLayoutParams(confirmParams);
                // The listener receives the input fields themselves, not their text, so it can
                // read whatever the user typed at the moment SALVAR is pressed; it also gets the
                // location, context, fragment and dialog.
                confirmBtn.setOnClickListener(new LocalSaveClickListener(nomeInput, descInput, location, context, owner, dialog, 1));
                buttonContainer.addView(cancelBtn);
                buttonContainer.addView(confirmBtn);
                // Outer column that stacks the title bar, then parent, then the button row, in the
                // order added below.
                LinearLayout finalLayout = new LinearLayout(context);
                finalLayout.setOrientation(1);
                finalLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.TerciarioEscuro));
                TextView title = new TextView(context);
                title.setText("EDITAR LOCAL");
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
                return;
            // Every action other than 0 lands here, so any non-zero value opens the remove
            // confirmation.
            default:
                Location location2 = this.location;
                Fragment owner2 = this.fragment;
                Intrinsics.checkNotNullParameter(owner2, "this$0");
                Location localParaDeletar = location2;
                SharedPreferences preferences = ProductManager.prefs;
                // Products are looked up by the location's identifier; the size of this list
                // decides which message is shown and how the count is worded.
                ArrayList produtosNoLocal = ProductManager.getProductsByLocal(localParaDeletar.identifier);
                // For a location that holds products the count is spelled out, e.g. 1 gives "1
                // produto" and 3 gives "3 produtos", and the text says they will move to the main
                // depot.
                String str = "Este local possui " + produtosNoLocal.size() + " " + (produtosNoLocal.size() == 1 ? "produto" : "produtos") + ".\n\nTem certeza que deseja removê-lo?\n\nOs produtos serão movidos para o Depósito Principal.";
                // With an empty product list the message is built by KeyBuilder.build from the
                // location name instead, so the count-based text is only used when the list is
                // non-empty.
                String mensagem = produtosNoLocal.isEmpty() ? KeyBuilder.build(new StringBuilder("Tem certeza que deseja remover o local '"), localParaDeletar.name, "'?\n\nEsta ação não pode ser desfeita.") : str;
                AlertDialog.Builder builder2 = new AlertDialog.Builder(owner2.requireContext());
                builder2.setTitle("REMOVER LOCAL");
                builder2.setMessage(mensagem);
                // The positive listener is given the location and fragment; this method itself
                // does not change the location.
                builder2.setPositiveButton("SIM, REMOVER", new DialogClickListener(3, localParaDeletar, owner2));
                // A null listener leaves only AlertDialog's own behaviour of dismissing on a
                // button press, so CANCELAR just closes the dialog.
                builder2.setNegativeButton("CANCELAR", (DialogInterface.OnClickListener) null);
                builder2.show();
                return;
        }
    }
}
