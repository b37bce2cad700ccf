package com.nd.dianjin.listener;

/**
 * Receives the result of a balance query.
 */
public interface BalanceListener {
    /**
     * Called when the balance has been queried.
     *
     * @param balance the balance amount
     */
    void onSuccess(int balance);

    /**
     * Called if the balance query fails.
     *
     * @param reason describes the cause of the error
     */
    void onError(String reason);
}
