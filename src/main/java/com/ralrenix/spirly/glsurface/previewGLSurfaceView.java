/*
 * Hosts an OpenGL ES 1 preview of the current scene, forwarding every GL callback and touch to
 * whichever LineRenderer the inner PreviewRenderer currently holds. Commands either reload the
 * scene or, when the stored scene's render type no longer matches the active renderer's, build a
 * plasma-ball or spirograph renderer and hand it over on the GL thread. The rendering flag is
 * written on the UI thread and read in onDrawFrame to gate drawing. Measurement forces a 2:1
 * shape, with height always half the width.
 */
package com.ralrenix.spirly.glsurface;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.renderer.LineRenderer;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBallRenderer;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;
import com.ralrenix.spirly.engine.renderer.Spiro.SpiroRenderer;
import com.ralrenix.spirly.utils.SceneHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class previewGLSurfaceView extends GLSurfaceView {

    private PreviewRenderer renderer;
    /**
     * Gates onDrawFrame; swapRenderer clears it before pausing the GL thread and sets it again
     * after resuming.
     */
    private boolean rendering = false;
    private final Context context;

    public previewGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Layout editor previews have no GL context, so renderer setup and the first scene refresh
        // run only on a device; renderer stays null in edit mode.
        if (!isInEditMode()) {
            renderer = new PreviewRenderer(new PlasmaBallRenderer(context));
            // GLSurfaceView requires the client version before setRenderer; version 1 asks for an
            // OpenGL ES 1.x context.
            setEGLContextClientVersion(1);
            setRenderer(renderer);
            rendering = true;
            // The view always starts with a plasma-ball renderer, so if the stored scene uses
            // another render type this call swaps renderers at once; otherwise it reloads the
            // scene in place.
            renderer.refresh();
        }
    }

    /**
     * Dispatches on key alone: renderer keys may swap renderers, scene and material keys reload
     * the scene (which also swaps if its type changed), the screenshot key goes to the active
     * renderer, and unknown keys do nothing.
     */
    public void handleCommand(final String command, final String key) {
        switch (key) {
            case "spirograph-renderer":
            case "plasma-renderer":
                switchRenderer(key);
                break;
            case "current-scene":
            case "current-material":
                renderer.refresh();
                break;
            case "take-screenshot":
                renderer.lineRenderer.takeScreenshot();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            int idealWidth = 100; // the preferred width of the view

            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int width;
            int height;

            // Width follows the spec and height is derived from it: EXACTLY 600 gives 600x300,
            // AT_MOST 80 gives 80x40, AT_MOST 500 is capped to 100x50, and UNSPECIFIED gives
            // 100x50.
            if (widthMode == MeasureSpec.EXACTLY) {
                //Must be this size
                width = widthSize;
            } else if (widthMode == MeasureSpec.AT_MOST) {
                //Can't be bigger than...
                width = Math.min(idealWidth, widthSize);
            } else {
                width = idealWidth;
            }

            if (heightMode == MeasureSpec.EXACTLY) {
            } else if (heightMode == MeasureSpec.AT_MOST) {
                //Can't be bigger than...
                height = Math.min(idealWidth, heightSize);
            } else {
            }

            // height is always half of the width
            setMeasuredDimension(width, width / 2);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Swaps only when the stored scene's type differs from the active renderer's; the key then
     * picks what to build, and every key except the spirograph one yields a plasma-ball renderer.
     */
    public void switchRenderer(final String key) {
        SceneObject currentSceneObject = SceneHelper.getCurrentSceneObject(getContext());
        RENDER_TYPES rendererType = renderer.lineRenderer.getRenderType();

        if (currentSceneObject.getRenderType() != rendererType) {
            switch (key) {
                case "spirograph-renderer":
                    swapRenderer(new SpiroRenderer(getContext()));
                    break;
                case "plasma-renderer":
                    swapRenderer(new PlasmaBallRenderer(getContext()));
                    break;
                default:
                    swapRenderer(new PlasmaBallRenderer(getContext()));
                    break;
            }
        }
    }

    /**
     * The hand-over and refresh are queued to run on the GL thread, so the new renderer gets
     * setLineRenderer and refreshScene there rather than on the UI thread.
     */
    private void swapRenderer(final LineRenderer lineRenderer) {
        rendering = false;
        onPause();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setLineRenderer(lineRenderer);
                renderer.refresh();
            }
        });
        onResume();
        rendering = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event keeps the rest of each gesture coming to this view; events are
        // forwarded on the UI thread.
        renderer.handleTouch(event);
        return true;
    }

    class PreviewRenderer implements Renderer {

        private LineRenderer lineRenderer;

        public PreviewRenderer(LineRenderer lineRenderer) {
            this.lineRenderer = lineRenderer;
        }

        public void setLineRenderer(LineRenderer lineRenderer) {
            this.lineRenderer = null;
            this.lineRenderer = lineRenderer;
        }

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            lineRenderer.onSurfaceCreated(unused, config);
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            lineRenderer.onSurfaceChanged(unused, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            // Surface callbacks always reach the line renderer, but frames are drawn only while
            // the outer rendering flag is set.
            if (rendering) lineRenderer.onDrawFrame(gl10);
        }

        /**
         * With matching types the scene is reloaded using the view's context; otherwise
         * PLASMA_BALL and any unlisted type map to the plasma key and SPIROGRAPH to the spirograph
         * key. After a swap the queued runnable calls refresh again, and the types then match, so
         * it takes the reload branch.
         */
        public void refresh() {

            SceneObject currentSceneObject = SceneHelper.getCurrentSceneObject(getContext());
            RENDER_TYPES rendererType = lineRenderer.getRenderType();

            if (currentSceneObject.getRenderType() == rendererType) {
                lineRenderer.refreshScene(context);
            } else {
                switch (currentSceneObject.getRenderType()) {
                    case PLASMA_BALL:
                        previewGLSurfaceView.this.switchRenderer("plasma-renderer");
                        break;
                    case SPIROGRAPH:
                        previewGLSurfaceView.this.switchRenderer("spirograph-renderer");
                        break;
                    default:
                        previewGLSurfaceView.this.switchRenderer("plasma-renderer");
                }
            }
        }

        public void handleTouch(MotionEvent event) {
            lineRenderer.onTouchEvent(event);
        }
    }
}
