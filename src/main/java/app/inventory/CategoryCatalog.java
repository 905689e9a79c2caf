/*
 * Builds the fixed set of predefined categories that the inventory offers, once, when the class is
 * initialized. Each entry pairs a lowercase hyphenated id with a Portuguese label of the form
 * "Group - Subgroup".
 */
package app.inventory;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class CategoryCatalog {

    /**
     * Holds 35 Category entries in declaration order, grouped by label prefix (water, food,
     * medicines, medical equipment, hygiene, clothing, shelter, tools, energy, administration,
     * other). Category equality needs both id and name to match, so a category built elsewhere
     * with the same id but another label is not equal to its entry here.
     */
    public static final List categories;

    static {
        // The list is created by Kotlin's listOf and assigned once, and no two entries share an
        // id. Its order is the order written, ending with the catch-all "itens-diversos" entry.
        List listZ0 = CollectionsKt.listOf(new Category("agua-potavel", "Água Potável - Engarrafada"), new Category("agua-tratamento", "Água - Tratamento e Purificação"), new Category("alimentos-prontos", "Alimentos - Prontos para Consumo"), new Category("alimentos-enlatados", "Alimentos - Enlatados"), new Category("alimentos-graos", "Alimentos - Grãos e Cereais"), new Category("alimentos-desidratados", "Alimentos - Desidratados"), new Category("alimentos-racoes", "Alimentos - Rações de Emergência"), new Category("alimentos-suplementos", "Alimentos - Suplementos Nutricionais"), new Category("medicamentos-primeiros-socorros", "Medicamentos - Kits de Primeiros Socorros"), new Category("medicamentos-basicos", "Medicamentos - Básicos"), new Category("medicamentos-analgesicos", "Medicamentos - Analgésicos"), new Category("medicamentos-antibioticos", "Medicamentos - Antibióticos"), new Category("medicamentos-uso-continuo", "Medicamentos - Uso Contínuo"), new Category("equipamentos-medicos-instrumentos", "Equip. Médicos - Instrumentos"), new Category("equipamentos-medicos-diagnostico", "Equip. Médicos - Diagnóstico"), new Category("higiene-pessoal", "Higiene - Pessoal"), new Category("higiene-desinfetantes", "Higiene - Desinfetantes e Produtos de Limpeza"), new Category("higiene-alcool-gel", "Higiene - Álcool em Gel"), new Category("higiene-toalhas-lencos", "Higiene - Lenços e Toalhas Umedecidas"), new Category("higiene-sanitarios-portateis", "Higiene - Sanitários Portáteis"), new Category("vestuario-roupas", "Vestuário - Roupas e Calçados"), new Category("vestuario-cobertores", "Vestuário - Cobertores e Mantas"), new Category("vestuario-protecao", "Vestuário - Equipamentos de Proteção (EPI)"), new Category("abrigo-barracas", "Abrigo - Barracas e Lonas"), new Category("abrigo-colchonetes", "Abrigo - Colchonetes e Isolantes"), new Category("abrigo-sacolas", "Abrigo - Sacos de Dormir"), new Category("ferramentas-manuais", "Ferramentas - Manuais"), new Category("ferramentas-iluminacao", "Ferramentas - Iluminação e Lanternas"), new Category("ferramentas-comunicacao", "Ferramentas - Comunicação (Rádios, Walkie-Talkies)"), new Category("ferramentas-resgate", "Ferramentas - Resgate e Corte"), new Category("baterias-pilhas", "Energia - Pilhas, Baterias e Power Banks"), new Category("geradores-combustivel", "Energia - Geradores e Combustíveis"), new Category("papelaria", "Administração - Papelaria e Materiais de Registro"), new Category("sinalizacao", "Administração - Placas, Fitas e Sinalização"), new Category("itens-diversos", "Outros - Itens Diversos"));
        categories = listZ0;
    }
}
