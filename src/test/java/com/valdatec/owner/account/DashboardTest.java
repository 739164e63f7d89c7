/*
 * Tests of the dashboard: changing and removing the profile picture through VideoSelectionDialog,
 * and sharing the referral code through CustomShareDialog. The picture test writes a 6×4 PNG to a
 * temp file and passes its path to the picker as a gallery result. After saving, it checks that
 * the bytes served at the saved picture URL match the file. The share test checks the copied link
 * and the shared text. It then sets the SIM country to India and checks that both show the amount
 * in INR.
 */
package com.valdatec.owner.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.imageCaptured.VideoSelectionDialog;
import com.valdatec.R;
import com.valdatec.owner.dashboard.DashBoardFragment;
import com.valdatec.owner.dashboard.dialog.CustomShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class DashboardTest extends Steps {

    /**
     * The helper opens the picker from the upload icon, clicks the given button and returns the
     * picker, so the caller can finish it with answer.
     */
    private VideoSelectionDialog picker(int button) {
        tap(R.id.iv_upload);
        VideoSelectionDialog picker = opened(VideoSelectionDialog.class);
        picker.findViewById(button).performClick();
        return picker;
    }

    private String picture() throws Exception {
        // This reads member 1's picture URL from the backend. After the picture is removed, it is
        // an empty string.
        return backend("owner/profile", "member_id", "1").getAsJsonObject("data").get("picture").getAsString();
    }

    @Test
    public void j44ChangeAndRemoveThePicture() throws Exception {
        File png = File.createTempFile("face", ".png");
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        logInAs("owner@example.com", "owner123");
        menu(R.id.ll_dashboard);
        on(DashBoardFragment.class);
        assertEquals("Olivia Owner", text(R.id.tv_profileName));

        // Cancelling the picker leaves the save button hidden.
        answer(picker(R.id.btn_cancel));
        assertFalse(shown(R.id.btn_save));
        VideoSelectionDialog picker = picker(R.id.btn_gallery);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The gallery result is delivered to the picker directly, with the file path in its "data"
        // extra.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", png.getPath() + ","));
        answer(picker);
        assertTrue(shown(R.id.btn_save));
        tap(R.id.btn_save);
        assertEquals("Your profile picture has been updated.", answer());
        assertFalse(shown(R.id.btn_save));
        try (InputStream in = new URL(picture()).openStream()) {
            // The buffer is one byte longer than the file. If the server sent more bytes, n would
            // be file length plus one and the arrays would differ.
            byte[] served = new byte[(int) png.length() + 1];
            int n = in.read(served, 0, served.length);
            assertArrayEquals(Files.readAllBytes(png.toPath()), java.util.Arrays.copyOf(served, n));
        }

        answer(picker(R.id.btn_remove));
        assertEquals("Your profile picture has been removed.", answer());
        assertEquals("", picture());
    }

    @Test
    public void j44ShareTheReferral() throws Exception {
        logInAs("owner@example.com", "owner123");
        menu(R.id.ll_dashboard);
        on(DashBoardFragment.class);
        tap(R.id.btn_share);
        // The share dialog is built from the intent the shell last started.
        CustomShareDialog dialog = Robolectric.buildActivity(CustomShareDialog.class, lastStarted(shell)).setup().get();
        assertTrue(visibleTexts(dialog.findViewById(R.id.tv_refer_message)).contains("US$ 100"));

        dialog.findViewById(R.id.btn_copy).performClick();
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) dialog.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().endsWith("/member/refer/OLIVIA01"));
        dialog.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser, and the send intent sits in its EXTRA_INTENT.
        Intent send = lastStarted(dialog).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Referral code - OLIVIA01"));
        dialog.findViewById(R.id.btn_cross).performClick();
        assertTrue(dialog.isFinishing());

        // In India the shared text gives the amount in INR, as the banner does.
        shadowOf((TelephonyManager) shell.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        // This time the dialog is built with no intent. It still shows the INR amount after the
        // SIM country is set to "in".
        dialog = Robolectric.buildActivity(CustomShareDialog.class).setup().get();
        assertTrue(visibleTexts(dialog.findViewById(R.id.tv_refer_message)).contains("INR 100"));
        dialog.findViewById(R.id.btn_share).performClick();
        send = lastStarted(dialog).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Get instant INR 100"));
    }
}
