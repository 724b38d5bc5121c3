package com.ralmetro.atg.server;

/**
 * The workbench's subcontract lists.
 */
class WorkbenchRoutes {

    private final BackendServer s;

    WorkbenchRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
    }
}
