/*
 * Builds Ashley entities and Box2D bodies for the game: a game-state holder, a three-body car with
 * motor-driven wheels, particle effects, level and sound entities, and static ground collision
 * built from a Tiled map layer. Ground setup runs in three steps. createGroundGraph links adjacent
 * tiles into a graph, initializeGround splits that graph into connected pieces and traces each
 * piece's top surface, and createGroundChain turns each traced outline into one static chain body.
 * Methods that take a World add bodies to it at once, while the returned entities are not added to
 * any engine here.
 */
package com.bramezo.sightwords;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.bramezo.common.core.components.AngleRestriction;
import com.bramezo.common.core.components.BlinkComponent;
import com.bramezo.common.core.components.CameraFollow;
import com.bramezo.common.core.components.Effect;
import com.bramezo.common.core.components.GameState;
import com.bramezo.common.core.components.Layer;
import com.bramezo.common.core.components.PhysicsBody;
import com.bramezo.common.core.components.Player;
import com.bramezo.common.core.components.Position;
import com.bramezo.common.core.components.Sound;
import com.bramezo.common.core.components.Sprite;
import com.bramezo.sightwords.components.Level;
import com.bramezo.sightwords.utils.Car;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.UndirectedGraph;
import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.ListenableUndirectedGraph;

public class EntityFactory{

    public static Entity createGameState(){
        Entity gameState_e = new Entity();
        GameState gameState = new GameState();

        gameState_e.add(gameState);

        return gameState_e;
    }

    /**
     * Creates a box body and two wheel discs joined by motorised revolute joints, and returns the
     * body, left wheel and right wheel entities in that order. The color string only selects the
     * body sprite, and blink adds the same BlinkComponent to all three.
     */
    public static ArrayList<Entity> createCar(World physicsWorld, float x, float y, Car car, String color, boolean blink){

        // The body center is placed so the bottom of the left wheel touches y. The left wheel
        // center lands at groundY - leftWheelOffsetY = y + wheelRadiusLeft, one radius above y;
        // for example, y = 2 and radius 0.5 put it at 2.5.
        float groundX = x + car.width / 2;
        float groundY = y + (car.leftWheelOffsetY + car.wheelRadiusLeft);

        ArrayList<Entity> entities = new ArrayList<Entity>();
        PolygonShape carShape = new PolygonShape();

        // setAsBox takes half extents, so the box is 2 * car.width wide and 2 * car.height tall.
        carShape.setAsBox(car.width, car.height);
        FixtureDef carBodyFixtureDef = new FixtureDef();

        carBodyFixtureDef.density = 5f;
        carBodyFixtureDef.friction = 3f;
        carBodyFixtureDef.restitution = 0.3f;
        // All three car fixtures share the negative group index -1, so Box2D never lets the body
        // and wheels collide with each other, while they still collide with the ground.
        carBodyFixtureDef.filter.groupIndex = -1;
        carBodyFixtureDef.shape = carShape;

        BodyDef carBodyDef = new BodyDef();
        carBodyDef.position.set(groundX, groundY);
        carBodyDef.type = BodyDef.BodyType.DynamicBody;
        // Very high angular damping strongly resists rotation of the body.
        carBodyDef.angularDamping = 500;
        Body carBody = physicsWorld.createBody(carBodyDef);
        carBody.createFixture(carBodyFixtureDef);

        Entity car_e = new Entity();

        Player car_e_Player = new Player();
        car_e.add(car_e_Player);

        PhysicsBody carBodyComponent = new PhysicsBody(carBody);
        carBodyComponent.torque = 0;
        car_e.add(carBodyComponent);

        AngleRestriction carAngleRestriction = new AngleRestriction(15, -15, 2000);
        car_e.add(carAngleRestriction);

        // The sprite key joins the car name and the color; for example, car1 with red gives
        // car1_red_body.
        Sprite carSprite = new Sprite(car.name + "_" + color + "_body");
        carSprite.scaleX = carSprite.scaleY = car.scale;
        car_e.add(carSprite);
        car_e.add(new Layer(Layer.Layers.ACTORS_1));

        if(blink) car_e.add(new BlinkComponent(1.25f, 2f * 3f, 1.25f));

        entities.add(car_e);

        CircleShape leftWheelShape = new CircleShape();
        leftWheelShape.setRadius(car.wheelRadiusLeft);
        FixtureDef leftWheelFixtureDef = new FixtureDef();
        leftWheelFixtureDef.density = 10f;
        leftWheelFixtureDef.friction = 15f;
        leftWheelFixtureDef.restitution = 0.2f;
        leftWheelFixtureDef.filter.groupIndex = -1;
        leftWheelFixtureDef.shape = leftWheelShape;
        BodyDef leftWheelBodyDef = new BodyDef();
        leftWheelBodyDef.type = BodyDef.BodyType.DynamicBody;
        leftWheelBodyDef.position.set(groundX - car.leftWheelOffsetX, groundY - car.leftWheelOffsetY);
        Body leftWheelBody = physicsWorld.createBody(leftWheelBodyDef);
        leftWheelBody.createFixture(leftWheelFixtureDef);

        Entity leftWheel_e = new Entity();

        Player leftWheel_e_Player = new Player();
        leftWheel_e.add(leftWheel_e_Player);

        PhysicsBody leftPhysicsWheel_e = new PhysicsBody(leftWheelBody);

        leftWheel_e.add(leftPhysicsWheel_e);
        Layer leftWheelLayer = new Layer(Layer.Layers.ACTORS_2);
        leftWheel_e.add(leftWheelLayer);

        Sprite leftWheelSprite = new Sprite(car.name + "_wheel");
        leftWheelSprite.scaleX = leftWheelSprite.scaleY = car.scale;

        leftWheel_e.add(leftWheelSprite);

        if(blink) leftWheel_e.add(new BlinkComponent(1.25f, 2f * 3f, 1.25f));

        entities.add(leftWheel_e);

        CircleShape rightWheelShape = new CircleShape();
        rightWheelShape.setRadius(car.wheelRadiusRight);
        FixtureDef rightWheelFixtureDef = new FixtureDef();
        rightWheelFixtureDef.density = 10f;
        rightWheelFixtureDef.friction = 15f;
        rightWheelFixtureDef.restitution = 0.2f;
        rightWheelFixtureDef.filter.groupIndex = -1;
        rightWheelFixtureDef.shape = rightWheelShape;
        // The left wheel's BodyDef is reused with a new position. The left body was already
        // created from it, so only the right wheel gets this position.
        leftWheelBodyDef.position.set(groundX + car.rightWheelOffsetX, groundY - car.rightWheelOffsetY);
        Body rightWheelBody = physicsWorld.createBody(leftWheelBodyDef);
        rightWheelBody.createFixture(rightWheelFixtureDef);

        Entity rightWheel_e = new Entity();

        Player rightWheel_e_Player = new Player();
        rightWheel_e.add(rightWheel_e_Player);

        PhysicsBody rightWheelBodyComponent = new PhysicsBody(rightWheelBody);
        rightWheel_e.add(rightWheelBodyComponent);
        rightWheel_e.add(new CameraFollow());
        Layer rightWheelLayer = new Layer(Layer.Layers.ACTORS_2);
        rightWheel_e.add(rightWheelLayer);


        Sprite rightWheelSprite;

        // Only car2 has a separate right-wheel sprite; every other car uses its single wheel
        // sprite for both wheels.
        if(car.name.equals("car2"))
            rightWheelSprite = new Sprite(car.name + "_wheel_right");
        else rightWheelSprite = new Sprite(car.name + "_wheel");

        rightWheelSprite.scaleX = rightWheelSprite.scaleY = car.scale;

        rightWheel_e.add(rightWheelSprite);

        if(blink) rightWheel_e.add(new BlinkComponent(1.25f, 2f * 3f, 1.25f));

        entities.add(rightWheel_e);

        RevoluteJointDef leftAxisJointDef = new RevoluteJointDef();
        // Each joint is anchored at the wheel center, so the wheel turns about its own axis
        // relative to the body, and the motor drives that turn with up to 400 torque.
        leftAxisJointDef.initialize(leftWheelBody, carBody, leftWheelBody.getWorldCenter());
        leftAxisJointDef.enableMotor = true;
        RevoluteJoint leftAxisJoint = ((RevoluteJoint)physicsWorld.createJoint(leftAxisJointDef));
        leftAxisJoint.setMaxMotorTorque(400);
        RevoluteJointDef rightAxisJointDef = new RevoluteJointDef();
        rightAxisJointDef.initialize(rightWheelBody, carBody, rightWheelBody.getWorldCenter());
        rightAxisJointDef.enableMotor = true;
        RevoluteJoint rightAxisJoint = ((RevoluteJoint)physicsWorld.createJoint(rightAxisJointDef));
        rightAxisJoint.setMaxMotorTorque(400);
        // Motor speed is 25 divided by the wheel radius, so the rim of each wheel moves at the
        // same linear speed even when the radii differ. A radius of 0.5 gives 50 rad/s and a
        // radius of 1.0 gives 25 rad/s.
        leftAxisJoint.setMotorSpeed(25.0f / car.wheelRadiusLeft);
        rightAxisJoint.setMotorSpeed(25.0f / car.wheelRadiusRight);

        // The fixtures hold their own copies of the shapes.
        carShape.dispose();
        leftWheelShape.dispose();
        rightWheelShape.dispose();

        return entities;
    }

    /**
     * Builds a particle effect entity on the PARTICLES layer. The effect path is the name prefixed
     * with effects/, and repeatCount is stored as given.
     */
    public static Entity createFirework(float x, float y, int repeatCount, String effectName){

        Entity firework_e = new Entity();
        Effect firework = new Effect("effects/" + effectName);
        firework.repeatCount = repeatCount;
        Position position = new Position(x, y);
        Layer particleLayer = new Layer(Layer.Layers.PARTICLES);
        firework_e.add(firework);
        firework_e.add(position);
        firework_e.add(particleLayer);

        return firework_e;
    }

    /**
     * Turns every non-empty cell of the layer into a vertex and joins each to its non-empty
     * neighbours in all eight directions, so cells touching only at a corner still end up in the
     * same connected piece.
     */
    private static UndirectedGraph<MapCellWrapper, DefaultEdge> createGroundGraph(TiledMapTileLayer layer){
        UndirectedGraph<MapCellWrapper, DefaultEdge> result = new ListenableUndirectedGraph<MapCellWrapper, DefaultEdge>(DefaultEdge.class);
        Map<TiledMapTileLayer.Cell, MapCellWrapper> map = new HashMap<TiledMapTileLayer.Cell, MapCellWrapper>();

        // Add vertexes.
        for(int col = 0; col < layer.getWidth(); col++){
            // Rows start at getHeight(), one past the last row. That start, and the neighbour
            // lookups beyond the edges, rely on getCell returning null outside the layer.
            for(int row = layer.getHeight(); row >= 0; row--){
                TiledMapTileLayer.Cell cell = layer.getCell(col, row);
                if(cell != null){
                    MapCellWrapper cellWrapper = new MapCellWrapper(col, row, cell);
                    result.addVertex(cellWrapper);
                    // The map from cell to wrapper lets the edge pass find the vertex created here
                    // for each cell.
                    map.put(cell, cellWrapper);
                }
            }
        }

        // Add edges.
        for(int col = 0; col < layer.getWidth(); col++){
            for(int row = layer.getHeight(); row >= 0; row--){
                TiledMapTileLayer.Cell cell = layer.getCell(col, row);
                if(cell != null){
                    MapCellWrapper srcCellWrapper = map.get(cell);

                    for(int colOffset = -1; colOffset <= 1; colOffset++){
                        for(int rowOffset = -1; rowOffset <= 1; rowOffset++){
                            if(colOffset != 0 || rowOffset != 0){
                                TiledMapTileLayer.Cell otherCell = layer.getCell(col + colOffset, row + rowOffset);
                                if(otherCell != null){
                                    MapCellWrapper dstCellWrapper = map.get(otherCell);
                                    // Each adjacent pair is visited from both sides, and this
                                    // check keeps the second visit from adding a duplicate edge.
                                    if(!result.containsEdge(srcCellWrapper, dstCellWrapper)){
                                        result.addEdge(srcCellWrapper, dstCellWrapper);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Creates one static chain body per connected piece of the Ground layer. It returns, for each
     * column that has ground, the row of each piece's topmost cell in that column mapped to true.
     */
    public static Map<Integer, Map<Integer, Boolean>> initializeGround(TiledMap level, World physicsWorld){

        Map<Integer, Map<Integer, Boolean>> groundMap = new HashMap<Integer, Map<Integer, Boolean>>();

        TiledMapTileLayer groundLayer = (TiledMapTileLayer)level.getLayers().get("Ground");
        UndirectedGraph<MapCellWrapper, DefaultEdge> groundGraph = createGroundGraph(groundLayer);
        ConnectivityInspector<MapCellWrapper, DefaultEdge> groundGraphInspector = new ConnectivityInspector<MapCellWrapper, DefaultEdge>(groundGraph);
        List<Set<MapCellWrapper>> cellSets = groundGraphInspector.connectedSets();

        for(Set<MapCellWrapper> cellSet : cellSets){

            ArrayList<MapCellWrapper> cells = new ArrayList<MapCellWrapper>(cellSet);
            if(cells.size() > 0){
                // Sort from top to bottom, left to right.
                Collections.sort(cells, new Comparator<MapCellWrapper>(){
                    @Override
                    public int compare(MapCellWrapper o1, MapCellWrapper o2){
                        return EntityFactory.compare(o2.y, o1.y);
                    }
                });
                Collections.sort(cells, new Comparator<MapCellWrapper>(){
                    @Override
                    public int compare(MapCellWrapper o1, MapCellWrapper o2){
                        return EntityFactory.compare(o1.x, o2.x);
                    }
                });

                // Create the chains.
                ArrayList<Vector2> chainVertices = new ArrayList<Vector2>();
                int lastX = -1;
                Vector2 prevEndVec = null;

                for(MapCellWrapper cellWrapper : cells){
                    // Only the first, topmost cell of each column adds to the outline, and cells
                    // beneath it are skipped.
                    if(cellWrapper.x != lastX){
                        lastX = cellWrapper.x;

                        if(!groundMap.containsKey(cellWrapper.x))
                            groundMap.put(cellWrapper.x, new HashMap<Integer, Boolean>());

                        groundMap.get(cellWrapper.x).put(cellWrapper.y, true);

                        float[] yOffsets = getYGroundOffsets(cellWrapper.cell);

                        // TERRAIN_STEP_WIDTH scales tile coordinates into world units, and the y
                        // offsets set where the surface meets the cell's left and right edges.
                        Vector2 startVec = new Vector2(cellWrapper.x * SightWordsConstants.TERRAIN_STEP_WIDTH, (cellWrapper.y  + yOffsets[0]) * SightWordsConstants.TERRAIN_STEP_WIDTH);

                        // A start point equal to the previous end is skipped so shared corners are
                        // not repeated. With step 1, a flat cell at (3, 2) adds (3, 3) and (4, 3),
                        // and a flat cell at (4, 2) then adds only (5, 3). A ramp_up cell at (5,
                        // 3) starts at (5, 3), which matches, so it adds only (6, 4).
                        if(prevEndVec == null || startVec.x != prevEndVec.x || startVec.y != prevEndVec.y){
                            chainVertices.add(startVec);
                        }

                        prevEndVec = new Vector2((cellWrapper.x + 1.0f) * SightWordsConstants.TERRAIN_STEP_WIDTH, (cellWrapper.y  + yOffsets[1]) * SightWordsConstants.TERRAIN_STEP_WIDTH);
                        chainVertices.add(prevEndVec);
                    }
                }

                // Create chain.
                createGroundChain(chainVertices, physicsWorld);
            }
        }

        return groundMap;
    }

    /**
     * Returns the surface height at a cell's left and right edges as fractions of one cell, read
     * from the tile's name property. Unknown or missing names keep {1, 1}, a flat top, while
     * ramp_up_50_first_half gives {0, 0.5}, a rise of half a cell.
     */
    private static float[] getYGroundOffsets(TiledMapTileLayer.Cell cell){

        float[] yGroundOffsets = {1.0f, 1.0f};

        // The cell must hold a tile, since getTile() is dereferenced without a check.
        MapProperties tileProperties = cell.getTile().getProperties();

        if(tileProperties.containsKey("name")){

            String name = tileProperties.get("name").toString();

            if(name.equals("ramp_up")){
                yGroundOffsets[0] = 0.0f;
            }
            else if(name.equals("ramp_up_50_first_half")){
                yGroundOffsets[0] = 0.0f;
                yGroundOffsets[1] = 0.5f;
            }
            else if(name.equals("ramp_up_50_second_half")){
                yGroundOffsets[0] = 0.5f;
            }
            else if(name.equals("ramp_down")){
                yGroundOffsets[1] = 0.0f;
            }
            else if(name.equals("ramp_down_50_first_half")){
                yGroundOffsets[0] = 1.0f;
                yGroundOffsets[1] = 0.5f;
            }
            else if(name.equals("ramp_down_50_second_half")){
                yGroundOffsets[0] = 0.5f;
                yGroundOffsets[1] = 0.0f;
            }
        }

        return yGroundOffsets;
    }

    /**
     * Builds one static body at the origin, so the chain fixture uses the world-space points as
     * they are; an empty list creates nothing.
     */
    private static void createGroundChain(List<Vector2> vectors, World physicsWorld){

        if(vectors.size() > 0){
            Vector2[] vecArray = vectors.toArray(new Vector2[vectors.size()]);

            ChainShape chainShape = new ChainShape();
            chainShape.createChain(vecArray);
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = chainShape;
            // High friction and zero restitution give grip and no bounce on the ground.
            fixtureDef.friction = 20f;
            fixtureDef.restitution = 0f;

            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            bodyDef.position.set(0, 0);

            Body groundBody = physicsWorld.createBody(bodyDef);
            groundBody.createFixture(fixtureDef);
            chainShape.dispose();
        }
    }

    public static Entity createLevel(TiledMap map, String name, float width){

        Entity level_e = new Entity();
        Level level = new Level();
        level.level = map;
        level.name = name;
        level.width = width;
        level_e.add(level);

        return level_e;
    }

    /**
     * Returns -1, 0 or 1 for less, equal or greater, as the cell sorts above need.
     */
    public static int compare (int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Pairs a tile cell with its column (x) and row (y), since a Cell does not carry its own
     * position.
     */
    private static class MapCellWrapper{

        public int x, y;
        public TiledMapTileLayer.Cell cell;

        public MapCellWrapper(int x, int y, TiledMapTileLayer.Cell cell){
            this.x = x;
            this.y = y;
            this.cell = cell;
        }
    }

    /**
     * Sound and music entities differ only in the isMusic flag that createMusic sets; all other
     * parameters go straight to the Sound component.
     */
    public static Entity createSound(String pathToSound, int priority, boolean loop, float volume, int channel){

        Entity soundEntity = new Entity();
        Sound sound = new Sound(pathToSound, priority, loop, volume, channel);
        soundEntity.add(sound);
        return soundEntity;
    }

    public static Entity createMusic(String pathToMusic, int priority, boolean loop, float volume, int channel){

        Entity music = new Entity();
        Sound sound = new Sound(pathToMusic, priority, loop, volume, channel);
        sound.isMusic = true;
        music.add(sound);
        return music;
    }
}
