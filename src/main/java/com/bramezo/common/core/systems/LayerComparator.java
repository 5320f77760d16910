/*
 * Orders entities by ascending Layer.layer, using that value's own compareTo; both entities must
 * carry a Layer component, or the lookup fails.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.bramezo.common.core.components.Layer;

import java.util.Comparator;

public class LayerComparator implements Comparator<Entity> {
    private ComponentMapper<Layer> layerMapper;

    public LayerComparator() {
        layerMapper = ComponentMapper.getFor(Layer.class);
    }

    @Override
    public int compare(Entity entityA, Entity entityB) {
        return layerMapper.get(entityA).layer.compareTo(layerMapper.get(entityB).layer);
    }
}
