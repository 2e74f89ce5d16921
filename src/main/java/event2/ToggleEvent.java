package event2;

/**
 * A volume step from a remote command: flag true raises, false lowers; an offset other than -100
 * is the volume to ramp to instead.
 */
public class ToggleEvent {
    public final boolean flag;
    public int offset = -100;

    public ToggleEvent(boolean flag) {
        this.flag = flag;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
