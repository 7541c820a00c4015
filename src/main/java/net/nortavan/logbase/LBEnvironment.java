package net.nortavan.logbase;

/**
 * The server environment an app's data goes to. Debug builds use Development.
 */
public enum LBEnvironment {
    Development("development"),
    Production("production");

    private final String networkName;

    LBEnvironment(String networkName) {
        this.networkName = networkName;
    }

    /**
     * The value sent to the server as "environment".
     */
    public String networkName() {
        return networkName;
    }
}
