/*
 * Checks that the notification shortcut screen shows the item picked for a slot. Tapping slot 2
 * starts the picker with that position, and picking an item finishes the picker. The setting
 * screen then shows the new icon after a pause and resume and also in a freshly built instance, so
 * the choice is stored and not only held by the first screen.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.calbevex.assistivetouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomNotificationSettingActivity350Test {

    /**
     * Finds the view named icon_ plus the slot number by resource name. It returns the drawable
     * resource id that Robolectric recorded the image as created from.
     */
    private static int iconOf(CustomNotificationSettingActivity350 activity, int slot) {
        ImageView icon = (ImageView) activity.findViewById(activity.getResources()
                .getIdentifier("icon_" + slot, "id", activity.getPackageName()));
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aSlotShowsTheItemPickedForIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomNotificationSettingActivity350.class);
        ActivityController<CustomNotificationSettingActivity350> controller =
                Robolectric.buildActivity(CustomNotificationSettingActivity350.class, intent).setup();
        CustomNotificationSettingActivity350 activity = controller.get();
        // Before anything is picked, all six slots show the add icon.
        for (int slot = 0; slot < 6; slot++) {
            assertEquals(R.drawable.ic_add_round, iconOf(activity, slot));
        }

        activity.findViewById(R.id.item_2).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomNotificationItemSelectActivity350.class.getName(), pick.getComponent().getClassName());
        // The picker receives the slot number, so it knows which slot its choice is for.
        assertEquals(2, pick.getIntExtra("position", -1));
        CustomNotificationItemSelectActivity350 picker =
                Robolectric.buildActivity(CustomNotificationItemSelectActivity350.class, pick).setup().get();
        ListView items = (ListView) picker.findViewById(R.id.item_list);
        // Picks item 4 of the picker's list; the checks below show it maps to the rotation icon.
        items.performItemClick(items.getAdapter().getView(4, null, items), 4, 4);
        assertTrue(picker.isFinishing());

        // Pausing and resuming makes the screen show the stored choices. Only slot 2 changes, and
        // slot 3 keeps the add icon.
        controller.pause().resume();
        assertEquals(R.drawable.notification_item_rotation, iconOf(activity, 2));
        assertEquals(R.drawable.ic_add_round, iconOf(activity, 3));
        // A second, separately built screen reads the same choice.
        CustomNotificationSettingActivity350 again =
                Robolectric.buildActivity(CustomNotificationSettingActivity350.class, intent).setup().get();
        assertEquals(R.drawable.notification_item_rotation, iconOf(again, 2));

        activity.findViewById(R.id.BTN_bottom_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
