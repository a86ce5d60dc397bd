/*
 * Links insert-result callbacks into a chain: each link logs the record's event, URL and request
 * id, or the error, and forwards to next.
 */
package cj.mobile.blk;

public class InsertCallback {
    public final TrackingRecord record;
    public final InsertCallback next;

    public InsertCallback(TrackingRecord record, InsertCallback next) {
        this.record = record;
        this.next = next;
    }

    public void onSuccess() {
        Logger.info("AdTracker insertToDB success, event = " + record.eventType + "  url = " + record.url + "   mRequest_id = " + record.requestId);
        if (next != null) {
            next.onSuccess();
        }
    }

    /**
     * Forwards before logging, the reverse of the order in onSuccess.
     */
    public void onFailure(Throwable e) {
        if (next != null) {
            next.onFailure(e);
        }
        Logger.error("AdTracker db insert failed cb: " + e.getMessage());
    }
}
