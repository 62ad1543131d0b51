/*
 * Receives the outcome of a label rename request, casting the generic request and response to the
 * label-change types before calling the typed handlers. Timeouts, errors and responses flagged as
 * errors all call onChangeFailed, which posts the rollback. A successful response does nothing,
 * since renameLabel already put the new name into the row.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.comm.LabelChangeCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.LabelChangeRequest;
import com.ixvifen.builder.comm.msg.LabelChangeResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;

class EditLabelsChangeCallback implements LabelChangeCallback {

    final EditLabelsFragment owner;

    EditLabelsChangeCallback(EditLabelsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeout(RequestId requestId, Request request) {
        handleTimeout(requestId, (LabelChangeRequest)request);
    }

    @Override
    public void onResponse(RequestId requestId, Request request, Response response) {
        // Another request or response type would make these casts throw ClassCastException.
        handleResponse(requestId, (LabelChangeRequest)request, (LabelChangeResponse)response);
    }

    @Override
    public void onError(RequestId requestId, Request request) {
        handleError(requestId, (LabelChangeRequest)request);
    }

    public void handleError(RequestId requestId, LabelChangeRequest request) {
        owner.onChangeFailed(requestId);
    }

    public void handleResponse(RequestId requestId, LabelChangeRequest request, LabelChangeResponse response) {
        if (response.isError()) {
            owner.onChangeFailed(requestId);
        }
    }

    public void handleTimeout(RequestId requestId, LabelChangeRequest request) {
        owner.onChangeFailed(requestId);
    }
}
