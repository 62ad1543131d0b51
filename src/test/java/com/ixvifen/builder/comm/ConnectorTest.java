/*
 * Checks reconnection: once the server's stored session carries an instance id other than the
 * connector's, a bulk update request must leave the connector connected with a new instance id,
 * and the store must hold two sessions.
 */
package com.ixvifen.builder.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixvifen.builder.AppHarness;
import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {

    @Test
    public void anInstanceTheServerNoLongerKnowsMakesTheAppLogInAgain() {
        MainActivity main = AppHarness.launch().get();
        final BuilderConnector connector = BuilderApplication.getInstance().getCommManager();
        final String oldInstance = connector.instanceId;
        final Store.Session session = AppHarness.server.store().sessions().get(connector.sessionId);
        // Changing the id on the server side makes the connector's instance id unknown to the
        // server.
        session.instanceId = "revoked";

        BuilderApplication.getInstance().getBulkLoader().requestBulkUpdate(main.getUiHelper());
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three conditions are needed: a non-null id, one different from the old id,
                // and an open connection.
                return connector.instanceId != null && !connector.instanceId.equals(oldInstance)
                        && connector.isConnected();
            }
        });

        assertNotEquals("revoked", connector.instanceId);
        // Two sessions: the original one and the one made by logging in again.
        assertEquals(2, AppHarness.server.store().sessions().size());
    }
}
