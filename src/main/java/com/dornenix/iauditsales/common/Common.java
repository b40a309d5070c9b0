/*
 * Holds static, mutable state that the whole app shares. This covers server settings, flags, the
 * current selections and cached lists, and any screen can read or replace them.
 */
package com.dornenix.iauditsales.common;

import com.dornenix.iauditsales.datamodels.Datamodel;

import java.util.ArrayList;

public class Common {
    public  static  String API_KEY = "YOUR_API_KEY";
    public static String isData;
    public static String isItemData;
    /**
     * These flags are Strings holding "FALSE" rather than booleans, so they must be compared as
     * text.
     */
    public static String isChange ="FALSE";
    public static String isCustomerChange ="FALSE";
    public static String BASE_URL = "https://iaudit-server.example/";
    /**
     * This is joined once, when the class loads, so changing BASE_URL later does not update it.
     */
    public static String USER_IMG_URL = BASE_URL+"iaudit/upload/company_image/";
    /**
     * Each list is a single shared instance; clearing or refilling it changes what every reader
     * sees.
     */
    public static ArrayList<Datamodel> company_arraylist = new ArrayList<>();
    public static ArrayList<Datamodel> session_arrayList = new ArrayList<>();
    public static ArrayList<Datamodel> item_arrayList = new ArrayList<>();
    public static ArrayList<Datamodel> ledger_arrayList = new ArrayList<>();
    public static ArrayList<Datamodel> branch_arraylist = new ArrayList<>();
    public static Datamodel company_data;
    public static Datamodel address_data;
    public static Datamodel customer_data;
    public static Datamodel group_data;
    public static Datamodel item_data;
    public static Datamodel category_data;
    public static Datamodel unit_data;
    /**
     * The URL ends with "sales_id=", so a sale id is meant to be appended to it.
     */
    public static String INVOICE_URL = "http://192.168.1.102:8080/i_audit/account/sales_invoice_bill.php?sales_id=";
   public static Datamodel sales_details;
    public  static String COMPANY_ID = "2";
    public static  ArrayList<Datamodel> sales_arrayList = new ArrayList<>();
}
