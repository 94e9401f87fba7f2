/*
 * Serves a single flat list of Cell objects to the list queries of ListDatasourceDelegateImpl.
 * Cells are appended in order with addCell and looked up by position. Every section-aware overload
 * ignores its section index and forwards to the flat version, so the whole list acts as one
 * section. Index lookups use List.get, so an index outside the list throws
 * IndexOutOfBoundsException.
 */
package com.teldarel.iconsystem.common.utils;

import com.teldarel.iconsystem.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class UnsectionedListDatasourceDelegateImpl extends ListDatasourceDelegateImpl {

    private List<Cell> cells = new ArrayList<>();

    /**
     * Stores the presenter in a field inherited from the base class.
     */
    public UnsectionedListDatasourceDelegateImpl(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void clearCells() {
        // Swaps in a new empty list rather than clearing the old one.
        cells = new ArrayList<>();
    }

    public void addCell(Cell cell) {
        cells.add(cell);
    }

    @Override
    public int getNumCells() {
        return cells.size();
    }

    @Override
    public int getNumCellsInSection(int sectionIndex) {
        // Returns the total count for any section index.
        return getNumCells();
    }

    @Override
    public List<String> getCellContent(int cellIndex) {
        return getCellContent(cells.get(cellIndex));
    }

    @Override
    public List<String> getCellContent(int sectionIndex, int cellIndex) {
        return getCellContent(cellIndex);
    }

    @Override
    public int getCellType(int cellIndex) {
        return getCellType(cells.get(cellIndex));
    }

    @Override
    public int getCellType(int sectionIndex, int cellIndex) {
        return getCellType(cellIndex);
    }

    @Override
    public boolean cellHasAction(int cellIndex) {
        return cellHasAction(cells.get(cellIndex));
    }

    @Override
    public boolean cellHasAction(int sectionIndex, int cellIndex) {
        return cellHasAction(cellIndex);
    }

    @Override
    public void cellClicked(int cellIndex) {
        // Always forwards a view id of 0.
        cellClicked(cells.get(cellIndex), 0);
    }

    @Override
    public void cellClicked(int sectionIndex, int cellIndex, int viewId) {
        cellClicked(cells.get(cellIndex), viewId);
    }

    @Override
    public int getHighlightTypeForCell(int cellIndex) {
        return getHighlightTypeForCell(cells.get(cellIndex));
    }
}
