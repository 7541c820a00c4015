package net.nortavan.logbase;

interface SendEventLogic {
    /**
     * @return true when nothing is left to retry
     */
    boolean execute(String baseURL, String applicationId, String secretKey);
}
