/*
 * Plays particle effects for entities with Effect, Layer and Position, drawing them in layer order
 * through one SpriteBatch per update. Effects come from pools keyed by effect name, built on first
 * use from ParticleEffects already loaded in the AssetManager. Each running effect sits in a Bag
 * indexed by entity id. Entities get an effect when they are added and give it back to the pool
 * when removed, and they leave the engine once their last repeat ends.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.Bag;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.bramezo.common.core.components.Effect;
import com.bramezo.common.core.components.Layer;
import com.bramezo.common.core.components.Position;

import java.util.HashMap;

public class ParticleRenderSystem extends SortedIteratingSystem implements Disposable {
    private final Camera camera;
    private final AssetManager assetManager;
    private final ComponentMapper<Effect> effectMapper = ComponentMapper.getFor(Effect.class);
    private final ComponentMapper<Position> positionMapper = ComponentMapper.getFor(Position.class);
    private HashMap<String, ParticleEffectPool> particleEffectPools = new HashMap<>();
    private final Family family = Family.all(Effect.class, Layer.class, Position.class).get();
    private SpriteBatch batch;
    private Engine engine;
    private Bag<ParticleEffectPool.PooledEffect> effectsByEntity;

    public ParticleRenderSystem(Camera camera, AssetManager assetManager) {
        super(Family.all(Effect.class, Layer.class, Position.class).get(), new LayerComparator());
        this.camera = camera;
        this.assetManager = assetManager;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        this.engine = engine;
        // A batch left from an earlier time in an engine is released before fresh state is built,
        // so re-adding the system does not keep the old one.
        dispose();
        batch = new SpriteBatch();
        effectsByEntity = new Bag<>();
        particleEffectPools = new HashMap<>();

        // Entities already present when the system joins get their effects started here, the same
        // way entityAdded does it.
        ImmutableArray<Entity> entitiesWithEffect = engine.getEntitiesFor(family);
        for (int i = 0; i < entitiesWithEffect.size(); i++) {
            Entity entity = entitiesWithEffect.get(i);
            Effect effect = effectMapper.get(entity);
            if (!particleEffectPools.containsKey(effect.name)) {
                ParticleEffect particleEffect = assetManager.get(effect.name, ParticleEffect.class);
                // Each pool starts with capacity 1 and keeps at most 20 freed effects for reuse.
                particleEffectPools.put(effect.name, new ParticleEffectPool(particleEffect, 1, 20));
            }
            ParticleEffectPool pool = particleEffectPools.get(effect.name);
            ParticleEffectPool.PooledEffect particle = pool.obtain();
            Position positionComponent = positionMapper.get(entity);
            particle.setPosition(positionComponent.x, positionComponent.y);
            particle.start();
            // The slot is the entity id cast to int, so ids must fit in an int.
            effectsByEntity.set((int) entity.getId(), particle);
        }
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        ParticleEffect particleEffect = effectsByEntity.get((int) entity.getId());
        // An entity with no stored effect is removed from the engine instead of being drawn.
        if (particleEffect == null) {
            engine.removeEntity(entity);
            return;
        }
        particleEffect.draw(batch, deltaTime);
        Effect effectComponent = effectMapper.get(entity);

        if (particleEffect.isComplete()) {
            // repeatCount 0 repeats forever, and 1 or less ends it; for 3, the effect plays,
            // resets to 2, plays, resets to 1, plays, and then the entity is removed.
            if (effectComponent.repeatCount <= 1 && effectComponent.repeatCount != 0) {
                engine.removeEntity(entity);
            } else {
                particleEffect.reset();
                if (effectComponent.repeatCount != 0) {
                    effectComponent.repeatCount--;
                }
            }
        }
    }

    @Override
    public void entityAdded(Entity entity) {
        super.entityAdded(entity);
        Effect effect = effectMapper.get(entity);
        if (!particleEffectPools.containsKey(effect.name)) {
            ParticleEffect particleEffect = assetManager.get(effect.name, ParticleEffect.class);
            particleEffectPools.put(effect.name, new ParticleEffectPool(particleEffect, 1, 20));
        }
        ParticleEffectPool pool = particleEffectPools.get(effect.name);
        ParticleEffectPool.PooledEffect particle = pool.obtain();
        Position positionComponent = positionMapper.get(entity);
        // Position is read only here, so the effect stays where the entity was when it was added.
        particle.setPosition(positionComponent.x, positionComponent.y);
        particle.start();
        effectsByEntity.set((int) entity.getId(), particle);
    }

    @Override
    public void entityRemoved(Entity entity) {
        super.entityRemoved(entity);
        ParticleEffectPool.PooledEffect pooledEffect = effectsByEntity.get((int) entity.getId());
        if (pooledEffect != null) {
            // Freeing returns the effect to its pool, and clearing the slot stops a later entity
            // with the same id from picking up the freed effect.
            pooledEffect.free();
        }
        effectsByEntity.set((int) entity.getId(), null);
    }

    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
            // Nulling the batch makes a second dispose harmless, and addedToEngine relies on that.
            batch = null;
        }
    }

    @Override
    protected void beginProcessing(float deltaTime) {
        // Every effect drawn in one update goes between this begin and the end in endProcessing.
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
    }

    @Override
    protected void endProcessing(float deltaTime) {
        batch.end();
    }

}
