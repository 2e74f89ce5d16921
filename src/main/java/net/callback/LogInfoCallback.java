package net.callback;

import com.norverex.kcnew.entity.LogInfo;

public abstract class LogInfoCallback extends GsonCallback<LogInfo> {
    public LogInfoCallback() {
        super(LogInfo.class);
    }
}
