package player.model;

/**
 * The volume percentage that a volume change event carries.
 */
public class ValueHolder {
    private final int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
