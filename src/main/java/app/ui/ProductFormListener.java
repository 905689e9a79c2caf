/*
 * Handles clicks on the product form, where `choice` picks one of eleven actions on the parent
 * fragment: code generation, saving, clearing, expiry selection, camera or gallery. Saving checks
 * description, quantity, unit, category, location and expiry in that order and stops at the first
 * failure, putting an error on that field and showing a toast. It then resolves unit, category and
 * location from the fragment's lists, builds a Product with a random UUID and passes it to
 * ProductManager.addProduct. After that it clears the form, refreshes statistics and switches the
 * bottom navigation to the products tab. A form field that is still null throws a Kotlin
 * uninitialized-property exception.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import app.inventory.Category;
import app.inventory.Location;
import app.inventory.MeasureUnit;
import app.inventory.Product;
import app.location.data.ProductManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public final class ProductFormListener implements View.OnClickListener {
    /**
     * Fragment whose fields, lists and methods each branch reads and updates; it is fixed at
     * construction.
     */
    public final ProductFormFragment parent;
    /**
     * Action selector: 0 through 9 map to specific cases, and any other value, negative ones
     * included, opens the gallery.
     */
    public final int choice;

    public ProductFormListener(ProductFormFragment parent, int choice) {
        this.choice = choice;
        this.parent = parent;
    }

    @Override
    public final void onClick(View view) {
        switch (this.choice) {
            case 0:
                ProductFormFragment form0 = this.parent;
                // Fails fast when the captured fragment reference is null; every branch repeats
                // this check before touching the form.
                Intrinsics.checkNotNullParameter(form0, "this$0");
                form0.generateCode();
                return;
            case 1: {
                ProductFormFragment form = this.parent;
                Intrinsics.checkNotNullParameter(form, "this$0");
                // The log tag is read once, so every log line from the save path uses the same
                // tag.
                String lt = form.logTag;
                EditText desc = form.descriptionField;
                if (desc != null) {
                    // The text is trimmed before the emptiness test, so a description of only
                    // spaces, such as "   ", counts as missing.
                    if (StringsKt.trim(desc.getText().toString()).toString().length() == 0) {
                        TextView firstField = form.descriptionField;
                        if (firstField != null) {
                            // Each failure marks only this field and returns at once, so fields
                            // later in the order are not checked until this one is fixed.
                            firstField.setError("Campo obrigatório");
                            form.showToast("❌ Preencha todos os campos");
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("edtDescricao");
                        throw null;
                    }
                    EditText qt = form.quantityField;
                    String qty;
                    if (qt != null) {
                        // The trimmed text is kept in `qty` for the emptiness and number checks.
                        qty = StringsKt.trim(qt.getText().toString()).toString();
                        if (qty.length() == 0) {
                            TextView firstField = form.quantityField;
                            if (firstField != null) {
                                firstField.setError("Campo obrigatório");
                                form.showToast("❌ Preencha todos os campos");
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("edtQuantidade");
                            throw null;
                        }
                        try {
                            // parseDouble accepts forms such as "1.5" or "2e3" but throws
                            // NumberFormatException on a comma decimal such as "1,5"; the catch
                            // below turns that into the invalid-number error.
                            double d = Double.parseDouble(qty);
                            // Zero and negative values such as "0" or "-2" are rejected with their
                            // own message, which is separate from the parse failure.
                            if (d <= 0.0) {
                                TextView lastError = form.quantityField;
                                if (lastError != null) {
                                    lastError.setError("Deve ser maior que zero");
                                    form.showToast("❌ Preencha todos os campos");
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("edtQuantidade");
                                throw null;
                            }
                        } catch (Exception ex) {
                            TextView quantityError = form.quantityField;
                            if (quantityError != null) {
                                quantityError.setError("Número inválido");
                                form.showToast("❌ Preencha todos os campos");
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("edtQuantidade");
                            throw null;
                        }
                        EditText unFld = form.unitField;
                        if (unFld != null) {
                            // The unit text is trimmed and only tested for emptiness here; it is
                            // matched against the unit list later.
                            String unVal = StringsKt.trim(unFld.getText().toString()).toString();
                            if (unVal.length() == 0) {
                                TextView lastError = form.unitField;
                                if (lastError != null) {
                                    lastError.setError("Campo obrigatório");
                                    form.showToast("❌ Preencha todos os campos");
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("spnUnidade");
                                throw null;
                            }
                            EditText catFld = form.categoryField;
                            if (catFld != null) {
                                // `qty` is reused to hold the category text; the quantity is
                                // parsed again from its field at save time, so its validated value
                                // is not carried forward.
                                qty = StringsKt.trim(catFld.getText().toString()).toString();
                                if (qty.length() == 0) {
                                    TextView firstField = form.categoryField;
                                    if (firstField != null) {
                                        firstField.setError("Campo obrigatório");
                                        form.showToast("❌ Preencha todos os campos");
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("spnCategoria");
                                    throw null;
                                }
                                EditText locFld = form.locationField;
                                if (locFld != null) {
                                    String locVal = StringsKt.trim(locFld.getText().toString()).toString();
                                    if (locVal.length() == 0) {
                                        TextView lastError = form.locationField;
                                        if (lastError != null) {
                                            lastError.setError("Campo obrigatório");
                                            form.showToast("❌ Preencha todos os campos");
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("spnLocal");
                                        throw null;
                                    }
                                    // The expiry comes from the fragment field rather than from
                                    // the text of the date view. In this class only the no-expiry
                                    // action assigns it directly.
                                    Date expiry = form.expiryDate;
                                    if (expiry != null) {
                                        // This try encloses the whole save, so the
                                        // uninitialized-field throws further down end in the error
                                        // toast rather than escaping onClick.
                                        try {
                                            Log.d(lt, "💾 SALVANDO PRODUTO FINAL");
                                            Log.d(lt, "📸 Imagem Path: " + form.imageUri);
                                            String imgPath = form.imageUri;
                                            // Logs whether a non-empty image path is present; a
                                            // null or empty path both count as no image.
                                            Log.d(lt, "📸 Tem imagem: " + (imgPath != null && imgPath.length() != 0));
                                            EditText descFld = form.descriptionField;
                                            String desc2;
                                            if (descFld != null) {
                                                desc2 = StringsKt.trim(descFld.getText().toString()).toString();
                                                EditText qtyFld = form.quantityField;
                                                if (qtyFld != null) {
                                                    // The untrimmed field text is parsed again;
                                                    // parseDouble ignores surrounding whitespace itself,
                                                    // so it yields the same value that passed
                                                    // validation.
                                                    double numQty = Double.parseDouble(qtyFld.getText().toString());
                                                    EditText unFld2 = form.unitField;
                                                    String unCode;
                                                    if (unFld2 != null) {
                                                        unCode = StringsKt.trim(unFld2.getText().toString()).toString();
                                                        EditText catFld2 = form.categoryField;
                                                        String catStr;
                                                        if (catFld2 != null) {
                                                            catStr = StringsKt.trim(catFld2.getText().toString()).toString();
                                                            EditText locFld2 = form.locationField;
                                                            String locStr;
                                                            if (locFld2 != null) {
                                                                locStr = StringsKt.trim(locFld2.getText().toString()).toString();
                                                            } else {
                                                                Intrinsics.throwUninitializedPropertyAccessException("spnLocal");
                                                                throw null;
                                                            }

                                                            // Unit, category and location are looked up by
                                                            // exact, case-sensitive name. When there is no
                                                            // match, each falls back to CollectionsKt.first over its list,
                                                            // so a typed value that matches nothing still saves.
                                                            try {
                                                                // Encontrar unidade
                                                                ArrayList units = form.units;
                                                                // Linear scan with early exit; when two units share
                                                                // a name, the first one in the list wins.
                                                                int i = 0;
                                                                int sizeu = units.size();
                                                                MeasureUnit unit = null;
                                                                while (true) {
                                                                    if (i >= sizeu) {
                                                                        break;
                                                                    }
                                                                    Object elu = units.get(i);
                                                                    i++;
                                                                    String abbrCur = ((MeasureUnit) elu).name;
                                                                    String target = unCode;
                                                                    Object orEmpty = elu;
                                                                    if (abbrCur.equals(target)) {
                                                                        unit = (MeasureUnit) orEmpty;
                                                                        break;
                                                                    }
                                                                }
                                                                if (unit == null) {
                                                                    // The fallback throws NoSuchElementException when
                                                                    // the unit list is empty, and the catch below
                                                                    // reports it as a save error.
                                                                    unit = (MeasureUnit) CollectionsKt.first(units);
                                                                }

                                                                // Encontrar categoria
                                                                ArrayList categories = form.categories;
                                                                int j = 0;
                                                                int lenc = categories.size();
                                                                Category category = null;
                                                                while (true) {
                                                                    if (j >= lenc) {
                                                                        break;
                                                                    }
                                                                    Object celc = categories.get(j);
                                                                    String nameCur = catStr;
                                                                    Object dec = celc;
                                                                    j++;
                                                                    // Category names are compared with String.equals, so
                                                                    // "Food" does not match "food" and the fallback is
                                                                    // used.
                                                                    if (((Category) dec).name.equals(nameCur)) {
                                                                        category = (Category) celc;
                                                                        break;
                                                                    }
                                                                }
                                                                if (category == null) {
                                                                    // As with units, an empty category list makes this
                                                                    // throw, which ends the save through the catch
                                                                    // below.
                                                                    category = (Category) CollectionsKt.first(categories);
                                                                }

                                                                // Encontrar localização
                                                                ArrayList deposits = form.locations;
                                                                Location loc = null;
                                                                int k = 0;
                                                                int ldep = deposits.size();
                                                                while (true) {
                                                                    if (k >= ldep) {
                                                                        break;
                                                                    }
                                                                    Object cdep = deposits.get(k);
                                                                    // Intrinsics.areEqual compares nulls without
                                                                    // throwing, unlike the equals calls in the unit and
                                                                    // category loops.
                                                                    if (!Intrinsics.areEqual(((Location) cdep).name, locStr)) {
                                                                        k++;
                                                                        continue;
                                                                    }
                                                                    loc = (Location) cdep;
                                                                    break;
                                                                }
                                                                if (loc == null) {
                                                                    // With no match and a non-empty list, the product is
                                                                    // filed under the first location in the list.
                                                                    loc = (Location) CollectionsKt.first(deposits);
                                                                }

                                                                // The code is taken from the fragment as it stands
                                                                // and is not validated in this method.
                                                                String code2 = form.currentCode;
                                                                Date expDate = form.expiryDate;
                                                                // The expiry field is read again here; it was
                                                                // non-null at the check above, so this assertion
                                                                // only guards against it changing in between.
                                                                Intrinsics.checkNotNull(expDate);
                                                                String locId = loc.identifier;
                                                                String capturedImg = form.imageUri;
                                                                // A fresh UUID is made for each save, so pressing
                                                                // save twice on the same form stores two products
                                                                // with different ids.
                                                                String uuid = UUID.randomUUID().toString();
                                                                Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");

                                                                // The two trailing timestamps come from separate new
                                                                // Date() calls, so they can differ by a millisecond.
                                                                Product newProduct = new Product(
                                                                        uuid,
                                                                        code2,
                                                                        desc2,
                                                                        numQty,
                                                                        unit,
                                                                        expDate,
                                                                        category,
                                                                        locId,
                                                                        capturedImg,
                                                                        new Date(),
                                                                        new Date()
                                                                );
                                                                // The product is stored before any UI feedback; if
                                                                // addProduct throws, the catch below reports it, and
                                                                // the form is neither cleared nor navigated away.
                                                                ProductManager.addProduct(newProduct);
                                                                String successMessage;
                                                                // The image path is read again here, before
                                                                // clearForm() and updateStatistics() run, and picks
                                                                // the message variant.
                                                                String finalImgPath = form.imageUri;
                                                                if (finalImgPath != null && finalImgPath.length() != 0) {
                                                                    successMessage = "✅ " + desc2 + " salvo COM IMAGEM!";
                                                                } else {
                                                                    successMessage = "✅ " + desc2 + " salvo sem imagem!";
                                                                }
                                                                // The same message text goes to both the toast and
                                                                // the debug log.
                                                                form.showToast(successMessage);
                                                                Log.d(lt, successMessage);
                                                                // `capturedImg` was read before clearing, so this
                                                                // line logs the path that was actually stored on the
                                                                // product.
                                                                Log.d(lt, "Produto salvo - imagemPath: " + capturedImg);
                                                                // Clearing runs only after a successful add, and
                                                                // statistics are refreshed after the form is reset.
                                                                form.clearForm();
                                                                form.updateStatistics();
                                                                try {
                                                                    // The view lookup goes through the host activity; if
                                                                    // the bottom navigation is absent, the tab switch is
                                                                    // skipped and the save still counts as done.
                                                                    BottomNavigationView navView = form.requireActivity().findViewById(R.id.bottomNavigation);
                                                                    if (navView != null) {
                                                                        navView.setSelectedItemId(R.id.products);
                                                                    }
                                                                    return;
                                                                } catch (Exception ex) {
                                                                    Log.e(lt, "Erro navegação: " + ex);
                                                                    return;
                                                                }
                                                            } catch (Exception e) {
                                                                Log.e(lt, "❌ ERRO ao salvar: " + e);
                                                                form.showToast("❌ Erro ao salvar: " + e.getMessage());
                                                                return;
                                                            }
                                                        }
                                                        Intrinsics.throwUninitializedPropertyAccessException("spnCategoria");
                                                        throw null;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("spnUnidade");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("edtQuantidade");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("edtDescricao");
                                            throw null;
                                        } catch (Exception ex) {
                                            Log.e(lt, "❌ ERRO ao salvar: " + ex);
                                            form.showToast("❌ Erro ao salvar: " + ex.getMessage());
                                            return;
                                        }
                                    } else {
                                        // A missing expiry puts the error on the date view,
                                        // because the value itself is set only through the date
                                        // actions.
                                        TextView dateField = form.expiryField;
                                        if (dateField != null) {
                                            dateField.setError("Campo obrigatório");
                                            form.showToast("❌ Preencha todos os campos");
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("edtDataValidade");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("spnLocal");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("spnCategoria");
                                throw null;
                            }
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("spnUnidade");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("edtQuantidade");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("edtDescricao");
                throw null;
            }
            case 2:
                ProductFormFragment forgot = this.parent;
                Intrinsics.checkNotNullParameter(forgot, "this$0");
                // Resets the form through the fragment; none of the state in this class is
                // touched.
                forgot.clearForm();
                return;

            case 3:
                ProductFormFragment form3 = this.parent;
                Intrinsics.checkNotNullParameter(form3, "this$0");
                // The calendar starts at the current time, or at the chosen expiry when one is
                // set, so the picker opens on that date.
                Calendar cal = Calendar.getInstance();
                if (form3.expiryDate != null) {
                    cal.setTime(form3.expiryDate);
                }
                Context ctx = form3.requireContext();

                // The same Calendar instance and the fragment are handed to the picker listener,
                // which receives the chosen date.
                ExpiryDatePickerListener pl = new ExpiryDatePickerListener(cal, form3);
                int y = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects for
                // its month argument.
                int m = cal.get(Calendar.MONTH);
                int d = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, pl, y, m, d);
                datePickerDialog.show();
                return;
            case 4:
                ProductFormFragment f4 = this.parent;
                Intrinsics.checkNotNullParameter(f4, "this$0");
                Calendar calend = Calendar.getInstance();
                // The expiry is set to 100 years from the current time. In the text report that is
                // about 36,500 days ahead, so such a product is never counted as expired or
                // expiring.
                calend.add(Calendar.YEAR, 100);
                f4.expiryDate = calend.getTime();
                TextView exPanel = f4.expiryField;
                if (exPanel != null) {
                    // Shows a fixed label instead of a formatted date, while expiryDate holds the
                    // far-future value.
                    exPanel.setText("SEM VALIDADE");
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("edtDataValidade");
                throw null;
            case 5:
                ProductFormFragment f5 = this.parent;
                Intrinsics.checkNotNullParameter(f5, "this$0");
                // Cases 5 to 7 pass amounts 1, 3 and 6 with the same second argument, and case 8
                // passes 1 with another; setExpiryFromNow decides what these mean.
                f5.setExpiryFromNow(1, 2);
                return;
            case 6:
                ProductFormFragment f6 = this.parent;
                Intrinsics.checkNotNullParameter(f6, "this$0");
                f6.setExpiryFromNow(3, 2);
                return;
            case 7:
                ProductFormFragment f7 = this.parent;
                Intrinsics.checkNotNullParameter(f7, "this$0");
                f7.setExpiryFromNow(6, 2);
                return;
            case 8:
                ProductFormFragment f8 = this.parent;
                Intrinsics.checkNotNullParameter(f8, "this$0");
                f8.setExpiryFromNow(1, 1);
                return;
            case 9:
                ProductFormFragment f9 = this.parent;
                Intrinsics.checkNotNullParameter(f9, "this$0");
                Log.d(f9.logTag, "🔥 Clique câmera");
                // A result of 0 is PackageManager.PERMISSION_GRANTED, so the camera opens directly
                // only when the permission is already held.
                if (ContextCompat.checkSelfPermission(f9.requireContext(), "android.permission.CAMERA") == 0) {
                    f9.openCamera();
                    return;
                } else {
                    ActivityResultLauncher cel = f9.permissionLauncher;
                    if (cel != null) {
                        // Without the permission, the request goes through the launcher, and the
                        // camera is not opened from this click.
                        cel.launch("android.permission.CAMERA");
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cameraPermissionLauncher");
                    throw null;
                }

            // Every choice outside 0 to 9 ends here and starts the gallery flow.
            default:
                ProductFormFragment f10 = this.parent;
                Intrinsics.checkNotNullParameter(f10, "this$0");
                Log.d(f10.logTag, "🔥 Clique galeria");
                ActivityResultLauncher gl = f10.galleryLauncher;
                if (gl != null) {
                    // The launcher is started with an image MIME filter, so only images are
                    // offered for selection.
                    gl.launch("image/*");
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("galleryLauncher");
                throw null;
        }
    }
}
