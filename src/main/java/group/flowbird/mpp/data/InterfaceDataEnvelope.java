/*
 * Declares save, saveByWS and whether saving should run in the background.
 */
package group.flowbird.mpp.data;

public interface InterfaceDataEnvelope {
    void save();
    void saveByWS();
    boolean shouldSaveInBackground();
}
