package net.nortavan.logbase;

/**
 * The handlers the whole SDK shares.
 */
public class GlobalHandlers {
    public static final Handlers handlers = new Handlers("LogBaseHandler");
}
