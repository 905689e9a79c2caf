/*
 * Shows every stored location as a card, each with its product count, plus a totals line above
 * them. onViewCreated binds the four views, loads LocalManager and ProductManager from the
 * context, wires the add button, then runs loadLocations followed by refreshView; onResume repeats
 * that pair so returning to the screen picks up changes. loadLocations copies LocalManager's list
 * into the shared locations field and refreshView rebuilds all cards from it, so the refresh must
 * come after the load. Each card's edit and remove buttons hand the fragment and the location to a
 * LocationClickListener with action 0 or 1.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;

import app.R;
import app.inventory.LocalType;
import app.inventory.Location;
import app.location.data.LocalManager;
import app.location.data.ProductManager;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class LocationsFragment extends Fragment {
    /**
     * The four view fields stay null until onViewCreated binds them; refreshView throws an
     * uninitialized-property exception if it is called before that.
     */
    public TextView txtEstatisticasLocais;
    public Button btnAdicionarLocal;
    public LinearLayout containerLocais;
    public LinearLayout layoutMensagemVazia;
    public final String logTag = "LocaisUltimate";
    /**
     * Filled only through loadLocations. The same list object is cleared and refilled, never
     * replaced.
     */
    public final ArrayList<Location> locations = new ArrayList<>();

    @Override
    public final void onResume() {
        // Fragment checks after onResume that super.onResume ran and throws
        // SuperNotCalledException if it did not.
        super.onResume();
        // On first display this runs right after onViewCreated, so the list is loaded and drawn
        // twice; on later resumes it is the only reload.
        loadLocations();
        refreshView();
        Log.d(this.logTag, "Fragment resumed - dados recarregados");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        Log.d(this.logTag, "LOCAIS ULTIMATE iniciado");
        // Each lookup is null-checked and then cast, so the layout inflated in onCreateView must
        // contain these four ids with these view types, or binding fails here.
        View viewFindViewById = view.findViewById(R.id.txtEstatisticasLocais);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.txtEstatisticasLocais = (TextView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.btnAdicionarLocal);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.btnAdicionarLocal = (Button) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(R.id.containerLocais);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        this.containerLocais = (LinearLayout) viewFindViewById3;
        View viewFindViewById4 = view.findViewById(R.id.layoutMensagemVazia);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
        this.layoutMensagemVazia = (LinearLayout) viewFindViewById4;
        Log.d(this.logTag, "Views inicializadas");
        SharedPreferences localPreferences = LocalManager.prefs;
        // Both managers are loaded before the loadLocations and refreshView calls below,
        // which read from them.
        LocalManager.loadLocals(requireContext());
        SharedPreferences productPreferences = ProductManager.prefs;
        ProductManager.loadProducts(requireContext());
        Log.d(this.logTag, "Managers inicializados");
        Button button = this.btnAdicionarLocal;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnAdicionarLocal");
            throw null;
        }
        button.setOnClickListener(new AddLocationClickListener(this, 4));
        Log.d(this.logTag, "Click listeners configurados");
        loadLocations();
        refreshView();
    }

    public final void loadLocations() {
        // Clearing before addAll keeps the repeated calls from onViewCreated and onResume from
        // doubling entries; the field holds the elements getLocals returned at this moment, so
        // later changes in LocalManager appear only after another call.
        this.locations.clear();
        this.locations.addAll(LocalManager.getLocals());
        Log.d(this.logTag, "Locais carregados: " + this.locations.size());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would give the view two parents.
        return inflater.inflate(R.layout.fragment_locations_fixed, viewGroup, false);
    }

    public final void refreshView() {
        // The count is read once here and reused for the totals line, the empty check and the
        // closing log.
        int size = this.locations.size();
        LinearLayout linearLayout = this.containerLocais;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("containerLocais");
            throw null;
        }
        // Every rebuild starts from an empty container, so cards are never duplicated across
        // calls.
        linearLayout.removeAllViews();
        // The totals line is guarded on its own: any exception in this block, including the one
        // for an unbound text view, is only logged and the cards are still drawn.
        try {
            int size2 = ProductManager.products.size();
            TextView textView = this.txtEstatisticasLocais;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtEstatisticasLocais");
                throw null;
            }
            // Example: 1 location and 5 products gives "Total: 1 local • 5 produtos armazenados";
            // with 2 locations the word becomes "locais".
            textView.setText("Total: " + size + " " + (size == 1 ? "local" : "locais") + " • " + size2 + " produtos armazenados");
            Log.d(this.logTag, "Estatísticas atualizadas: " + size + " locais, " + size2 + " produtos");
        } catch (Exception e) {
            Log.e(this.logTag, "Erro ao atualizar estatísticas: " + e.getMessage());
        }
        // With no locations the empty-state layout is made visible (0 is View.VISIBLE) and no
        // cards are built; the container was already cleared above.
        if (size == 0) {
            LinearLayout emptyLayout = this.layoutMensagemVazia;
            if (emptyLayout != null) {
                emptyLayout.setVisibility(0);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("layoutMensagemVazia");
                throw null;
            }
        }
        LinearLayout emptyLayout2 = this.layoutMensagemVazia;
        if (emptyLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutMensagemVazia");
            throw null;
        }
        // 8 is View.GONE, so the empty message takes no space while cards are shown.
        emptyLayout2.setVisibility(8);
        Iterator<Location> it = this.locations.iterator();
        while (it.hasNext()) {
            Location next = it.next();
            Context context = requireContext();
            SharedPreferences productPreferences = ProductManager.prefs;
            // The product count for each card comes from a fresh lookup by identifier on every
            // refresh.
            ArrayList produtosNoLocal = ProductManager.getProductsByLocal(next.identifier);
            MaterialCardView cardView = new MaterialCardView(context, null);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the card spans the container width and
            // its height follows its content.
            cardView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.TerciarioEscuro));
            cardView.setCardElevation(4.0f);
            cardView.setRadius(12.0f);
            LinearLayout cardLayout = new LinearLayout(context);
            cardLayout.setOrientation(1);
            cardLayout.setPadding(20, 20, 20, 20);
            LinearLayout layoutHorizontal = new LinearLayout(context);
            layoutHorizontal.setOrientation(0);
            layoutHorizontal.setGravity(16);
            TextView iconText = new TextView(context);
            LocalType type = next.type;
            // icon chosen by the location type's position in its enum
            int iOrdinal = type.ordinal();
            // Ordinal 0 gives 🏢, 1 gives 🏭, and 2 or higher gives 📦, so reordering the LocalType
            // constants changes which icon each type shows.
            iconText.setText(iOrdinal != 0 ? iOrdinal != 1 ? "📦" : "🏭" : "🏢");
            iconText.setTextSize(32.0f);
            iconText.setGravity(17);
            iconText.setLayoutParams(new LinearLayout.LayoutParams(64, 64));
            iconText.setBackgroundColor(ContextCompat.getColor(context, R.color.TextoClaro));
            iconText.setPadding(8, 8, 8, 8);
            layoutHorizontal.addView(iconText);
            LinearLayout layoutInfo = new LinearLayout(context);
            layoutInfo.setOrientation(1);
            layoutInfo.setPadding(16, 0, 16, 0);
            // Width 0 with weight 1 lets the text column take the space left between the icon and
            // the optional badge.
            layoutInfo.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView nameText = new TextView(context);
            nameText.setText(next.name);
            nameText.setTextSize(18.0f);
            nameText.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
            nameText.setTypeface(null, 1);
            layoutInfo.addView(nameText);
            TextView typeText = new TextView(context);
            boolean isDefault = next.isDefault;
            // The type is shown by its enum constant name; a default location gets " • PADRÃO"
            // appended, a non-default one just a trailing space.
            typeText.setText(type.name() + " " + (isDefault ? "• PADRÃO" : ""));
            typeText.setTextSize(14.0f);
            typeText.setTextColor(ContextCompat.getColor(context, R.color.TextoClaro));
            layoutInfo.addView(typeText);
            TextView qtyText = new TextView(context);
            qtyText.setText(produtosNoLocal.size() + " " + (produtosNoLocal.size() == 1 ? "produto" : "produtos") + " armazenados");
            qtyText.setTextSize(14.0f);
            qtyText.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
            layoutInfo.addView(qtyText);
            layoutHorizontal.addView(layoutInfo);
            if (isDefault) {
                TextView defaultBadge = new TextView(context);
                defaultBadge.setText("PADRÃO");
                defaultBadge.setTextSize(10.0f);
                defaultBadge.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
                defaultBadge.setBackgroundColor(ContextCompat.getColor(context, R.color.SecundarioAzul));
                defaultBadge.setPadding(12, 6, 12, 6);
                defaultBadge.setGravity(17);
                layoutHorizontal.addView(defaultBadge);
            }
            cardLayout.addView(layoutHorizontal);
            final String description = next.description;
            // Calling length() requires a non-null description; an empty one adds no text view, so
            // the card has no blank gap.
            if (description.length() > 0) {
                TextView descText = new TextView(context);
                descText.setText(description);
                descText.setTextSize(14.0f);
                descText.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
                descText.setAlpha(0.8f);
                descText.setPadding(0, 12, 0, 12);
                cardLayout.addView(descText);
            }
            LinearLayout layoutBotoes = new LinearLayout(context);
            layoutBotoes.setOrientation(0);
            layoutBotoes.setPadding(0, 16, 0, 0);
            Button btnEditar = new Button(context);
            btnEditar.setText("EDITAR");
            btnEditar.setTextSize(12.0f);
            btnEditar.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
            btnEditar.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034841));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 100, 1.0f);
            params.setMargins(0, 0, 8, 0);
            btnEditar.setLayoutParams(params);
            // Action 0 makes the listener open the edit dialog for this card's location.
            btnEditar.setOnClickListener(new LocationClickListener(this, next, 0));
            layoutBotoes.addView(btnEditar);
            // Only non-default locations get a working remove button (action 1); a default one
            // gets a placeholder of the same size, so every row keeps two equal buttons.
            if (!isDefault) {
                Button btnRemover = new Button(context);
                btnRemover.setText("REMOVER");
                btnRemover.setTextSize(12.0f);
                btnRemover.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                btnRemover.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.Erro));
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, 100, 1.0f);
                params2.setMargins(8, 0, 0, 0);
                btnRemover.setLayoutParams(params2);
                btnRemover.setOnClickListener(new LocationClickListener(this, next, 1));
                layoutBotoes.addView(btnRemover);
            } else {
                Button btnNaoRemover = new Button(context);
                btnNaoRemover.setText("NÃO REMOVÍVEL");
                btnNaoRemover.setTextSize(12.0f);
                btnNaoRemover.setTextColor(ContextCompat.getColor(context, R.color.TextoEscuro));
                btnNaoRemover.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034841));
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, 100, 1.0f);
                params3.setMargins(8, 0, 0, 0);
                btnNaoRemover.setLayoutParams(params3);
                // Disabled and dimmed to half opacity, and no click listener is attached.
                btnNaoRemover.setEnabled(false);
                btnNaoRemover.setAlpha(0.5f);
                layoutBotoes.addView(btnNaoRemover);
            }
            cardLayout.addView(layoutBotoes);
            cardView.addView(cardLayout);
            LinearLayout linearLayout2 = this.containerLocais;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("containerLocais");
                throw null;
            }
            linearLayout2.addView(cardView);
            // A 16 px full-width spacer follows every card, the last one included.
            View space = new View(requireContext());
            space.setLayoutParams(new LinearLayout.LayoutParams(-1, 16));
            LinearLayout linearLayout3 = this.containerLocais;
            if (linearLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("containerLocais");
                throw null;
            }
            linearLayout3.addView(space);
        }
        Log.d(this.logTag, "Interface atualizada com " + size + " locais");
    }
}
