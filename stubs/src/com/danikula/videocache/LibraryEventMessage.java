// Stand-in for the AndroidVideoCache fork (com.danikula.videocache): the EventBus message it
// carries about cached files (code, data, data2).
package com.danikula.videocache;

public class LibraryEventMessage<A, B> {
    private final int code;
    private final A data;
    private final B data2;

    public LibraryEventMessage(int code, A data, B data2) {
        this.code = code;
        this.data = data;
        this.data2 = data2;
    }

    public int getCode() {
        return code;
    }

    public A getData() {
        return data;
    }

    public B getData2() {
        return data2;
    }
}
