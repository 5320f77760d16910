package com.bramezo.common.core.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Pageable Scroll Pane
 */
public class PagedScrollPane extends ScrollPane {
    public interface Listener {
        /**
         * Called when the scrolled page changes.
         * @param page The new page.
         */
        void onPageChanged(int page);
    }

    private int currentPage = 0;
    private int numPages;
    private float pageSpacing;
    private Table content;
    private Listener pageListener;
    private boolean wasPanDragFling = false;

    /**
     * Constructor
     */
    public PagedScrollPane() {
        // The widget passed up is null; setup installs the content table through super.setWidget
        // because this class's setWidget ignores calls.
        super( null );
        setup();
    }

    /**
     * Constructor
     *
     * @param actor
     * @param style
     */
    public PagedScrollPane(Actor actor, ScrollPaneStyle style) {
        super( null, style );
        setup();
    }

    /**
     * Constructor
     *
     * @param skin
     */
    public PagedScrollPane(Skin skin) {
        super(null, skin);
        setup();
    }

    /**
     * Constructor
     *
     * @param skin
     * @param styleName
     */
    public PagedScrollPane(Skin skin, String styleName) {
        super(null, skin, styleName);
        setup();
    }

    private void setup() {
        content = new Table();
        // Default gap of 50 between pages until setPageSpacing changes it.
        content.defaults().space( 50 );
        super.setWidget( content );
    }

    /**
     * Add pages to the scrollpane
     * @param pages
     */
    public void addPages(Actor ... pages) {
        for( Actor page: pages ) {
            content.add( page ).expandY().fillY();
            // numPages only ever grows; it counts every page added through either method.
            ++numPages;
        }
    }

    public void addPage(Actor page) {
        content.add( page ).expandY().fillY();
        ++numPages;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Snaps once, on the first frame after panning, dragging and flinging have all stopped;
        // the flag keeps it from snapping on every idle frame.
        if(wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanDragFling = false;
            scrollToPage();
        } else if(isPanning() || isDragging() || isFlinging()) {
            wasPanDragFling = true;
        }
    }

    /**
     * The content table stays the only widget; replacing it would break page tracking.
     */
    @Override
    public void setWidget(Actor widget) {
        // don't allow external widget assignment
    }

    /**
     * Sets the width and also the cell size of every page (for center alignment).
     */
    @Override
    public void setWidth(float width) {
        super.setWidth(width);

        // content is null until setup runs after the superclass constructor.
        if(content != null) {
            for (Cell cell : content.getCells()) {
                // Each page cell is made as wide as the pane so one page fills the view.
                cell.width(width);
            }

            content.invalidate();
        }
    }

    /**
     * Set the horizontal space between pages.
     */
    public void setPageSpacing(float pageSpacing) {
        if(content != null) {
            // Defaults apply to cells added later; the loop updates existing ones.
            content.defaults().space( pageSpacing );
            for( Cell cell: content.getCells()) {
                cell.space( pageSpacing );
            }
            content.invalidate();
        }
    }

    /**
     * Scroll so that specific page is shown.
     *
     * @param pageIndex Page to scroll to, starts at 0.
     */

    public void scrollToPage( int pageIndex ) {
        final com.badlogic.gdx.utils.Array<Actor> pages = content.getChildren();
        float scrollWidth = getWidth();
        final float maxWidth = getMaxX();

        // An out-of-range index is ignored: no scroll, no page change, no listener call.
        if (pages.size > pageIndex && pageIndex >= 0) {
            final Actor page = pages.get(pageIndex);
            // Aligns the page center with the view center, clamped to the scroll range, e.g. page
            // x 600, width 400, pane 500 gives 550.
            float targetWidth = MathUtils.clamp( page.getX() - ((scrollWidth - page.getWidth()) / 2f), 0f, maxWidth);
            setScrollX( targetWidth );
            currentPage = pageIndex;
            if( pageListener != null ) {
                // Unlike the snap, this notifies even when the page does not change.
                pageListener.onPageChanged(currentPage);
            }
        }
    }

    /**
     * Scroll to page closest to current.
     */
    private void scrollToPage() {
        float scrollWidth = getWidth();
        final float scrollPos = getScrollX();
        final float maxWidth = getMaxX();

        // nothing to snap when scrolled to either edge, but the page there is the first or the last
        if( scrollPos >= maxWidth || scrollPos <= 0 ) {
            // Without a scroll range (one page, or not laid out yet) currentPage is left as it was.
            int edgePage = scrollPos <= 0 ? 0 : numPages - 1;
            if( maxWidth > 0 && currentPage != edgePage ) {
                currentPage = edgePage;
                if( pageListener != null ) {
                    pageListener.onPageChanged(currentPage);
                }
            }
            return;
        }

        int loadedPageIndex = 0;
        float pageSize = 0, pageLeft = 0;

        // iterate all children and find currently filled page
        com.badlogic.gdx.utils.Array<Actor> pages = content.getChildren();
        if( pages.size > 0 ) {
            for (Actor page : pages) {
                pageLeft = page.getX();
                pageSize = page.getWidth();
                // scrollPos is the view's left edge, e.g. for a page at 0 and 400 wide, 199 stays
                // on it and 200 moves to the next.
                if(scrollPos < (pageLeft + (pageSize * 0.5))) // go to next page after halfway through current.
                    break;

                loadedPageIndex++;
            }

            // center the last examined page
            float targetWidth = pageLeft - ((scrollWidth - pageSize) / 2f);

            setScrollX( MathUtils.clamp(targetWidth, 0f, maxWidth) );
        }

        // The listener fires only when the snapped page differs from the previous one.
        boolean pageChange = (currentPage != loadedPageIndex);
        currentPage = loadedPageIndex;

        if( pageListener != null && pageChange ) {
            pageListener.onPageChanged(currentPage);
        }
    }

    public int getNumPages() {
        return numPages;
    }

    public int getCurrentPage() {
        // Reading the current page also snaps the scroll position and may notify the listener.
        scrollToPage();
        return currentPage;
    }

    public void addPageListener(Listener pageListener) {
        // Only one listener is kept; a new one replaces the old.
        this.pageListener = pageListener;
    }
}
