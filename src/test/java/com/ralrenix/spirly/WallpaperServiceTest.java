package com.ralrenix.spirly;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.primitives.Vertex;
import com.ralrenix.spirly.engine.renderer.LineRenderer;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBall;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBallRenderer;
import com.ralrenix.spirly.engine.renderer.Spiro.SpiroRenderer;
import com.ralrenix.spirly.engine.renderer.Spiro.Spirograph;
import com.ralrenix.spirly.stubs.StubGL10;
import com.ralrenix.spirly.utils.SceneHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGLSurfaceView;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The live wallpaper as the wallpaper system runs it: engine, rendering, touch, theme cycling. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {

    private Context context;
    private SharedPreferences prefs;
    private WallpaperService.Engine engine;
    private final StubGL10 stub = new StubGL10();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @After
    public void tearDown() {
        if (engine != null) engine.onDestroy();
    }

    /** Starts the wallpaper as the wallpaper system does and makes it visible. */
    static WallpaperService.Engine start() throws Exception {
        glWallpaperService service = Robolectric.setupService(glWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        setVisible(engine, true);
        TestSupport.idle(4);
        return engine;
    }

    /** Shows or hides the wallpaper as the wallpaper system does: isVisible() first, then the call. */
    static void setVisible(WallpaperService.Engine engine, boolean visible) throws Exception {
        TestSupport.set(WallpaperService.Engine.class, engine, "mReportedVisible", visible);
        engine.onVisibilityChanged(visible);
    }

    /** Robolectric's GLSurfaceView ignores onPause and onResume; this one tells the last of them. */
    @Implements(GLSurfaceView.class)
    public static class PausingGLSurfaceView extends ShadowGLSurfaceView {
        boolean paused;

        @Implementation
        protected void onPause() { paused = true; }

        @Implementation
        protected void onResume() { paused = false; }
    }

    private boolean glThreadPaused() throws Exception {
        return ((PausingGLSurfaceView) Shadow.extract(TestSupport.field(engine, "glView"))).paused;
    }

    /** The engine's GLSurfaceView renderer (glView.renderer). */
    static GLSurfaceView.Renderer renderer(WallpaperService.Engine engine) throws Exception {
        return (GLSurfaceView.Renderer) TestSupport.field(TestSupport.field(engine, "glView"), "renderer");
    }

    static LineRenderer line(WallpaperService.Engine engine) throws Exception {
        return (LineRenderer) TestSupport.field(renderer(engine), "lineRenderer");
    }


    /** Plays the GL thread given a 1080x1920 surface: creates and sizes it, then draws a frame. */
    private void surfaceAndFrame() throws Exception {
        renderer(engine).onSurfaceCreated(stub.gl(), null);
        renderer(engine).onSurfaceChanged(stub.gl(), 1080, 1920);
        stub.clear();
        renderer(engine).onDrawFrame(stub.gl());
    }

    /** A finger put down at the centre and moved left to x, then the next frame. */
    private Vertex dragAndFrame(float x) throws Exception {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 960, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 960, 0));
        renderer(engine).onDrawFrame(stub.gl());
        return (Vertex) TestSupport.field(line(engine), "actualPosition");
    }

    private Spirograph curve() {
        Spirograph curve = new Spirograph(context);
        curve.setTitle("curve");
        return curve;
    }

    @Test
    @Config(shadows = PausingGLSurfaceView.class)
    public void drawsTheCurrentSceneWithTheRendererOfItsType() throws Exception {
        engine = start();
        surfaceAndFrame();
        LineRenderer plasma = line(engine);
        assertTrue(plasma instanceof PlasmaBallRenderer);
        assertEquals("default", plasma.getSceneObject().getTitle());
        assertTrue(stub.count("glDrawElements") > 0);

        // a scene of the same type is reloaded by the same renderer
        PlasmaBall ball = new PlasmaBall(context, new Material());
        ball.setTitle("ball");
        SceneHelper.setCurrentSceneObject(context, ball);
        TestSupport.idle(4);
        assertSame(plasma, line(engine));
        assertEquals("ball", plasma.getSceneObject().getTitle());

        // one of the other type swaps the renderer on the GL thread
        SceneHelper.setCurrentSceneObject(context, curve());
        TestSupport.idle(4);
        surfaceAndFrame();
        assertTrue(line(engine) instanceof SpiroRenderer);
        assertEquals("curve", line(engine).getSceneObject().getTitle());
        assertTrue(stub.count("glDrawElements") > 0);
        assertFalse(glThreadPaused());

        // while hidden, a swap leaves the GL thread paused until the wallpaper shows again
        setVisible(engine, false);
        SceneHelper.setCurrentSceneObject(context, ball);
        TestSupport.idle(4);
        assertTrue(line(engine) instanceof PlasmaBallRenderer);
        assertTrue(glThreadPaused());
        setVisible(engine, true);
        assertFalse(glThreadPaused());
    }

    @Test
    public void speedReachesTheRendererAndTouchCanBeTurnedOff() throws Exception {
        engine = start();
        surfaceAndFrame();

        prefs.edit().putFloat("generalSpeed", 2.5f).putBoolean("doEnableTouch", false).commit();

        assertEquals(2.5f, (float) TestSupport.field(line(engine), "generalSpeed"), 0f);
        assertEquals(0.0, dragAndFrame(0).x, 0.0);
    }

    @Test
    public void dragTurnsTheScene() throws Exception {
        engine = start();
        surfaceAndFrame();

        // 270 px left of the centre is 0.5, doubled to 1 for the frame's 25 degree turn about y
        Vertex position = dragAndFrame(270);
        assertEquals(1.0, position.x, 1e-6);
        assertEquals(0.0, position.y, 1e-6);

        // dragging further stops at 1; letting go eases back by 2.5% of the way a frame
        assertEquals(1.0, dragAndFrame(0).x, 1e-6);
        engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 960, 0));
        renderer(engine).onDrawFrame(stub.gl());
        assertEquals(0.975, position.x, 1e-6);
    }

    @Test
    public void becomingVisibleCyclesToASavedPresetOnceTheIntervalHasPassed() throws Exception {
        PresetManager.getInstance().savePreset(context, "curve", "me", curve(), TestSupport.picture(Color.RED));
        long minute = 60 * 1000, recent = System.currentTimeMillis() - 29 * minute;
        prefs.edit().putBoolean("doCycleThemes", true).putInt("cycleInterval", 30).putLong("lastTime", recent)
                .putString("currentSceneObject", new PlasmaBall(context, new Material()).toJSON()).commit();

        engine = start();
        assertTrue(line(engine) instanceof PlasmaBallRenderer);
        assertEquals(recent, prefs.getLong("lastTime", 0));

        prefs.edit().putLong("lastTime", recent - 2 * minute).commit();
        setVisible(engine, true);
        TestSupport.idle(4);
        assertEquals("curve", SceneHelper.getCurrentSceneObject(context).getTitle());
        assertTrue(line(engine) instanceof SpiroRenderer);
        assertTrue(prefs.getLong("lastTime", 0) > recent);

        // with no time stored it has never cycled, so the interval counts as passed
        prefs.edit().remove("lastTime").putString("currentSceneObject", new PlasmaBall(context, new Material()).toJSON()).commit();
        TestSupport.idle(4);
        setVisible(engine, true);
        TestSupport.idle(4);
        assertEquals("curve", SceneHelper.getCurrentSceneObject(context).getTitle());
        assertTrue(prefs.contains("lastTime"));
    }
}
