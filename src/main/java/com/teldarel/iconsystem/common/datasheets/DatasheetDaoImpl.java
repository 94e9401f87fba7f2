/*
 * Reads one datasheet held as a JSON object by the DaoImpl base (via getData) and exposes its
 * fields through many small accessors. The root carries name, itemId and general, two arrays
 * (standardSections and equipmentSections), and four section objects (riskSection,
 * locationSection, cadSection and docSection). Callers first ask a has… or getNum… method, then
 * pass section, object or document indexes below that count to the matching getter. Each accessor
 * walks down from the root again on every call, so nothing is cached. Any JSONException from a
 * missing key, a wrong type or an out-of-range index becomes a default: "", 0, false or null. The
 * two equipment setters change the shared object in place, and getLinksForOfflineDownload collects
 * asset URLs from the whole tree.
 */
package com.teldarel.iconsystem.common.datasheets;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.TranslateString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method casts getData() to JSONObject, so the base must hold a JSONObject before any
 * accessor runs; any other value makes the cast throw ClassCastException, which nothing here
 * catches.
 */
public class DatasheetDaoImpl extends DaoImpl implements DatasheetDao {

	public DatasheetDaoImpl() {
		// Registers under the DATASHEET_DAO code; all later reads depend on whatever data the base
		// class holds when an accessor is called.
		super(DaoFactory.DaoCode.DATASHEET_DAO, "");
	}


	/**
	 * Returns the root "name" after passing it through TranslateString.translateFromJson, or ""
	 * when the key is missing.
	 */
	@Override
	public String getName() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getString("name");
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Falls back to 0 when "itemId" is absent or cannot be read as an int, so callers cannot tell
	 * a missing id from a real 0.
	 */
	@Override
	public int getId() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getInt("itemId");
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * True only when "general" is present and is a non-empty string; a present but empty value
	 * gives false, just as a missing one does.
	 */
	@Override
	public boolean hasGeneral() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return !obj.getString("general").isEmpty();
		} catch (JSONException e) {
			return false;
		}
	}
	
	/**
	 * Reports whether any non-equipment content exists: one of the four section objects, or a
	 * non-empty standardSections array. Equipment is not counted here; hasEquipment checks it.
	 */
	@Override
	public boolean hasSupporting() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			// Each probe has its own try so that a missing key falls through to the next check
			// instead of ending the method; org.json throws on a missing key, so reaching the
			// comparison already means the section exists.
			if (obj.getJSONObject("riskSection") != null) return true;
		} catch (JSONException e) { /* Ignore */ }
		try {
			if (obj.getJSONObject("docSection") != null) return true;
		} catch (JSONException e) { /* Ignore */ }
		try {
			if (obj.getJSONObject("cadSection") != null) return true;
		} catch (JSONException e) { /* Ignore */ }
		try {
			if (obj.getJSONObject("locationSection") != null) return true;
		} catch (JSONException e) { /* Ignore */ }
		try {
			// An empty standardSections array does not count, so a datasheet holding only
			// "standardSections": [] yields false.
			if (obj.getJSONArray("standardSections").length() > 0) return true;
		} catch (JSONException e) { /* Ignore */ }

		return false;
	}

	/**
	 * Only a non-empty equipmentSections array counts; a missing key or an empty array both give
	 * false.
	 */
	@Override
	public boolean hasEquipment() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			if (obj.getJSONArray("equipmentSections").length() > 0) return true;
		} catch (JSONException e) { /* Ignore */ }

		return false;
	}

	/**
	 * Upper bound for the section index taken by the standard-section getters below.
	 */
	@Override
	public int getNumStandardSections() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONArray("standardSections").length();
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * A negative index or one at or past getNumStandardSections() throws inside getJSONObject and
	 * is returned as "".
	 */
	@Override
	public String getStandardSectionLabel(int section) {
		JSONObject obj = (JSONObject) this.getData();

		try {
			String s = obj.getJSONArray("standardSections").getJSONObject(section).getString("label");
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Counts the rows in standardSections[section].data; these rows are what the object index
	 * below refers to.
	 */
	@Override
	public int getNumStandardSectionDataObjects(int section) {
		JSONObject obj = (JSONObject) this.getData();

		try {
			return obj.getJSONArray("standardSections").getJSONObject(section).getJSONArray("data").length();
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Each row keeps a two-element "data" array with the label at position 0 and the value at
	 * position 1, e.g. row {"data":["Weight","2 kg"]} gives label "Weight".
	 */
	@Override
	public String getObjectLabel(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONArray("standardSections").getJSONObject(section).getJSONArray("data").getJSONObject(object).getJSONArray("data").getString(0);
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Reads position 1 of the same row array that getObjectLabel reads at 0; a row whose array
	 * holds only one entry returns "".
	 */
	@Override
	public String getObjectData(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONArray("standardSections").getJSONObject(section).getJSONArray("data").getJSONObject(object).getJSONArray("data").getString(1);
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}
	
	/**
	 * Returns null rather than 0 when "userId" is missing, so callers can tell an absent id apart;
	 * the int is boxed on return.
	 */
	@Override
	public Integer getObjectUserId (int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			
			return obj.getJSONArray("standardSections").getJSONObject(section).getJSONArray("data").getJSONObject(object).getInt("userId");
		} catch (JSONException e) {
			return null;
		}		
	}

	@Override
	public Integer getObjectCompanyId (int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			
			return obj.getJSONArray("standardSections").getJSONObject(section).getJSONArray("data").getJSONObject(object).getInt("companyId");
		} catch (JSONException e) {
			return null;
		}		
	}

	@Override
	public Integer getObjectItemId (int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			
			return obj.getJSONArray("standardSections").getJSONObject(section).getJSONArray("data").getJSONObject(object).getInt("itemId");
		} catch (JSONException e) {
			return null;
		}		
	}

    /**
     * The url is returned raw, without the translation step the text getters apply.
     */
    @Override
	public String getObjectUrl(int section, int object) {
        JSONObject obj = (JSONObject) this.getData();
        try {
            return obj.getJSONArray("standardSections").getJSONObject(section).getJSONArray("data").getJSONObject(object).getString("url");
        } catch (JSONException e) {
            return "";
        }
    }


    /**
     * True once a riskSection object exists, whatever it holds.
     */
    @Override
	public boolean hasRisk() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("riskSection") != null;
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public String getRiskLabel() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONObject("riskSection").getString("label");	
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * The risk payload is the "url" string inside the nested riskSection.data object, not a
	 * label/value row.
	 */
	@Override
	public String getRiskData() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("riskSection").getJSONObject("data").getString("url");
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Unlike hasRisk, hasCad and hasDocs, this needs a non-empty locationSection.data array, so an
	 * empty location section reports false.
	 */
	@Override
	public boolean hasLocations() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("locationSection").getJSONArray("data").length() > 0;
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public String getLocationsHeader() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONObject("locationSection").getString("label");	
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Counts location groups; each group holds its own "data" array of rows, counted by
	 * getNumSubLocations.
	 */
	@Override
	public int getNumLocations() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("locationSection").getJSONArray("data").length();
		} catch (JSONException e) {
			return 0;
		}
	}

	@Override
	public String getLocationSubHeader(int section) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONObject("locationSection").getJSONArray("data").getJSONObject(section).getString("label");
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}

	}

	/**
	 * Row count inside locationSection.data[section]; returns 0 for a bad section index.
	 */
	@Override
	public int getNumSubLocations(int section) {
		JSONObject obj = (JSONObject) this.getData();

		try {
			return obj.getJSONObject("locationSection").getJSONArray("data").getJSONObject(section).getJSONArray("data").length();
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Same row layout as the standard sections, one level deeper:
	 * locationSection.data[section].data[object].data[0] holds the label and [1] holds the value.
	 */
	@Override
	public String getLocationLabel(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONObject("locationSection").getJSONArray("data").getJSONObject(section).getJSONArray("data").getJSONObject(object).getJSONArray("data").getString(0);
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	@Override
	public String getLocationData(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try { 
			String s = obj.getJSONObject("locationSection").getJSONArray("data").getJSONObject(section).getJSONArray("data").getJSONObject(object).getJSONArray("data").getString(1);
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Null when the row has no readable "companyId", as in the standard-section id getters.
	 */
	@Override
	public Integer getLocationCompanyId (int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			
			return obj.getJSONObject("locationSection").getJSONArray("data").getJSONObject(section).getJSONArray("data").getJSONObject(object).getInt("companyId");
		} catch (JSONException e) {
			return null;
		}		
	}

  /**
   * Presence check only; an empty cadSection still reports true while getNumCadFiles returns 0.
   */
  @Override
  public boolean hasCad() {
    JSONObject obj = (JSONObject) this.getData();
    try {
      return obj.getJSONObject("cadSection") != null;
    } catch (JSONException e) {
      return false;
    }
  }

  @Override
  public String getCadHeader() {
    JSONObject obj = (JSONObject) this.getData();
    try {
      String s = obj.getJSONObject("cadSection").getString("label");	
      return TranslateString.translateFromJson(s);
    } catch (JSONException e) {
      return "";
    }
  }

	/**
	 * Bound for the index passed to the three CAD file getters.
	 */
	@Override
	public int getNumCadFiles() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("cadSection").getJSONArray("data").length();
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Prefers the entry's "title" and only uses "fileName" when reading the title throws, e.g.
	 * {"fileName":"part.dwg"} gives "part.dwg", and a title and file name both present gives the
	 * title.
	 */
	@Override
	public String getCadFileName(int index) {
		JSONObject obj = (JSONObject) this.getData();
		try {
      String s = obj.getJSONObject("cadSection").getJSONArray("data").getJSONObject(index).getString("title");	
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
      // No title, fall back to the file name
      try {
        // The fallback walks the whole path again, so a bad index fails here too and ends in the
        // inner catch.
        String s = obj.getJSONObject("cadSection").getJSONArray("data").getJSONObject(index).getString("fileName");	
			  return TranslateString.translateFromJson(s);
      } catch (JSONException e2) {
        // Only the case where neither key can be read is printed; the method still returns "" like
        // the others.
        e2.printStackTrace();
		  return "";
      }
		}
	}

	/**
	 * Returned raw; getLinksForOfflineDownload collects this same "url" key when CAD downloads are
	 * requested.
	 */
	@Override
	public String getCadFileUrl(int index) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("cadSection").getJSONArray("data").getJSONObject(index).getString("url");
		} catch (JSONException e) {
			return "";
		}
	}

	@Override
	public String getCadFileIcon(int index) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("cadSection").getJSONArray("data").getJSONObject(index).getString("icon");
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Presence check only, like hasCad.
	 */
	@Override
	public boolean hasDocs() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("docSection") != null;
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public String getDocsHeader() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONObject("docSection").getString("label");	
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Counts document groups in docSection.data; each group lists its files under "documents".
	 */
	@Override
	public int getNumDocSections() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("docSection").getJSONArray("data").length();
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * The group heading comes from the "docType" key, not from "label" as in the other sections.
	 */
	@Override
	public String getDocSubHeader(int section) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONObject("docSection").getJSONArray("data").getJSONObject(section).getString("docType");	
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Number of files in docSection.data[section].documents; returns 0 for a bad section index.
	 */
	@Override
	public int getNumDocs(int section) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("docSection").getJSONArray("data").getJSONObject(section).getJSONArray("documents").length();
		} catch (JSONException e) {
			return 0;
		}
	}
	

	@Override
	public String getDocFileName(int section, int doc) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONObject("docSection").getJSONArray("data").getJSONObject(section).getJSONArray("documents").getJSONObject(doc).getString("fileName");	
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	@Override
	public String getDocFileUrl(int section, int doc) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("docSection").getJSONArray("data").getJSONObject(section).getJSONArray("documents").getJSONObject(doc).getString("url");
		} catch (JSONException e) {
			return "";
		}
	}
	
	@Override
	public String getDocFileIcon(int section, int doc) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("docSection").getJSONArray("data").getJSONObject(section).getJSONArray("documents").getJSONObject(doc).getString("icon");
		} catch (JSONException e) {
			return "";
		}
	}
	

	/**
	 * Each document may carry its own "altDocs" array; a document without one reports 0.
	 */
	@Override
	public int getNumAltDocs(int section, int doc) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("docSection").getJSONArray("data").getJSONObject(section).getJSONArray("documents").getJSONObject(doc).getJSONArray("altDocs").length();
		} catch (JSONException e) {
			return 0;
		}
	}	
	

	/**
	 * Needs all three indexes to be in range, otherwise it returns "".
	 */
	@Override
	public String getAltDocFileName(int section, int doc, int altDoc) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONObject("docSection").getJSONArray("data").getJSONObject(section).getJSONArray("documents").getJSONObject(doc).getJSONArray("altDocs").getJSONObject(altDoc).getString("fileName");
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	@Override
	public String getAltDocFileUrl(int section, int doc, int altDoc) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("docSection").getJSONArray("data").getJSONObject(section).getJSONArray("documents").getJSONObject(doc).getJSONArray("altDocs").getJSONObject(altDoc).getString("url");
		} catch (JSONException e) {
			return "";
		}
	}
	@Override
	public String getAltDocFileIcon(int section, int doc, int altDoc) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONObject("docSection").getJSONArray("data").getJSONObject(section).getJSONArray("documents").getJSONObject(doc).getJSONArray("altDocs").getJSONObject(altDoc).getString("icon");
		} catch (JSONException e) {
			return "";
		}
	}
	

	/**
	 * Returns the translated "general" text; hasGeneral checks the raw value, so it is true for
	 * any non-empty string before translation.
	 */
	@Override
	public String getGeneral() {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getString("general");
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	/* #####  Equipment  ##### */

	@Override
	public int getNumEquipmentSections() {
		// Bound for the section index used by every equipment getter and setter below.
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONArray("equipmentSections").length();
		} catch (JSONException e) {
			return 0;
		}
	}

	@Override
	public String getEquipmentSectionLabel(int section) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			String s = obj.getJSONArray("equipmentSections").getJSONObject(section).getString("label");
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}	
	}

	/**
	 * Equipment rows live under "items", not "data" as in the standard sections.
	 */
	@Override
	public int getNumEquipmentItems(int section) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").length();
		} catch (JSONException e) {
			return 0;
		}		
	}

	/**
	 * Reads the item's "id" key, which differs from the root "itemId"; a missing value gives 0.
	 */
	@Override
	public int getEquipmentItemId(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();	
		try {
			return obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).getInt("id");
		} catch (JSONException e) {
			return 0;
		}
	}
	
	@Override
	public String getEquipmentItemName(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();

		try {
			String s = obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).getString("name");
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}
	
	/**
	 * Quantity is kept and returned as an untranslated string, not a number.
	 */
	@Override
	public String getEquipmentQuantity(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();

		try {
			return obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).getString("quantity");
		} catch (JSONException e) {
			return "";
		}
	}
	
	@Override
	public String getEquipmentImage(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();

		try {
			return obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).getString("image");
		} catch (JSONException e) {
			return "";
		}
	}

	@Override
	public String getEquipmentNote(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();

		try {
			String s = obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).getString("notes");
			return TranslateString.translateFromJson(s);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Reads the int "state" that setEquipmentState writes; an item without one reads as 0.
	 */
	@Override
	public int getEquipmentState(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).getInt("state");
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Writes into the object held by the base, so the next getEquipmentState call sees the new
	 * value; a bad index or a missing path is silently ignored.
	 */
	@Override
	public void setEquipmentState(int section, int object, int newState) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			// put replaces any earlier "state" value on that item, or adds the key when it is
			// missing.
			obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).put("state", newState);
		} catch (JSONException e) {
			
		}
	}

	/**
	 * User notes are returned untranslated, unlike the "notes" field read by getEquipmentNote.
	 */
	@Override
	public String getEquipmentUserNote(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).getString("usernotes");
		} catch (JSONException e) {
			return "";
		}	
	}
	
	/**
	 * Stores the note on the item in place; passing null goes to org.json put, which removes the
	 * "usernotes" key.
	 */
	@Override
	public void setEquipmentUserNote(int section, int object, String userNote) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).put("usernotes", userNote);
		} catch (JSONException e) {
			
		}
	}

	/**
	 * Reads the boolean "substitutes" flag; a missing flag counts as false.
	 */
	@Override
	public boolean equipmentHasSubs(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).getBoolean("substitutes");
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public boolean equipmentHasComponents(int section, int object) {
		JSONObject obj = (JSONObject) this.getData();
		try {
			return obj.getJSONArray("equipmentSections").getJSONObject(section).getJSONArray("items").getJSONObject(object).getBoolean("components");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Builds the URL list for offline use in a fixed order: the specification image, equipment
	 * images, the general stylesheet and src links, then document and CAD links when the flags ask
	 * for them. Each part has its own try, so a failure skips only that part's remaining entries.
	 */
	@Override
	public List<String> getLinksForOfflineDownload(boolean downloadDocuments, boolean downloadCad) {
		boolean foundImage;
		List<String> links = new ArrayList<String>();
		// Image of the "Item Specification" standard section
		JSONArray sections = null;
		JSONArray items = null;
		foundImage = false;

		try {
			// Any JSONException inside this search, such as a section without "label", ends the
			// whole search, so sections after it are not checked.
			for (int i = 0; i < ((JSONObject) this.getData()).getJSONArray("standardSections").length(); i++) {
				// Compares the raw label before translation, so only an exact "Item Specification"
				// string matches.
				if (((JSONObject) this.getData()).getJSONArray("standardSections").getJSONObject(i).getString("label").equals("Item Specification")) {
					items = ((JSONObject) this.getData()).getJSONArray("standardSections").getJSONObject(i).getJSONArray("data");
					for (int j = 0; j < items.length(); j++) {
						// The row's first data string must be exactly "Image"; its sibling "url"
						// becomes the link.
						if (items.getJSONObject(j).getJSONArray("data").getString(0).equals("Image")) {
							links.add(items.getJSONObject(j).getString("url"));
							foundImage = true;
							break;
						}
					}
				}
				// At most one specification image is collected: the first match ends both loops.
				if (foundImage) break;
			}
		} catch (JSONException e) {
			e.getLocalizedMessage();
		}

		// Equipment
		try {
			// With no equipmentSections array, sections stays null and the loop below is skipped.
			sections = ((JSONObject) this.getData()).getJSONArray("equipmentSections");
		} catch (JSONException e) {
			e.getLocalizedMessage();
		}

		if (sections != null) {
			for (int i = 0; i < sections.length(); i++) {
				try {
					// The try is per section, so an item without "image" drops the rest of that
					// section's items but later sections still run.
					items = sections.getJSONObject(i).getJSONArray("items");
					for (int j = 0; j < items.length(); j++) {
						// Equipment images are added without a contains check, so the same image
						// can appear more than once.
						links.add(items.getJSONObject(j).getString("image"));
					}
				} catch (JSONException e) {
					e.getLocalizedMessage();
				}
			}
		}

		// General: stylesheet plus every quoted src attribute value
		try {
			// The stylesheet link is added only when "general" exists; getString throws first
			// otherwise.
			String general = ((JSONObject) this.getData()).getString("general");
			links.add("http://assets.example/identities/fusion.css");
			// Splitting on src= and then on quotes yields each double-quoted value, e.g. 'x <img
			// src="a.png">' splits into ["x <img ", "\"a.png\">"], and the second piece splits
			// into ["", "a.png", ">"], giving "a.png".
			String tempLinks [] = general.split("src=");  
			if(tempLinks.length > 1) {
				for (int i = 1; i < tempLinks.length; i++) { 
					String temp [] = tempLinks[i].split("\"");  
					// An empty temp[0] means a quote came right after src=, so unquoted values,
					// single quotes or a space before the quote are skipped.
					if (temp.length > 1 && temp[0].isEmpty()) links.add(temp[1]);
				}
			}
		} catch(JSONException e) {
			e.getLocalizedMessage();
		}

		// Documents
		JSONObject docSection = null;
		// Document links are gathered only when downloadDocuments is true.
		if (downloadDocuments) {
			try {
				docSection = ((JSONObject) this.getData()).getJSONObject("docSection");
			} catch (JSONException e) {
				e.getLocalizedMessage();
			}

			if (docSection != null) {
				int numSections = 0;
				try {
					// A docSection without a "data" array leaves numSections at 0, so no document
					// links are added.
					numSections = docSection.getJSONArray("data").length(); 
				} catch (JSONException e) {
					e.getLocalizedMessage();
				}

				for (int k = 0; k < numSections; k++) {
					int numFiles = 0;
					try {
						// A group without "documents" counts as zero files and the loop moves on
						// to the next group.
						numFiles = docSection.getJSONArray("data").getJSONObject(k).getJSONArray("documents").length();
					} catch (JSONException e) {
						e.getLocalizedMessage();
					}

					for (int l = 0; l < numFiles; l++) {
						try {
							// The url and icon share one try: a missing url also skips that
							// document's icon, while its altDocs are still read below.
							links.add(docSection.getJSONArray("data").getJSONObject(k).getJSONArray("documents").getJSONObject(l).getString("url"));
							String icon = docSection.getJSONArray("data").getJSONObject(k).getJSONArray("documents").getJSONObject(l).getString("icon");
							// Icons are checked against the list before adding, because many files
							// share one icon; urls are not checked.
							if (!links.contains(icon)) links.add(icon);
						} catch (JSONException e) {
							e.getLocalizedMessage();
						}

						try {
							// A separate try lets a document without "altDocs" still keep its own
							// url and icon.
							int numAltDocs = docSection.getJSONArray("data").getJSONObject(k).getJSONArray("documents").getJSONObject(l).getJSONArray("altDocs").length();
							for (int m = 0; m < numAltDocs; m++) {
								links.add(docSection.getJSONArray("data").getJSONObject(k).getJSONArray("documents").getJSONObject(l).getJSONArray("altDocs").getJSONObject(m).getString("url"));
								String icon = docSection.getJSONArray("data").getJSONObject(k).getJSONArray("documents").getJSONObject(l).getJSONArray("altDocs").getJSONObject(m).getString("icon");
								if (!links.contains(icon)) links.add(icon);
							} 
						} catch (JSONException e) {
							e.getLocalizedMessage();
						}
					}
				}
			}
		}

		// CAD
		if (downloadCad) {
			try {
				// The whole CAD walk sits in one try, so the first entry missing "url" or "icon"
				// stops the remaining CAD entries.
				JSONObject cadSection = ((JSONObject) this.getData()).getJSONObject("cadSection");
				for (int k = 0; k < cadSection.getJSONArray("data").length(); k++) {
					links.add(cadSection.getJSONArray("data").getJSONObject(k).getString("url"));
					String icon = cadSection.getJSONArray("data").getJSONObject(k).getString("icon");
					if (!links.contains(icon)) links.add(icon);
				}
			} catch (JSONException e) {
				e.getLocalizedMessage();
			}
		}

		// A new list is built on each call; it can be empty and can hold duplicate urls.
		return links;
	}

}
