package common.types;

/**
 * Marks a Lazy whose value has not been computed yet, so a computed null can still be cached.
 */
public final class UninitializedValue {

    /**
     * Tell an unset Lazy apart by comparing against INSTANCE by identity.
     */
    public static final UninitializedValue INSTANCE = new UninitializedValue();
}
