/*
 * Checks Product.copy against one fixed product. With mask 0, every argument replaces its field,
 * while the id, the code and the tenth constructor date stay. With a mask, the masked fields keep
 * the original's values even where the argument is null, and only the location is taken.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class ModelsTest {

    private final MeasureUnit kg = new MeasureUnit("kg", "quilograma");
    private final MeasureUnit litre = new MeasureUnit("litro", "litro");
    private final Category water = new Category("agua", "Água");
    private final Category tools = new Category("ferramentas", "Ferramentas");
    private final Product original = new Product("id-1", "PROD1", "Arroz", 5, kg, new Date(100L), water,
            "sala", "/a.jpg", new Date(200L), new Date(300L));

    @Test
    public void copyTakesArgumentsButKeepsIdCodeAndRegistration() {
        // With mask 0 the null image argument is copied too, while the registration date 200 still
        // comes from the original.
        Product copy = Product.copy(original, "Feijão", 7, litre, new Date(110L), tools, "garagem", null, new Date(310L), 0);
        assertEquals(new Product("id-1", "PROD1", "Feijão", 7, litre, new Date(110L), tools, "garagem", null,
                new Date(200L), new Date(310L)), copy);
    }

    @Test
    public void copyMaskBitsKeepOriginalsExceptLocation() {
        // every bit that has a field set: nulls are accepted where the original is kept
        Product copy = Product.copy(original, null, 0, null, null, null, "garagem", "/b.jpg", null,
                4 | 8 | 16 | 32 | 64 | 256 | 2048);
        // The image "/b.jpg" and the null dates are ignored; only "garagem" reaches the copy.
        assertEquals(new Product("id-1", "PROD1", "Arroz", 5, kg, new Date(100L), water, "garagem", "/a.jpg",
                new Date(200L), new Date(300L)), copy);
    }
}
