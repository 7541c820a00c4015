package net.nortavan.logpush;

/**
 * A callback taking one argument, as GetTokenTask's finish and give-up callbacks.
 */
interface Function1<A, R> {
    R apply(A a);
}
