/*
 * Extends the orthogonal tiled map renderer to draw object layers. Each texture object is drawn
 * onto the renderer's batch at unit-scaled coordinates and skipped when it lies horizontally
 * outside the view. Other object types are rejected with an exception.
 */
package com.bramezo.common.core.renderers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

/**
 * Enables rendering of object layers in a TiledMap, which are not supported by the base class.
 */
public class OrthogonalTiledObjectMapRenderer extends OrthogonalTiledMapRenderer {

    public OrthogonalTiledObjectMapRenderer (TiledMap map, float unitScale) {
	super (map, unitScale);
    }

    @Override
    public void renderObjects (MapLayer layer) {
	Batch batch = getBatch();
	// render() has already begun the batch before it reaches an object layer.
	boolean began = !batch.isDrawing();
	// Begin only when no one else has, so this works both when called alone and inside render();
	// libGDX batches throw if begin is called twice.
	if (began) batch.begin();
	for (MapObject object : layer.getObjects()) {
	    renderObject(object);
	}
	// End only a batch this method began, so an outer render() keeps its batch open for later
	// layers.
	if (began) batch.end();
    }

    @Override
    public void renderObject (MapObject object) {
	if (object instanceof TextureMapObject) {
	    TextureMapObject textureObject = (TextureMapObject)object;
	    // Horizontal culling only: the object is drawn if its right edge passes the view's left
	    // edge and its left edge is before the view's right edge. With unitScale 1/32, x 64 and
	    // width 32, it spans 2 to 3 world units, so it is drawn when viewBounds.x is 1 and width
	    // is 10.
	    if ((textureObject.getX() + textureObject.getTextureRegion().getRegionWidth()) * unitScale > viewBounds.x
		    && textureObject.getX() * unitScale < viewBounds.x + viewBounds.width) {
		// Position, origin and size are multiplied by unitScale, while scale and rotation are
		// passed through unchanged.
		getBatch().draw (textureObject.getTextureRegion(), textureObject.getX() * unitScale,
			textureObject.getY() * unitScale, textureObject.getOriginX() * unitScale,
			textureObject.getOriginY() * unitScale, textureObject.getTextureRegion().getRegionWidth() * unitScale,
			textureObject.getTextureRegion().getRegionHeight() * unitScale, textureObject.getScaleX(),
			textureObject.getScaleY(), textureObject.getRotation());
	    }

	} else {
	    // Any other object, such as a rectangle or polygon, throws here, so object layers drawn
	    // this way must hold only texture objects.
	    throw new IllegalArgumentException ("This object type is not supported");
	}
    }
}
