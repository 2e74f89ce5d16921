package com.norverex.kcnew.service;

import java.util.Map;

public interface WbHandle {
    boolean detach(String event);

    boolean call(String s, Map map);
}
