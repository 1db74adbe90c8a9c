/*
 * Checks the permission helpers against Robolectric's shadow application: a denied permission
 * reads as missing, and a request carries the caller's request code and permission name. Once
 * granted, the permission reads as present.
 */
package permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void deniedPermissionIsRequestedWithTheCallersCodeAndGrantedOneIsSeen() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The shadow application holds the permission state that `hasPermission` reads.
        shadowOf(activity.getApplication()).denyPermissions(permission);
        assertFalse(PermissionUtils.hasPermission(activity, permission));

        PermissionUtils.requestPermission(activity, permission, 37);
        // The shadow records the last request, with its request code and permission list.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(37, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(permission);
        // The grant is set directly on the shadow, and the next check sees it; no result callback
        // is involved.
        assertTrue(PermissionUtils.hasPermission(activity, permission));
    }
}
