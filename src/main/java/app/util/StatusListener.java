package app.util;

/**
 * Receives the machine id once the query has it.
 */
public interface StatusListener {
    void onId(String machineId);
}
