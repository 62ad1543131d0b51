/*
 * Receives the selected items plus the request type and saved bundle given when the selection
 * began.
 */
package com.ixvifen.builder;

import android.os.Bundle;

import java.util.List;

public interface SelectionListener<DataType> {
    void onSelectionDone(List<DataType> data, String requestType, Bundle savedArgs);
}
