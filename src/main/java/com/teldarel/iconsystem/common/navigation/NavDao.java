/*
 * Holds the navigation JSON in one lazily created instance and answers lookups on it by index or
 * by link type. navSections is an array of sections, each with type, display, id and a subPages
 * array whose items use the same keys. policyNav is an array of sections, each with a name and a
 * subSections array of items with name and id. The index accessors turn any JSONException, such as
 * an out-of-range index or a missing key, into an empty string or 0. Callers can therefore loop up
 * to the reported counts without handling errors themselves.
 */
package com.teldarel.iconsystem.common.navigation;

import org.json.JSONArray;
import org.json.JSONException;

public class NavDao {
    /**
     * Created on the first getInstance call and set back to null by wipeNavBuilder; callers that
     * kept the old reference still see its data.
     */
    private static NavDao mInstance;
    /**
     * Left-hand sections, null until assigned; among its readers only getNumParents and getDisplay
     * check for null, so the index accessors need it set first.
     */
    public JSONArray navSections;
    /**
     * Right-hand sections read by the getRightNav accessors; getNumRightNavSections needs it
     * non-null.
     */
    public JSONArray policyNav;

    public static NavDao getInstance() {
        if (mInstance == null) {
            mInstance = new NavDao();
        }

        return mInstance;
    }

    /**
     * Drops the shared instance so the next getInstance returns a fresh object with both arrays
     * null; the current object itself is not cleared.
     */
    public void wipeNavBuilder() {
        mInstance = null;
    }

    /**
     * Returns the display text for a link type and id, or an empty string when nothing matches; a
     * "Project" type with id 4 or 14 gives "Surveys" without consulting the data at all.
     */
    public String getDisplay(String linktype, int id) {
        if (linktype.contains("Project") && (id == 4 || id == 14))
            return "Surveys";
        else if (navSections == null)
            return "";

        for (int i = 0; i < navSections.length(); i++) {
            try {
                if (navSections.getJSONObject(i).getString("type").equals(linktype)) {
                    // Top-level types must match exactly; id 0 accepts the first section of that
                    // type, otherwise the section's id must equal the one given.
                    if (id == 0)
                        return navSections.getJSONObject(i).getString("display");
                    else if (navSections.getJSONObject(i).getInt("id") != 0 && navSections.getJSONObject(i).getInt("id") == id)
                        return navSections.getJSONObject(i).getString("display");
                }

                // A section without subPages makes getJSONArray throw, and the catch below then
                // moves on to the next section.
                if (navSections.getJSONObject(i).getJSONArray("subPages") != null) {
                    for (int j = 0; j < navSections.getJSONObject(i).getJSONArray("subPages").length(); j++) {
                        // Subpages match by substring, so "Project" with id 0 also returns the
                        // first subpage whose type is, for example, "ProjectSearch".
                        if (navSections.getJSONObject(i).getJSONArray("subPages").getJSONObject(j).getString("type").contains(linktype)) {
                            if (id == 0)
                                return navSections.getJSONObject(i).getJSONArray("subPages").getJSONObject(j).getString("display");
                            else if (navSections.getJSONObject(i).getJSONArray("subPages").getJSONObject(j).getInt("id") == id)
                                return navSections.getJSONObject(i).getJSONArray("subPages").getJSONObject(j).getString("display");
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }

        return "";
    }

    public String getChildType(int parentIndex, int childIndex) {
        try {
            return navSections.getJSONObject(parentIndex).getJSONArray("subPages").getJSONObject(childIndex).getString("type");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getParentType(int parentIndex) {
        try {
            return navSections.getJSONObject(parentIndex).getString("type");
        } catch (JSONException e) {
            return "";
        }
    }

    public int getParentId(int parentIndex) {
        try {
            return navSections.getJSONObject(parentIndex).getInt("id");
        } catch (JSONException e) {
            return 0;
        }
    }

    public int getChildId(int parentIndex, int childIndex) {
        try {
            return navSections.getJSONObject(parentIndex).getJSONArray("subPages").getJSONObject(childIndex).getInt("id");
        } catch (JSONException e) {
            return 0;
        }
    }

    public String getChildDisplayName(int parentIndex, int childIndex) {
        try {
            return navSections.getJSONObject(parentIndex).getJSONArray("subPages").getJSONObject(childIndex).getString("display");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getParentDisplayName(int parentIndex) {
        try {
            return navSections.getJSONObject(parentIndex).getString("display");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns 0 when the section has no subPages or the index is past the end, so loops over a
     * childless section run zero times.
     */
    public int getNumChildren(int parentIndex) {
        try {
            return navSections.getJSONObject(parentIndex).getJSONArray("subPages").length();
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * The count bounds the parent loop in LeftNavPresenter, which builds nothing when the data is
     * absent.
     */
    public int getNumParents() {
        if (navSections == null)
            return 0;

        return navSections.length();
    }

    public int getNumRightNavSections() {
        return policyNav.length();
    }

    public int getNumRightNavItems(int sectionIndex) {
        try {
            return policyNav.getJSONObject(sectionIndex).getJSONArray("subSections").length();
        } catch (JSONException e) {
            return 0;
        }
    }

    public String getRightNavSectionName(int sectionIndex) {
        try {
            return policyNav.getJSONObject(sectionIndex).getString("name");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getRightNavItemName(int sectionIndex, int itemIndex) {
        try {
            return policyNav.getJSONObject(sectionIndex).getJSONArray("subSections").getJSONObject(itemIndex).getString("name");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * A missing item gives 0, and LeftNavPresenter still appends that value to a URL as ItemID.
     */
    public int getRightNavItemId(int sectionIndex, int itemIndex) {
        try {
            return policyNav.getJSONObject(sectionIndex).getJSONArray("subSections").getJSONObject(itemIndex).getInt("id");
        } catch (JSONException e) {
            return 0;
        }
    }

}
