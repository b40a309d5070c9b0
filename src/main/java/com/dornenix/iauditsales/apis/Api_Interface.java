/*
 * Declares the server endpoints that Retrofit turns into calls, each returning a Call whose JSON
 * reply is parsed into Data_Model_Array. Every method takes api_key and companyid first and adds
 * its own parameters after them. The two POST methods, login and password reset, are form-encoded,
 * so their values travel in the request body. All the GET methods put every value, including whole
 * data payloads, into the URL query string.
 */
package com.dornenix.iauditsales.apis;

import com.dornenix.iauditsales.datamodels.Data_Model_Array;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api_Interface {

    // Passwords go in a form body, never in the URL.
    @FormUrlEncoded
    @POST("mobile_app_api/login.php")
    Call<Data_Model_Array> getLogin(@Field("api_key") String api_key, @Field("companyid") String companyid, @Field("company_id") String company_id, @Field("session") String session,
                                    @Field("username") String username, @Field("password") String password);

    /**
     * Needs only the key and company id, so it can run before any user or session is known.
     */
    @GET("mobile_app_api/get_company.php")
    Call<Data_Model_Array> getCompany(@Query("api_key") String api_key, @Query("companyid") String companyid);

    @GET("mobile_app_api/home_data.php")
    Call<Data_Model_Array> getHomeData(@Query("api_key") String api_key, @Query("companyid") String companyid, @Query("company_id") String company_id, @Query("session") String session);

    /**
     * Both tag and query are sent as query parameters, so the text typed for the search is
     * percent-encoded into the URL.
     */
    @GET("mobile_app_api/autocomplete_search.php")
    Call<Data_Model_Array> AutoComplete(@Query("api_key") String api_key, @Query("companyid") String companyid, @Query("company_id") String company_id, @Query("tag") String tag, @Query("query") String query);

    /**
     * Like login, this sends old_pass and new_pass as form fields, so they stay out of the URL.
     */
    @FormUrlEncoded
    @POST("mobile_app_api/reset_password.php")
    Call<Data_Model_Array> ResetPass(@Field("api_key") String api_key, @Field("companyid") String companyid, @Field("id") String user_id, @Field("old_pass") String old_pass, @Field("new_pass") String new_pass);

    /**
     * The sale is sent as two separate strings, data and data2, both encoded into the query
     * string.
     */
    @GET("mobile_app_api/sale_voucher.php")
    Call<Data_Model_Array> insertSaleBill(@Query("api_key") String api_key, @Query("companyid") String companyid, @Query("data") String data, @Query("data2") String data2);

    /**
     * page is typed as a String, so callers pass page numbers as text.
     */
    @GET("mobile_app_api/sales_list.php")
    Call<Data_Model_Array> SaleList(@Query("api_key") String api_key, @Query("companyid") String companyid, @Query("company_id") String company_id, @Query("page") String page);

    @GET("mobile_app_api/add_item.php")
    Call<Data_Model_Array> addItem(@Query("api_key") String api_key, @Query("companyid") String companyid,@Query("data") String data);

    @GET("mobile_app_api/update_item.php")
    Call<Data_Model_Array> updateItem(@Query("api_key") String api_key, @Query("companyid") String companyid,@Query("data") String data);

    /**
     * tag is sent next to data, and this one path serves both the add and the update case.
     */
    @GET("mobile_app_api/add_update_ledger.php")
    Call<Data_Model_Array> actionLedger(@Query("api_key") String api_key, @Query("companyid") String companyid, @Query("tag") String tag,@Query("data") String data);

    /**
     * The company appears twice here, as companyid and as co_id, and both are sent.
     */
    @GET("mobile_app_api/forgot_password.php")
    Call<Data_Model_Array> forgotPass(@Query("api_key") String api_key, @Query("companyid") String companyid, @Query("mobile") String mobile,@Query("co_id") String co_id);

}
