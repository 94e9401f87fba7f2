/*
 * Holds one section of a list: a header, its cells and display state, starting expanded with no
 * highlight.
 */
package com.teldarel.iconsystem.common.utils;

import java.util.ArrayList;
import java.util.List;

public class Section {
    List<Cell> cells = new ArrayList<>();
    String sectionHeader;
    boolean expanded;
    int highlightType;

    public Section(String sectionHeader) {
        this.sectionHeader = sectionHeader;
        this.expanded = true;
        this.highlightType = Cell.HIGHLIGHT_TYPE_NONE;
    }

    public void addCell(Cell cell) {
        // cells is initialised at declaration but package-visible, so addCell rebuilds it if it
        // was set to null.
        if (cells == null) {
            cells = new ArrayList<>();
        }
        cells.add(cell);
    }

    /**
     * Returns the live list, so callers that add to it change the section.
     */
    public List<Cell> getCells() {
        return this.cells;
    }

    public String getSectionHeader() {
        return sectionHeader;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getHighlightType() {
        return highlightType;
    }

    public void setHighlightType(int highlightType) {
        this.highlightType = highlightType;
    }
}
