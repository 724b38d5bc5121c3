package com.ralmetro.atg;

import com.ralmetro.atg.server.BackendServer;

import org.junit.After;
import org.junit.Before;

/**
 * A job test against the backend replacement, started in-process on a free port for each test.
 */
public abstract class ServerTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
