package com.norverex.kcnew.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialogs shown as fragments. initData (with the arguments), initView, setListener and
 * doBusiness run once the layout exists; initWindow and loadLazyData run when the dialog starts,
 * when getDialog() and its window are ready.
 */
public abstract class IBaseFragmentDialog extends DialogFragment implements IBaseView {
    protected Context context;
    private View contentView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        contentView = inflater.inflate(getLayoutResId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(getArguments());
        initView(savedInstanceState, view);
        setListener();
        doBusiness();
    }

    @Override
    public void onStart() {
        super.onStart();
        IBaseDialog.dialogRegistry.put(this, Boolean.TRUE);
        initWindow();
        loadLazyData();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        IBaseDialog.dialogRegistry.remove(this);
        super.onDismiss(dialog);
    }

    protected void initWindow() {
    }

    protected void loadLazyData() {
    }

    protected <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        onWidgetClick(v);
    }
}
