/*
 * Carries what a list renderer needs for one cell: a layout type code, label lines, data lines,
 * link targets with a link-type code, and a highlight code. The codes are plain int constants
 * declared here. The setters store any int without checking it against them. Each single-string
 * setter overload wraps its value in a new one-element list, replacing the whole previous list.
 */
package com.teldarel.iconsystem.common.utils;

import java.util.ArrayList;
import java.util.List;

//This class contains data required to create an ic_list cell
public class Cell
{
    //Constants
    public static final int CELL_TYPE_SECTIONED_SUB_HEADER = 0;
    public static final int CELL_TYPE_SECTIONED_DATA_ONLY = 1;
    public static final int CELL_TYPE_SECTIONED_DATA_AND_LABEL = 2;
    public static final int CELL_TYPE_SECTIONED_DOC = 3;
    public static final int CELL_TYPE_SECTIONED_IMAGE = 4;
    public static final int CELL_TYPE_LIST_1_LABEL_ONLY = 5;
    public static final int CELL_TYPE_LIST_1_LABEL_AND_IMAGE = 6;
    public static final int CELL_TYPE_LIST_2_LABEL_AND_IMAGE = 7;
    public static final int CELL_TYPE_LIST_3_LABEL_AND_IMAGE = 8;
    public static final int CELL_TYPE_GRID_1_LABEL_ONLY = 9;
    public static final int CELL_TYPE_GRID_1_LABEL_AND_IMAGE = 10;
    public static final int CELL_TYPE_GRID_2_LABEL_AND_IMAGE = 11;
    public static final int CELL_TYPE_GRID_3_LABEL_AND_IMAGE = 12;
    /**
     * HEADER is 13, between the grid codes and the later list codes 14–18, so list and grid types
     * do not form contiguous ranges; compare against the named constants instead.
     */
    public static final int CELL_TYPE_HEADER = 13;
    public static final int CELL_TYPE_LIST_2_LABEL_ONLY = 14;
    public static final int CELL_TYPE_LIST_2_LABEL_DATA = 15;
    public static final int CELL_TYPE_LIST_3_LABEL_DATA = 16;
    public static final int CELL_TYPE_LIST_4_LABEL_DATA = 17;
    public static final int CELL_TYPE_LIST_7_LABEL_DATA = 18;
    public static final int CELL_TYPE_DOC = 19;

    //Constants for URL type
    public static final int URL_TYPE_FILE = 0;
    public static final int URL_TYPE_ITEM = 1;
    public static final int URL_TYPE_CONTACT = 2;
    public static final int URL_TYPE_ADDRESS = 3;
    public static final int URL_TYPE_IMAGE = 4;
    public static final int URL_TYPE_PHONE = 5;
    public static final int URL_TYPE_EMAIL = 6;
    public static final int URL_TYPE_ADD_CONTACT = 7;
    public static final int URL_TYPE_WEBSITE = 8;
    public static final int URL_TYPE_PROJECT = 9;
    public static final int URL_TYPE_ACTION_PLAN_DETAILS = 10;
    public static final int URL_TYPE_PSS_CONTENT = 11;
    public static final int URL_TYPE_PROJECT_FILE_SHARE = 12;

    //Constants for cell highlighting
    public static final int HIGHLIGHT_TYPE_NONE = 0;
    /**
     * Highlight codes run 0–2; NONE is 0 and is also the field's starting value.
     */
    public static final int HIGHLIGHT_TYPE_ASBESTOS_SUSPECTED = 1;
    public static final int HIGHLIGHT_TYPE_ASBESTOS_CONFIRMED = 2;

    /**
     * Not set by the constructor, so it stays 0, which equals CELL_TYPE_SECTIONED_SUB_HEADER,
     * until setCellType runs.
     */
    private int cellType;
    /**
     * Stays null until a setter runs, as url does; only cellData starts as an empty list, so
     * readers of labels or urls must allow for null.
     */
    private List<String> cellLabel;

    private List<String> cellData;
    private List<String> url;
    /**
     * Boxed so that null can mean no link type was chosen, distinct from URL_TYPE_FILE, which is
     * 0.
     */
    private Integer urlType = null;
    private int highlightType = HIGHLIGHT_TYPE_NONE;


    public Cell()
    {
        this.cellData = new ArrayList<String>();
    }

    public int getCellType() {
        return cellType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this cell.
     */
    public List<String> getCellLabel() {
        return cellLabel;
    }

    /**
     * Keeps the caller's list reference; later changes the caller makes to that list show up here.
     */
    public void setCellLabel(List<String> cellLabel) {
        this.cellLabel = cellLabel;
    }

    /**
     * Replaces any earlier label list with a new one holding just this string.
     */
    public void setCellLabel(String cellLabel){
        List<String> label = new ArrayList<>();
        label.add(cellLabel);
      this.cellLabel = label;
    }

    public List<String> getCellData() {
        return cellData;
    }

    public void setCellData(List<String> cellData) {
        this.cellData = cellData;
    }

    /**
     * Replaces the whole data list; earlier entries are dropped, not appended to.
     */
    public void setCellData(String cellData){
        List<String> cellDataArray = new ArrayList<String>();
        cellDataArray.add(cellData);
        this.cellData = cellDataArray;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public void setUrl(String url){
        List<String> urlArray = new ArrayList<>();
        urlArray.add(url);
        this.url = urlArray;
    }

    public Integer getUrlType() {
        return urlType;
    }

    public void setUrlType(Integer urlType) {
        this.urlType = urlType;
    }

    public int getHighlightType() {
        return highlightType;
    }

    public void setHighlightType(int highlightType) {
        this.highlightType = highlightType;
    }
}
