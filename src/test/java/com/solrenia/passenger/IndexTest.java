/*
 * Robolectric tests of the app's first start, run against the in-process backend stub. One test
 * walks from Index through the language choice and the location prompt to the access-key screen,
 * then checks the saved language, the settings fetched from the server and the stored position.
 * The other test checks how the key screen handles an empty key and a key the server refuses.
 */
package com.solrenia.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.register_activity.KeyVerificationActivity;
import com.solrenia.passenger.register_activity.SelectLanguageActivity;
import com.solrenia.passenger.utils.SingleTonSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as a person meets it: Index, the language, the settings it loads, the key gate. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    /**
     * A new AppHost is made for each test, while Backend.start creates the backend only once and
     * later calls return the same one.
     */
    AppHost host;
    SingleTonSupport support = SingleTonSupport.getInstance();

    @Before
    public void setUp() {
        Backend.start();
        host = new AppHost();
    }

    @Test
    public void firstStartAsksTheLanguageLoadsTheSettingsAndStopsAtTheKeyScreen() {
        // Cleared first so the later check proves the value came from the server's settings and
        // was not left over from an earlier test.
        App_Setting.sos = "";
        host.start(Index.class);
        assertEquals(SelectLanguageActivity.class, host.current().getClass());
        host.tap("btnContinue");
        assertTrue(host.text("txtYes").length() > 0); // Index asks before the location is used
        host.tap("relativeYes");

        assertEquals(KeyVerificationActivity.class, host.current().getClass());
        assertEquals("en", support.getPref(host.app, "Pref_App_Language"));
        assertEquals("10111", App_Setting.sos); // from the server's app settings
        assertFalse(support.AccessCancelReasonInfo(host.app).isEmpty());
        assertEquals("-26.2041", support.getPref(host.app, "Pref_Current_Latitude")); // LocationPickService
    }

    @Test
    public void anEmptyKeyGetsTheAppsErrorAndATypedKeyIsRefusedWithTheServersMessage() {
        host.toKeyScreen();
        host.tap("relativeSubmit");
        assertEquals(host.app.getString(R.string.please_enter_the_access_key),
                host.error("edtKey"));

        host.type("edtKey", "ABC-123");
        host.tap("relativeSubmit");
        assertTrue(host.text("message").contains("\"ABC-123\" is not valid"));
        // The refused key is not saved in the preferences.
        assertEquals("", support.getPref(host.app, "Pref_App_Key"));
        assertEquals(KeyVerificationActivity.class, host.current().getClass());
    }
}
