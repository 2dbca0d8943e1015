package com.base.track.report;

/**
 * Outcome of a batch report; the codes are what TrackActions.resetReportState receives.
 */
public interface ReportStatus {
    int SUCCESS = 9351;
    int FAILURE = 4933;

    void reportSuccess();

    void reportFailure();
}
