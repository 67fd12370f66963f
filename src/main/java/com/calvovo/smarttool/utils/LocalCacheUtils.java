/*
 * Stores values as text in LocalCache rows keyed by a string, using DBFlow queries wrapped in
 * RxJava Observables. The save methods write the row, with saveObject first serializing the value
 * through JsonUtils. The read methods look up the single row for the key, deserialize it when
 * asked, and pass the result to a ResultCallback on the Android main thread through observeOn. A
 * key with no row produces a null result, not an error.
 */
package com.calvovo.smarttool.utils;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.model.common.LocalCache;
import com.calvovo.smarttool.model.common.LocalCache_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Key/value cache kept in the LocalCache table. Every query runs on
 * SmartToolApplication.getScheduler(), never on the caller's thread, so all methods return
 * before the data is read or written.
 */
public class LocalCacheUtils {

    public static void saveObject(final String key, final Object value){
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Looks up the row first so an existing key is updated in place instead of a
                // second row being saved. Both branches serialize the value with JsonUtils on the
                // background scheduler.
                LocalCache localCache = SQLite.select().from(LocalCache.class).where(LocalCache_Table.key.eq(key)).querySingle();
                if(localCache == null){
                    localCache = new LocalCache();
                    localCache.setKey(key);
                    localCache.setJson(JsonUtils.getInstance().toJson(value));
                    LogUtils.debug("saveObject", localCache.save());
                }else{
                    localCache.setJson(JsonUtils.getInstance().toJson(value));
                    LogUtils.debug("saveObject", localCache.update());
                }
            }
        }).subscribeOn(SmartToolApplication.getScheduler())
                .subscribe(new ErrorLoggingSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        onSaved(aBoolean);
                    }

                    public void onSaved(Boolean aBoolean){

                    }
                });
    }

    /**
     * Deserializes into a plain class. Use the Type overload for parameterized types, such as a
     * List of a model, which a Class object cannot express.
     */
    public static <T> void getObject(final String key, final Class<T> clazz, final ResultCallback<T> callback){
        Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                LocalCache localCache = SQLite.select().from(LocalCache.class).where(LocalCache_Table.key.eq(key)).querySingle();
                // Emits null when no row exists, so the callback must handle null.
                subscriber.onNext(localCache != null?JsonUtils.getInstance().fromJson(localCache.getJson(),clazz):null);
            }
        }).subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber<T>() {
                    @Override
                    public void onNext(T obj) {
                        // A null callback is tolerated: the query still runs, but its result is
                        // dropped.
                        if (callback != null) {
                            callback.onResult(obj);
                        }
                    }

                });
    }

    /**
     * Follows the same flow as the Class overload, passing the Type with its generic arguments to
     * JsonUtils.fromJson.
     */
    public static <T> void getObject(final String key,final Type type,final ResultCallback<T> callback){
        Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                LocalCache localCache = SQLite.select().from(LocalCache.class).where(LocalCache_Table.key.eq(key)).querySingle();
                subscriber.onNext(localCache != null?JsonUtils.getInstance().fromJson(localCache.getJson(),type):null);
            }
        }).subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber<T>() {
                    @Override
                    public void onNext(T obj) {
                        if (callback != null) {
                            callback.onResult(obj);
                        }
                    }

                });
    }


    public static void saveString(final String key,final String json){
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Unlike saveObject, this does no lookup. It builds a new LocalCache with the key,
                // calls save() directly, and stores the text as given without JSON serialization.
                LocalCache localCache = new LocalCache();
                localCache.setKey(key);
                localCache.setJson(json);
                LogUtils.debug("save", localCache.save());
            }
        }).subscribeOn(SmartToolApplication.getScheduler())
                .subscribe(new ErrorLoggingSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        onSaved(aBoolean);
                    }

                    public void onSaved(Boolean aBoolean){

                    }
                });
    }

    public static void getString(final String key, final ResultCallback<String> callback){
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                LocalCache localCache = SQLite.select().from(LocalCache.class).where(LocalCache_Table.key.eq(key)).querySingle();
                // Returns the stored text as is, without deserializing. It pairs with saveString
                // and also reads rows written by saveObject as raw JSON.
                subscriber.onNext(localCache != null?localCache.getJson():null);
            }
        }).subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber<String>() {
                    @Override
                    public void onNext(String string) {
                        onLoaded(string);
                    }

                    public void onLoaded(String string){
                        if (callback != null) {
                            callback.onResult(string);
                        }
                    }
                });
    }

    /**
     * Receives a read result on the main thread; the value is null when the key has no row.
     */
    public interface ResultCallback<T>{
        public void onResult(T t);
    }
}
