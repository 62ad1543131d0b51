/*
 * Receives the outcome of a filter rename request, casting the generic request and response to the
 * filter-change types before calling the typed handlers below.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.comm.FilterChangeCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.FilterChangeRequest;
import com.ixvifen.builder.comm.msg.FilterChangeResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;

class EditSavedFiltersChangeCallback implements FilterChangeCallback {

    final EditSavedFiltersFragment owner;

    EditSavedFiltersChangeCallback(EditSavedFiltersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeout(RequestId requestId, Request request) {
        handleTimeout(requestId, (FilterChangeRequest)request);
    }

    @Override
    public void onResponse(RequestId requestId, Request request, Response response) {
        // Another request or response type would make these casts throw ClassCastException.
        handleResponse(requestId, (FilterChangeRequest)request, (FilterChangeResponse)response);
    }

    @Override
    public void onError(RequestId requestId, Request request) {
        handleError(requestId, (FilterChangeRequest)request);
    }

    public void handleError(RequestId requestId, FilterChangeRequest request) {
    }

    public void handleResponse(RequestId requestId, FilterChangeRequest request, FilterChangeResponse response) {
    }

    public void handleTimeout(RequestId requestId, FilterChangeRequest request) {
    }
}
