/*
 * Draws a frames-per-second readout in the top-right corner on its own scene2d Stage, apart from
 * the game camera. The label sits in a full-screen table aligned top right, and each update
 * rewrites its text, then acts and draws the stage.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.bramezo.common.core.actors.ShaderLabel;

public class DebugHudRendererSystem extends EntitySystem implements Disposable {
    private final Stage stage;
    private final Label fpsLabel;

    public DebugHudRendererSystem(ShaderLabel.ShaderLabelStyle shaderLabelStyle) {
        stage = new Stage();
        // This placeholder text is replaced on the first update.
        fpsLabel = new ShaderLabel("hello", shaderLabelStyle);
        fpsLabel.setAlignment(Align.topRight);

        Table table = new Table();
        table.setFillParent(true);
        table.align(Align.topRight);

        table.row();
        table.add(fpsLabel).align(Align.topRight).fill();

        stage.addActor(table);
    }

    @Override
    public void update(float deltaTime) {
        fpsLabel.setText("FPS: " + Gdx.graphics.getFramesPerSecond());

        stage.act(deltaTime);
        stage.draw();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    /**
     * Always true, so setProcessing(false) cannot turn the readout off.
     */
    @Override
    public boolean checkProcessing() {
        return true;
    }
}
