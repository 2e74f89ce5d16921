package event2;

/**
 * The app's EventBus message: a code that says what happened, with optional data and extra.
 */
public class EventMessage<T> {
    private final int code;
    private final T data;
    private final Object extra;

    public EventMessage(int code) {
        this(code, null, null);
    }

    public EventMessage(int code, T data) {
        this(code, data, null);
    }

    public EventMessage(int code, T data, Object extra) {
        this.code = code;
        this.data = data;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public Object getExtra() {
        return extra;
    }
}
