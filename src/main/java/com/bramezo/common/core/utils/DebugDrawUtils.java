/*
 * Draws single debug outlines with a libGDX ShapeRenderer. Each call sets the given projection
 * matrix, opens its own Line batch, draws one line or rectangle and closes the batch, so the
 * renderer must not already be begun. The overloads without a color delegate with white.
 */
package com.bramezo.common.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

public class DebugDrawUtils{
	

	public static void drawDebugLine(Vector2 p1, Vector2 p2, Matrix4 pixelCamera, ShapeRenderer debugRenderer){
		drawDebugLine(p1, p2, pixelCamera, debugRenderer, Color.WHITE);
	}

    public static void drawDebugLine(Vector2 p1, Vector2 p2, Matrix4 pixelCamera, ShapeRenderer debugRenderer, Color color){
        // The GL line width is global state, so it is raised to 2 for this shape and set back to 1
        // after end() to keep it from affecting later line drawing.
        Gdx.gl.glLineWidth(2);
        debugRenderer.setProjectionMatrix(pixelCamera);
        debugRenderer.begin(ShapeRenderer.ShapeType.Line);
        debugRenderer.setColor(color);
        debugRenderer.line(p1, p2);
        debugRenderer.end();
        Gdx.gl.glLineWidth(1);

    }
	
	// gl draws
	public static void drawDebugRectangle(Vector2 position, float width, float height, Matrix4 pixelCamera, ShapeRenderer debugRenderer){
        drawDebugRectangle(position, width, height, pixelCamera, debugRenderer, Color.WHITE);
	}
		
	// gl draws
	public static void drawDebugRectangle(Vector2 position, float width, float height, Matrix4 pixelCamera, ShapeRenderer debugRenderer, Color color){

		Gdx.gl.glLineWidth(2);
        debugRenderer.setProjectionMatrix(pixelCamera);
        debugRenderer.begin(ShapeRenderer.ShapeType.Line);
        debugRenderer.setColor(color);
        // Passing the same color for all four corners gives a uniformly colored outline.
        debugRenderer.rect(position.x, position.y, width, height, color, color, color, color);
        debugRenderer.end();
        Gdx.gl.glLineWidth(1);
			
	}
}
