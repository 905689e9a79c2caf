/*
 * Supplies the fixed list of predefined measurement units, created once when the class is
 * initialized.
 */
package app.inventory;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class UnitCatalog {

    /**
     * Holds 31 entries in written order, running from counts and packaging through mass, volume,
     * pharmaceutical forms, length and area, time spans and containers. Ids are plain ASCII, while
     * names may carry accents, as with galao and galão.
     */
    public static final List units = CollectionsKt.listOf(new MeasureUnit("unidade", "unidade"), new MeasureUnit("par", "par"), new MeasureUnit("conjunto", "conjunto"), new MeasureUnit("kit", "kit"), new MeasureUnit("pacote", "pacote"), new MeasureUnit("caixa", "caixa"), new MeasureUnit("kg", "quilograma"), new MeasureUnit("g", "grama"), new MeasureUnit("mg", "miligrama"), new MeasureUnit("tonelada", "tonelada"), new MeasureUnit("litro", "litro"), new MeasureUnit("ml", "mililitro"), new MeasureUnit("garrafa", "garrafa"), new MeasureUnit("galao", "galão"), new MeasureUnit("comprimido", "comprimido"), new MeasureUnit("capsula", "cápsula"), new MeasureUnit("ampola", "ampola"), new MeasureUnit("frasco", "frasco"), new MeasureUnit("tubo", "tubo"), new MeasureUnit("dose", "dose"), new MeasureUnit("metro", "metro"), new MeasureUnit("cm", "centímetro"), new MeasureUnit("m2", "metro quadrado"), new MeasureUnit("rolo", "rolo"), new MeasureUnit("dias", "dias"), new MeasureUnit("horas", "horas"), new MeasureUnit("meses", "meses"), new MeasureUnit("lata", "lata"), new MeasureUnit("saco", "saco"), new MeasureUnit("balde", "balde"), new MeasureUnit("tambor", "tambor"));
}
