/*
 * Keeps inventory products in the static products list and persists them to a private
 * SharedPreferences file, with one group of produto_<index>_* keys per product plus produto_count.
 * loadProducts binds prefs and rebuilds the list. It skips entries lacking an id, code or
 * description and fills defaults for a missing unit, category, quantity or date. updateProduct and
 * addProduct change the list and then call saveProducts, which rewrites the whole file, so
 * loadProducts must have run first to set prefs. getProducts and getProductsByLocal only read the
 * list.
 */
package app.location.data;

import app.inventory.Category;
import app.inventory.MeasureUnit;
import app.inventory.Product;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Gerenciador de produtos com persistência via SharedPreferences
 */
public abstract class ProductManager {

    private static final String TAG = "ProdutoManager";
    private static final String PRODUTOS_PREFS = "stock_sos_prefs";
    /**
     * Assigned only in loadProducts, so loadProducts must run before any method that saves.
     */
    public static SharedPreferences prefs;
    
    /**
     * Shared in-memory list; a product's position here becomes its stored index.
     */
    public static final java.util.ArrayList<Product> products = new java.util.ArrayList<>();
    
    /**
     * Substitui o produto que tem o mesmo ID
     */
    public static void updateProduct(Product produto) {
        // Linear search by identifier that stops at the first match; -1 means no match, in which
        // case the list and the file are left unchanged.
        int index = -1;
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).identifier.equals(produto.identifier)) {
                index = i;
                break;
            }
        }
        
        if (index != -1) {
            products.set(index, produto);
            saveProducts();
            Log.d(TAG, "✅ Produto atualizado: " + produto.description);
        } else {
            Log.w(TAG, "⚠️ Produto não encontrado para atualização: " + produto.identifier);
        }
    }

    public static List<Product> getProducts() {
        Log.d(TAG, "📋 Buscando produtos. Total na memória: " + products.size());
        // Returns a copy, so a caller's list is not affected by later adds or updates.
        return CollectionsKt.toList(products);
    }
    
    /**
     * Busca produtos por ID do local
     */
    public static ArrayList<Product> getProductsByLocal(String localId) {
        ArrayList<Product> result = new ArrayList<>();
        
        for (Product produto : products) {
            // Objects.equals lets a null localId match a null locationId. Products loaded from
            // storage carry an empty string instead, so getProductsByLocal("") returns those with
            // no stored location.
            if (Objects.equals(produto.locationId, localId)) {
                result.add(produto);
            }
        }
        
        Log.d(TAG, "📍 Produtos do local " + localId + ": " + result.size());
        return result;
    }

    public static void loadProducts(Context context) {
        prefs = context.getSharedPreferences(PRODUTOS_PREFS, Context.MODE_PRIVATE);
        // Cleared first so a repeated load doesn't duplicate products.
        products.clear();
        
        try {
            // A missing count reads as 0, leaving the list empty.
            int produtoCount = prefs.getInt("produto_count", 0);
            Log.d(TAG, "📥 Carregando " + produtoCount + " produtos do SharedPreferences");
            
            for (int i = 0; i < produtoCount; i++) {
                try {
                    String id = prefs.getString("produto_" + i + "_id", "");
                    if (id == null) id = "";
                    String codigo = prefs.getString("produto_" + i + "_codigo", "");
                    if (codigo == null) codigo = "";
                    String descricao = prefs.getString("produto_" + i + "_descricao", "");
                    if (descricao == null) descricao = "";
                    // Quantity is kept as text, as saveProducts writes it, with "0" when the key
                    // is absent.
                    String quantidadeStr = prefs.getString("produto_" + i + "_quantidade", "0");
                    if (quantidadeStr == null) quantidadeStr = "0";
                    
                    // Converter string para Double conforme o tipo de quantidade do Product
                    Double quantidade;
                    try {
                        // Only strings that toDoubleOrNull accepts are parsed, and
                        // anything else loads as 0.0.
                        quantidade = StringsKt.toDoubleOrNull(quantidadeStr);
                    } catch (NumberFormatException e) {
                        quantidade = null;
                    }
                    // Example: "2.5" gives 2.5, while "abc" yields null and ends as 0.0.
                    quantidade = quantidade != null ? quantidade : 0.0;
                    
                    // Carregar unidade
                    String unidadeId = prefs.getString("produto_" + i + "_unidade_id", "");
                    if (unidadeId == null) unidadeId = "";
                    String unidadeNome = prefs.getString("produto_" + i + "_unidade_nome", "");
                    if (unidadeNome == null) unidadeNome = "";
                    // Falls back in both directions. An id "" with name "kg" gives the unit ("kg",
                    // "kg"), and both empty give ("", "unidade").
                    MeasureUnit unidade = new MeasureUnit(
                        unidadeId.length() > 0 ? unidadeId : unidadeNome,
                        unidadeNome.length() > 0 ? unidadeNome : "unidade"
                    );
                    
                    // Carregar categoria
                    String categoriaId = prefs.getString("produto_" + i + "_categoria_id", "");
                    if (categoriaId == null) categoriaId = "";
                    String categoriaNome = prefs.getString("produto_" + i + "_categoria_nome", "");
                    if (categoriaNome == null) categoriaNome = "";
                    // Same fallback as the unit: an empty id takes the name, and both empty give
                    // ("", "Outros - Itens Diversos").
                    Category categoria = new Category(
                        categoriaId.length() > 0 ? categoriaId : categoriaNome,
                        categoriaNome.length() > 0 ? categoriaNome : "Outros - Itens Diversos"
                    );
                    
                    String local = prefs.getString("produto_" + i + "_local", "");
                    if (local == null) local = "";
                    // A missing date key defaults to the current time at load, so such a product
                    // appears registered, updated and expiring now.
                    long dataValidadeMillis = prefs.getLong("produto_" + i + "_data_validade", System.currentTimeMillis());
                    long dataCadastroMillis = prefs.getLong("produto_" + i + "_data_cadastro", System.currentTimeMillis());
                    long dataAtualizacaoMillis = prefs.getLong("produto_" + i + "_data_atualizacao", System.currentTimeMillis());
                    
                    // Carregar caminho da imagem
                    String imagemPath = prefs.getString("produto_" + i + "_imagem_path", null);
                    
                    // Validação básica dos dados
                    if (id.length() > 0 && codigo.length() > 0 && descricao.length() > 0) {
                        // Built only when id, code and description are all non-empty; imagemPath
                        // stays null when its key was never written.
                        Product produto = new Product(
                            id,
                            codigo,
                            descricao,
                            quantidade,
                            unidade,
                            new Date(dataValidadeMillis),
                            categoria,
                            local,
                            imagemPath,
                            new Date(dataCadastroMillis),
                            new Date(dataAtualizacaoMillis)
                        );
                        products.add(produto);
                        
                        // Log para debug
                        if (imagemPath != null && !imagemPath.isEmpty()) {
                            Log.d(TAG, "📷 Produto carregado com imagem: " + descricao + " - Path: " + imagemPath);
                        }
                    } else {
                        Log.w(TAG, "⚠️ Produto " + i + " com dados inválidos, pulando");
                    }
                    
                } catch (Exception e) {
                    // One bad entry is logged and the remaining indexes are still loaded.
                    Log.e(TAG, "❌ Erro ao carregar produto " + i + ": " + e.getMessage());
                }
            }
            
            Log.d(TAG, "✅ Produtos carregados: " + products.size());
            
            // Estatísticas de imagem
            int produtosComImagem = 0;
            // The count is used only for the log line below.
            for (Product p : products) {
                if (p.imagePath != null && !p.imagePath.isEmpty()) {
                    produtosComImagem++;
                }
            }
            Log.d(TAG, "📷 Estatísticas de imagem: " + produtosComImagem + " com imagem, " + 
                (products.size() - produtosComImagem) + " sem imagem");
            
        } catch (Exception e) {
            // Catches failures outside the per-product try, such as getInt throwing when
            // produto_count holds another type; products added before that point stay in the list.
            Log.e(TAG, "❌ Erro geral ao carregar produtos: " + e.getMessage());
        }
        
        Log.d(TAG, "ProdutoManager inicializado com " + products.size() + " produtos");
    }

    /**
     * Salva os produtos no SharedPreferences
     */
    public static void saveProducts() {
        try {
            // Limpar dados antigos
            prefs.edit().clear().apply();
            
            // Salvar cada produto
            for (int i = 0; i < products.size(); i++) {
                Product produto = products.get(i);
                // The clear above was applied to the in-memory values before these puts, so every
                // produto_<n>_* key from a longer earlier list is gone once this loop ends.
                SharedPreferences.Editor editor = prefs.edit();
                String prefix = "produto_" + i;
                
                editor.putString(prefix + "_id", produto.identifier);
                editor.putString(prefix + "_codigo", produto.code);
                editor.putString(prefix + "_descricao", produto.description);
                // Salvar quantidade como String
                editor.putString(prefix + "_quantidade", String.valueOf(produto.quantity));
                editor.putString(prefix + "_unidade_id", produto.unit.identifier);
                editor.putString(prefix + "_unidade_nome", produto.unit.name);
                editor.putString(prefix + "_categoria_id", produto.category.identifier);
                editor.putString(prefix + "_categoria_nome", produto.category.name);
                editor.putString(prefix + "_local", produto.locationId);
                editor.putLong(prefix + "_data_validade", produto.expiryDate.getTime());
                editor.putLong(prefix + "_data_cadastro", produto.registeredAt.getTime());
                editor.putLong(prefix + "_data_atualizacao", produto.updatedAt.getTime());
                
                // Salvar caminho da imagem
                if (produto.imagePath != null && !produto.imagePath.isEmpty()) {
                    // Only a non-empty path is written, so an empty path loads back as null.
                    editor.putString(prefix + "_imagem_path", produto.imagePath);
                    Log.d(TAG, "💾 Salvando imagem para produto: " + produto.description + " - Path: " + produto.imagePath);
                } else {
                    // Garantir que não há dados antigos
                    editor.remove(prefix + "_imagem_path");
                }
                // Each product is committed in its own apply; produto_count follows after the loop
                // in a separate apply.
                editor.apply();
            }
            
            // Salvar contador
            prefs.edit().putInt("produto_count", products.size()).apply();
            
            Log.d(TAG, "💾 Produtos salvos no SharedPreferences: " + products.size());
        } catch (Exception e) {
            Log.e(TAG, "❌ Erro ao salvar produtos: " + e.getMessage());
        }
    }

    public static void addProduct(Product produto) {
        // Appended without checking identifiers, so adding the same product twice stores two
        // copies, and updateProduct would then replace only the first.
        products.add(produto);
        saveProducts();
        Log.d(TAG, "✅ Produto salvo: " + produto.description + ". Total: " + products.size());
    }
}
