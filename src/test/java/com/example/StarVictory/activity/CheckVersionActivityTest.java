/*
 * Runs the forced update path from end to end against the stub backend. The launch screen must
 * open the version check screen with the download address, versions and description that the
 * server sent. Confirming on that screen must save the served package in the app's files directory
 * and hand it to the installer.
 */
package com.example.StarVictory.activity;

import static com.example.StarVictory.Backend.awaitStart;
import static com.example.StarVictory.Backend.poll;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.example.StarVictory.Backend;
import com.example.StarVictory.R;
import com.example.StarVictory.utils.HttpConstant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A minimum version above this build's: the launch screen forces the update, which is downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionActivityTest {

    /**
     * Before each test the rule starts the stub server on the base address's port, seeded with the
     * altered minimum version, and stops it after.
     */
    @Rule
    public final Backend backend = Backend.withMinimumVersion("v2.0.0-release");

    /**
     * The field initializer can throw a checked Exception, so Java requires the constructor to
     * declare it.
     */
    public CheckVersionActivityTest() throws Exception {
    }

    /** The update screen is left open; the welcome screen of a later test must not take it as running. */
    @After
    public void tearDown() {
        CheckVersionActivity.isVersionActivityRunning = false;
    }

    @Test
    public void minimumVersionAboveOursDownloadsAndInstallsTheUpdate() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        // Skips any other started activities and fails after ten seconds if this one never starts.
        Intent check = awaitStart(CheckVersionActivity.class);
        assertEquals(HttpConstant.BASE_URL + "/client/download", check.getStringExtra("newVersionUrl"));
        assertEquals("v2.0.0-release", check.getStringExtra("minVersionNum"));
        // The latest version and its description come unchanged from the seed data; only the
        // minimum was replaced.
        assertEquals("v1.0.1-release", check.getStringExtra("newVersionNum"));
        assertEquals("修复若干问题", check.getStringExtra("versionDesc"));

        // The download is only made with storage mounted, as on a box; Robolectric starts without.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The screen is built from the intent the launch screen sent, so it sees the same extras.
        Robolectric.buildActivity(CheckVersionActivity.class, check).setup().get()
                .findViewById(R.id.button_confirm).performClick();
        Intent[] install = new Intent[1];
        // Started activities are drained one by one, and only an ACTION_VIEW intent counts as the
        // hand-off to the installer.
        poll(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        }, "package handed to the installer");
        // The intent must point at the downloaded file through a content URI and be typed as an
        // Android package.
        Uri uri = install[0].getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.StarVictory.tv.provider", uri.getAuthority());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "HaixingCloudUpdate.apk");
        assertEquals(apk.getName(), uri.getLastPathSegment());
        // The stub serves the seed's package string as the download body, so the saved file must
        // match it exactly.
        String updatePackage = Backend.seed().getJSONObject("versions").getString("package");
        assertEquals(updatePackage, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
