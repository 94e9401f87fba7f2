/*
 * Reads a schedule out of the JSON object held as the DaoImpl base data (getData()). The schedule
 * has a departments array; each department holds items directly and may also hold subDepartments,
 * which have items of their own. The root also carries cost totals, currency and exchange-rate
 * details, and contact and schedule fields. Every getter walks the tree again from the root on
 * each call, using positional indexes, so nothing is cached and the count methods give the valid
 * index ranges for the others. Each JSON getter catches JSONException and returns a fallback.
 * Other exceptions, such as a failed cast of getData() to JSONObject, are not caught.
 */
package com.teldarel.iconsystem.common.projects.schedules.pss_content;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.TranslateString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PssContentDaoImpl extends DaoImpl implements PssContentDao {

    public PssContentDaoImpl(){
        // Registers this DAO under the PSS_CONTENT_DAO code, passing an empty string as the second
        // constructor argument.
        super(DaoFactory.DaoCode.PSS_CONTENT_DAO, "");
    }

    @Override
    public List<String> getListInitialiser() {
        // Builds one placeholder string per department plus one extra, numbered from zero. With 3
        // departments the list is thing0, thing1, thing2, thing3. With no readable departments
        // array getNumDepts gives 0, so the list is just thing0.
        List<String> listInit = new ArrayList<>();
        for (int i = 0; i < getNumDepts() + 1; i ++){
            listInit.add("thing" + i);
        }
        return listInit;
    }

    @Override
    public int getNumDepts() {
        try{
            // A missing or non-array departments key throws JSONException, which becomes 0, so a
            // loop bounded by this count runs zero times.
            return ((JSONObject)getData()).getJSONArray("departments").length();
        }catch (JSONException e){
            return 0;
        }

    }

    @Override
    public int getNumItems(int dept) {
        try{
            // Counts only the items held directly under department dept, not those inside its
            // sub-departments. An out-of-range dept or a department without an items array both
            // give 0.
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("items").length();
        }catch (JSONException e){
            return 0;
        }

    }

    @Override
    public String getDeptName(int dept) {
        try{
            // A missing name, or a dept index outside the array, gives an empty string rather than
            // an exception.
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getString("name");
        }catch (JSONException e){
            return "";
        }

    }

    @Override
    public String getOptName(int dept) {
        try{
            // Reads optionName from the same department object, with an empty string when the key
            // is absent.
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getString("optionName");
        }catch (JSONException e){
            return "";
        }

    }

    @Override
    public double getUserCost(int dept) {
        try{
            // Department costs are read from the department's own userCost and modelCost keys, not
            // summed from its items. A missing value gives 0.
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getDouble("userCost");
        }catch (JSONException e){
            return 0;
        }

    }

    @Override
    public double getModelCost(int dept) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getDouble("modelCost");
        }catch (JSONException e){
            return 0;
        }

    }

    @Override
    public String getItemName(int dept, int item) {
        try{
            // Item getters take the department index first and the item index within that
            // department's direct items array second. Any missing step along the path falls back
            // to "" or 0.
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("items").getJSONObject(item).getString("name");
        }catch (JSONException e){
            return "";
        }

    }

    @Override
    public String getItemRef(int dept, int item) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("items").getJSONObject(item).getString("ref");
        }catch (JSONException e){
            return "";
        }

    }

    @Override
    public int getItemId(int dept, int item) {
        try{
            // Because a missing or unreadable id also returns 0, a result of 0 looks the same as a
            // stored id of 0.
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("items").getJSONObject(item).getInt("id");
        }catch (JSONException e){
            return 0;
        }

    }

    @Override
    public int getItemModelQty(int dept, int item) {
        try{
            // Quantities for direct department items are read with getInt and default to 0.
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("items").getJSONObject(item).getInt("modelQty");
        }catch (JSONException e){
            return 0;
        }

    }

    @Override
    public int getItemUserQty(int dept, int item) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("items").getJSONObject(item).getInt("userQty");
        }catch (JSONException e){
            return 0;
        }

    }

    @Override
    public double getItemModelCost(int dept, int item) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("items").getJSONObject(item).getDouble("modelCost");
        }catch (JSONException e){
            return 0;
        }

    }

    @Override
    public double getItemUserCost(int dept, int item) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("items").getJSONObject(item).getDouble("userCost");
        }catch (JSONException e){
            return 0;
        }
    }

    @Override
    public String getItemImage(int dept, int item) {
        try{
            // The item image is taken from the thumbnail key.
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("items").getJSONObject(item).getString("thumbnail");
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public int getNumSubDepts(int dept) {
        try {
            // Counts the subDepartments array of department dept. A department with no such key
            // gives 0, so this and getNumItems(dept) can be used independently.
            return ((JSONObject) getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").length();
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public int getNumItems(int dept, int subDept) {
        try {
            // Overload of getNumItems that counts the items of one sub-department rather than the
            // department's direct items.
            return ((JSONObject) getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getJSONArray("items").length();
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public String getSubName(int dept, int subDept) {
        try {
            // Sub-department name; an empty string is returned when the key or either index is
            // missing.
            return ((JSONObject) getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getString("name");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public double getUserCost(int dept, int subDept) {
        try{
            // Sub-department costs come from keys on the sub-department object itself, with 0 when
            // absent.
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getDouble("userCost");
        }catch (JSONException e){
            return 0;
        }
    }

    @Override
    public double getModelCost(int dept, int subDept) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getDouble("modelCost");
        }catch (JSONException e){
            return 0;
        }
    }

    @Override
    public String getItemName(int dept, int subDept, int item) {
        try {
            // Three-index item getters follow
            // departments[dept].subDepartments[subDept].items[item]. The keys match the two-index
            // versions.
            return ((JSONObject) getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getJSONArray("items").getJSONObject(item).getString("name");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String getItemRef(int dept, int subDept, int item) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getJSONArray("items").getJSONObject(item).getString("ref");
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public int getItemId(int dept, int subDept, int item) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getJSONArray("items").getJSONObject(item).getInt("id");
        }catch (JSONException e){
            return 0;
        }
    }

    @Override
    public String getItemModelQty(int dept, int subDept, int item) {
        try{
            // Unlike getItemModelQty(dept, item), which returns an int, this variant returns the
            // quantity as text via getString and gives an empty string, not 0, when it cannot be
            // read. The same applies to getItemUserQty below.
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getJSONArray("items").getJSONObject(item).getString("modelQty");
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public String getItemUserQty(int dept, int subDept, int item) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getJSONArray("items").getJSONObject(item).getString("userQty");
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public double getItemModelCost(int dept, int subDept, int item) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getJSONArray("items").getJSONObject(item).getDouble("modelCost");
        }catch (JSONException e){
            return 0;
        }
    }

    @Override
    public double getItemUserCost(int dept, int subDept, int item) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getJSONArray("items").getJSONObject(item).getDouble("userCost");
        }catch (JSONException e){
            return 0;
        }
    }

    @Override
    public String getItemImage(int dept, int subDept, int item) {
        try{
            return ((JSONObject)getData()).getJSONArray("departments").getJSONObject(dept).getJSONArray("subDepartments").getJSONObject(subDept).getJSONArray("items").getJSONObject(item).getString("thumbnail");
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public String getDefaultCurrency() {
        try{
            // Top-level currency code and its description come straight from the root object, with
            // an empty string when absent.
            return ((JSONObject)getData()).getString("defaultCurrency");
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public String getDefaultCurrencyDescription() {
        try {
            return ((JSONObject)getData()).getString("defaultCurrencyDescription");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public double getFormatUserCost() {
        try {
            // Schedule-wide costs come from root-level userCost and modelCost keys. These are
            // separate from the per-department and per-item keys of the same names.
            return ((JSONObject) getData()).getDouble("userCost");
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public double getFormatModelCost() {
        try {
            return ((JSONObject) getData()).getDouble("modelCost");
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public int getNumCurrencyExchanges() {
        try{
            // Exchange rates live under currencyConversion.exchangeRates. A missing
            // currencyConversion object or rates array gives a count of 0.
            return ((JSONObject)getData()).getJSONObject("currencyConversion").getJSONArray("exchangeRates").length();
        }catch (JSONException e){
            return 0;
        }
    }

    @Override
    public String getExchangeRateDate() {
        try{
            // The conversion date is returned as the stored string, without parsing.
            return ((JSONObject)getData()).getJSONObject("currencyConversion").getString("date");
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public String getExchangeCurrencyName(int index) {
        try{
            return ((JSONObject)getData()).getJSONObject("currencyConversion").getJSONArray("exchangeRates").getJSONObject(index).getString("name");
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public double getExchangeCurrencyValue(int index) {
        try{
            // Falls back to 1.0 rather than the 0 used by the other numeric getters, so
            // multiplying an amount by a missing rate leaves the amount unchanged.
            return ((JSONObject)getData()).getJSONObject("currencyConversion").getJSONArray("exchangeRates").getJSONObject(index).getDouble("rate");
        }catch (JSONException e){
            return 1.0;
        }
    }

    @Override
    public String getAddress() {
        try{
            // Text fields from here on are passed through TranslateString.translateFromJson before
            // they are returned. When the key is missing an empty string is returned without
            // calling it.
            return TranslateString.translateFromJson(((JSONObject)getData()).getString("address"));
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public String getBaseFormat() {
        try{
            return TranslateString.translateFromJson(((JSONObject)getData()).getString("baseFormat"));
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public String getCreator() {
        try{
            return TranslateString.translateFromJson(((JSONObject)getData()).getString("creator"));
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public String getPhone() {
        try {
            // After translation all round brackets are removed; for example "(0123) 456" becomes
            // "0123 456". Other characters, including spaces, are kept.
            return TranslateString.translateFromJson(((JSONObject) getData()).getString("phone")).replace("(", "").replace(")", "");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String getScheduleName() {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getString("scheduleName"));
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String getScheduleType() {
        try{
            return TranslateString.translateFromJson(((JSONObject)getData()).getString("scheduleType"));
        }catch (JSONException e){
            return "";
        }
    }

    @Override
    public int getVersion() {
        try{
            // A missing or non-integer version gives 1, not 0.
            return ((JSONObject)getData()).getInt("version");
        }catch (JSONException e){
            return 1;
        }
    }

    @Override
    public String getScheduleRef() {
        try{
            // Schedule reference, translated the same way as the other text fields.
            return TranslateString.translateFromJson(((JSONObject)getData()).getString("scheduleRef"));
        }catch (JSONException e){
            return "";
        }
    }

}
