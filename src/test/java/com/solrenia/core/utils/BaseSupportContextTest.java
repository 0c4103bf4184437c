/*
 * Runs formatCustomStatus under Robolectric, so real string, colour and drawable resources
 * resolve. The test checks that every one of twelve booking codes gets a name of its own other
 * than the unknown one and an icon with non-empty bounds. It also checks that "4.0" is read as
 * code 4, that three codes fall into their colour groups, and that an unlisted code falls back to
 * the unknown name.
 */
package com.solrenia.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import com.solrenia.core.R;
import com.solrenia.core.pojo.Pojo_Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BaseSupportContextTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BaseSupport support = new BaseSupport();

    @Test
    public void everyBookingStatusHasItsOwnNameColourAndIcon() {
        String[] codes = {"0", "1", "2", "3", "4", "11", "5", "9", "6", "7", "10", "8"};
        String unknown = context.getString(R.string.core_status_unknown);
        Set<String> names = new HashSet<>();
        for (String code : codes) {
            Pojo_Status status = support.formatCustomStatus(context, code);
            // The code is the assertion message, so a failure names the status that fell through
            // to unknown.
            assertFalse(code, status.getStatus_name().equals(unknown));
            names.add(status.getStatus_name());
            Rect bounds = status.getIcon().getBounds();
            // A drawable whose bounds are empty draws nothing, so each icon must come back with
            // its bounds already set.
            assertTrue(code, bounds.width() > 0 && bounds.height() > 0);
        }
        // The set drops duplicates; a size of 12 means no two codes share a name.
        assertEquals(codes.length, names.size());

        // "4.0" is how a numeric status looks after a Gson map, so it must give the same name as
        // "4".
        Pojo_Status riding = support.formatCustomStatus(context, "4.0");
        assertEquals(context.getString(R.string.core_status_riding), riding.getStatus_name());
        assertEquals(R.color.core_status_active, riding.getColor());
        assertEquals(R.color.core_status_done, support.formatCustomStatus(context, "9").getColor());
        assertEquals(R.color.core_status_cancelled, support.formatCustomStatus(context, "7").getColor());
        // 42 is outside the known codes and gets the unknown name rather than an exception.
        assertEquals(unknown, support.formatCustomStatus(context, "42").getStatus_name());
    }
}
