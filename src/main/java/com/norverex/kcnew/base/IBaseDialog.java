package com.norverex.kcnew.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the app's dialogs. The layout, initData, initView and setListener run in the
 * constructor, so callers can fill the views before show(); doBusiness runs on each show.
 * dialogRegistry holds the dialogs that are showing, so that they can all be closed at once.
 */
public abstract class IBaseDialog extends Dialog implements IBaseView {
    public static final Map<Object, Boolean> dialogRegistry = new ConcurrentHashMap<>();

    protected Context appContext;

    public IBaseDialog(@NonNull Context context) {
        super(context);
        setUp(context);
    }

    public IBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setUp(context);
    }

    protected IBaseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setUp(context);
    }

    private void setUp(Context context) {
        appContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = null;
        if (getLayoutResId() != 0) {
            contentView = LayoutInflater.from(getContext()).inflate(getLayoutResId(), null);
            setContentView(contentView);
        }
        initData(null);
        initView(null, contentView);
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        dialogRegistry.put(this, Boolean.TRUE);
        doBusiness();
    }

    @Override
    protected void onStop() {
        dialogRegistry.remove(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        onWidgetClick(v);
    }
}
