package util;

public class LaunchCounter {

    private static LaunchCounter instance = null;

    private boolean reloaded = true;
    private String key="CUSTOM_KEY";

    public static LaunchCounter getInstance() {
        if(instance == null)
            instance = new LaunchCounter();

        return instance;
    }

    /**
     * Counts per key from 0 up to refreshCount, then wraps to 0; reloaded is true only on a
     * count-0 call. With 3: true, false, false, false, true.
     */
    public void updateLaunchCount(String key,int refreshCount) {
        this.key=key;
        int count = PreferenceStore.getInt(this.key, 0);
        Logger.logDebugTagged("CacheCounter","IS RELOAD APP: "+count+" | KEY: "+this.key);
        if(count == 0) {
            reloaded = true;
            PreferenceStore.putInt(this.key, ++count);
        }
        else if(count >= refreshCount) {
            PreferenceStore.putInt(this.key, 0);
            reloaded = false;
        }
        else {
            PreferenceStore.putInt(this.key, ++count);
            reloaded = false;
        }
    }

    public boolean getReloaded() {
        return reloaded;
    }
}
