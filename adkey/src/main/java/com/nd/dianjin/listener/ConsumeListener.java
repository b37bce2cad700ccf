package com.nd.dianjin.listener;

/**
 * Receives the result of consuming points.
 */
public interface ConsumeListener {
    /**
     * Called when consuming succeeds.
     *
     * @param points the points returned on success
     */
    void onSuccess(int points);

    /**
     * Called if an error occurs.
     *
     * @param statusCode the error code
     * @param reason     describes the cause of the error
     */
    void onError(int statusCode, String reason);
}
