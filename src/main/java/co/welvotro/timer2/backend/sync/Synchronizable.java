/*
 * Contract for entities that report which sync record type they map to.
 */
package co.welvotro.timer2.backend.sync;

public interface Synchronizable {

    public SyncRecordType getRecordType();

}
