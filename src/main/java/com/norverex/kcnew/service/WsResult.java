package com.norverex.kcnew.service;

import java.io.Serializable;

public class WsResult implements Serializable{
    public String msg;
    public int code;
    public Object data;
}
