/*
 * Gson model of the lock configuration stored as JSON, pairing a list of lock types with a list of
 * effect names. Only the lock types are exposed.
 */
package filter.ui;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EffectLockConfig {
    // JSON keys of the stored lock configuration
    @SerializedName("b")
    private List<EffectItemView.LockType> lockTypes;
    /**
     * Enum entries in the b list are matched by constant name (ADS, RATE, NONE).
     */
    @SerializedName("a")
    private List<String> names;

    /**
     * Both lists are kept as the same references passed in, without copying, and may be null.
     */
    public EffectLockConfig(List<EffectItemView.LockType> types, List<String> names) {
        this.lockTypes = types;
        this.names = names;
    }

    public List<EffectItemView.LockType> getLockTypes() {
        return lockTypes;
    }
}
