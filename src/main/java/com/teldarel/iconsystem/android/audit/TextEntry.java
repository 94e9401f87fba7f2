package com.teldarel.iconsystem.android.audit;

// Interface for adding text to a canvas
public interface TextEntry {

    /**
     * AuditActivityImpl sets itself as the DrawingView's delegateTextEntry to receive this.
     */
    public void TextEntryPostitionSet();
}
