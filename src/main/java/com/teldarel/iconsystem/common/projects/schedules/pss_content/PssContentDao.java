package com.teldarel.iconsystem.common.projects.schedules.pss_content;

import java.util.List;

/**
 * Read access to one loaded schedule. All indices start at 0. dept runs below getNumDepts, subdept
 * below getNumSubDepts(dept), and item below the matching getNumItems. The two-index item
 * getters cover items held directly by the department, and the three-index ones cover items inside
 * a sub-department. Costs are plain numbers. The presenter adds getDefaultCurrency in front of
 * them and compares user cost with model cost.
 */
public interface PssContentDao {
    String getBaseFormat();

    int getNumDepts();

    int getNumSubDepts(int dept);

    int getNumItems(int dept);

    int getNumItems(int dept, int subdept);

    String getDeptName(int dept);

    String getOptName(int dept);

    String getSubName(int dept, int subdept);

    double getModelCost(int dept);

    double getUserCost(int dept);

    double getModelCost(int dept, int subdept);

    double getUserCost(int dept, int subdept);

    String getItemImage(int dept, int item);

    String getItemName(int dept, int item);

    String getItemImage(int dept, int subdept, int item);

    String getItemName(int dept, int subdept, int item);

    int getItemModelQty(int dept, int item);

    int getItemUserQty(int dept, int item);

    double getItemModelCost(int dept, int item);

    double getItemUserCost(int dept, int item);

    String getItemModelQty(int dept, int subdept, int item);

    String getItemUserQty(int dept, int subdept, int item);

    double getItemModelCost(int dept, int subdept, int item);

    double getItemUserCost(int dept, int subdept, int item);

    int getItemId(int dept, int item);

    int getItemId(int dept, int subdept, int item);

    String getItemRef(int dept, int item);

    String getItemRef(int dept, int subdept, int item);

    String getScheduleName();

    String getCreator();

    String getAddress();

    String getPhone();

    int getVersion();

    int getNumCurrencyExchanges();

    String getExchangeCurrencyName(int index);

    double getExchangeCurrencyValue(int index);

    double getFormatModelCost();

    double getFormatUserCost();

    String getDefaultCurrency();

    String getDefaultCurrencyDescription();

    String getExchangeRateDate();

    String getScheduleRef();
    String getScheduleType();

    List<String> getListInitialiser();
}
