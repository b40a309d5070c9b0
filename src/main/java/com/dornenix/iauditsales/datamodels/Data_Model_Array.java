/*
 * Maps the JSON envelope that every Api_Interface call returns. Gson fills success, invoice_no,
 * msg and the two record lists data and data2 from the keys of the same names. success is kept as
 * a String, so callers compare it as text. A list whose key is missing keeps its null initializer,
 * so callers must check for null before using it.
 */
package com.dornenix.iauditsales.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data_Model_Array {

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<Datamodel> getData() {
        return data;
    }

    public void setData(ArrayList<Datamodel> data) {
        this.data = data;
    }

    public ArrayList<Datamodel> getData2() {
        return data2;
    }

    public void setData2(ArrayList<Datamodel> data2) {
        this.data2 = data2;
    }
    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("invoice_no")
    @Expose
    private String invoice_no;

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("data")
    @Expose
    private ArrayList<Datamodel> data = null;

    @SerializedName("data2")
    @Expose
    private ArrayList<Datamodel> data2 = null;
}
