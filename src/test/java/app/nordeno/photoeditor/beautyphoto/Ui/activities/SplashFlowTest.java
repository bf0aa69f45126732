/*
 * Runs the splash activity under Robolectric with different settings sources and checks where it
 * routes. The "firestore.dir" system property chooses the source. When it is unset, the shipped
 * settings apply and a skip dialog must appear. When it points at an empty folder, or at a copy of
 * the shipped Ads.json with a splash interstitial on an unknown network, no dialog may show and
 * the terms screen must start at once. Each test builds the host's providers first and clears the
 * property afterwards.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.app.Dialog;
import android.content.Intent;

import com.beauty.beautycamera.selfiecamera.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.nordeno.photoeditor.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash reads the settings, takes its ad path and routes on. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the settings
     * written here never outlive a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startHost() {
        // Runs before each test, ahead of any activity built in it.
        Host.createProviders();
    }

    @After
    public void restoreSettings() {
        // The first test depends on the property being unset. Clearing it keeps a later test from
        // reading a temporary folder that JUnit has already deleted.
        System.clearProperty("firestore.dir");
    }

    @Test
    public void shippedSettingsShowTheSkipDialogWhoseButtonOpensTheTerms() {
        // setup() takes the activity through create, start and resume. The idle call then runs
        // whatever the splash posted to the main looper, which is where the dialog appears.
        AB_tech_SplashActivity splash = Robolectric.buildActivity(AB_tech_SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        Dialog skip = ShadowDialog.getLatestDialog();
        assertTrue(skip.isShowing());
        // peekNextStartedActivity leaves the queue unchanged, so this checks that nothing started
        // while the dialog is up without consuming anything.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The terms screen may start only from this click, which also finishes the splash.
        skip.findViewById(R.id.btnSkip).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Tearm_Condition_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedReadOrASplashAdOfAnUnknownNetworkGoesStraightOn() throws Exception {
        // The folder holds no settings document, so the read fails and the splash must fall back
        // to going straight on.
        System.setProperty("firestore.dir", folder.newFolder("empty").getPath());
        goesStraightOn();

        // This creates settings/beauty_camera, and the parent folder is what gets passed below.
        // The splash therefore finds beauty_camera/Ads.json under firestore.dir, the same layout
        // as stubs/data/firestore.
        File settings = folder.newFolder("settings", "beauty_camera");
        // The path is relative, so the test must run with the module folder as its working
        // directory.
        String shipped = new String(Files.readAllBytes(Paths.get("stubs/data/firestore/beauty_camera/Ads.json")), StandardCharsets.UTF_8);
        // Both replacements match exact text, spacing included. The first switches the splash
        // interstitial on, and the second swaps the network name "AM" for "XX".
        Files.write(new File(settings, "Ads.json").toPath(), shipped.replace("\"interstitial_enable_splash\": false", "\"interstitial_enable_splash\": true")
                .replace("\"AM\"", "\"XX\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firestore.dir", settings.getParent());
        goesStraightOn();
    }

    /**
     * Builds a fresh splash under whatever firestore.dir is set. It asserts that no dialog
     * appeared and that the first started activity is the terms screen.
     */
    private static void goesStraightOn() {
        AB_tech_SplashActivity splash = Robolectric.buildActivity(AB_tech_SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Tearm_Condition_Activity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
