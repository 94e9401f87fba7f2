/*
 * View contract for the equipment checklist tab; it adds nothing to FragmentView.
 */
package com.teldarel.iconsystem.common.datasheets.equipment;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface EquipmentFragment extends FragmentView {

}
