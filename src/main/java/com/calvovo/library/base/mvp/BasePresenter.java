/*
 * Presenter base holding its view, an Rx CompositeSubscription, and a dynamic proxy over the
 * view's interfaces. Calls made through proxyView reach the real view only while it is attached.
 * After detachView, the handler's target is cleared so proxy calls do nothing and return null, and
 * pending subscriptions are cleared.
 */
package com.calvovo.library.base.mvp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import rx.subscriptions.CompositeSubscription;

public abstract  class BasePresenter<V extends MvpView>{
    public static final String TAG = BasePresenter.class.getSimpleName();
    public V view;
    protected V proxyView;
    protected CompositeSubscription compositeSubscription;
    private PresenterHandler handler;

    public BasePresenter(V view) {
        // Attaching in the constructor makes the subscription container and proxy ready as soon as
        // the presenter exists.
        attachView(view);
    }

    public CompositeSubscription getCompositeSubscription() {
        return compositeSubscription;
    }

    //P层绑定V层
    public void attachView(V view) {
        this.view = view;
        compositeSubscription=new CompositeSubscription();
        handler = new PresenterHandler(this.view);       //创建动态代理的handler对象
        //把代理的类的对象及其所有的接口设置进去，
        proxyView = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(),view.getClass().getInterfaces(),handler);
    }

    //解除绑定
    public void detachView() {
        //解除引用
        view = null;
        // After this, proxy calls no longer reach the old view.
        handler.setTarget(null);
        if (compositeSubscription!=null){
            // clear unsubscribes everything added so far, for example through
            // ApiObservable.subscribe with this container.
            compositeSubscription.clear();
        }
        compositeSubscription=null;
    }

    public V getProxyView() {
        return proxyView;
    }

    /**
     * 动态代理类的handler类
     * V view   被代理的类   View层接口的实现类
     * proxy    生成的代理类    代理创建的代理类
     */
    private class PresenterHandler implements InvocationHandler {
        private V target;               //创建V类的对象，用于实现动态代理

        public PresenterHandler(V target) {
            this.target = target;
        }

        /**
         *
         * @param proxy  生成的代理类    代理创建的代理类
         * @param method 代理类要使用的方法
         * @param args   方法的参数
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (target != null) {
                return method.invoke(target, args);
            } else {
                // Calls after detach are swallowed rather than reaching a released view.
                return null;
            }
        }

        public void setTarget(V target) {
            this.target = target;
        }
    }
}
