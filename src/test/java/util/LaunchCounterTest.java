/*
 * Calls LaunchCounter.updateLaunchCount six times on one key with a refresh count of 3 and records
 * getReloaded after each call. The flag is expected true on the first and fifth calls, so three
 * false calls fall between reloads.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchCounterTest {

    @Test
    public void reloadsOnCountZeroAndWrapsAfterTheRefreshCount() {
        LaunchCounter counter = LaunchCounter.getInstance();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            counter.updateLaunchCount("launches", 3);
            seen.append(counter.getReloaded() ? 'T' : 'f');
        }
        assertEquals("TfffTf", seen.toString());
    }
}
