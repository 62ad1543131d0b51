/*
 * Receives the outcome of a label delete request, casting the generic request and response to the
 * label-delete types before calling the typed handlers. Timeouts, errors and responses flagged as
 * errors all call onDeleteFailed, which posts a reload from bulk data. A successful response does
 * nothing, since deleteLabel already removed the row.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.comm.LabelDeleteHandler;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.LabelDeleteRequest;
import com.ixvifen.builder.comm.msg.LabelDeleteResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;

class EditLabelsDeleteCallback implements LabelDeleteHandler {
    final EditLabelsFragment owner;

    EditLabelsDeleteCallback(EditLabelsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeout(RequestId requestId, Request request) {
        handleTimeout(requestId, (LabelDeleteRequest)request);
    }

    @Override
    public void onResponse(RequestId requestId, Request request, Response response) {
        handleResponse(requestId, (LabelDeleteRequest)request, (LabelDeleteResponse)response);
    }

    @Override
    public void onError(RequestId requestId, Request request) {
        handleError(requestId, (LabelDeleteRequest)request);
    }

    public void handleError(RequestId requestId, LabelDeleteRequest request) {
        owner.onDeleteFailed(requestId);
    }

    public void handleResponse(RequestId requestId, LabelDeleteRequest request, LabelDeleteResponse response) {
        // isError alone decides whether the removed row has to come back.
        if (response.isError()) {
            owner.onDeleteFailed(requestId);
        }
    }

    public void handleTimeout(RequestId requestId, LabelDeleteRequest request) {
        owner.onDeleteFailed(requestId);
    }
}
