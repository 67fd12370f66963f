/*
 * Turns the fragment's visibility hint into onUserVisible and onUserInvisible callbacks and
 * records the state in userVisible. By default, becoming visible calls the subclass's loadData.
 */
package com.calvovo.library.base;

/**
 * Fragment 懒加载
 */
public abstract class BaseLazyFragment<A extends BaseActivity> extends BasePermissionFragment {
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The branch reads the hint back from the superclass rather than using the argument.
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }

    protected void onUserVisible() {
        loadData();
    }

    protected abstract void loadData();

    protected void onUserInvisible() {
    }

}
