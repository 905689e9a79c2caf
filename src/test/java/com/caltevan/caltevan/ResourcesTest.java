package com.caltevan.caltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resource numbers written as literals in src/main/java. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private static final Object[][] NUMBERS = {
        {0x7f0502cb, "color/text_secondary"}, {0x7f0502cc, "color/bg_screen"}, {0x7f0502cd, "color/divider"},
        {0x7f0502ce, "color/status_expired"}, {0x7f0502d6, "color/accent"}, {0x7f0502d7, "color/bg_surface"},
        {0x7f0502d8, "color/status_valid"}, {0x7f0502d9, "color/bg_surface_variant"},
        {0x7f0502da, "color/text_primary"}, {0x7f0502db, "color/status_warning"},
        {0x7f08006c, "id/btnAdicionarEstoque"}, {0x7f080077, "id/txtSubtituloRelatorio"},
        {0x7f080078, "id/btnGerarNovoCodigo"}, {0x7f080079, "id/btnLimparFormulario"},
        {0x7f08007c, "id/btnSelecionarImagem"}, {0x7f08007d, "id/btnSemValidade"}, {0x7f08007e, "id/btnTirarFoto"},
        {0x7f08007f, "id/btnValidade1Ano"}, {0x7f080080, "id/btnValidade1Mes"}, {0x7f080081, "id/btnValidade3Meses"},
        {0x7f080082, "id/btnValidade6Meses"}, {0x7f0800dc, "id/edtDataValidade"}, {0x7f0800dd, "id/edtDescricao"},
        {0x7f0800e0, "id/edtQuantidade"}, {0x7f080118, "id/imgPreview"}, {0x7f0801e7, "id/spnCategoria"},
        {0x7f0801e9, "id/spnLocal"}, {0x7f0801ea, "id/spnUnidade"}, {0x7f080230, "id/txtCodigoGerado"},
        {0x7f080234, "id/txtEstatisticas"},
        {0x7f0b0031, "layout/fragment_product_form"}, {0x7f0b0033, "layout/fragment_inventory"},
        {0x7f0e0000, "mipmap/ic_avatar_default"},
    };

    @Test
    public void literalNumbersNameTheSameResourcesInAppAndRClasses() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Object[] entry : NUMBERS) {
            int number = (Integer) entry[0];
            String[] typeName = ((String) entry[1]).split("/");
            assertEquals("com.caltevan.caltevan:" + entry[1], res.getResourceName(number));
            for (String rClass : new String[] {"com.caltevan.caltevan.R", "app.R", "app.ui.R"}) {
                int field = Class.forName(rClass + "$" + typeName[0]).getField(typeName[1]).getInt(null);
                assertEquals(rClass + " " + entry[1], number, field);
            }
        }
    }

    @Test
    public void manifestNamesApplicationAndLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CalteVanApplication);
        assertEquals(CalteVanApplication.class.getName(), app.getApplicationInfo().className);
        assertEquals("com.caltevan.caltevan.Login",
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
    }
}
