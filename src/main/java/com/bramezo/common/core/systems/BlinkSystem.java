/*
 * Makes sprites flash by switching their alpha between fully visible and hidden while a blink
 * countdown runs, taking the frame time off the countdown on each pass.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.bramezo.common.core.components.BlinkComponent;
import com.bramezo.common.core.components.Sprite;

public class BlinkSystem extends IteratingSystem {
    private ComponentMapper<BlinkComponent> blinkComponentMapper;
    private ComponentMapper<Sprite> spriteComponentMapper;

    public BlinkSystem() {
        super(Family.all(BlinkComponent.class, Sprite.class).get());
        blinkComponentMapper = ComponentMapper.getFor(BlinkComponent.class);
        spriteComponentMapper = ComponentMapper.getFor(Sprite.class);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        BlinkComponent blinkComponent = blinkComponentMapper.get(entity);
        // Once the countdown reaches zero, the sprite keeps whatever alpha was last set.
        if (blinkComponent.remainingDurationSeconds > 0f) {
            Sprite sprite = spriteComponentMapper.get(entity);
            // Each phase lasts 1/frequencyHz seconds: at 4 Hz, remaining 1.0 gives 4, which is
            // even, so visible; remaining 0.8 gives 3, which is odd, so hidden.
            if ((int) (blinkComponent.remainingDurationSeconds * blinkComponent.frequencyHz) % 2 == 0) {
                sprite.a = 1f;
            } else {
                sprite.a = 0f;
            }

            blinkComponent.remainingDurationSeconds -= deltaTime;
        }
    }
}
