/*
 * Builds and runs a fullscreen image viewer for one product. showViewer creates the dialog and its
 * views in code, loads the image from the product's path and attaches the listener classes that
 * drive it. A single Matrix, applied to an ImageView in MATRIX scale type, holds the pan and zoom;
 * scale tracks its zoom factor for clamping and for the percentage that updateInfo shows.
 * handleTouch follows drag and pinch through mode, savedMatrix, startPoint, midPoint, oldDistance
 * and savedScale, rebuilding each move from the saved snapshot. Most methods need the view fields
 * that showViewer assigns and throw an uninitialized-property error without them.
 */
package app.location.data;

import androidx.core.content.ContextCompat;

import handlers.IndexedTouchListener;

import app.inventory.Product;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import listeners.IndexedLayoutListener;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class ImageViewerDialog {

    // Constants
    public final float maxScale = 8.0f;
    /**
     * Zoom bounds checked by pinch and by the zoom buttons; a double tap sets 3.0 directly, which
     * lies inside them.
     */
    public final float minScale = 0.3f;
    /**
     * Values for mode; 0 means no gesture is active, and is set on touch-up and when one of two
     * fingers lifts.
     */
    public final int modeDrag = 1;
    public final int modeZoom = 2;

    // Dependencies
    public final Context context;
    /**
     * May be null: then the edit button and product line are skipped, the title uses a default and
     * no image loads.
     */
    public final Product item;

    // Properties
    public Function0 onCloseListener;
    /**
     * Set by showViewer; the close and edit buttons dismiss it.
     */
    public Dialog dialog;
    public ImageView imageView;
    /**
     * The top bar; toggleControls goes through its parent to find every bar it shows or hides.
     */
    public LinearLayout controlsContainer;
    /**
     * Text view in the bottom info panel that updateInfo rewrites.
     */
    public TextView txtImageInfo;

    // Buttons
    public TextView btnClose;
    /**
     * Created only when item is non-null, so it stays null otherwise and gets no listener.
     */
    public TextView btnEdit;
    public TextView btnShare;
    public TextView btnZoomIn;
    public TextView btnZoomOut;
    public TextView btnFitScreen;

    // State
    public float scale = 1.0f;
    /**
     * Scale at pinch start; like the matrix, each pinch move scales from it.
     */
    public float savedScale = 1.0f;
    /**
     * Finger spacing when the second finger went down; each pinch move divides the new spacing by
     * it.
     */
    public float oldDistance = 1.0f;
    /**
     * Current gesture: 0, modeDrag or modeZoom.
     */
    public int mode = 0;
    /**
     * Flipped by toggleControls; it starts true even though the info panel starts hidden.
     */
    public boolean controlsVisible = true;

    // Matrices & Points
    public final Matrix matrix = new Matrix();
    /**
     * Matrix at gesture start; drag and pinch moves rebuild matrix from it, so per-event changes
     * do not pile up.
     */
    public final Matrix savedMatrix = new Matrix();
    /**
     * First finger's position at touch-down; drag offsets are measured from here.
     */
    public final PointF startPoint = new PointF();
    /**
     * Midpoint of the two fingers at pinch start, used as the scale pivot for the whole pinch.
     */
    public final PointF midPoint = new PointF();

    public ImageViewerDialog(Context context, Product item) {
        this.context = context;
        this.item = item;
    }

    /**
     * Builds one styled button for the bottom zoom bar; the caller adds it to a layout and
     * attaches its click listener. Padding and margins are raw pixels, and the background colour
     * comes from the app's resources.
     */
    public final android.widget.TextView createButton(String text, String contentDescription) {
        android.widget.TextView button = new android.widget.TextView(this.context);
        button.setText(text);
        button.setTextSize(20.0f);
        // -1 is opaque white as an ARGB int.
        button.setTextColor(-1);
        button.setBackgroundColor(ContextCompat.getColor(button.getContext(), 2131034841));
        button.setPadding(24, 20, 24, 20);
        button.setGravity(17); // Center
        button.setClickable(true);
        button.setFocusable(true);
        button.setContentDescription(contentDescription);
        
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
            -2, -2 // WRAP_CONTENT, WRAP_CONTENT
        );
        params.setMargins(12, 0, 12, 0);
        button.setLayoutParams(params);
        
        return button;
    }

    /**
     * Nothing is reset here directly; a global layout listener with index 4 is registered instead,
     * and a layout is requested so that it runs. imageView must already exist, so call this only
     * after showViewer() builds it.
     */
    public final void resetZoom() {
        ImageView imageView = this.imageView;
        if (imageView != null) {
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new IndexedLayoutListener(this, 4));
            imageView.requestLayout();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
            throw null;
        }
    }

    // Distance between the first two pointers
    public static float spacing(MotionEvent motionEvent) {
        // Reads pointer index 1, so it is only called while two fingers are down; pointers at
        // (0,0) and (30,40) give 50.
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((y * y) + (x * x));
    }

    public final void toggleControls() {
        this.controlsVisible = !this.controlsVisible;
        // 0 is VISIBLE and 8 is GONE.
        int visibility = this.controlsVisible ? 0 : 8;
        
        LinearLayout linearLayout = this.controlsContainer;
        if (linearLayout != null) {
            ViewParent parent = linearLayout.getParent();
            // Without a ViewGroup parent only the flag flips and nothing changes on screen.
            if (parent != null && (parent instanceof ViewGroup)) {
                ViewGroup parentGroup = (ViewGroup) parent;
                int childCount = parentGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parentGroup.getChildAt(i);
                    // Every LinearLayout child of the root flips together: the top bar, the zoom
                    // bar and the info panel. Because the info panel starts GONE while the flag is
                    // true, the first toggle hides all three and the next shows all three, the
                    // panel included.
                    if (child instanceof LinearLayout) {
                        ImageView imgView = this.imageView;
                        if (imgView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageView");
                            throw null;
                        }
                        if (!Intrinsics.areEqual(child, imgView)) {
                            ((LinearLayout) child).setVisibility(visibility);
                        }
                    }
                }
                return;
            }
            return;
        }
        
        Intrinsics.throwUninitializedPropertyAccessException("controlsContainer");
        throw null;
    }

    /**
     * Writes the file name, the zoom percentage and a usage hint into txtImageInfo; every zoom
     * change calls it.
     */
    public final void updateInfo(String uri) {
        try {
            StringBuilder infoBuilder = new StringBuilder();
            // File name after the last '/'
            String fileName = uri;
            int lastSlash = uri.lastIndexOf("/");
            if (lastSlash != -1) {
                fileName = uri.substring(lastSlash + 1);
            }
            infoBuilder.append(fileName).append("\n");
            
            // Scale becomes a rounded percentage in the default locale: 1.4 gives "140" and 0.3
            // gives "30".
            String zoomPercent = String.format("%.0f", (this.scale * 100));
            infoBuilder.append("Zoom: ").append(zoomPercent).append("%\n");
            infoBuilder.append("Toque na tela para mostrar/ocultar controles\nBelisque para zoom | Arraste para mover | Toque duplo para ajustar");

            TextView textView = this.txtImageInfo;
            if (textView != null) {
                textView.setText(infoBuilder.toString());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("txtImageInfo");
                throw null;
            }
        } catch (Exception unused) {
            TextView textView2 = this.txtImageInfo;
            if (textView2 != null) {
                textView2.setText("Informações não disponíveis");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("txtImageInfo");
                throw null;
            }
        }
    }

    /**
     * Creates the whole view tree, loads the image, attaches the listeners and finally shows the
     * dialog. It must run before the other methods, because resetZoom, updateInfo, toggleControls
     * and every listener read the fields assigned here.
     */
    public void showViewer() {
        Context context = this.context;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Feature 1 removes the window title bar.
        dialog.requestWindowFeature(1);
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(1024, 1024); // FULLSCREEN
        }
        android.view.Window window2 = dialog.getWindow();
        if (window2 != null) {
            // -16777216 is opaque black as an ARGB int.
            window2.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(-16777216));
        }
        dialog.setCancelable(true);
        // The dialog can also be closed with back or with a touch outside it, besides the close
        // button.
        dialog.setCanceledOnTouchOutside(true);
        this.dialog = dialog;

        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        root.setBackgroundColor(-16777216);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // MATRIX scale type makes the view draw through the image matrix, which the pan and zoom
        // code relies on.
        iv.setScaleType(ImageView.ScaleType.MATRIX);
        // Replaced later in this method by ImageTouchListener, because a view holds one touch
        // listener at a time.
        iv.setOnTouchListener(new IndexedTouchListener(this, 1));
        this.imageView = iv;
        root.addView(iv);

        LinearLayout llTooltips = new LinearLayout(context);
        llTooltips.setOrientation(0); // HORIZONTAL
        FrameLayout.LayoutParams tooltipsParams = new FrameLayout.LayoutParams(-1, -2);
        tooltipsParams.gravity = 48; // TOP
        llTooltips.setLayoutParams(tooltipsParams);
        llTooltips.setPadding(20, 40, 20, 20);
        llTooltips.setBackgroundResource(android.R.drawable.screen_background_dark_transparent);

        // Title/Product Info
        TextView txtTitle = new TextView(context);
        // Falls back to a default title when there is no item or no description.
        txtTitle.setText(this.item != null && this.item.description != null ? this.item.description : "Visualizar Imagem");
        txtTitle.setTextSize(18.0f);
        txtTitle.setTextColor(-1);
        // Width 0 with weight 1 gives the title whatever width the buttons leave.
        txtTitle.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        txtTitle.setPadding(0, 0, 16, 0);
        txtTitle.setMaxLines(1);
        txtTitle.setSingleLine(true);
        llTooltips.addView(txtTitle);

        Product item = this.item;
        if (item != null) {
            TextView btnEditTemp = new TextView(context);
            btnEditTemp.setText("EDITAR");
            btnEditTemp.setTextSize(14.0f);
            btnEditTemp.setTextColor(-1);
            btnEditTemp.setBackgroundColor(ContextCompat.getColor(btnEditTemp.getContext(), 2131034838));
            btnEditTemp.setPadding(20, 12, 20, 12);
            btnEditTemp.setGravity(17);
            btnEditTemp.setClickable(true);
            btnEditTemp.setFocusable(true);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMargins(8, 0, 8, 0);
            btnEditTemp.setLayoutParams(params);
            this.btnEdit = btnEditTemp;
            llTooltips.addView(btnEditTemp);
        }

        TextView btnShareTemp = new TextView(context);
        btnShareTemp.setText("COMPARTILHAR");
        btnShareTemp.setTextSize(14.0f);
        btnShareTemp.setTextColor(-1);
        btnShareTemp.setBackgroundColor(ContextCompat.getColor(btnShareTemp.getContext(), 2131034827));
        btnShareTemp.setPadding(20, 12, 20, 12);
        btnShareTemp.setGravity(17);
        btnShareTemp.setClickable(true);
        btnShareTemp.setFocusable(true);
        ViewGroup.MarginLayoutParams shareParams = new LinearLayout.LayoutParams(-2, -2);
        shareParams.setMargins(8, 0, 8, 0);
        btnShareTemp.setLayoutParams(shareParams);
        this.btnShare = btnShareTemp;
        llTooltips.addView(btnShareTemp);

        TextView btnCloseTemp = new TextView(context);
        btnCloseTemp.setText("✕");
        btnCloseTemp.setTextSize(20.0f);
        btnCloseTemp.setTextColor(-1);
        btnCloseTemp.setBackgroundColor(ContextCompat.getColor(btnCloseTemp.getContext(), 2131034830));
        btnCloseTemp.setPadding(16, 12, 16, 12);
        btnCloseTemp.setGravity(17);
        btnCloseTemp.setClickable(true);
        btnCloseTemp.setFocusable(true);
        ViewGroup.MarginLayoutParams closeParams = new LinearLayout.LayoutParams(-2, -2);
        closeParams.setMargins(8, 0, 0, 0);
        btnCloseTemp.setLayoutParams(closeParams);
        this.btnClose = btnCloseTemp;
        llTooltips.addView(btnCloseTemp);
        
        // Only the top bar is stored; toggleControls reaches the other bars through its parent,
        // the root.
        this.controlsContainer = llTooltips;
        root.addView(llTooltips);

        // Bottom Controls (Zoom)
        LinearLayout llZoom = new LinearLayout(context);
        llZoom.setOrientation(0); // HORIZONTAL
        FrameLayout.LayoutParams zoomParams = new FrameLayout.LayoutParams(-1, -2);
        zoomParams.gravity = 80; // BOTTOM
        llZoom.setLayoutParams(zoomParams);
        llZoom.setPadding(20, 20, 20, 40); 
        llZoom.setBackgroundResource(android.R.drawable.screen_background_dark_transparent);
        llZoom.setGravity(17); // CENTER
        
        TextView btnZoomOutTemp = createButton("−", "Diminuir Zoom");
        this.btnZoomOut = btnZoomOutTemp;
        llZoom.addView(btnZoomOutTemp);
        
        TextView btnFitScreenTemp = createButton("⌂", "Ajustar à Tela");
        this.btnFitScreen = btnFitScreenTemp;
        llZoom.addView(btnFitScreenTemp);

        TextView btnZoomInTemp = createButton("+", "Aumentar Zoom");
        this.btnZoomIn = btnZoomInTemp;
        llZoom.addView(btnZoomInTemp);
        
        root.addView(llZoom);

        // Info Container (Bottom)
        LinearLayout llInfo = new LinearLayout(context);
        llInfo.setOrientation(1); // VERTICAL
        FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(-1, -2);
        infoParams.gravity = 80; // BOTTOM
        // The 140 bottom margin lifts the panel above the zoom bar, which also sits at the bottom.
        infoParams.setMargins(20, 0, 20, 140); // Above zoom controls
        llInfo.setLayoutParams(infoParams);
        llInfo.setPadding(20, 16, 20, 16);
        llInfo.setBackgroundResource(android.R.drawable.screen_background_dark_transparent);
        llInfo.setVisibility(8); // GONE is 8

        TextView txtInfo = new TextView(context);
        txtInfo.setTextSize(14.0f);
        txtInfo.setTextColor(-1);
        txtInfo.setAlpha(0.9f);
        this.txtImageInfo = txtInfo; // Assign to property
        llInfo.addView(txtInfo);
        
        Product localitem = this.item;
        if (localitem != null) {
            TextView txtProductInfo = new TextView(context);
            // Joins description, code, quantity and unit name, for example "Parafuso | A1 | 10
            // un".
            String unitName = localitem.unit.name;
            String fullInfo = ((localitem.description + " | " + localitem.code) + " | " + localitem.quantity) + " " + unitName;
            txtProductInfo.setText(fullInfo);
            txtProductInfo.setTextSize(16.0f);
            txtProductInfo.setTextColor(-1);
            txtProductInfo.setPadding(0, 12, 0, 0);
            llInfo.addView(txtProductInfo);
        }
        root.addView(llInfo);


        Dialog d = this.dialog;
        if (d != null) {
            d.setContentView(root);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }

        // Runs after setContentView, so imageView already belongs to the dialog's view tree when
        // the layout listener is registered.
        resetZoom();

        // Load Image
        Product pItem = this.item;
        String uriString = (pItem != null) ? pItem.imagePath : null;

        // A missing item or an empty path shows a placeholder icon and a toast instead of loading.
        if (uriString == null || uriString.length() == 0) {
            ImageView imgView = this.imageView;
            if (imgView != null) {
                imgView.setImageResource(android.R.drawable.ic_dialog_alert);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("imageView");
                throw null;
            }
            Toast.makeText(context, "Nenhuma imagem disponível", 0).show();
        } else {
            try {
                Uri imageUri = android.net.Uri.parse(uriString);
                ImageView imgView = this.imageView;
                if (imgView != null) {
                    imgView.setImageURI(imageUri);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("imageView");
                    throw null;
                }
                
            View view = this.imageView;
            if (view != null) {
                // This listener resets the zoom and writes the info text once, on the view's next
                // layout.
                view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ImageLayoutListener(this, uriString));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("imageView");
                throw null;
            }
                Log.d("ImageViewerDialog", "Imagem carregada com sucesso: " + uriString);
            } catch (Exception e) {
                Log.e("ImageViewerDialog", "Erro ao carregar imagem: " + e.getMessage());
                ImageView imgView = this.imageView;
                if (imgView != null) {
                    imgView.setImageResource(android.R.drawable.ic_dialog_alert);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("imageView");
                    throw null;
                }
                Toast.makeText(this.context, "Erro ao carregar imagem", 0).show();
            }
        }
        
        // Setup Listeners
        this.btnClose.setOnClickListener(new DialogButtonClickListener(this, 0));
        
        View editButton = this.btnEdit;
        if (editButton != null) {
            // Edit is wired only when the button exists, that is, when item is non-null.
            editButton.setOnClickListener(new DialogButtonClickListener(this, 1));
        }
        
        // These codes must match the switch in DialogButtonClickListener: 2 share, 3 zoom in, 4
        // zoom out, 5 fit.
        this.btnShare.setOnClickListener(new DialogButtonClickListener(this, 2));
        
        this.btnZoomIn.setOnClickListener(new DialogButtonClickListener(this, 3));
        this.btnZoomOut.setOnClickListener(new DialogButtonClickListener(this, 4));
        this.btnFitScreen.setOnClickListener(new DialogButtonClickListener(this, 5));
        
        // Code 6 reaches that switch's default branch, which toggles the controls.
        this.imageView.setOnClickListener(new DialogButtonClickListener(this, 6)); // Toggle controls
        
        GestureDetector gestureDetector = new GestureDetector(context, new ImageGestureListener(this));
        
        // Replaces the touch listener set when the view was built; the new one feeds both this
        // detector and handleTouch.
        this.imageView.setOnTouchListener(new ImageTouchListener(gestureDetector, this));

        // Shown last, after every listener is attached.
        this.dialog.show();
    }

    /**
     * Applies drag and pinch from the raw touch stream, then always pushes matrix to the view,
     * even for events that changed nothing.
     */
    public final void handleTouch(MotionEvent motionEvent) {
        // Masking with 255 drops the pointer-index bits, leaving 0 down, 1 up, 2 move, 5 second
        // pointer down and 6 pointer up.
        int action = motionEvent.getAction() & 255;
        if (action == 0) {
            // Snapshot at touch-down, so each move sets matrix to this start plus the total
            // offset.
            this.savedMatrix.set(this.matrix);
            this.startPoint.set(motionEvent.getX(), motionEvent.getY());
            this.mode = this.modeDrag;
        } else if (action == 1) {
            this.mode = 0;
        } else if (action == 2) {
            int i = this.mode;
            if (i == this.modeDrag) {
                this.matrix.set(this.savedMatrix);
                float x = motionEvent.getX() - this.startPoint.x;
                float y = motionEvent.getY() - this.startPoint.y;
                Matrix matrix2 = this.matrix;
                matrix2.postTranslate(x, y);
            } else if (i == this.modeZoom) {
                float newDist = spacing(motionEvent);
                // Spacings of 10 px or less are skipped, which keeps the ratio away from tiny,
                // jumpy distances.
                if (newDist > 10.0f) {
                    this.matrix.set(this.savedMatrix);
                    // With oldDistance 200, savedScale 1.0 and a spacing of 300 now, the factor
                    // and newScale are both 1.5, applied around midPoint.
                    float scaleFactor = newDist / this.oldDistance;
                    float newScale = this.savedScale * scaleFactor;
                    
                    // Outside the min and max bounds, this move leaves matrix at its pinch-start
                    // state and scale unchanged.
                    if (newScale <= this.maxScale && newScale >= this.minScale) {
                        this.matrix.postScale(scaleFactor, scaleFactor, this.midPoint.x, this.midPoint.y);
                        this.scale = newScale;
                        Product pitem = this.item;
                        String currentUri = (pitem != null) ? pitem.imagePath : null;
                        this.updateInfo((currentUri != null) ? currentUri : "");
                    }
                }
            }
        } else if (action == 5) {
            float newDist2 = spacing(motionEvent);
            // oldDistance is stored even when it is too small, but mode switches to zoom only
            // above 10, so fingers that start close together stay in drag mode.
            this.oldDistance = newDist2;
            if (newDist2 > 10.0f) {
                this.savedMatrix.set(this.matrix);
                // Each pinch starts from the current matrix and scale, so a second pinch continues
                // from where the first one ended.
                this.savedScale = this.scale;
                float mx = motionEvent.getX(0) + motionEvent.getX(1);
                float my = motionEvent.getY(0) + motionEvent.getY(1);
                this.midPoint.set(mx / 2.0f, my / 2.0f);
                this.mode = this.modeZoom;
            }
        } else if (action == 6) {
            // Lifting one of two fingers ends the gesture; the remaining finger does not drag
            // until a new touch-down.
            this.mode = 0;
        }
        
        ImageView imgView = this.imageView;
        if (imgView != null) {
            imgView.setImageMatrix(this.matrix);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
            throw null;
        }
    }
}
