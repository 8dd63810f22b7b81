/*
 * Binds one data object to a view; the callback lets the view ask its owner to act, so far only to
 * remove an object.
 */
package com.lordatro.android.common.binding;

public interface ViewBinder<T> {

    void onBind(T dataObject, Callback callback);

    interface Callback {

        void action(Object object, Actions action);

        enum Actions {
            remove
        }
    }
}
