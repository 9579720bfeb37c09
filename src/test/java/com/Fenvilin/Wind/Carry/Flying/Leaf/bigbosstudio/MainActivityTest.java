/*
 * Launches MainActivity and checks that its gallery list has five rows, with the third titled for
 * Gallery199951. It then clicks that row and reads the recorded intent to confirm that
 * Gallery199951 is the screen started.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tapOnGalleryRowOpensThatGallery() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.gallery_list);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.Gallery199951_activity_title), list.getAdapter().getItem(2));

        shadowOf(list).performItemClick(2);

        // getNextStartedActivity pops the intent that the click recorded; no activity is actually
        // launched.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery199951.class.getName(), started.getComponent().getClassName());
    }
}
