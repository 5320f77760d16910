package com.bramezo.sightwords.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.common.core.interfaces.DialogListener;

/**
 * A modal dialog built as its own Stage, so it can be put in front of the input chain. It needs
 * Gdx.input's processor to be an InputMultiplexer with at least one processor.
 */
public class PurchaseDialog extends Stage {

    /**
     * Displays only an "OK" button.
     */
    public static final int OK = 1;
    /**
     * Displays an "OK" and "Cancel" button.
     */
    public static final int OK_CANCEL = 2;
    /**
     * Displays a "Yes" and "No" button.
     */
    public static final int YES_NO = 3;
    private final Skin skin;
    private final Table containerTable;
    private final ShaderLabel title;
    private final Table table;
    private final Cell<Table> tableCell;
    private final ShaderLabel bodyText;
    private final Table buttonTable;
    private DialogListener listener;

    /**
     * Creates a dialog with a title, a body text and the buttons for the given
     * button type, using the skin's default window style as background. The
     * dialog starts hidden.
     */
    public PurchaseDialog(String titleStr, Skin skin, int buttonType) {
        Window.WindowStyle style = skin.get(Window.WindowStyle.class);
        this.skin = skin;

        containerTable = new Table();
        containerTable.defaults().space(10);
        containerTable.setFillParent(true);
        containerTable.align(Align.center);


        title = new ShaderLabel(titleStr, skin, "titleOutline2x");

        table = new Table();
        table.defaults().space(ScreenHelper.getAssetScaleFactor() * 20);
        table.row();
        table.background(style.background);

        bodyText = new ShaderLabel("", skin, "defaultBlack");
        bodyText.setWrap(true);
        bodyText.setAlignment(Align.center, Align.center);

        Table bodyTable = new Table();
        // A fixed width is needed so the wrapped label has a width to wrap at.
        bodyTable.add(bodyText).align(Align.center).width(840 * ScreenHelper.getAssetScaleFactor());

        buttonTable = new Table();
        table.add(bodyTable);
        table.row();
        table.add(buttonTable).align(Align.center);
        tableCell = containerTable.add(table);

        // Any type other than YES_NO or OK_CANCEL, OK included, gets only an Ok button.
        if (buttonType == YES_NO) {
            button("Yes", "yes");
            button("No", "no");
        } else {
            button("Ok", "ok");
            if (buttonType == OK_CANCEL) {
                button("Cancel", "cancel");
            }
        }

        // Shows the dialog briefly and runs one frame so the tables get real sizes before the
        // title is placed, then hides it again.
        bodyTable.layout();
        show();
        act(0);
        draw();
        positionTitle();
        hide();
    }

    private void button(String text, final Object res) {
        TextButton button = ActorFactory.createTextButton(text, skin);
        buttonTable.add(button);
        button.setUserObject(res);
        button.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                result(event.getListenerActor().getUserObject());
            }
        });
    }

    /**
     * Centers the title on the screen and sets its middle on the top edge of the background table.
     * The layout call comes first so the cell's Y position is current.
     */
    private void positionTitle() {
        containerTable.layout();
        title.setX((Gdx.graphics.getWidth() - title.getWidth()) / 2);
        title.setY(tableCell.getActorY() + table.getHeight() - title.getHeight() / 2);
    }

    /**
     * Sets the text body of this dialog and re-positions the title so it is
     * centered at the top.
     */
    public void setBodyText(String text) {
        bodyText.setText(text);
        positionTitle();
    }

    /**
     * Sets the title of this dialog and re-positions the title so it is
     * centered at the top.
     */
    public void setTitle(String message) {
        title.setText(message);
        positionTitle();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Called when a button is clicked. Hides the dialog and then passes the
     * button's object to the listener, if one is set.
     */
    protected void result(Object object) {
        // Hides before notifying, so the listener can show a dialog again. Every button object is
        // a String, which makes the cast valid.
        hide();
        if (listener != null) listener.onResult((String) object);
    }

    public void hide() {
        ((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(this);
        getRoot().removeActor(containerTable);
        getRoot().removeActor(title);
    }

    /**
     * Expects the dialog to be hidden at this point.
     */
    public void show() {
        addActor(containerTable);
        addActor(title);
        InputMultiplexer multiplexer = (InputMultiplexer) Gdx.input.getInputProcessor();
        Array<InputProcessor> processors = multiplexer.getProcessors();
        InputProcessor ip = processors.get(processors.size - 1);
        // add this stage, keeping the previously last processor at the end
        multiplexer.addProcessor(this);
        multiplexer.removeProcessor(ip);
        multiplexer.addProcessor(ip);
    }

}
