/*
 * Keeps the stock locations in the static locals list and mirrors it to a private
 * SharedPreferences file, with one group of indexed keys per location plus local_count. loadLocals
 * must run first: it binds prefs from a Context, rebuilds locals from the stored keys and adds a
 * default location when none of the loaded ones is marked default. saveLocals, which
 * createDefaultLocal also calls, rewrites the whole file from the list.
 */
package app.location.data;

import app.inventory.LocalType;
import app.inventory.Location;
import kotlin.collections.CollectionsKt;
import app.util.KeyBuilder;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;

/**
 * Gerenciador de locais com persistência via SharedPreferences
 */
public abstract class LocalManager {

    private static final String TAG = "LocalManager";
    private static final String LOCAIS_PREFS = "stock_sos_locais_prefs";
    /**
     * Assigned only in loadLocals, so loadLocals must run before saveLocals or createDefaultLocal.
     */
    public static SharedPreferences prefs;
    
    /**
     * Shared in-memory list that saveLocals writes out; a location's position here becomes the
     * index in its stored keys.
     */
    public static final java.util.ArrayList<Location> locals = new java.util.ArrayList<>();
    
    /**
     * Cria o local padrão e salva a lista de locais
     */
    public static void createDefaultLocal() {
        final Location defaultLocal = new Location(
            "deposito-principal",
            "Depósito Principal",
            LocalType.INTERNO,
            "Local de estoque padrão criado automaticamente",
            true,
            32
        );
        // Appended, not replacing, so when loadLocals calls this with locations already loaded but
        // none marked default, the new default joins them before the whole list is saved.
        locals.add(defaultLocal);
        saveLocals();
        Log.d(TAG, "Local padrão criado");
    }
    
    public static List<Location> getLocals() {
        Log.d(TAG, "Buscando locais. Total na memória: " + locals.size());
        // Returns a copy, so later changes to locals don't show up in a list a caller already
        // holds.
        return CollectionsKt.toList(locals);
    }

    public static void loadLocals(Context context) {
        prefs = context.getSharedPreferences(LOCAIS_PREFS, Context.MODE_PRIVATE);
        // Cleared first so repeated loads don't duplicate entries.
        locals.clear();
        
        // A missing count reads as 0, so a fresh file loads nothing and falls through to creating
        // the default location.
        int locaisCount = prefs.getInt("local_count", 0);
        Log.d(TAG, "Carregando " + locaisCount + " locais do SharedPreferences");
        
        for (int i = 0; i < locaisCount; i++) {
            try {
                String id = prefs.getString("local_" + i + "_id", "");
                if (id == null) id = "";
                String nome = prefs.getString("local_" + i + "_nome", "");
                if (nome == null) nome = "";
                String descricao = prefs.getString("local_" + i + "_descricao", "");
                if (descricao == null) descricao = "";
                String tipo = prefs.getString("local_" + i + "_tipo", "INTERNO");
                if (tipo == null) tipo = "INTERNO";
                boolean isDefault = prefs.getBoolean("local_" + i + "_padrao", false);

                // Validação básica dos dados
                if (id.length() > 0 && nome.length() > 0) {
                    LocalType localType;
                    try {
                        // A type name that isn't a LocalType constant makes valueOf throw, and the
                        // location is then kept as INTERNO instead of being dropped.
                        localType = LocalType.valueOf(tipo);
                    } catch (Exception e) {
                        localType = LocalType.INTERNO; // Valor padrão se inválido
                    }
                    
                    // Reached only when both id and name are non-empty; other entries are skipped,
                    // so the next save renumbers the remaining ones from 0.
                    Location local = new Location(
                        id,
                        nome,
                        localType,
                        descricao,
                        isDefault,
                        32
                    );
                    
                    locals.add(local);
                }
                
            } catch (Exception e) {
                // A failure on one index is logged and the loop goes on with the next.
                Log.e(TAG, "Erro ao carregar local " + i + ": " + e.getMessage());
            }
        }
        
        Log.d(TAG, "Locais carregados: " + locals.size());
        
        // Se não há locais ou nenhum é padrão, criar um padrão
        boolean hasDefault = false;
        for (Location local : locals) {
            if (local.isDefault) {
                hasDefault = true;
                break;
            }
        }
        // Example: two stored locations, neither with _padrao true, end up as three, the last
        // being the automatic default.
        if (!hasDefault) {
            createDefaultLocal();
        }
        
        Log.d(TAG, "LocalManager inicializado com " + locals.size() + " locais");
    }

    /**
     * Salva os locais no SharedPreferences
     */
    public static void saveLocals() {
        SharedPreferences.Editor editor = prefs.edit();
        
        // Limpar dados antigos
        editor.clear();
        
        // Salvar cada local
        int i = 0;
        // Editor.clear() takes effect before this editor's puts when apply runs, so keys of
        // indexes past the current size are removed. For example, after shrinking from 4 to 3
        // locations, the local_3_* keys are gone.
        for (Location local : locals) {
            editor.putString(KeyBuilder.build("local_", i, "_id"), local.identifier);
            editor.putString(KeyBuilder.build("local_", i, "_nome"), local.name);
            editor.putString(KeyBuilder.build("local_", i, "_descricao"), local.description);
            editor.putString(KeyBuilder.build("local_", i, "_tipo"), local.type.name());
            editor.putBoolean(KeyBuilder.build("local_", i, "_padrao"), local.isDefault);
            i++;
        }
        
        // Salvar contador
        editor.putInt("local_count", locals.size());
        editor.apply();
        
        Log.d(TAG, "Locais salvos no SharedPreferences: " + locals.size());
    }
}
