/*
 * Applies image results to state shared on the fragment: productImageView and productImageText
 * show the new picture, while imagePath, imageEdited and productImageUri record it for
 * SaveProductListener. A gallery pick stores the Uri string in both imagePath and productImageUri.
 * A camera capture reads imagePath as the photo file, which must already be set, and acts only
 * when the result is OK and that file exists. A granted permission calls launchCamera, and a
 * refusal shows a toast.
 */
package app.ui;

import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import cyralio.MessageBuilder;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * Receives the product image results: mode 0 handles a gallery pick, mode 1 a camera capture
 * and any other mode the camera permission answer.
 */
public final class InventoryImageResultHandler implements ActivityResultCallback {

    /**
     * Selects how onActivityResult() casts its result, so it must match the launcher this handler
     * is registered with: 0 expects a Uri, 1 an ActivityResult, any other value a Boolean.
     */
    public final int mode;
    public final InventoryFragment owner;

    public InventoryImageResultHandler(InventoryFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.mode) {
            case 0: {
                Uri uri = (Uri) result;
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null Uri means nothing was picked, so all image state is left unchanged.
                if (uri != null) {
                    // The view and label may be null, since other listeners reset them to null, so
                    // each use is checked on its own.
                    if (fragment.productImageView != null) {
                        fragment.productImageView.setImageURI(uri);
                    }

                    if (fragment.productImageView != null) {
                        fragment.productImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    if (fragment.productImageText != null) {
                        fragment.productImageText.setText("Nova imagem selecionada da galeria");
                    }

                    String uriString = uri.toString();
                    Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
                    fragment.imagePath = uriString;
                    // imageEdited makes SaveProductListener use productImageUri rather than
                    // imagePath.
                    fragment.imageEdited = true;
                    fragment.productImageUri = uri.toString();
                    String tag = fragment.logTag;
                    StringBuilder message = new StringBuilder();
                    message.append("Imagem selecionada da galeria: ");
                    message.append(uri);
                    Log.d(tag, message.toString());
                }

                return;
            }
            case 1: {
                ActivityResult activityResult = (ActivityResult) result;
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(activityResult, "result");
                // -1 is the "OK" result code
                if (activityResult.getResultCode() == -1) {
                    // imagePath must already name the capture file; a result code other than -1,
                    // or a file that does not exist, leaves all state unchanged.
                    File photoFile = new File(fragment.imagePath);
                    if (photoFile.exists()) {
                        // Uri.fromFile yields a file: URI, so productImageUri holds that form
                        // while imagePath keeps the plain path.
                        Uri photoUri = Uri.fromFile(photoFile);
                        if (fragment.productImageView != null) {
                            fragment.productImageView.setImageURI(photoUri);
                        }

                        if (fragment.productImageView != null) {
                            fragment.productImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        if (fragment.productImageText != null) {
                            fragment.productImageText.setText("Nova foto capturada");
                        }

                        // Set only after the file check, so a failed capture keeps any earlier
                        // image choice.
                        fragment.imageEdited = true;
                        fragment.productImageUri = photoUri.toString();
                        String tag = fragment.logTag;
                        String message = MessageBuilder.concat("Foto capturada com sucesso: ", fragment.imagePath);
                        Log.d(tag, message);
                    }
                }

                return;
            }
            default: {
                // The permission result arrives as a Boolean, true when the user granted the
                // camera permission.
                boolean granted = (Boolean) result;
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (granted) {
                    fragment.launchCamera();
                } else {
                    Toast.makeText(fragment.requireContext(), "Permiss\u00e3o de c\u00e2mera necess\u00e1ria para tirar fotos", Toast.LENGTH_LONG).show();
                }

            }
        }
    }
}
