/*
 * Notified with target search results and the type of the request that produced them.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.comm.msg.TargetSearchResponse;

import java.util.ArrayList;

public interface TargetSearchListener {

    void onTargetsFound(int lastRequestType, ArrayList<TargetSearchResponse.DataEntity> data);

}
