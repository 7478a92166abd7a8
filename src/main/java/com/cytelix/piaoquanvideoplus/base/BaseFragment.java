package com.cytelix.piaoquanvideoplus.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cytelix.module.http.http.RxManager;

/**
 * Base of the app's pages: inflates getLayoutId() into mRootView, calls pageInit() once the view
 * exists, and lazyLoadData() once, the first time the page is resumed and visible to the user (not
 * hidden, user-visible in its pager, and so are its parents). Its requests (getMRxManager()) are
 * cancelled with the view.
 */
public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Cleared in onDestroyView, so requests bound to the view stop with it while the fragment
     * itself may live on.
     */
    private final RxManager rxManager = new RxManager();
    protected View mRootView;
    private boolean viewCreated;
    /**
     * Never reset, even when the view is rebuilt, so lazyLoadData runs at most once per fragment
     * instance.
     */
    private boolean lazyLoaded;

    public abstract int getLayoutId();

    public RxManager getMRxManager() {
        return rxManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        pageInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint may arrive before the view exists. dispatchVisible then returns, and onResume
        // tries again.
        if (isVisibleToUser) dispatchVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) dispatchVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        mRootView = null;
        rxManager.clear();
    }

    /** Runs the lazy load if the page has just become visible, and lets its child pages check too. */
    private void dispatchVisible() {
        // Both checks come first, so a hint or unhide before resume or view creation does nothing.
        if (!isResumed() || !viewCreated) return;
        // Walks up to the top. Any hidden or not-user-visible ancestor stops the load.
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden() || !f.getUserVisibleHint()) return;
        }
        if (!lazyLoaded) {
            lazyLoaded = true;
            lazyLoadData();
        }
        // Children are checked on every pass, even after this page's own load, since a child may
        // have been waiting for this page.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseFragment) ((BaseFragment) child).dispatchVisible();
        }
    }

    /** Called each time the view is created, before the subclass's own onViewCreated work. */
    protected void pageInit() {
    }

    /** The first load, run once the page is first visible. */
    protected void lazyLoadData() {
    }

    public boolean hasLazyLoadData() {
        return lazyLoaded;
    }

    public boolean hasViewCreated() {
        return viewCreated;
    }

    public boolean pageHasVideo() {
        return false;
    }
}
