/*
 * Builds Login the way the launcher would, then takes one of three paths chosen by start.screen:
 * stay on Login, press the create-account button, or create and sign in to an account and select a
 * tab in MainActivity. The screen that is shown is then dumped by print, which walks the decor
 * view recursively. When native graphics are on, the tree is measured, laid out and drawn at a
 * fixed 1080 by 2160 into a bitmap that is saved as PNG.
 */
package com.caltevan.caltevan;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric from its launcher (not part of the test suite; see the README):
 * Application, then Login, signed out. -Dstart.screen=register|inventory|products|locations|reports|profile
 * goes on as a user would: "Criar conta", or signing in through the Firebase stand-in with an account that
 * it creates, then that tab. Prints each visible view's id, type and text; with
 * -Drobolectric.graphicsMode=NATIVE (x86) it also writes target/start/&lt;screen&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Defaults to login; any other value that is not register or a tab name still signs in and
        // then matches no tab, so MainActivity stays on the tab it starts with.
        String screen = System.getProperty("start.screen", "login");
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        Activity shown = login;
        if (screen.equals("register")) {
            login.findViewById(R.id.btnCriarConta).performClick();
            shown = Robolectric.buildActivity(Register.class, shadowOf(login).getNextStartedActivity()).setup().get();
        } else if (!screen.equals("login")) {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("start@mail.example", "start123");
            // Creating the account signs it in, so signing out makes Login show its form instead
            // of forwarding at once.
            FirebaseAuth.getInstance().signOut();
            ((TextView) login.findViewById(R.id.edtEmail)).setText("start@mail.example");
            ((TextView) login.findViewById(R.id.edtSenha)).setText("start123");
            login.findViewById(R.id.btnEntrar).performClick();
            // Lets the sign-in result run, so that Login has started MainActivity before its
            // intent is read on the next line.
            shadowOf(Looper.getMainLooper()).idle();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            // Tabs and names are paired by index: names[i] selects tabs[i].
            int[] tabs = {R.id.navigation_inventory, R.id.products, R.id.nav_locais, R.id.nav_relatorios, R.id.nav_perfil};
            String[] names = {"inventory", "products", "locations", "reports", "profile"};
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(screen)) {
                    ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(tabs[i]);
                }
            }
            // Runs the fragment transaction that the tab selection queued, so the chosen fragment
            // is in the tree before printing.
            shadowOf(Looper.getMainLooper()).idle();
            shown = main;
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " (" + screen + ")");
        View root = shown.getWindow().getDecorView();
        print(root, "");
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // Drawing needs a measured and laid-out tree; using exactly the bitmap's size puts the
            // whole screen into the image.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2160);
            Bitmap bitmap = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start/" + screen + ".png");
            // Creates target/start if it is missing, so the FileOutputStream can open the file.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so Android ignores the quality argument of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png.getAbsolutePath());
        }
    }

    private static void print(View view, String indent) {
        // Returning before the recursion leaves out invisible views together with everything under
        // them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "-";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // For an id that is not a resource entry, such as one generated at runtime, the
                // raw id is printed in hex.
                id = Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Every TextView passes this check, even one with empty text, because the quotes alone
        // make the string 3 characters long.
        if (view.getId() != View.NO_ID || text.length() > 0) {
            System.out.println(indent + id + " " + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are indented only under a line that was printed; an unnamed container
                // without text adds no indentation.
                print(group.getChildAt(i), view.getId() == View.NO_ID && text.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
