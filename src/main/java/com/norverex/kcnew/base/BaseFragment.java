package com.norverex.kcnew.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norverex.kcnew.base.mvp.BasePresenter;
import com.norverex.kcnew.base.mvp.IView;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the song screens: inflates the layout, then runs initData (with the arguments),
 * initView, setListener and doBusiness, and receives EventBus messages in onEvent while its view
 * exists. The lazy hooks run once, when the screen first resumes.
 */
public abstract class BaseFragment extends Fragment implements IBaseView {
    private BasePresenter basePresenter;
    private boolean lazyLoaded;

    protected abstract BasePresenter createPresenter();

    @SuppressWarnings("unchecked")
    protected void initPresenter() {
        basePresenter = createPresenter();
        if (basePresenter != null && this instanceof IView) {
            basePresenter.attach(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        return layoutResId == 0 ? null : inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData(getArguments() != null ? getArguments() : new Bundle());
        initView(savedInstanceState, view);
        setListener();
        doBusiness();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded) {
            lazyLoaded = true;
            loadLazyData();
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (basePresenter != null) {
            basePresenter.detach();
        }
        super.onDestroyView();
    }

    protected void loadLazyData() {
    }

    protected void lazyLoad() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
    }

    @Override
    public void onClick(View v) {
        onWidgetClick(v);
    }

    protected <T extends View> T findViewById(int id) {
        return requireView().findViewById(id);
    }
}
