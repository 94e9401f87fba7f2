/*
 * Flattens a list of Sections into one row sequence in which each section contributes a header row
 * followed, while expanded, by its cells. Flat-index methods convert the index with
 * getIndexPathFromFlatIndex, then either answer for the header themselves or pass the section and
 * row to the section/row methods, which look up the Cell and call the inherited per-Cell helpers.
 * Toggling a header flips the section's expanded flag and asks the presenter to refresh, which
 * shifts the flat index of every later row.
 */
package com.teldarel.iconsystem.common.utils;

import com.teldarel.iconsystem.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SectionedListDatasourceDelegateImpl extends ListDatasourceDelegateImpl {
    private List<Section> sections = new ArrayList<>();

    /**
     * The inherited helpers use this presenter for clicks, overflow and refresh.
     */
    public SectionedListDatasourceDelegateImpl(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void clearSections() {
        // Replaces the list instead of clearing it; addSection then appends sections in the order
        // they are shown.
        sections = new ArrayList<>();
    }

    public void addSection(Section section) {
        sections.add(section);
    }

    public int getNumSections() {
        return sections.size();
    }

    public String getSectionLabel(int section) {
        // A section index outside the list makes List.get throw IndexOutOfBoundsException, here
        // and in the other section lookups.
        return sections.get(section).getSectionHeader();
    }

    public boolean headerIsExpanded(int section) {
        return sections.get(section).isExpanded();
    }

    public void headerClicked(int section) {
        sections.get(section).setExpanded(!sections.get(section).isExpanded());
        presenter.refreshView();
    }

    public int getNumCellsInSection(int section) {
        // A collapsed section reports zero cells, which is how collapsing hides its rows.
        if (sections.get(section).isExpanded()) {
            return sections.get(section).getCells().size();
        } else {
            return 0;
        }
    }

    public List<String> getCellContent(int section, int row) {
        Cell cell = sections.get(section).getCells().get(row);

        return getCellContent(cell);
    }

    public int getCellType(int section, int row) {
        Cell cell = sections.get(section).getCells().get(row);

        return getCellType(cell);
    }

    public boolean cellHasAction(int section, int row) {
        Cell cell = sections.get(section).getCells().get(row);

        return cellHasAction(cell);
    }

    public int getHighlightTypeForCell(int section, int row) {
        Cell cell = sections.get(section).getCells().get(row);

        return getHighlightTypeForCell(cell);
    }

    public void cellClicked(int section, int row, int index) {
        Cell cell = sections.get(section).getCells().get(row);

        cellClicked(cell, index);
    }

    // Maps a flat list index to {section, row}; row is -1 for a section header
    private Integer[] getIndexPathFromFlatIndex(int index) {
        // Each section takes one index for its header and, if expanded, one per cell. With A (2
        // cells, expanded), B (3, collapsed), C (1, expanded): 0→{0,-1}, 2→{0,1}, 3→{1,-1},
        // 4→{2,-1}, 5→{2,0}.
        for (int i = 0; i < sections.size(); i++) {
            if (index == 0) {
                return new Integer[]{i, -1};
            } else {
                index -= 1;
            }

            if (sections.get(i).isExpanded()) {
                if (index < sections.get(i).getCells().size()) {
                    return new Integer[]{i, index};
                } else {
                    index -= sections.get(i).getCells().size();
                }
            }
        }

        // An index past the end falls back to the first section's header, e.g. 6 in the example
        // above.
        return new Integer[]{0, -1};
    }

    public int getNumCells() {
        int total = 0;

        for (int i = 0; i < getNumSections(); i++) {
            // The +1 counts each header row, so the example above gives 3 + 1 + 2 = 6.
            total += getNumCellsInSection(i) + 1;
        }

        return total;
    }

    public int getHighlightTypeForSection(int section) {
        return sections.get(section).getHighlightType();
    }

    public int getHighlightTypeForCell(int index) {
        Integer[] indexPath = getIndexPathFromFlatIndex(index);

        if (indexPath[1] == -1) {
            return Cell.HIGHLIGHT_TYPE_NONE;
        } else {
            return getHighlightTypeForCell(indexPath[0], indexPath[1]);
        }
    }

    public int getCellType(int index) {
        Integer[] indexPath = getIndexPathFromFlatIndex(index);

        if (indexPath[1] == -1) {
            // Header rows use the dedicated header type instead of a cell type.
            return Cell.CELL_TYPE_HEADER;
        }

        return getCellType(indexPath[0], indexPath[1]);
    }

    public List<String> getCellContent(int index) {
        Integer[] indexPath = getIndexPathFromFlatIndex(index);

        if (indexPath[1] == -1) {
            // A header row renders a fixed five-entry list whose last entry is the section label.
            List<String> cellContent = new ArrayList<>();
            cellContent.add("1");
            cellContent.add("");
            cellContent.add("");
            cellContent.add("");
            cellContent.add(getSectionLabel(indexPath[0]));

            return cellContent;
        }
        return getCellContent(indexPath[0], indexPath[1]);
    }

    public boolean cellHasAction(int index) {
        Integer[] indexPath = getIndexPathFromFlatIndex(index);

        if (indexPath[1] == -1) {
            return false;
        } else {
            return cellHasAction(indexPath[0], indexPath[1]);
        }
    }

    public void cellClicked(int index) {
        Integer[] indexPath = getIndexPathFromFlatIndex(index);

        if (indexPath[1] == -1) {
            headerClicked(indexPath[0]);
        } else {
            // Flat clicks always use the cell's first URL, index 0.
            cellClicked(indexPath[0], indexPath[1], 0);
        }
    }

    public boolean cellIsExpanded(int index) {
        Integer[] indexPath = getIndexPathFromFlatIndex(index);

        if (indexPath[1] == -1) {
            // Only headers report expansion; cell rows never do.
            return headerIsExpanded(indexPath[0]);
        } else {
            return false;
        }
    }

    public void overFlowClicked(int row) {
        Integer[] indexPath = getIndexPathFromFlatIndex(row);

        // A header row passes row -1, and the flat index goes along as the third argument.
        presenter.overFlowClicked(indexPath[0], indexPath[1], row);
    }

    @Override
    public void overFlowClicked(int section, int row) {
        // Passes 0 where the flat overload passes the flat index.
        presenter.overFlowClicked(section, row, 0);
    }
}
