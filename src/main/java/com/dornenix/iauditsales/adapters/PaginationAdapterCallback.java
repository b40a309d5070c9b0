/*
 * Lets the list's host restart a failed page load on retry.
 */
package com.dornenix.iauditsales.adapters;

public interface PaginationAdapterCallback {
        void retryPageLoad();
}
