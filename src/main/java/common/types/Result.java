/*
 * Unwraps a result object: a Failure yields its exception, and anything else, null included,
 * yields null.
 */
package common.types;

import java.io.Serializable;

public abstract class Result implements Serializable {
    public static final Throwable exceptionOrNull(Object obj) {
        Failure failure = obj instanceof Failure ? (Failure) obj : null;
        if (failure != null) {
            return failure.exception;
        }
        return null;
    }
}
