/*
 * A Spinner whose single adapter row shows a summary of the chosen items, and whose click opens a
 * multi-choice dialog in place of the dropdown. setItems fills two parallel arrays, _items and
 * mSelection. Dialog checks and both setSelection methods write mSelection, and each change
 * rebuilds the one row through buildSelectedItemString. With nothing chosen the row shows
 * emptyText. setItems must run before setSelection or buildSelectedItemString, because they read
 * the arrays without a null check.
 */
package com.teldarel.iconsystem.android.custom_views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MultiSelectSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    private String[] _items                 = null;
    private boolean[] mSelection            = null;
    /**
     * Affects only later rebuilds of the row; the row already shown keeps its old text until the
     * next setItems or selection change.
     */
    private String emptyText = "All";

    /**
     * Always holds exactly one entry, the summary text, replaced on each change.
     */
    private final ArrayAdapter<String> simple_adapter;

    public MultiSelectSpinner(Context context) {
        super(context);

        simple_adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item);
        simple_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        super.setAdapter(simple_adapter);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        simple_adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item);
        simple_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        super.setAdapter(simple_adapter);
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (mSelection != null && which < mSelection.length) {
            mSelection[which] = isChecked;

            simple_adapter.clear();
            simple_adapter.add(buildSelectedItemString());
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performClick() {
        // The dialog is given the live mSelection array, so it opens with the current ticks.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(_items, mSelection, this);
        builder.show();
        return true;
    }

    /**
     * Replaces the items and clears every tick, so the row shows emptyText. The List overload
     * below does the same after copying the list into an array.
     */
    public void setItems(String[] items) {
        _items = items;
        mSelection = new boolean[_items.length];
        simple_adapter.clear();
        simple_adapter.add(emptyText);
        Arrays.fill(mSelection, false);
    }

    public void setItems(List<String> items) {
        _items = items.toArray(new String[items.size()]);
        mSelection = new boolean[_items.length];
        simple_adapter.clear();
        simple_adapter.add(emptyText);
        Arrays.fill(mSelection, false);

    }

    /**
     * Ticks each item equal to a name in the list; names not found are ignored, and a repeated
     * item name is ticked at every position. The summary follows item order, not list order: with
     * items A, B, C, the list [C, A, X] gives "A, C".
     */
    public void setSelection(List<String> selection) {
        for (int i = 0; i < mSelection.length; i++) {
            mSelection[i] = false;
        }
        for (String sel : selection) {
            for (int j = 0; j < _items.length; ++j) {
                if (_items[j].equals(sel)) {
                    mSelection[j] = true;
                }
            }
        }

        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());

    }

    @Override
    public void setSelection(int index) {
        for (int i = 0; i < mSelection.length; i++) {
            mSelection[i] = false;
        }
        if (index >= 0 && index < mSelection.length) {
            mSelection[index] = true;
        }

        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());

    }

    /**
     * Returns the ticked positions in ascending order, or an empty list before setItems.
     */
    public List<Integer> getSelectedIndicies() {
        List<Integer> selection = new LinkedList<>();

        if (mSelection != null)
            for (int i = 0; i < mSelection.length; ++i) {
                if (mSelection[i]) {
                    selection.add(i);
                }
            }

        return selection;
    }

    /**
     * Joins the ticked items with ", " in item order. Example: items A, B, C with A and C ticked
     * give "A, C", and with none ticked it gives emptyText.
     */
    private String buildSelectedItemString() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        for (int i = 0; i < _items.length; ++i) {
            if (mSelection[i]) {
                if (foundOne) {
                    sb.append(", ");
                }

                foundOne = true;
                sb.append(_items[i]);
            }
        }

        if (!foundOne) {
            sb.append(emptyText);
        }

        return sb.toString();
    }
}
