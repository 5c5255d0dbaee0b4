/*
 * Stores and reads QrHistory records through the generic AbstractDao, fixing the entity class so
 * callers can list, add, delete one or clear all history entries.
 */
package com.personal.personalqr.commons.dao;

import android.content.Context;

import com.personal.personalqr.commons.model.QrHistory;

import java.util.List;

public class QrHistoryDao extends AbstractDao<QrHistory> {

    public QrHistoryDao(Context context) {
        super(context);
    }

    public List<QrHistory> getHistorial() {
        return findAll(QrHistory.class);
    }

    public void addHistorial(QrHistory qrhistorial) {
        insert(QrHistory.class, qrhistorial);
    }
    
    public void deleteAllItems() {
        deleteAll(QrHistory.class);
    }
    
    public void deleteItem(QrHistory item){
        delete(QrHistory.class, item);
    }

}
