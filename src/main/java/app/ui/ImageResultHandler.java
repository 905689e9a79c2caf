package app.ui;

import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import activityresult.LaunchResult;
import activityresult.ResultCallback;
import runtime.NullChecks;

import java.io.File;

/**
 * Receives the result of one of the three launchers set up in ProductFormFragment. kind decides
 * how the result object is read: 0 is a gallery Uri, 1 is a camera LaunchResult, and any other
 * value is a permission Boolean.
 */
public final class ImageResultHandler implements ResultCallback {
    public final int kind;
    public final ProductFormFragment owner;

    public ImageResultHandler(ProductFormFragment owner, int k) {
        kind = k;
        this.owner = owner;
    }

    @Override
    public final void onResult(Object o) {
        switch (kind) {
            case 0:
                {
                    Uri uri = (Uri) o;
                    NullChecks.checkParam(owner, "this$0");

                    // A null Uri leaves both the preview and imageUri unchanged.
                    if (uri != null) {
                        Log.d(owner.logTag,"🖼️ Imagem selecionada da galeria: " + uri);
                        ImageView preview = owner.imagePreview;
                        if (preview == null) {
                            NullChecks.throwUninitialized("imgPreview");
                            throw null;
                        }

                        preview.setImageURI(uri);
                        preview = owner.imagePreview;
                        if (preview == null) {
                            NullChecks.throwUninitialized("imgPreview");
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
                    LaunchResult result = (LaunchResult) o;
                    NullChecks.checkParam(owner, "this$0");
                    NullChecks.checkParam(result, "result");

                    // -1 is Activity.RESULT_OK. Any other code, including a cancel, changes
                    // nothing.
                    if (result.resultCode == -1) {
                        Log.d(owner.logTag,"📸 Foto capturada com sucesso");
                        // openCamera sets photoPath before launching. If clearForm resets it to ""
                        // in the meantime, no file exists here and only the error is logged.
                        File photoFile = new File(owner.photoPath);
                        if (photoFile.exists()) {
                            Uri photoUri = Uri.fromFile(photoFile);
                            ImageView imageViewRef = owner.imagePreview;
                            if (imageViewRef == null) {
                                NullChecks.throwUninitialized("imgPreview");
                                throw null;
                            }

                            imageViewRef.setImageURI(photoUri);
                            imageViewRef = owner.imagePreview;
                            if (imageViewRef == null) {
                                NullChecks.throwUninitialized("imgPreview");
                                throw null;
                            }

                            imageViewRef.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Stores the file: URI of the photo, not the content URI that
                            // openCamera gave to the camera app.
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
                    // The cast assumes a Boolean. A null result would fail when unboxed.
                    boolean success = ((Boolean)o).booleanValue();
                    ProductFormFragment productFormFragment = this.owner;
                    NullChecks.checkParam(productFormFragment, "this$0");
                    if (success) {
                        productFormFragment.openCamera();
                    } else {
                        productFormFragment.showToast("❌ Permissão de câmera necessária");
                    }
                }
        }
    }
}
