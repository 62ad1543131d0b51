/*
 * Receives the outcome of a filter delete request, casting the generic messages to the
 * filter-delete types before calling the typed handlers. Timeouts, errors and responses flagged as
 * errors all call reloadFilters, which rebuilds every row from bulk data. A successful response
 * leaves the list as deleteFilter left it.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.comm.FilterDeleteCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.FilterDeleteRequest;
import com.ixvifen.builder.comm.msg.FilterDeleteResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;

class EditSavedFiltersDeleteCallback implements FilterDeleteCallback {

    final EditSavedFiltersFragment owner;

    EditSavedFiltersDeleteCallback(EditSavedFiltersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeout(RequestId requestId, Request request) {
        handleTimeout(requestId, (FilterDeleteRequest)request);
    }

    @Override
    public void onResponse(RequestId requestId, Request request, Response response) {
        handleResponse(requestId, (FilterDeleteRequest)request, (FilterDeleteResponse)response);
    }

    @Override
    public void onError(RequestId requestId, Request request) {
        handleError(requestId, (FilterDeleteRequest)request);
    }

    public void handleError(RequestId requestId, FilterDeleteRequest request) {
        // reloadFilters changes filterItems on this thread and posts only the adapter refresh to
        // the main thread.
        owner.reloadFilters();
    }

    public void handleResponse(RequestId requestId, FilterDeleteRequest request, FilterDeleteResponse response) {
        if (response.isError()) {
            owner.reloadFilters();
        }
    }

    public void handleTimeout(RequestId requestId, FilterDeleteRequest request) {
        owner.reloadFilters();
    }
}
