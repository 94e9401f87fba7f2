/*
 * Datasheet data that the datasheet presenter reads: hasGeneral, hasEquipment and hasSupporting
 * decide which tabs it adds, and getName becomes the screen title. Content is reached by position,
 * with itemIndex naming a section, subIndex an entry inside it and altIndex an alternative of one
 * document.
 */
package com.teldarel.iconsystem.common.datasheets;

import com.teldarel.iconsystem.common.base.Dao;

import java.util.List;

/**
 * Extending Dao lets the presenter match it by DATASHEET_DAO and send its getData contents out as
 * offline data.
 */
public interface DatasheetDao extends Dao {

    public List<String> getLinksForOfflineDownload(boolean includeDocs, boolean includeCad);

    public int getId();
    /**
     * Used as the activity title once the tabs are built.
     */
    public String getName();



    /**
     * Each true answer adds one tab in that order, so positions shift when a section is absent:
     * with only equipment and supporting, equipment is tab 0 and opens first.
     */
    public boolean hasGeneral();
    public boolean hasEquipment();
    public boolean hasSupporting();



    public String getGeneral();
    public String getRiskLabel();
    public String getRiskData();

    public int getNumStandardSections();
    public String getStandardSectionLabel(int itemIndex);
    public int getNumStandardSectionDataObjects(int itemIndex);
    public String getObjectData(int itemIndex, int subIndex);
    public String getObjectLabel(int itemIndex, int subIndex);
    public String getObjectUrl(int itemIndex, int subIndex);
    
    public boolean hasLocations();
    public String getLocationsHeader();
    public int getNumLocations();
    public String getLocationLabel(int itemIndex, int subIndex);
    public String getLocationData(int itemIndex, int subIndex);
    public String getLocationSubHeader(int itemIndex);
    public int getNumSubLocations(int itemIndex);

    public boolean hasRisk();
    
    

    public boolean hasDocs();
    public String getDocsHeader();
    public int getNumDocSections();
    public int getNumDocs(int itemIndex);
    public String getDocFileName(int itemIndex, int subIndex);
    public String getAltDocFileName(int itemIndex, int subIndex, int altIndex);

    public boolean hasCad();
    public String getCadHeader();
    public int getNumCadFiles();
    public String getCadFileName(int itemIndex);
    public String getDocSubHeader(int itemIndex);

    /**
     * The state is a bare int whose allowed values this interface does not fix.
     */
    public int getEquipmentState(int itemIndex, int subIndex);
    public String getEquipmentSectionLabel(int itemIndex);
    public String getEquipmentQuantity(int itemIndex, int subIndex);
    public String getEquipmentItemName(int itemIndex, int subIndex);
    public String getEquipmentImage(int itemIndex, int subIndex);
    public String getEquipmentNote(int itemIndex, int subIndex);
    public String getEquipmentUserNote(int itemIndex, int subIndex);
    public boolean equipmentHasSubs(int itemIndex, int subIndex);
    public boolean equipmentHasComponents(int itemIndex, int subIndex);
    /**
     * This setter and setEquipmentState are the only writers declared here, and they use the same
     * itemIndex and subIndex pair as the equipment getters.
     */
    public void setEquipmentUserNote(int itemIndex, int subIndex, String note);
    public void setEquipmentState(int itemIndex, int subIndex, int state);
    public int getEquipmentItemId(int itemIndex, int subIndex);
    public int getNumEquipmentSections();
    public int getNumEquipmentItems(int itemIndex);
    public int getNumAltDocs(int itemIndex, int subIndex);

    public String getDocFileUrl(int itemIndex, int subIndex);
    public String getAltDocFileUrl(int itemIndex, int subIndex, int altIndex);

    public String getDocFileIcon(int itemIndex, int subIndex);
    public String getAltDocFileIcon(int itemIndex, int subIndex, int altIndex);

    public String getCadFileUrl(int itemIndex);
    public String getCadFileIcon(int itemIndex);

    /**
     * These IDs are boxed Integers, so they can be null, unlike getId. Unboxing a null one into an
     * int throws NullPointerException.
     */
    public Integer getObjectItemId(int itemIndex, int subIndex);
    public Integer getObjectUserId(int itemIndex, int subIndex);
    public Integer getObjectCompanyId(int itemIndex, int subIndex);
    public Integer getLocationCompanyId(int itemIndex, int subIndex);

}
