/*
 * Tests the screens the splash leads to: the terms, the permission gate and the stay screen.
 * Before each test, firestore.dir points at an empty folder, so the splash fails its read and
 * routes on the values already stored. splashNext builds a splash and returns the intent it
 * started. That intent then serves as the launch intent of the next screen, or shows where a
 * second splash routes once stored values have changed. Each test clears the property afterwards.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.amnix.skinsmoothness.AdConsentChecker;
import com.beauty.beautycamera.selfiecamera.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.nordeno.photoeditor.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms, the permission gate and the stay screen: the screens the splash routes to. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startHost() throws Exception {
        // Runs before anything in the test builds an activity.
        Host.createProviders();
        // no settings document: the splash goes straight on with the stored settings
        System.setProperty("firestore.dir", folder.newFolder("empty").getPath());
    }

    @After
    public void restoreSettings() {
        // Without this, the next test class would read a folder JUnit has already removed.
        System.clearProperty("firestore.dir");
    }

    /**
     * getNextStartedActivity consumes the intent, so each call builds a new splash and reflects
     * the values stored at that moment.
     */
    private static Intent splashNext() {
        AB_tech_SplashActivity splash = Robolectric.buildActivity(AB_tech_SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void acceptingTheTermsOpensTheGateAndLaterStartsSkipThem() {
        // The terms screen is launched with the splash's own intent, just as the real route would
        // launch it.
        Tearm_Condition_Activity terms = Robolectric.buildActivity(Tearm_Condition_Activity.class, splashNext()).setup().get();
        terms.findViewById(R.id.btn_accept).performClick();

        assertEquals(Permission_Activity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
        // A second splash goes to home rather than to the terms. This shows the acceptance was
        // stored and outlives the terms activity.
        assertEquals(AB_tech_HomeActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void theGateAsksForThePermissionsAndOpensHomeOnceGranted() {
        // The controller is kept so the pause and resume after the grant can be driven on this
        // same instance.
        ActivityController<Permission_Activity> controller = Robolectric.buildActivity(Permission_Activity.class).setup();
        Permission_Activity gate = controller.get();
        gate.findViewById(R.id.allow_all).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        // The gate must ask with request code 1, and CAMERA must be among the permissions it asks
        // for.
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Robolectric records a permission request as a started activity with this action.
        // Asserting it consumes that intent, so the next started activity read below is the one
        // that follows the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gate).getNextStartedActivity().getAction());

        // the platform's answer: granted, then the gate comes back to the front
        shadowOf(gate.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No onRequestPermissionsResult is delivered. The pause and resume alone must lead the
        // gate to notice the grant and open home.
        controller.pause().resume();
        assertEquals(AB_tech_HomeActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        // the gate is done: back from home does not come here again
        assertTrue(gate.isFinishing());
    }

    @Test
    public void stayEnabledShowsTheStoredTextsAndItsButtonOpensTheNewLink() {
        // Every value is stored before splashNext runs, so the splash that produces the stay
        // screen's launch intent already sees them.
        AdConsentChecker prefs = new AdConsentChecker(RuntimeEnvironment.getApplication());
        prefs.setTermsAccepted(true);
        prefs.setStayActEnable(true);
        prefs.setStayTxt1("We have moved");
        prefs.setStayTxt2("Get the new app");
        prefs.setDownloadAndUpdateText("Download");
        prefs.setNewLink("https://example.com/new");

        // The stay screen's texts and button label must be exactly the stored strings.
        Stay_Activity stay = Robolectric.buildActivity(Stay_Activity.class, splashNext()).setup().get();
        assertEquals("We have moved", ((TextView) stay.findViewById(R.id.stay_txt_1)).getText().toString());
        assertEquals("Get the new app", ((TextView) stay.findViewById(R.id.stay_txt_2)).getText().toString());
        TextView button = stay.findViewById(R.id.btn_download);
        assertEquals("Download", button.getText().toString());
        button.performClick();

        // The click must start an ACTION_VIEW intent whose data is the stored link, unchanged.
        Intent view = shadowOf(stay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/new", view.getDataString());
    }
}
