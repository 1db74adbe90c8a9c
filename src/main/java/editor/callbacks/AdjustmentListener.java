package editor.callbacks;

/**
 * Per-property adjustment setters, plus reset, apply and cancel for the session.
 */
public interface AdjustmentListener {
    void setExposure(int value);
    void setContrast(int value);
    void setSaturation(int value);
    void setSharpness(int value);
    void setHue(int value);
    void setTemperature(int value);
    void reset();
    void apply();
    void cancel();
}
