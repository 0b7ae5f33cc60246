/*
 * Computes a value on first use and keeps it, with double-checked locking on the instance itself.
 * UninitializedValue.INSTANCE marks that no value exists yet.
 */
package common.types;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import java.io.Serializable;

public final class Lazy implements Serializable {

    /**
     * Volatile so a value written under the lock is seen by the unlocked first read in getValue.
     */
    public volatile Object _value;

    public Function0 initializer;

    public final Object lock;

    public Lazy(Function0 initializer) {
        this.initializer = initializer;
        this._value = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    public final Object getValue() {
        Object obj;
        Object obj2 = this._value;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        // Once set, the value is returned without taking the lock.
        if (obj2 != uninitializedValue) {
            return obj2;
        }
        synchronized (this.lock) {
            obj = this._value;
            // Rechecked under the lock so that when two threads race, only the first runs the
            // initializer.
            if (obj == uninitializedValue) {
                Function0 initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                Object value = initializer.invoke();
                this._value = value;
                // The initializer is dropped after one use. If it throws, _value keeps the
                // sentinel and the next call runs it again.
                this.initializer = null;
                obj = value;
            }
        }
        return obj;
    }

    public final String toString() {
        // Checks the sentinel without locking, so printing never runs the initializer.
        return this._value != UninitializedValue.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
