/*
 * Interface a list view calls to ask for its data and report user actions: counts, section labels,
 * cell text as string lists, cell types, expansion and highlight state, and clicks. Most queries
 * come in two forms, addressing a cell by flat index or by section and cell index.
 */
package com.teldarel.iconsystem.common.utils;

import java.util.List;

public interface ListDatasourceDelegate {
    int getNumSections();
    int getNumCells();
    int getNumCellsInSection(int index);
    String getSectionLabel(int index);
    List<String> getCellContent(int index);
    List<String> getCellContent(int sectionIndex, int cellIndex);
    int getCellType(int index);
    int getCellType(int sectionIndex, int cellIndex);
    boolean headerIsExpanded(int sectionIndex);
    boolean cellIsExpanded(int index);
    boolean cellHasAction(int sectionIndex, int cellIndex);
    boolean cellHasAction(int index);
    void headerClicked(int index);
    void overFlowClicked(int index);
    void overFlowClicked(int sectionIndex, int cellIndex);
    void cellClicked(int index);
    void cellClicked(int sectionIndex, int cellIndex, int urlIndex);
    int getHighlightTypeForCell(int index);
    int getHighlightTypeForCell(int sectionIndex, int cellIndex);
    int getHighlightTypeForSection(int index);
    void setLayoutType(int layoutType);
}
