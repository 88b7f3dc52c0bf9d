/*
 * Runs the app's live wallpaper: each engine owns a GLSurfaceView that draws into the engine's
 * surface, and its SceneRenderer passes GL callbacks to one swappable LineRenderer.
 * refreshRenderer compares the current scene's render type with the active LineRenderer, then
 * either reloads the scene or swaps in a plasma or spirograph renderer. Shared preferences drive
 * touch, speed and theme cycling. Each visibility change may load a random stored preset as the
 * current scene before the GL thread is resumed or paused.
 */
package com.ralrenix.spirly;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.ralrenix.spirly.DB.PresetListEntry;
import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.renderer.LineRenderer;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBallRenderer;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;
import com.ralrenix.spirly.engine.renderer.Spiro.SpiroRenderer;
import com.ralrenix.spirly.utils.SceneHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class glWallpaperService extends WallpaperService
{
    @Override
    public WallpaperService.Engine onCreateEngine()
    {
        return new GlEngine();
    }
    final class GlEngine extends WallpaperService.Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        private WallpaperGlView glView;
        /**
         * Read on the GL thread in onDrawFrame, and cleared while a renderer swap is being queued.
         */
        private boolean rendering = false;

        // Preference read values
        private boolean cycleThemes = false;
        /**
         * Minutes between theme changes; onSharedPreferenceChanged sets it, with a default of
         * 1440, one day.
         */
        private int cycleIntervalMinutes = 0;

        private boolean touchEnabled = false;
        private final Float defaultSpeed = 0.25f;

        private GlEngine()
        {

        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);
            // The view must exist before the listener call below, because
            // onSharedPreferenceChanged reaches into glView.renderer.
            glView = new WallpaperGlView();
            // Asks GLSurfaceView to keep the EGL context across pauses, so hiding the wallpaper
            // need not rebuild GL state.
            glView.setPreserveEGLContextOnPause(true);
            setTouchEventsEnabled(true);

            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(glWallpaperService.this);
            pre.registerOnSharedPreferenceChangeListener(this);
            // A null key makes the listener read every setting once, so the fields start from
            // stored values instead of their initializers.
            onSharedPreferenceChanged(pre, null);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
        {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
        }

        @Override
        public final void onDestroy()
        {
            super.onDestroy();
            glView.detachView();
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(glWallpaperService.this);
            // Pairs with the registration in onCreate, so preference edits stop reaching this
            // engine once it is destroyed.
            pre.unregisterOnSharedPreferenceChangeListener(this);
            glView = null;
        }

        @Override
        public void onTouchEvent(MotionEvent event)
        {
            glView.onTouchEvent(event);
        }

        @Override
        public final void onVisibilityChanged(boolean visible)
        {
            super.onVisibilityChanged(visible);

        if(cycleThemes)
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(glWallpaperService.this);
            Long thisTime = System.currentTimeMillis();
            // A missing lastTime counts as never cycled, so the interval has passed.
            Long lastUpdateTime = preferences.getLong("lastTime", 0);
            Long diffTime = thisTime - lastUpdateTime;

            // The interval is turned into milliseconds: the default 1440 gives 1440 × 60 × 1000 =
            // 86,400,000 ms, so with cycling on the scene changes at most once a day, checked on
            // both show and hide.
            if(diffTime > cycleIntervalMinutes * 60 * 1000)
            {
                // The random preset becomes the current scene, and refreshRenderer then either
                // reloads it in place or swaps to the renderer its type needs.
                PresetListEntry randomPreset = PresetManager.getInstance().getRandomPreset(false, glWallpaperService.this);
                String newData = randomPreset._data;
                SceneHelper.setCurrentSceneObject(glWallpaperService.this, newData);

                glView.renderer.refreshRenderer();
                //remember time
                SharedPreferences.Editor editor = preferences.edit();
                // The time is stored only after a change, so the interval counts from the last
                // switch, not from the last visibility change.
                editor.putLong("lastTime", System.currentTimeMillis());
                editor.commit();
            }
        }
            // Resuming or pausing the GL thread comes after the optional scene change, so the new
            // scene is in place before frames are drawn again.
            if(visible)
                glView.onResume();
            else
                glView.onPause();
        }





        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
        {
            // Every call rereads all settings whatever the key, so the engine never depends on
            // which preference changed.
            touchEnabled = prefs.getBoolean("doEnableTouch", true);

            cycleThemes = prefs.getBoolean("doCycleThemes", false);
            cycleIntervalMinutes = prefs.getInt("cycleInterval", 1440);

            Float newSpeed = prefs.getFloat("generalSpeed", 1.0f);

            // The speed goes only to the LineRenderer active at this moment.
            glView.renderer.lineRenderer.setGeneralSpeed(newSpeed);

            glView.renderer.refreshRenderer();
        }

        final class WallpaperGlView extends GLSurfaceView
        {
            private SceneRenderer renderer;
            public WallpaperGlView()
            {
                super(glWallpaperService.this);
                // Starts with the plasma renderer; the refreshRenderer call at the end swaps it
                // when the current scene needs the spirograph.
                renderer = new SceneRenderer(new PlasmaBallRenderer(glWallpaperService.this));
                // GLSurfaceView needs the client version set before setRenderer, which starts the
                // GL thread.
                super.setEGLContextClientVersion(1);
                super.setRenderer(renderer);
                rendering = true;
                renderer.refreshRenderer();
            }

            @Override
            public final SurfaceHolder getHolder()
            {
                // Returning the engine's holder makes GLSurfaceView draw into the wallpaper
                // surface instead of a surface of its own.
                return GlEngine.this.getSurfaceHolder();
            }

            public final void detachView()
            {
                // A wallpaper view has no window, so the detach hook is called by hand to let
                // GLSurfaceView shut down its GL thread.
                super.onDetachedFromWindow();
            }

            public void switchRenderer(String newRenderer)
            {
                SceneObject scene = SceneHelper.getCurrentSceneObject(getContext());
                RENDER_TYPES currentRenderType = this.renderer.lineRenderer.getRenderType();
                // Nothing is replaced when the scene already matches the active renderer, so
                // repeated calls do no work; unknown names fall back to plasma.
                if(scene.getRenderType() != currentRenderType)
                {
                    switch (newRenderer)
                    {
                        case "plasma-renderer":
                            replaceRenderer(new PlasmaBallRenderer(getContext()));
                            break;

                        case "spirograph-renderer":
                            replaceRenderer(new SpiroRenderer(getContext()));
                            break;

                        default:
                            replaceRenderer(new PlasmaBallRenderer(getContext()));
                    }
                }
            }
            private void replaceRenderer(LineRenderer lineRenderer)
            {
                // stop rendering
                rendering = false;
                // pause the GL thread
                onPause();

                // queueEvent runs the swap on the GL thread, the same thread that calls
                // onDrawFrame and the surface callbacks.
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        renderer.setLineRenderer(lineRenderer);
                        renderer.refreshRenderer();
                    }
                });

                // resume the GL thread, unless the wallpaper is hidden
                if (GlEngine.this.isVisible())
                    onResume();
                rendering = true;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event)
            {
                renderer.handleTouch(event);
                // Returning false reports the event as unhandled; the renderer still gets it when
                // touch is enabled.
                return false;
            }

            class SceneRenderer implements GLSurfaceView.Renderer
            {
                private LineRenderer lineRenderer;

                public SceneRenderer(LineRenderer lineRenderer)
                {
                    this.lineRenderer = lineRenderer;
                }

                public void setLineRenderer(LineRenderer renderer)
                {
                    lineRenderer = null; // give the gc a hint to delete old one!
                    lineRenderer = renderer;
                }

                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config)
                {
                    lineRenderer.onSurfaceCreated(gl, config);
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int w, int h)
                {
                    lineRenderer.onSurfaceChanged(gl, w, h);
                }

                @Override
                public void onDrawFrame(GL10 gl)
                {
                    // While rendering is false, the frame callback returns without drawing.
                    if (rendering)
                        lineRenderer.onDrawFrame(gl);
                }

                public void refreshRenderer()
                {
                    SceneObject scene = SceneHelper.getCurrentSceneObject(getContext());
                    RENDER_TYPES currentRenderType = lineRenderer.getRenderType();
                    // A matching type only reloads the scene into the existing renderer; a
                    // mismatch maps SPIROGRAPH to the spirograph renderer and every other type to
                    // plasma.
                    if(scene.getRenderType() == currentRenderType)
                    {
                        lineRenderer.refreshScene(glWallpaperService.this);
                    }
                    else
                    {
                        // the current scene needs another renderer
                        switch (scene.getRenderType())
                        {
                            case SPIROGRAPH:
                                switchRenderer("spirograph-renderer");
                                break;

                            case PLASMA_BALL:
                                switchRenderer("plasma-renderer");
                                break;

                            default:
                                switchRenderer("plasma-renderer");
                                break;
                        }
                    }
                }
                public void handleTouch(MotionEvent event)
                {
                   // Follows the doEnableTouch preference, which defaults to true.
                   if(touchEnabled)
                        lineRenderer.onTouchEvent(event);
                }
            }
        }
    }
}
