/*
 * Callback told which SnSwitchTypes value a switch change concerns.
 */
package com.ixvifen.builder.view;

import com.ixvifen.builder.model.SnSwitchTypes;

public interface SwitchListener {

	void onSwitchChanged(SnSwitchTypes switchType);

}
