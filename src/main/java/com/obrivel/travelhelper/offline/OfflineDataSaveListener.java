package com.obrivel.travelhelper.offline;

/**
 * Told on the main thread about offline copies of hotel requests. The argument is the save type
 * (1001 hotel request, 1002 confirmed booking). OfflineDataSavingThread reports onDataInserted
 * once its row is stored; onDataDeleted is for a removed copy.
 */
public interface OfflineDataSaveListener {

    void onDataInserted(int requestId);

    void onDataDeleted(int requestId);
}
