/*
 * Manages the Android view of one image or signature PageElement on a PageViewer. The constructor
 * links the element to this viewer, builds its view through ViewRenderer, attaches it to the page
 * view, adds the element to the page model if it is not there yet, and wires the touch, long-click
 * and focus listeners. Gaining focus selects the element through the PageViewer; showSelection
 * then moves the view into a RelativeLayout container that also holds a resize handle, and
 * restoreElement moves it back out. While the element is selected, a touch that moves past a slop
 * starts a platform drag, and a horizontal drag on the handle asks the PageViewer to resize the
 * element.
 */
package app.pdf.page;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.pdf.element.PageElement;
import app.render.ViewRenderer;

import com.elrelin.camscanner.ui.main.tools.signature.signature.SignatureView;
import com.darsh.multipleimageselect.R;

public class ElementViewer {

    /**
     * Distances, in MotionEvent units, that a move must exceed on either axis before a drag
     * starts; after a long press the threshold rises from 3 to 12, so a 5-unit move starts a drag
     * normally but not after a long press.
     */
    public static int normalSlop = 3;
    public static int longPressSlop = 12;

    public PageElement element;
    public PageViewer pageViewer;
    public Context context;
    /**
     * Set by showSelection and cleared by restoreElement; a drag can only start while this is
     * true.
     */
    public boolean selected = false;
    public View elementView;
    public ImageButton resizeHandle;
    public RelativeLayout container;
    /**
     * True from the moment a drag starts until the next down or up event, so one gesture never
     * calls startDrag twice.
     */
    public boolean dragging;
    /**
     * Touch-down point in view-local coordinates; moves are measured from here and compared with
     * the slop.
     */
    public float downX = 0;
    public float downY = 0;
    public boolean longPressed;
    /**
     * Raw screen x at which the last resize step was applied.
     */
    public float resizeStartX;

    /**
     * Passed as the local state of startDrag, pairing this viewer with the unrounded touch point
     * inside its view.
     */
    public class DragData {
        public float startX;
        public float startY;
        public ElementViewer viewer;

        public DragData(ElementViewer viewer, float x, float y) {
            this.viewer = viewer;
            startX = x;
            startY = y;
        }
    }

    /**
     * The fields are reset first; context and pageViewer must be set before addElementView, which
     * needs both to build and attach the view.
     */
    public ElementViewer(Context context, PageViewer pageViewer, PageElement element) {
        container = null;
        elementView = null;
        dragging = false;
        resizeHandle = null;
        downX = 0;
        downY = 0;
        longPressed = false;
        resizeStartX = 0;
        this.context = context;
        this.pageViewer = pageViewer;
        this.element = element;
        element.viewer = this;

        addElementView(element);
    }

    /**
     * Undoes showSelection, but only while the container is attached to the page view.
     */
    public void restoreElement() {
        updateStroke(false);

        if (container.getParent() == pageViewer.getPageView()) {
            // While selected the view sits at 0,0 inside the container, so the container's
            // position is its real page position and is copied back before detaching.
            elementView.setX(container.getX());
            elementView.setY(container.getY());

            pageViewer.getPageView().removeView(container);
            // The handle leaves the container here because showSelection adds it again, and adding
            // a view that already has a parent throws IllegalStateException.
            container.removeView(resizeHandle);
            if (elementView.getParent() == container) {
                container.removeView(elementView);

                pageViewer.getPageView().addView(elementView);
                // showSelection removed the focus listener before moving the view, so it is
                // reinstalled once the view is back on the page.
                setFocusListener();
            }
        }
        elementView.setBackground(null);
        selected = false;
    }

    /**
     * Linear scan comparing each page element by identity with the view's tag, so an equal but
     * distinct element counts as absent; an empty page gives false.
     */
    public final boolean isOnPage() {
        int i = 0;
        while (i < this.pageViewer.getPage().getElementCount()) {
            if (this.pageViewer.getPage().getElementAt(i) == this.elementView.getTag()) {
                return true;
            }
            i++;
        }
        return false;
    }

    public void layoutContainer() {
        elementView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        elementView.layout(0, 0, elementView.getMeasuredWidth(), elementView.getMeasuredHeight());

        resizeHandle.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resizeHandle.layout(0, 0, resizeHandle.getMeasuredWidth(), resizeHandle.getMeasuredHeight());

        // Half the handle's measured height is added to the element's width so the handle can
        // overhang the right edge; an element 200 wide with a handle 48 tall gives a container 224
        // wide and as tall as the element.
        int measuredWidth = resizeHandle.getMeasuredHeight() / 2;
        measuredWidth += elementView.getMeasuredWidth();
        int measuredHeight = elementView.getMeasuredHeight();
        resizeHandle.setVisibility(View.VISIBLE);
        container.setLayoutParams(new ViewGroup.LayoutParams(measuredWidth, measuredHeight));
    }

    /**
     * Acts only while the view has a parent: the tagged element leaves the page model, the page is
     * refreshed, then the view is detached from the page view.
     */
    public void removeFromPage() {
        if (elementView.getParent() != null) {
            pageViewer.getPage().removeElement((PageElement) elementView.getTag());
            pageViewer.refreshPage();
            pageViewer.getPageView().removeView(elementView);
        }
    }

    public void initListeners() {
        setupDragListeners();
        setFocusListener();
    }

    public final void setupDragListeners() {
        // requestFocus fires the focus listener, which selects this element; returning true
        // consumes the long click.
        elementView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.requestFocus();
                longPressed = true;
                return true;
            }
        });
        elementView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with 255 drops the pointer-index bits so multi-touch events still match
                // these action codes.
                switch (event.getAction() & 255) {
                    case MotionEvent.ACTION_DOWN /*0*/:
                        dragging = false;
                        longPressed = false;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE /*2*/:
                        if (!dragging) {
                            // Distances are truncated to whole units before the slop comparison.
                            int dX = Math.abs((int) (event.getX() - downX));
                            int dY = Math.abs((int) (event.getY() - downY));
                            int slop = longPressed ? longPressSlop : normalSlop;
                            // A move whose point is left of or above the view's origin is consumed
                            // without starting a drag.
                            if (event.getX() < 0.0f || event.getY() < 0.0f) {
                                return true;
                            }
                            // No drag unless the element is selected and the move exceeds the slop
                            // on either axis; for example, selected with no long press, a 4-unit
                            // move in x passes the 3 slop and starts a drag.
                            if (!selected || !(dX > slop || dY > slop)) {
                                return true;
                            }
                            // The clip text carries the rounded touch point as two space-separated
                            // integers, such as "12 40".
                            ClipData data = ClipData.newPlainText("pos", String.format("%d %d", Math.round(event.getX()), Math.round(event.getY())));
                            float x = event.getX();
                            float y = event.getY();
                            v.startDrag(data, new ElementDragShadowBuilder(v, Math.round(x), Math.round(y)), new DragData(ElementViewer.this, x, y), 0);
                            dragging = true;
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP /*1*/:
                        dragging = false;
                        // Each touch-up, whether or not a drag happened, sets the page viewer's
                        // element-already-present flag.
                        pageViewer.setElementAlreadyPresentOnTap(true);
                        // A signature view is made visible through its container; any other view
                        // is made visible directly.
                        if (!(v instanceof SignatureView)) {
                            v.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            container.setVisibility(View.VISIBLE);
                            break;
                        }
                }
                // Down, up and moves that start no drag return false, so the view's own handling
                // still detects clicks and long clicks.
                return false;
            }
        });
    }

    /**
     * The view is wrapped only when the container is detached, so a second call only refreshes the
     * border and the flag.
     */
    public void showSelection() {
        updateStroke(true);
        if (container.getParent() == null) {
            if (elementView.getParent() == pageViewer.getPageView()) {
                elementView.setOnFocusChangeListener(null);
                pageViewer.getPageView().removeView(elementView);
                container.addView(elementView);
            }
            container.addView(resizeHandle);
            // The container takes over the view's page position and the view moves to 0,0 inside
            // it.
            container.setX(elementView.getX());
            container.setY(elementView.getY());
            elementView.setX(0);
            elementView.setY(0);
            int width;
            int height;
            // Width is the element width plus half the handle's measured width; for example, 300
            // plus half of 48 gives 324. A signature view reports its own size, while other views
            // use their layout params.
            if (elementView instanceof SignatureView) {
                width = ((SignatureView) elementView).getSignatureViewWidth();
                width += resizeHandle.getMeasuredWidth() / 2;
                height = ((SignatureView) elementView).getSignatureViewHeight();
            } else {
                width = elementView.getLayoutParams().width;
                width += resizeHandle.getMeasuredWidth() / 2;
                height = elementView.getLayoutParams().height;
            }
            container.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            pageViewer.getPageView().addView(container);
        }

        // A new border of 2 pixels in the accent colour is set on each call; restoreElement clears
        // it.
        GradientDrawable bg = new GradientDrawable();
        bg.setStroke(2, context.getResources().getColor(R.color.colorAccent));
        elementView.setBackground(bg);

        selected = true;
    }

    /**
     * For a signature view, both selected and unselected calls set the stroke colour back to its
     * actual colour; other views are left unchanged.
     */
    public void updateStroke(boolean selected) {
        int color;
        if (selected) {
            color = context.getResources().getColor(R.color.colorAccent);
        }
        if (elementView instanceof SignatureView) {
            int c = ((SignatureView) elementView).getActualColor();
            ((SignatureView) elementView).setStrokeColor(c);
        } else if (elementView instanceof ImageView) {
        }
    }

    public final void addElementView(PageElement element) {
        elementView = createView(element);
        pageViewer.getPageView().addView(elementView);
        elementView.setTag(element);
        // isOnPage compares against the tag, so setTag has to come first; this keeps an element
        // already in the page model from being added twice.
        if (!isOnPage()) {
            addToPage(element);
        }
        initListeners();
    }

    /**
     * Returns null for element types other than image and signature.
     */
    public final View createView(PageElement element) {
        switch (element.getType()) {
            case PDSElementTypeImage:
                ImageView imageView = ViewRenderer.createImageView(this.context, element, this.pageViewer.getToViewCoordinatesMatrix());
                imageView.setImageBitmap(element.getBitmap());
                // Keeps left, top and bottom, and sets the right edge to left plus the view width
                // passed through pageViewer.scaleToView.
                element.setBounds(new RectF(element.getBounds().left, element.getBounds().top, element.getBounds().left + this.pageViewer.scaleToView(imageView.getWidth()), element.getBounds().bottom));
                imageView.setFocusable(true);
                // Focusable in touch mode is needed for requestFocus in the long-click listener to
                // take effect while the screen is in touch mode.
                imageView.setFocusableInTouchMode(true);
                imageView.setClickable(true);
                imageView.setLongClickable(true);
                imageView.invalidate();
                // Each created view gets its own handle and its own container.
                createResizeHandle(imageView);
                return imageView;
            case PDSElementTypeSignature:
                SignatureView signatureView = ViewRenderer.createSignatureView(this.context, element, this.pageViewer.getToViewCoordinatesMatrix());
                element.setBounds(new RectF(element.getBounds().left, element.getBounds().top, element.getBounds().left + this.pageViewer.scaleToView(signatureView.getSignatureViewWidth()), element.getBounds().bottom));
                // The signature's stroke width goes through the same scaleToView conversion as its
                // width.
                element.setStrokeWidth(this.pageViewer.scaleToView(signatureView.getStrokeWidth()));
                signatureView.setFocusable(true);
                signatureView.setFocusableInTouchMode(true);
                signatureView.setClickable(true);
                signatureView.setLongClickable(true);
                createResizeHandle(signatureView);
                return signatureView;
            default:
                return null;
        }
    }

    public final void createResizeHandle(View view) {
        resizeHandle = new ImageButton(this.context);
        resizeHandle.setImageResource(com.elrelin.pdf.camera.scanner.R.drawable.ic_resize);
        resizeHandle.setBackgroundColor(Color.TRANSPARENT);
        resizeHandle.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The handle is pinned to the container's right edge and centred vertically.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        resizeHandle.setLayoutParams(params);

        // Measured now so that showSelection can read the handle's size before it has been laid
        // out on screen.
        resizeHandle.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resizeHandle.layout(0, 0, resizeHandle.getMeasuredWidth(), resizeHandle.getMeasuredHeight());

        container = new RelativeLayout(this.context);
        // The container never takes focus, so focus, and with it selection, stays with the element
        // view.
        container.setFocusable(false);
        container.setFocusableInTouchMode(false);

        resizeHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Raw screen x is used because the handle moves as the element resizes,
                        // which would shift view-local coordinates.
                        resizeStartX = event.getRawX();
                        pageViewer.setResizeInOperation(true);

                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (pageViewer.getResizeInOperation()) {
                            // Half the horizontal finger movement becomes the height change. It is
                            // applied only if it is at least one step in size and the new height
                            // stays within the min and max dimensions.
                            float deltaY = (event.getRawX() - resizeStartX)/2;

                            if ((deltaY <= -context.getResources().getDimension(com.elrelin.pdf.camera.scanner.R.dimen.sign_field_step_size)
                                    || deltaY >= context.getResources().getDimension(com.elrelin.pdf.camera.scanner.R.dimen.sign_field_step_size))
                                    && elementView.getHeight() + deltaY >= context.getResources().getDimension(com.elrelin.pdf.camera.scanner.R.dimen.sign_field_min_height)
                                    && elementView.getHeight() + deltaY <= context.getResources().getDimension(com.elrelin.pdf.camera.scanner.R.dimen.sign_field_max_height)) {
                                // The start point is reset only when a step is applied, so small
                                // moves add up until they reach a step.
                                resizeStartX = event.getRawX();

                                // The width change keeps the aspect ratio: a view of 200x100 with
                                // deltaY 20 gives deltaX 200*20/100 = 40.
                                int deltaX = (int)(elementView.getWidth() * deltaY / elementView.getHeight());

                                pageViewer.resizeElement(((PageElement) elementView.getTag()), elementView, container, deltaX, (int)deltaY);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel clears the resize flag too, so an interrupted gesture does not leave
                    // it set.
                    case MotionEvent.ACTION_CANCEL:

                        pageViewer.setResizeInOperation(false);

                        break;
                }

                // Every event is consumed, so touches on the handle never reach the element view.
                return true;
            }
        });
    }

    public PageViewer getPageViewer() {
        return pageViewer;
    }

    public boolean isSelected() {
        return selected;
    }

    public final void setFocusListener() {
        elementView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus selects; losing focus does nothing here.
                if (hasFocus) {
                    onSelected();
                }
            }
        });
    }

    public void resetResizeIcon() {
        resizeHandle.setImageResource(com.elrelin.pdf.camera.scanner.R.drawable.ic_resize);
    }

    public final void addToPage(PageElement element) {
        pageViewer.getPage().addElement(element);
    }

    /**
     * Shadow size and touch point are multiplied by the page viewer's scale factor; a 100x50 view
     * touched at (10,5) with a factor of 2 gives a 200x100 shadow touched at (20,10).
     */
    public class ElementDragShadowBuilder extends View.DragShadowBuilder {
        public int touchX;
        public int touchY;

        public ElementDragShadowBuilder(View view, int touchX, int touchY) {
            super(view);
            this.touchX = touchX;
            this.touchY = touchY;
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            // The super call fills in the defaults first, and both points are then overwritten.
            super.onProvideShadowMetrics(size, touch);
            touch.set((int) (this.touchX * pageViewer.getScaleFactor()), (int) (this.touchY * pageViewer.getScaleFactor()));
            size.set((int) (getView().getWidth() * pageViewer.getScaleFactor()), (int) (getView().getHeight() * pageViewer.getScaleFactor()));
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
        }
    }

    public void onSelected() {
        pageViewer.onElementSelected(this);
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public PageElement getElement() {
        return element;
    }

    public View getElementView() {
        return elementView;
    }

    public ImageButton getResizeHandle() {
        return resizeHandle;
    }
}
