/*
 * Drives the app from its launcher activity to the game screen under Robolectric and prints the
 * resulting views. The launcher's X5 init starts the game activity asynchronously, so the test
 * waits for that intent and builds the game activity from it. It then grants both runtime
 * permissions and replays the permission result, which lets the login dialog appear. Finally it
 * walks the dialog's view tree.
 */
package com.eltator;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.mobile.activity.EltatorH5GameActivity;
import com.eltator.mobile.activity.EltatorH5InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.VendorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app as Android would. Starts the vendor's server stand-in,
 * launches the launcher activity and follows it to the game screen, then prints what is there.
 * Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // pointBaseService must run before the launcher starts so that every SDK request reaches
        // this server.
        VendorServer server = new VendorServer(116);
        server.pointBaseService();
        ActivityController<EltatorH5InitActivity> init = Robolectric.buildActivity(EltatorH5InitActivity.class).setup();
        // getNextStartedActivity returns null until the X5 callback fires, so waitFor keeps idling
        // the main looper until an intent appears.
        Intent next = TestSupport.waitFor(() -> shadowOf(init.get()).getNextStartedActivity());
        EltatorH5GameActivity game = Robolectric.buildActivity(EltatorH5GameActivity.class, next).setup().get();
        // Permissions are granted only after setup, so the activity's own request is still
        // pending. Calling onRequestPermissionsResult with empty arrays makes it recheck the
        // grants and continue to login.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        game.onRequestPermissionsResult(1, new String[0], new int[0]);
        // The latest dialog is the SDK login form shown once the permissions pass.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Game screen: " + game.getClass().getSimpleName() + ", web view "
                + game.findViewById(com.eltator.h5.rxgbb.R.id.tw_game_webview).getClass().getSimpleName());
        System.out.println("On screen, the SDK's login dialog:");
        print(dialog.getWindow().getDecorView(), "  ");
        System.out.println("Vendor server stand-in at " + server.address()
                + " (SMS codes it sends are printed as [SMS stand-in])");
        server.stop();
    }

    /**
     * Depth-first walk that prints every TextView, including EditText and Button, which extend it,
     * with its text and any hint. indent is passed on unchanged, so the output stays flat.
     */
    private static void print(View view, String indent) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
                    + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
        }
        // Containers are descended into whether or not they are text views.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
