/*
 * Plays each Sound entity's asset as soon as it reaches the system, then each frame pauses or
 * resumes music by priority and by the game's pause flag. Handles are kept in bags indexed by
 * entity id. maxPriority is reset in beginProcessing and raised in processEntity by the first
 * playing music seen, so entities must be visited highest priority first, which is why
 * SoundPriorityComparator is passed to the base class.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.Bag;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.bramezo.common.core.components.GameState;
import com.bramezo.common.core.components.Sound;

public class SoundSystem extends SortedIteratingSystem {

  private final ComponentMapper<Sound> soundMapper = ComponentMapper.getFor(Sound.class);
  private GameState gameStateComponent;
  private Bag<com.badlogic.gdx.audio.Sound> soundsByEntity;
  private Bag<Music> musicByEntity;
  /**
   * Highest priority among the music playing this frame; music below it is paused.
   */
  private int maxPriority = 0;

  private Engine engine;
  private final AssetManager assetManager;

  /**
   * Same filter as the base family; used only to start the entities already present when the
   * system is added.
   */
  private final Family family = Family.all(
      Sound.class
  ).get();

  public SoundSystem(AssetManager assetManager) {
    super(Family.all(Sound.class).get(), new SoundPriorityComparator());
    this.assetManager = assetManager;
  }

  @Override
  public void addedToEngine(Engine engine) {
    super.addedToEngine(engine);
    this.engine = engine;
    soundsByEntity = new Bag<com.badlogic.gdx.audio.Sound>();
    musicByEntity = new Bag<Music>();

    ImmutableArray<Entity> entities = engine.getEntitiesFor(family);
    for (int i = 0; i < entities.size(); ++i ) {
      Entity entity = entities.get(i);
      addEntity(entity);
    }
    ImmutableArray<Entity> gameStateEntities = engine.getEntitiesFor(Family.all(GameState.class).get());
    // Expects a GameState entity to exist already; its pause flag is read on every frame.
    gameStateComponent = gameStateEntities.first().getComponent(GameState.class);
  }

  private void addEntity(Entity entity) {
    Sound soundComponent = soundMapper.get(entity);
    if ( soundComponent.isMusic ) {
      Music music = assetManager.get(soundComponent.name, Music.class);
      music.setLooping(soundComponent.repeat);
      // Rewinds before playing, so a Music asset used before restarts from the beginning.
      music.setPosition(0);
      music.setVolume(soundComponent.volume);
      music.play();
      musicByEntity.set((int)entity.getId(), music);
    } else {
      com.badlogic.gdx.audio.Sound sound = assetManager.get(soundComponent.name, com.badlogic.gdx.audio.Sound.class);
      // Effects play once at the component volume; after that they are only stopped when the game
      // pauses.
      sound.play(soundComponent.volume);
      soundsByEntity.set((int)entity.getId(), sound);
    }
  }

  @Override
  protected void processEntity(Entity entity, float deltaTime) {
    Sound soundComponent = soundMapper.get(entity);
    // Example: music A with priority 3 and music B with priority 1, both playing. A sets
    // maxPriority to 3, then B fails 1 >= 3 and is paused. When A ends it is removed, the next
    // frame's maxPriority stays 0, and B resumes.
    setMaxPriority(soundComponent, entity);

    if ( gameStateComponent.isPaused ) {
      if (soundComponent.isMusic) {
        musicByEntity.get((int)entity.getId()).pause();
        soundComponent.paused = true;
      } else {
        soundsByEntity.get((int)entity.getId()).stop();
      }
    } else {
      if (soundComponent.isMusic) {
        Music music = musicByEntity.get((int) entity.getId());
        if (soundComponent.priority >= maxPriority) {
          if (!music.isPlaying() && (soundComponent.repeat || soundComponent.paused)) {
            // Music paused by the game or by higher-priority music resumes where it stopped.
            music.play();
            soundComponent.paused = false;
          } else if (!music.isPlaying()) {
            engine.removeEntity(entity);
          }
        } else {
          music.pause();
          // Marking it paused lets it resume from its position once it is top priority again, even
          // without repeat.
          soundComponent.paused = true;
        }
      }
    }
  }

  private void setMaxPriority(Sound soundComponent, Entity entity) {
    // Only playing music can raise the bar; effects have no playing state to check.
    if ( soundComponent.priority > maxPriority ) {
      if ( soundComponent.isMusic ) {
        Music music = musicByEntity.get((int)entity.getId());
        if ( music.isPlaying() )
          maxPriority = soundComponent.priority;
      } else {
        //Can't tell if sound is playing
      }
    }
  }

  @Override
  public void entityAdded(Entity entity) {
    super.entityAdded(entity);

    if ( entity == null )
      return;

    addEntity(entity);
  }

  @Override
  public void entityRemoved(Entity entity) {
    super.entityRemoved(entity);
    // The Sound component must still be attached here to pick the right bag. The slot is
    // cleared, not removed, so other entities keep their id slots.
    if ( soundMapper.get(entity).isMusic )
      musicByEntity.set((int)entity.getId(), null);
    else
      soundsByEntity.set((int)entity.getId(), null);
  }

  @Override
  protected void beginProcessing(float deltaTime) {
    // Reset each frame so that music which stopped no longer holds the priority.
    maxPriority = 0;
  }

  @Override
  protected void endProcessing(float deltaTime) {

  }

  /**
   * Stops and rewinds the music of every current Sound entity; effects are left as they are.
   */
  public void dispose() {
    ImmutableArray<Entity> soundEntities = engine.getEntitiesFor( Family.all(Sound.class).get());
    for ( Entity soundEntity : soundEntities ) {
      Sound soundComponent = soundEntity.getComponent(Sound.class);
      if (soundComponent.isMusic) {
        Music music = musicByEntity.get((int) soundEntity.getId());
        music.stop();
        music.setPosition(0);
      }
    }
  }
}
