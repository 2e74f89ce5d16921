package com.norverex.kcnew.service;

import java.util.Map;

public interface WbHandle {
    boolean accepts(String event);

    boolean call(String s, Map map);
}
