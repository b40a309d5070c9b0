/*
 * Holds the values of a JSON response as plain strings, for Gson to fill by reflection and for the
 * rest of the app to read through getters and setters. Each field is bound to one JSON key by its
 * SerializedName annotation, so one instance can carry any subset of these keys and leaves the
 * rest null. The data field nests a list of the same type, so a top-level response object and each
 * row inside it are both Datamodel instances. No method holds logic or checks input; every
 * accessor only reads or writes its own field.
 */
package com.dornenix.iauditsales.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The class has only the implicit no-argument constructor, which Gson uses before filling fields,
 * so any key missing from the JSON keeps its Java default, null for every field here. For example,
 * parsing {"sales_id":7} gives getSales_id() returning "7" and every other getter returning null.
 */
public class Datamodel {
    /**
     * Gson reads the element type from the generic field signature, so each element of the JSON
     * "data" array becomes its own Datamodel. For example,
     * {"data":[{"invoice_no":"A1"},{"invoice_no":"A2"}]} yields an outer object whose getData()
     * has size 2 and whose own getInvoice_no() is null, while the two elements return "A1" and
     * "A2". If the key is absent or its value is JSON null, the field stays null, so callers must
     * check it before iterating.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Datamodel> data = null;
    /**
     * Amounts are typed as String, so Gson accepts both quoted and bare JSON numbers and booleans
     * here and stores their text, for example 150 becomes "150" and true becomes "true". A JSON
     * object or array under one of these keys makes Gson throw a JsonSyntaxException for the whole
     * parse. Any arithmetic needs the caller to parse the text and handle null or non-numeric
     * values.
     */
    @SerializedName("bal_amount")
    @Expose
    private String bal_amount;
    /**
     * Expose only matters when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; every field here carries it with its defaults, so such
     * an instance still reads and writes all of them, and a new field added without it would then
     * be skipped silently.
     */
    @SerializedName("user_name")
    @Expose
    private String user_name;
   @SerializedName("paid_amount")
    @Expose
    private String paid_amount;
    @SerializedName("grand_total")
    @Expose
    private String grand_total;
    /**
     * The quoted annotation value must match the key the server sends exactly. The Java field name
     * plays no part in mapping, so renaming the field or its accessors is harmless, but editing
     * the quoted key leaves the field null on parsing and changes the key written on
     * serialization.
     */
    @SerializedName("frieght_charge")
    @Expose
    private String frieght_charge;
    @SerializedName("remark")
    @Expose
    private String remark;
    @SerializedName("tax_amt")
    @Expose
    private String tax_amt;
    @SerializedName("sub_total")
    @Expose
    private String sub_total;
    @SerializedName("tax")
    @Expose
    private String tax;
    @SerializedName("invoice_to_id")
    @Expose
    private String invoice_to_id;
    @SerializedName("sales_id")
    @Expose
    private String sales_id;
    @SerializedName("invoice_to")
    @Expose
    private String invoice_to;
    @SerializedName("invoice_date")
    @Expose
    private String invoice_date;
    @SerializedName("sale_by")
    @Expose
    private String sale_by;
    @SerializedName("invoice_no")
    @Expose
    private String invoice_no;
    @SerializedName("commission")
    @Expose
    private String commission;
    @SerializedName("disc_perc")
    @Expose
    private String disc_perc;
    @SerializedName("actual_amt")
    @Expose
    private String actual_amt;
    @SerializedName("favourite")
    @Expose
    private String favourite;
    /**
     * Here the Java name is camelCase while the key uses an underscore; the annotation alone
     * bridges them, and a FieldNamingPolicy set on the Gson instance does not override it, so the
     * annotation must stay even if that policy changes.
     */
    @SerializedName("fav_id")
    @Expose
    private String favId;
    @SerializedName("c_name")
    @Expose
    private String c_name;

    @SerializedName("prod_company_name")
    @Expose
    private String prod_company_name;
    @SerializedName("prod_company_id")
    @Expose
    private String prod_company_id;
    @SerializedName("gst_no")
    @Expose
    private String gst_no;
    @SerializedName("icomp_id")
    @Expose
    private String icompId;
    @SerializedName("icomp_name")
    @Expose
    private String icompName;
    @SerializedName("add_desc")
    @Expose
    private String addDesc;
    @SerializedName("add_desc_name")
    @Expose
    private String addDescName;
    @SerializedName("add_hsn")
    @Expose
    private String addHsn;
    @SerializedName("hsn_id")
    @Expose
    private String hsnId;
    /**
     * These quantity, rate, discount and amount values sit side by side, but no method here
     * computes any of them from the others or checks them against each other; a caller that edits
     * one must set any related ones itself.
     */
    @SerializedName("add_qty")
    @Expose
    private String addQty;
    @SerializedName("add_rate")
    @Expose
    private String addRate;
    @SerializedName("disc")
    @Expose
    private String disc;
    @SerializedName("disc_type")
    @Expose
    private String discType;
    @SerializedName("disc_amt")
    @Expose
    private String discAmt;
    @SerializedName("net_amt")
    @Expose
    private String netAmt;
    @SerializedName("add_amt")
    @Expose
    private String addAmt;
    @SerializedName("add_date")
    @Expose
    private String addDate;
    @SerializedName("ledger_id")
    @Expose
    private String ledgerId;
    @SerializedName("l_name")
    @Expose
    private String lName;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("pin_code")
    @Expose
    private String pinCode;


    /**
     * Nothing in this class ties fields together, so a response that fills yearid need not fill
     * year, startdate or enddate; each getter must be null-checked on its own.
     */
    @SerializedName("yearid")
    @Expose
    private String yearid;
    @SerializedName("year")
    @Expose
    private String year;
    @SerializedName("startdate")
    @Expose
    private String startdate;
    @SerializedName("enddate")
    @Expose
    private String enddate;
    @SerializedName("co_id")
    @Expose
    private String coId;
    @SerializedName("company_name")
    @Expose
    private String companyName;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("membertype")
    @Expose
    private String membertype;
    @SerializedName("memberid")
    @Expose
    private String memberid;
    @SerializedName("session")
    @Expose
    private String session;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("it_id")
    @Expose
    private String itId;
    @SerializedName("product_name")
    @Expose
    private String productName;
    @SerializedName("c_id")
    @Expose
    private String cId;
    @SerializedName("g_id")
    @Expose
    private String gId;
    @SerializedName("g_name")
    @Expose
    private String gName;
    @SerializedName("packs")
    @Expose
    private String packs;
    @SerializedName("units")
    @Expose
    private String units;
    @SerializedName("unit_id")
    @Expose
    private String unitId;
    @SerializedName("mrp")
    @Expose
    private String mrp;
    @SerializedName("loose_mrp")
    @Expose
    private String looseMrp;
    @SerializedName("loose_rate")
    @Expose
    private String looseRate;
    @SerializedName("pur_rate")
    @Expose
    private String purRate;
    @SerializedName("min_stock")
    @Expose
    private String minStock;
    @SerializedName("max_level")
    @Expose
    private String maxLevel;
    /**
     * Stock counts and dates such as opening_date are kept as unparsed text, so their format is
     * whatever the server sends, and no comparison, sorting or range check on them happens here.
     */
    @SerializedName("opening_stock")
    @Expose
    private String openingStock;
    @SerializedName("opening_date")
    @Expose
    private String openingDate;
    @SerializedName("branch_name")
    @Expose
    private String branchName;
    @SerializedName("branch_id")
    @Expose
    private String branchId;
    @SerializedName("barcode")
    @Expose
    private String barcode;
    @SerializedName("hsn_code")
    @Expose
    private String hsnCode;
    @SerializedName("apply_date")
    @Expose
    private String applyDate;
    /**
     * The six fields from here follow the same rule as the rest: raw strings copied from the JSON
     * without any range or format check.
     */
    @SerializedName("icgst")
    @Expose
    private String icgst;
    @SerializedName("isgst")
    @Expose
    private String isgst;
    @SerializedName("iigst")
    @Expose
    private String iigst;
    @SerializedName("ocgst")
    @Expose
    private String ocgst;
    @SerializedName("osgst")
    @Expose
    private String osgst;
    @SerializedName("oigst")
    @Expose
    private String oigst;

    /**
     * The accessors below are plain reads and writes of the matching field. Gson sets and reads
     * fields directly by reflection and never calls them, so changing an accessor affects only app
     * callers, not parsing or serialization.
     */
    public String getSales_id() {
        return sales_id;
    }

    public void setSales_id(String sales_id) {
        this.sales_id = sales_id;
    }

    public String getSale_by() {
        return sale_by;
    }

    /**
     * Returns the field's own list object, not a copy, so adding or removing elements through the
     * returned list changes this instance; it returns null when the response had no data key.
     */
    public ArrayList<Datamodel> getData() {
        return data;
    }

    /**
     * Stores the given reference as is, with no copy and no null check, so later changes to the
     * caller's list show through getData().
     */
    public void setData(ArrayList<Datamodel> data) {
        this.data = data;
    }

    public void setSale_by(String sale_by) {
        this.sale_by = sale_by;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * No setter derives or updates any other field; setting paid_amount leaves bal_amount and
     * grand_total exactly as they were.
     */
    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getBal_amount() {
        return bal_amount;
    }

    public void setBal_amount(String bal_amount) {
        this.bal_amount = bal_amount;
    }

    public String getFrieght_charge() {
        return frieght_charge;
    }

    public void setFrieght_charge(String frieght_charge) {
        this.frieght_charge = frieght_charge;
    }

    public String getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public String getSub_total() {
        return sub_total;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public String getActual_amt() {
        return actual_amt;
    }

    public void setActual_amt(String actual_amt) {
        this.actual_amt = actual_amt;
    }

    public String getDisc_perc() {
        return disc_perc;
    }

    public void setDisc_perc(String disc_perc) {
        this.disc_perc = disc_perc;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getInvoice_to() {
        return invoice_to;
    }

    public void setInvoice_to(String invoice_to) {
        this.invoice_to = invoice_to;
    }

    public String getInvoice_to_id() {
        return invoice_to_id;
    }

    public void setInvoice_to_id(String invoice_to_id) {
        this.invoice_to_id = invoice_to_id;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTax_amt() {
        return tax_amt;
    }

    public void setTax_amt(String tax_amt) {
        this.tax_amt = tax_amt;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getGst_no() {
        return gst_no;
    }

    public void setGst_no(String gst_no) {
        this.gst_no = gst_no;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProd_company_id() {
        return prod_company_id;
    }

    public void setProd_company_id(String prod_company_id) {
        this.prod_company_id = prod_company_id;
    }

    public String getProd_company_name() {
        return prod_company_name;
    }

    public void setProd_company_name(String prod_company_name) {
        this.prod_company_name = prod_company_name;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getIcompId() {
        return icompId;
    }

    public void setIcompId(String icompId) {
        this.icompId = icompId;
    }

    public String getIcompName() {
        return icompName;
    }

    public void setIcompName(String icompName) {
        this.icompName = icompName;
    }

    public String getAddDesc() {
        return addDesc;
    }

    public void setAddDesc(String addDesc) {
        this.addDesc = addDesc;
    }

    public String getAddDescName() {
        return addDescName;
    }

    public void setAddDescName(String addDescName) {
        this.addDescName = addDescName;
    }

    public String getAddHsn() {
        return addHsn;
    }

    public void setAddHsn(String addHsn) {
        this.addHsn = addHsn;
    }

    public String getHsnId() {
        return hsnId;
    }

    public void setHsnId(String hsnId) {
        this.hsnId = hsnId;
    }

    public String getAddQty() {
        return addQty;
    }

    public void setAddQty(String addQty) {
        this.addQty = addQty;
    }

    public String getAddRate() {
        return addRate;
    }

    public void setAddRate(String addRate) {
        this.addRate = addRate;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public String getDiscType() {
        return discType;
    }

    public void setDiscType(String discType) {
        this.discType = discType;
    }

    public String getDiscAmt() {
        return discAmt;
    }

    public void setDiscAmt(String discAmt) {
        this.discAmt = discAmt;
    }

    public String getNetAmt() {
        return netAmt;
    }

    public void setNetAmt(String netAmt) {
        this.netAmt = netAmt;
    }

    public String getAddAmt() {
        return addAmt;
    }

    public void setAddAmt(String addAmt) {
        this.addAmt = addAmt;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(String ledgerId) {
        this.ledgerId = ledgerId;
    }

    /**
     * The accessors for lName, cId, gId and gName keep the lowercase letter after get, matching
     * the field names as they stand; code that finds accessors by name must use these exact
     * spellings.
     */
    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getYearid() {
        return yearid;
    }

    public void setYearid(String yearid) {
        this.yearid = yearid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getCoId() {
        return coId;
    }

    public void setCoId(String coId) {
        this.coId = coId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getItId() {
        return itId;
    }

    public void setItId(String itId) {
        this.itId = itId;
    }

    /**
     * Product values are stored the same way as invoice values in this one class, so a row parsed
     * from a product response simply has the invoice fields null, and the reverse holds too.
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public String getPacks() {
        return packs;
    }

    public void setPacks(String packs) {
        this.packs = packs;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getLooseMrp() {
        return looseMrp;
    }

    public void setLooseMrp(String looseMrp) {
        this.looseMrp = looseMrp;
    }

    public String getLooseRate() {
        return looseRate;
    }

    public void setLooseRate(String looseRate) {
        this.looseRate = looseRate;
    }

    public String getPurRate() {
        return purRate;
    }

    public void setPurRate(String purRate) {
        this.purRate = purRate;
    }

    public String getMinStock() {
        return minStock;
    }

    public void setMinStock(String minStock) {
        this.minStock = minStock;
    }

    public String getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(String maxLevel) {
        this.maxLevel = maxLevel;
    }

    public String getOpeningStock() {
        return openingStock;
    }

    public void setOpeningStock(String openingStock) {
        this.openingStock = openingStock;
    }

    public String getOpeningDate() {
        return openingDate;
    }

    public void setOpeningDate(String openingDate) {
        this.openingDate = openingDate;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    /**
     * Setters accept any string, including null or empty, with no trimming or validation; the
     * matching getter returns exactly the last value stored or parsed.
     */
    public String getIcgst() {
        return icgst;
    }

    public void setIcgst(String icgst) {
        this.icgst = icgst;
    }

    public String getIsgst() {
        return isgst;
    }

    public void setIsgst(String isgst) {
        this.isgst = isgst;
    }

    public String getIigst() {
        return iigst;
    }

    public void setIigst(String iigst) {
        this.iigst = iigst;
    }

    public String getOcgst() {
        return ocgst;
    }

    public void setOcgst(String ocgst) {
        this.ocgst = ocgst;
    }

    public String getOsgst() {
        return osgst;
    }

    public void setOsgst(String osgst) {
        this.osgst = osgst;
    }

    public String getOigst() {
        return oigst;
    }

    /**
     * Serializing an instance with Gson writes each non-null field under its annotated key and, by
     * default, omits null fields, so a round trip of a partly filled object keeps only the keys
     * that had values.
     */
    public void setOigst(String oigst) {
        this.oigst = oigst;
    }
}
