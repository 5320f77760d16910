/*
 * Ashley component with no data; attaching it to an entity is itself the signal.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

public class CameraFollow implements Component {

}
