/*
 * Holds a registry created at class load and a lazy value built once, under a lock, on first
 * access.
 */
package cj.mobile.internal;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class SharedHolder {
    public static final Registry registry = new Registry();
    public static final Lazy lazyRegistry = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, Initializer.INSTANCE);
}
