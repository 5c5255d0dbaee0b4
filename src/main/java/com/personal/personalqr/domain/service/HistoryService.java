/*
 * Serves the QR history kept by QrHistoryDao: adding, listing and deleting entries, filtering them
 * by category and sorting them newest first. Dates are strings in the HH-mm-ss-dd-MM-yyyy layout.
 * formatDate parses them for sorting and month lookup, while getYear and getFormatDate split the
 * raw text on dashes.
 */
package com.personal.personalqr.domain.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.personal.personalqr.commons.dao.QrHistoryDao;
import com.personal.personalqr.commons.model.QrHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HistoryService {
    private QrHistoryDao qrhistoryDao;
    /**
     * Indexed 0 to 11 to match Date.getMonth, so getMonthForPosition(getMonth(date)) gives the
     * Spanish month name.
     */
    private String[] months = {"ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO", "JULIO", "AGOSTO", "SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE","DICIEMBRE"};

    public HistoryService(Context context) {
        qrhistoryDao = new QrHistoryDao(context);

    }


    public List<QrHistory> getQrs() {
        return qrhistoryDao.getHistorial();
    }

    private List<QrHistory> setAllList(List<QrHistory> listQr) {
        return sortByDate(listQr);
    }


    public void addHistorial(QrHistory qrhistory) {
        qrhistoryDao.addHistorial(qrhistory);
    }

    public List<QrHistory> sortByDate(List<QrHistory> listQr){
        // Sorts the given list in place; comparing q2 to q1 puts later dates first.
        Collections.sort(listQr, new Comparator<QrHistory>() {
            @Override
            public int compare(QrHistory q1, QrHistory q2) {
                return formatDate(q2.getDate()).compareTo(formatDate(q1.getDate()));
            }
        });

        return listQr;
    }


    /**
     * Builds a new formatter on each call; for text that does not parse, it prints the stack trace
     * and returns null.
     */
    @SuppressLint("SimpleDateFormat")
    public Date formatDate(String date) {
        // Hour, minute, second, day, month and year joined by dashes; HH is the 24-hour clock.
        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("HH-mm-ss-dd-MM-yyyy");
        Date fecha = null;
        try {
            fecha = formatoDelTexto.parse(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return fecha;
    }

    public int getMonth(String date){
        Date dateAux = formatDate(date);
        // Date.getMonth counts from 0, so March comes back as 2.
        return dateAux.getMonth();
    }

    public String getMonthForPosition(int position){
        // Positions outside 0 to 11 throw ArrayIndexOutOfBoundsException.
        return months[position];
    }

    public ArrayList<QrHistory> getHistoryForCategory(String category) {
        List<QrHistory> list2 = getQrs();


        ArrayList<QrHistory> listQr = new ArrayList<>();

        if(category.equals("TODOS")) {
            listQr = (ArrayList<QrHistory>) setAllList(list2);
        }

        else{
            if(category.equals("QR CREADOS")){

                for (int i=0;i<list2.size();i++){
                    if(list2.get(i).getIsCreated()==1){
                        listQr.add(list2.get(i));
                    }
                }

            }
            else{
                for (int i=0;i<list2.size();i++){
                    if(list2.get(i).getType().equals(category) && list2.get(i).getIsCreated()==0){
                        listQr.add(list2.get(i));
                    }
                }
            }

            listQr = (ArrayList<QrHistory>) sortByDate(listQr);
        }

        return listQr;
    }

    public String getYear(String date){

        String[] tempDateValue = date.split("-");

        // Splitting the HH-mm-ss-dd-MM-yyyy layout on dashes gives six parts, and index 5 is the
        // year.
        return  tempDateValue[5];
    }

    public String getFormatDate(String date){

        String[] tempDateValue = date.split("-");
        // Keeps day, month and year, so hh-mm-ss-DD-MM-YYYY becomes DD-MM-YYYY.
        return tempDateValue[3] + "-" + tempDateValue[4] + "-" + tempDateValue[5];
    }

    public void deleteItem(QrHistory qrHistory) {

        qrhistoryDao.deleteItem(qrHistory);
    }
}
