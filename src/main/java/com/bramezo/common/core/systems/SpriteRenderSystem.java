/*
 * Draws every entity that has a Layer and a Sprite or Animation through one SpriteBatch, opened in
 * beginProcessing and closed in endProcessing, in the order set by LayerComparator. Position and
 * angle come from the Box2D body when there is one, otherwise from the Position component. Sprite
 * entities draw an atlas region cached by entity id. Animation entities play every region of a
 * loaded atlas once and are then removed. addedToEngine must run before entities arrive, because
 * entityAdded reads the region and atlas maps that it builds.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.Bag;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.components.Animation;
import com.bramezo.common.core.components.GameState;
import com.bramezo.common.core.components.Layer;
import com.bramezo.common.core.components.PhysicsBody;
import com.bramezo.common.core.components.Position;
import com.bramezo.common.core.components.Sprite;

import java.util.HashMap;

public class SpriteRenderSystem extends SortedIteratingSystem implements Disposable {

    private final ComponentMapper<PhysicsBody> physicsBodyMapper = ComponentMapper.getFor(PhysicsBody.class);
    private final ComponentMapper<Sprite> spriteMapper = ComponentMapper.getFor(Sprite.class);
    private final ComponentMapper<Animation> animationMapper = ComponentMapper.getFor(Animation.class);
    private final ComponentMapper<Position> positionMapper = ComponentMapper.getFor(Position.class);

    /**
     * Indexed by entity id; regions are filled in addedToEngine and entityAdded, animations only
     * in entityAdded.
     */
    private Bag<AtlasRegion> regionsByEntity;
    private Bag<com.badlogic.gdx.graphics.g2d.Animation> animationByEntity;


    /**
     * Narrower than the processing family; used only in addedToEngine to cache regions for the
     * Sprite entities already present.
     */
    private final Family family = Family.all(
            Sprite.class,
            Layer.class
    ).one(
            PhysicsBody.class,
            Position.class
    ).get();

    private SpriteBatch batch;
    private final Camera camera;
    private HashMap<String, AtlasRegion> regions;
    /**
     * Keyed by asset file name, so an Animation component's name must match the name its atlas was
     * loaded under.
     */
    private HashMap<String, TextureAtlas> animations;
    private Engine engine;
    private final AssetManager assetManager;

    public SpriteRenderSystem(Camera camera, AssetManager assetManager) {
        // Animation entities are drawn too; an entity with neither a body nor a Position is skipped.
        super(Family.all(Layer.class).one(Sprite.class, Animation.class).get(), new LayerComparator());

        this.camera = camera;
        this.assetManager = assetManager;
    }

    @Override
    public void addedToEngine (Engine engine) {
        super.addedToEngine(engine);

        this.engine = engine;

        batch = new SpriteBatch();
        TextureAtlas textureAtlas = assetManager.get(ScreenHelper.getGameAtlasName(), TextureAtlas.class);
        regions = new HashMap<String, AtlasRegion>();

        //Get all regions from atlas
        for(AtlasRegion region : textureAtlas.getRegions()) {
            // For entries that share a name, such as indexed frames, the map keeps the last one
            // while findRegion returns the first.
            regions.put(region.name, region);
        }
        regionsByEntity = new Bag<AtlasRegion>();
        ImmutableArray<Entity> entities = engine.getEntitiesFor(family);

        for (int i = 0; i < entities.size(); ++i) {
            Entity entity = entities.get(i);

            Sprite spriteComponent = spriteMapper.get(entity);

            AtlasRegion region = textureAtlas.findRegion(spriteComponent.name);
            regionsByEntity.set((int)entity.getId(), region);
        }

        //Collect all texture atlases loaded by the asset manager
        animations = new HashMap<String, TextureAtlas>();
        // Only the atlases loaded at this moment are collected; an atlas loaded later is not found
        // by entityAdded.
        for ( String assetName : assetManager.getAssetNames() ) {
            if ( assetManager.getAssetType(assetName) == TextureAtlas.class ) {
                Gdx.app.log("SpriteRenderSystem", assetName);
                animations.put(assetName, assetManager.get(assetName, TextureAtlas.class));
            }
        }

        animationByEntity = new Bag<com.badlogic.gdx.graphics.g2d.Animation>();
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        Vector2 position = null;
        float angle = 0;
        float entityWidth = 0;
        float entityHeight = 0;

        // A body wins over a Position component; a body whose reference is null leaves position
        // null, so nothing is drawn.
        if ( physicsBodyMapper.has(entity) ) {
            PhysicsBody physicsBody = physicsBodyMapper.get(entity);
            Body body = physicsBody.body;
            if (body != null) {
                position = body.getPosition();
                angle = body.getAngle();
                // Width and height are read from vertices 0 and 2 of the first polygon fixture,
                // taken as opposite box corners. Example: a box with vertex 0 at (-1, -0.5) and
                // vertex 2 at (1, 0.5) gives width 2 and height 1. Other shapes, and the Position
                // path, leave both at 0.
                if (body.getFixtureList().size > 0 && body.getFixtureList().get(0).getShape().getType() == Shape.Type.Polygon) {
                    PolygonShape polygonShape = (PolygonShape) body.getFixtureList().get(0).getShape();
                    Vector2 v0 = new Vector2();
                    polygonShape.getVertex(0, v0);
                    Vector2 v2 = new Vector2();
                    polygonShape.getVertex(2, v2);
                    entityWidth = Math.abs(v2.x - v0.x);
                    entityHeight = Math.abs(v2.y - v0.y);
                }
            }
        } else if ( positionMapper.has(entity) ) {
            Position positionComponent = positionMapper.get(entity);
            position = new Vector2(positionComponent.x, positionComponent.y);
            angle = positionComponent.angle;
        }
        // Both angles are treated as radians, while Sprite rotation takes degrees.
        float angleDegrees = (float)Math.toDegrees(angle);
        if ( position != null ) {
            if ( spriteMapper.has(entity) ) {
                Sprite spriteComponent = spriteMapper.get(entity);
                // When the flag is set, the region is looked up again by name in the game atlas
                // and the flag is cleared, so a name change shows on the next draw.
                if ( spriteComponent.updateSprite ) {
                    TextureAtlas textureAtlas = assetManager.get(ScreenHelper.getGameAtlasName(), TextureAtlas.class);
                    AtlasRegion region = textureAtlas.findRegion(spriteComponent.name);
                    regionsByEntity.set((int) entity.getId(), region);
                    spriteComponent.updateSprite = false;
                }
                AtlasRegion region = regionsByEntity.get((int) entity.getId());

                // Tiles copies of the region up a column that starts at the entity's bottom edge,
                // position.y minus half its height. Each tile's centre sits on its step, so the
                // first tile hangs half a tile below that edge. Example: entityHeight 3 and a
                // scaled regionHeight of 1.2 run i = 0, 1, 2 (2.4 < 3, but 3.6 is not), drawing 3
                // tiles. A height of 0 draws none.
                if (spriteComponent.repeatY) {
                    float regionHeight = region.getRegionHeight() * spriteComponent.scaleY;
                    float tempY = position.y - (entityHeight * 0.5f);
                    float tempX = position.x;
                    float regionWidth = region.getRegionWidth() * spriteComponent.scaleX;
                    // Align.left shifts the column left and Align.right shifts it right by half the width
                    // difference. For example, entity width 4 and region width 1 give a shift of
                    // 1.5.
                    if ( spriteComponent.align == Align.left ) {
                        tempX -= (entityWidth - regionWidth ) * 0.5f;
                    } else if (spriteComponent.align == Align.right) {
                        tempX += (entityWidth - regionWidth) * 0.5f;
                    }
                    // The steps follow the world axes; the body's angle only rotates each tile
                    // about its own centre.
                    for ( int i = 0; i * regionHeight < entityHeight; i++) {
                        com.badlogic.gdx.graphics.g2d.Sprite sprite = new com.badlogic.gdx.graphics.g2d.Sprite(region);
                        sprite.setColor(spriteComponent.r, spriteComponent.g, spriteComponent.b, spriteComponent.a);
                        sprite.setRotation(angleDegrees);
                        sprite.setScale(spriteComponent.scaleX, spriteComponent.scaleY);
                        sprite.setOriginCenter();
                        sprite.setX(tempX - sprite.getOriginX());
                        sprite.setY(tempY - sprite.getOriginY());
                        sprite.draw(batch);
                        tempY += regionHeight;
                    }
                    // Repeated sprites skip the single-sprite path below.
                    return;
                }

                com.badlogic.gdx.graphics.g2d.Sprite sprite = new com.badlogic.gdx.graphics.g2d.Sprite(region);
                sprite.setColor(spriteComponent.r, spriteComponent.g, spriteComponent.b, spriteComponent.a);
                sprite.setRotation(angleDegrees);
                // Scale and size apply only when both axis values are set. setSize replaces the
                // region's pixel size, which is why the origin is centred after it.
                if (spriteComponent.scaleX != null && spriteComponent.scaleY != null)
                    sprite.setScale(spriteComponent.scaleX, spriteComponent.scaleY);
                if (spriteComponent.width != null && spriteComponent.height != null) {
                    sprite.setSize(spriteComponent.width, spriteComponent.height);
                }
                sprite.setOriginCenter();
                // Align.bottom moves the origin to the bottom edge, so position marks bottom-centre and
                // rotation pivots there.
                if ( (spriteComponent.align & Align.bottom) == Align.bottom ) {
                    sprite.setOrigin(sprite.getOriginX(), 0);
                }
                // Subtracting the origin puts that origin point on the entity position; it is the
                // centre unless Align.bottom moved it.
                sprite.setX(position.x - sprite.getOriginX());
                sprite.setY(position.y - sprite.getOriginY());
                sprite.draw(batch);
            } else {
                // Entities with an Animation but no Sprite; elapsedTime lives in the component so
                // it carries over between frames.
                Animation animationComponent = animationMapper.get(entity);

                com.badlogic.gdx.graphics.g2d.Animation animation = animationByEntity.get((int)entity.getId());
                animationComponent.elapsedTime += deltaTime;

                // A finished animation removes its entity. During game over this clears
                // finalAnimationsRunning, so the end of a final animation is signalled through
                // GameState. This needs a GameState entity in the engine.
                if ( animation.isAnimationFinished(animationComponent.elapsedTime) ) {
                    engine.removeEntity(entity);
                    GameState gameState = engine.getEntitiesFor( Family.all(GameState.class).get()).get(0).getComponent(GameState.class);
                    if ( gameState.gameOver && gameState.finalAnimationsRunning ) {
                        gameState.finalAnimationsRunning = false;
                    }
                } else {
                    // Looping is false, so frames do not wrap; the clip ends once elapsedTime
                    // passes its duration.
                    com.badlogic.gdx.graphics.g2d.Sprite sprite = new com.badlogic.gdx.graphics.g2d.Sprite((TextureRegion) animation.getKeyFrame(animationComponent.elapsedTime, false));
                    sprite.setScale(animationComponent.scaleX, animationComponent.scaleY);
                    sprite.setOriginCenter();
                    sprite.setX(position.x - sprite.getOriginX());
                    sprite.setY(position.y - sprite.getOriginY());
                    sprite.setColor(animationComponent.r, animationComponent.g, animationComponent.b, animationComponent.a);
                    sprite.draw(batch);
                }
            }
        }
    }

    @Override
    public void entityAdded(Entity entity) {
        super.entityAdded(entity);

        if ( entity == null )
            return;

        // Sprite regions come from the name map built in addedToEngine rather than from
        // findRegion, so duplicate names resolve to the last entry.
        if ( spriteMapper.has(entity) ) {
            Sprite spriteComponent = spriteMapper.get(entity);
            AtlasRegion region = regions.get(spriteComponent.name);
            regionsByEntity.set((int) entity.getId(), region);
        }
        else if (animationMapper.has(entity)) {
            Animation animationComponent = animationMapper.get(entity);
            TextureAtlas textureAtlas = animations.get(animationComponent.name);

            // Each frame lasts 1/28 s, and every region of the atlas is used in its order. For
            // example, 14 regions run for 0.5 s.
            com.badlogic.gdx.graphics.g2d.Animation animation =  new com.badlogic.gdx.graphics.g2d.Animation(1f/28f, textureAtlas.getRegions());

            animationByEntity.set((int) entity.getId(), animation);
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
        super.entityRemoved(entity);

        // Drops the region cached under this entity's id.
        regionsByEntity.set((int)entity.getId(), null);
    }

    @Override
    public void dispose() {
        // Nulled after disposal so that a second call does nothing.
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
    }

    @Override
    protected void beginProcessing(float deltaTime) {
        // Uses the camera's combined matrix as it stands, so the camera must be updated before
        // this system runs. Every draw in processEntity happens between the begin here and the end
        // in endProcessing.
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
    }

    @Override
    protected void endProcessing(float deltaTime) {
        batch.end();
    }

    /**
     * Returning true keeps rendering even when processing is switched off.
     */
    @Override
    public boolean checkProcessing()
    {
        return true;
    }
}
