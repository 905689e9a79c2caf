/*
 * Turns the three activity results of the product form into changes on the owner fragment. A
 * gallery pick or a successful camera capture puts the image into the owner's preview with centre
 * cropping. The image's Uri is kept as a string in owner.imageUri, and a toast confirms it. A
 * permission result either calls owner.openCamera or shows a toast asking for camera permission.
 * The camera path reads the file at owner.photoPath, so openCamera must set that path before it
 * launches the capture intent. The camera writes the photo to that file, and the result carries no
 * image.
 */
package app.ui;

import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * Receives the result of one of the three launchers set up in ProductFormFragment. kind decides
 * how the result object is read: 0 is a gallery Uri, 1 is a camera ActivityResult, and any other
 * value is a permission Boolean.
 */
public final class ImageResultHandler implements ActivityResultCallback {
    /**
     * Fixed at construction, so each handler serves exactly one launcher and always casts its
     * result the same way.
     */
    public final int kind;
    public final ProductFormFragment owner;

    public ImageResultHandler(ProductFormFragment owner, int k) {
        kind = k;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object o) {
        switch (kind) {
            case 0:
                {
                    Uri uri = (Uri) o;
                    Intrinsics.checkNotNullParameter(owner, "this$0");

                    // GetContent delivers null when the user leaves the picker without choosing.
                    // In that case the preview and imageUri keep their earlier state.
                    if (uri != null) {
                        Log.d(owner.logTag,"🖼️ Imagem selecionada da galeria: " + uri);
                        ImageView preview = owner.imagePreview;
                        if (preview == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imgPreview");
                            throw null;
                        }

                        preview.setImageURI(uri);
                        // The field is read and checked again before each use. Every access to an
                        // uninitialised view throws and names its layout id.
                        preview = owner.imagePreview;
                        if (preview == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imgPreview");
                            throw null;
                        }

                        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        owner.imageUri = uri.toString();
                        owner.showToast("✅ Imagem selecionada da galeria!");
                    }

                    break;
                }
            case 1:
                {
                    ActivityResult result = (ActivityResult) o;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Intrinsics.checkNotNullParameter(result, "result");

                    // -1 is the platform's RESULT_OK. A cancelled capture skips everything, so a
                    // previous image and imageUri stay in place.
                    if (result.getResultCode() == -1) {
                        Log.d(owner.logTag,"📸 Foto capturada com sucesso");
                        File photoFile = new File(owner.photoPath);
                        // A missing file only logs an error. No toast is shown, and imageUri keeps
                        // whatever it held before.
                        if (photoFile.exists()) {
                            Uri photoUri = Uri.fromFile(photoFile);
                            ImageView imageViewRef = owner.imagePreview;
                            if (imageViewRef == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("imgPreview");
                                throw null;
                            }

                            imageViewRef.setImageURI(photoUri);
                            imageViewRef = owner.imagePreview;
                            if (imageViewRef == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("imgPreview");
                                throw null;
                            }

                            imageViewRef.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            owner.imageUri = photoUri.toString();
                            owner.showToast("✅ Foto capturada!");
                            Log.d(owner.logTag,"Foto salva em: " + owner.photoPath);
                        } else {
                            Log.e(owner.logTag,"❌ Arquivo de foto não encontrado: " + owner.photoPath);
                        }
                    }

                    break;
                }
            default:
                {
                    // The RequestPermission contract delivers a Boolean that is true when the user
                    // grants the permission.
                    boolean success = ((Boolean)o).booleanValue();
                    ProductFormFragment productFormFragment = this.owner;
                    Intrinsics.checkNotNullParameter(productFormFragment, "this$0");
                    if (success) {
                        // Granting leads straight into openCamera, which creates a fresh photo
                        // file and launches the capture through cameraLauncher.
                        productFormFragment.openCamera();
                    } else {
                        productFormFragment.showToast("❌ Permissão de câmera necessária");
                    }
                }
        }
    }
}
