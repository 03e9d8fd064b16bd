/*
 * Callback that delivers the ReportingReason picked for a report.
 */
package com.dorvolia.src.interfaces;

import com.dorvolia.src.model.local.ReportingReason;

public interface ReportingReasonSelectedInterface {
    void reasonSelected(ReportingReason reason);
}
