/*
 * Deprecated environment choice kept as a one-to-one mapping onto LBEnvironment; the null default
 * cannot be reached by either constant.
 */
package net.nortavan.logpush;

import net.nortavan.logbase.LBEnvironment;

@Deprecated
public enum LPEnvironment {
    Development,
    Production,
    ;

    LBEnvironment toLBEnvironment() {
        switch (this) {
            case Development:
                return LBEnvironment.Development;
            case Production:
                return LBEnvironment.Production;
            default:
                return null;
        }
    }
}
