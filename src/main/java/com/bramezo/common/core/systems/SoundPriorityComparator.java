/*
 * Orders entities by their Sound priority, highest first, for sorted sound processing.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.bramezo.common.core.components.Sound;

import java.util.Comparator;

public class SoundPriorityComparator implements Comparator<Entity> {

  private ComponentMapper<Sound> soundMapper = ComponentMapper.getFor(Sound.class);

  public int compare(Entity entityA, Entity entityB) {
    Integer priA = soundMapper.get(entityA).priority;
    Integer priB = soundMapper.get(entityB).priority;
    // The arguments are reversed to give descending order: priorities 5 and 2 give a negative
    // result, so 5 sorts first.
    return priB.compareTo(priA);
  }

}
