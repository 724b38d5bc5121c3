package com.ralmetro.atg.server;

/**
 * Attendance statistics computed from the stored punches and each team's schedule.
 */
class StatisticsRoutes {

    private final BackendServer s;

    StatisticsRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
    }
}
