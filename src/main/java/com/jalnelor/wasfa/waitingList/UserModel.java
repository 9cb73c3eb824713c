/*
 * Holds one waiting-list patient entry as eighteen values, all text except the integer sequence,
 * set once through the full constructor and read back through getters; there are no setters. The
 * empty constructor is the form Firestore's toObject needs when it builds entries from documents,
 * and @Keep stops the shrinker from stripping or renaming a class that is reached by reflection.
 */
package com.jalnelor.wasfa.waitingList;

import android.text.format.DateFormat;

import androidx.annotation.Keep;

import java.util.Calendar;
import java.util.Locale;

@Keep
public class UserModel {

    /**
     * Every value, including age, vitals and date, is kept as the text it was stored with, so
     * callers get strings and do no parsing here.
     */
    private String code,Doctor,name,age,phone,address,gender,hiddenNote,diagnosis,chiefComplaint,bloodp,pulesRate,Temp,wet,het,spo2,addDate;
    /**
     * Position in the queue; the list screen sorts entries ascending by this field.
     */
    private int sequence;

    public UserModel() {
    }

    /**
     * Parameter order puts gender before address, although the fields declare address first, so
     * callers must follow this signature rather than the field order.
     */
    public UserModel(String code, String doctor, String name, String age, String phone, String gender, String address,
                     String hiddenNote, String diagnosis, String chiefComplaint, String bloodp, String pulesRate, String temp,
                     String wet, String het, String spo2, String addDate, int sequence) {
        this.code = code;
        // Doctor and Temp differ from their parameters only in case, so they need no this prefix.
        Doctor = doctor;
        this.name = name;
        this.age = age;
        this.phone = phone;
        this.address = address;
        this.gender = gender;
        this.hiddenNote = hiddenNote;
        this.diagnosis = diagnosis;
        this.chiefComplaint = chiefComplaint;
        this.bloodp = bloodp;
        this.pulesRate = pulesRate;
        Temp = temp;
        this.wet = wet;
        this.het = het;
        this.spo2 = spo2;
        this.addDate = addDate;
        this.sequence = sequence;
    }


    /**
     * Formats a millisecond timestamp as day-month-year through an English-locale Calendar in the
     * device's default time zone.
     */
    private String getDate(long timeStamp) {
        String date = null;
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(timeStamp);
        date = DateFormat.format("dd-MM-yyyy", calendar).toString();
        return date;
    }

    public String getCode() {
        return code;
    }

    public String getDoctor() {
        return Doctor;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public String getHiddenNote() {
        return hiddenNote;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public String getBloodp() {
        return bloodp;
    }

    public String getPulesRate() {
        return pulesRate;
    }

    public String getTemp() {
        return Temp;
    }

    public String getWet() {
        return wet;
    }

    public String getHet() {
        return het;
    }

    public String getSpo2() {
        return spo2;
    }

    public String getAddDate() {
        return addDate;
    }

    public int getSequence() {
        return sequence;
    }

}
