/*
 * Applies one threading rule to RxJava Observables: upstream work subscribes on the io scheduler,
 * and results are delivered on the Android main thread. The overloads can also add RxLifecycle
 * binding, either to the provider's own lifecycle or until a given Activity or Fragment event, so
 * the stream ends at that point. Each binding overload falls back to plain threading when the
 * provider is null. The raw Observable types leave the element type unchecked for callers.
 */
package com.library.net.helper;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HttpHelper {

    private static final String TAG = "HttpHelper";

    public static Observable getObservable(Observable observable) {

        // subscribeOn chooses where the subscription and upstream work run; observeOn moves
        // downstream callbacks such as onNext onto the main thread.
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable getObservable(Observable observable, LifecycleProvider provider) {
        // With a null provider the stream is tied to no lifecycle and runs until it completes,
        // errors or is disposed.
        if (provider != null) {
            return observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(provider.bindToLifecycle());
        }
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable getObservable(Observable observable, LifecycleProvider<ActivityEvent> provider, ActivityEvent event) {
        if (provider != null) {
            // bindUntilEvent ends the stream when the provider emits the given event, for example
            // ActivityEvent.DESTROY.
            return observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(provider.bindUntilEvent(event));
        }
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable getObservable(Observable observable, LifecycleProvider<FragmentEvent> provider, FragmentEvent event) {
        if (provider != null) {
            // Same as the Activity overload, but the stream ends on the given FragmentEvent.
            return observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(provider.bindUntilEvent(event));
        }
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
