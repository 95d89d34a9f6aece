/*
 * Turns Home, SelectStack, AddStack and IsDermpath between portrait and landscape through
 * Robolectric qualifiers. It checks that the header and sponsor art follow the orientation, using
 * the resource id each background was created from.
 */
package com.raldador;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldador.derminrev.Home;
import com.raldador.stack.AddStack;
import com.raldador.stack.IsDermpath;
import com.raldador.stack.SelectStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Turning the device swaps the header and sponsor art, and turning back restores them. */
@RunWith(RobolectricTestRunner.class)
public class RotationTest {

    @Before
    public void setUp() throws Exception {
        Flow.freshStart();
        Flow.signedIn("17");
    }

    /**
     * Gives the drawable resource id the view's background was loaded from, so the landscape and
     * portrait art can be told apart.
     */
    static int art(Activity screen, int id) {
        View view = screen.findViewById(id);
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Changes the qualifiers first, since configurationChange hands the activity the current
     * configuration.
     */
    static void turn(ActivityController<?> controller, String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange();
    }

    @Test
    public void headersSwapOnEachScreenThatHandlesTheTurn() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(Home.class, SelectStack.class, AddStack.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("checkbund", 0)).setup();
            turn(controller, "land");
            assertEquals(R.drawable.header_landscape, art(controller.get(), R.id.llHeaderBackground));
            // Turning back to portrait ends each pass in the orientation the next screen starts
            // in.
            turn(controller, "port");
            assertEquals(R.drawable.header, art(controller.get(), R.id.llHeaderBackground));
        }
    }

    @Test
    public void theStackSizeButtonsStillWorkAfterATurn() {
        ActivityController<AddStack> controller = Robolectric.buildActivity(AddStack.class,
                new Intent(RuntimeEnvironment.getApplication(), AddStack.class).putExtra("checkbund", 0)).setup();
        turn(controller, "land");
        // A turn must not lose the click handlers: the 15 button still starts IsDermpath.
        Flow.click(controller.get(), R.id.btnAddStack15);
        assertEquals(IsDermpath.class.getName(), Flow.started().getComponent().getClassName());
    }

    @Test
    public void theSponsorScreenSwapsItsSponsorArtToo() {
        ActivityController<IsDermpath> controller = Robolectric.buildActivity(IsDermpath.class,
                new Intent(RuntimeEnvironment.getApplication(), IsDermpath.class).putExtra("selectStack", 15)).setup();
        // The sponsor art is checked only after this button, which is when the test first expects
        // sponsor1 on imgSponsor.
        Flow.click(controller.get(), R.id.btnOnlyDerpathImageCreateStack);
        assertEquals(R.drawable.sponsor1, art(controller.get(), R.id.imgSponsor));
        turn(controller, "land");
        // Header and sponsor art swap together in each direction.
        assertEquals(R.drawable.sponsor1_landscape, art(controller.get(), R.id.imgSponsor));
        assertEquals(R.drawable.header_landscape, art(controller.get(), R.id.llHeaderBackground));
        turn(controller, "port");
        assertEquals(R.drawable.sponsor1, art(controller.get(), R.id.imgSponsor));
        assertEquals(R.drawable.header, art(controller.get(), R.id.llHeaderBackground));
    }
}
