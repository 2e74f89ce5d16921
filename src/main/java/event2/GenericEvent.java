package event2;

/**
 * EventBus message for the remote commands that HomeActivity handles apart from EventMessage.
 */
public class GenericEvent<T> {
    private final int code;
    private final T data;

    public GenericEvent(int code) {
        this(code, null);
    }

    public GenericEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
