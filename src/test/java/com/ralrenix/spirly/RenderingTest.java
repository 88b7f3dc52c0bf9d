/*
 * The tests build a previewGLSurfaceView over the stored current scene and drive its renderer by
 * hand with StubGL10, which records GL calls, so draw counts can be checked without a real GL
 * context. TestSupport.field reaches private state by reflection: the preview's renderer, its
 * lineRenderer, and the flashes' frame rate, speed and vertex arrays. show mirrors the editors: it
 * stores a scene, then sends "change-renderer", after which the preview keeps its line renderer
 * for the same scene type and swaps it for another type. The last test checks Material's JSON
 * round trip and the rules it applies to the copied fields.
 */
package com.ralrenix.spirly;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ralrenix.spirly.engine.objects.Compound;
import com.ralrenix.spirly.engine.primitives.Flash;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.primitives.Vertex;
import com.ralrenix.spirly.engine.renderer.LineRenderer;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBall;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBallRenderer;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaRay;
import com.ralrenix.spirly.engine.renderer.Spiro.SpiroRenderer;
import com.ralrenix.spirly.engine.renderer.Spiro.Spirograph;
import com.ralrenix.spirly.glsurface.previewGLSurfaceView;
import com.ralrenix.spirly.stubs.StubGL10;
import com.ralrenix.spirly.utils.SceneHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** What the renderers draw for their scenes, and the Material's JSON form they are stored in. */
@RunWith(RobolectricTestRunner.class)
public class RenderingTest {

    private Context context;
    private previewGLSurfaceView preview;
    /**
     * One stub serves the whole test; drawnFrame clears it before each frame so the count covers
     * only that frame.
     */
    private final StubGL10 stub = new StubGL10();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    private LineRenderer renderer() throws Exception {
        // This takes two steps of reflection: the preview's host renderer, then the line renderer
        // it currently delegates to.
        return (LineRenderer) TestSupport.field(TestSupport.field(preview, "renderer"), "lineRenderer");
    }

    /** Stores the scene as current and tells the preview, as the editors do. */
    private void show(com.ralrenix.spirly.engine.objects.SceneObject scene) throws Exception {
        SceneHelper.setCurrentSceneObject(context, scene);
        preview.handleCommand("change-renderer", "current-scene");
        // Idling lets any work the command posted to the main thread run before the renderer is
        // read.
        TestSupport.idle(2);
    }

    /** GLSurfaceView's part for a new surface and one frame; returns the frame's glDrawElements. */
    private int drawnFrame() throws Exception {
        GLSurfaceView.Renderer host = (GLSurfaceView.Renderer) TestSupport.field(preview, "renderer");
        // The surface callbacks run before each frame, so a renderer swapped in by show gets its
        // GL setup before it draws.
        host.onSurfaceCreated(stub.gl(), null);
        host.onSurfaceChanged(stub.gl(), 1024, 512);
        // This drops the calls made during surface setup, so only onDrawFrame's glDrawElements are
        // counted.
        stub.clear();
        host.onDrawFrame(stub.gl());
        return stub.count("glDrawElements");
    }

    @Test
    public void framesDrawTheSceneGeometryAndTheRendererFollowsTheSceneType() throws Exception {
        Material mat = new Material();
        // Two flashes per ray, which makes the flash term of each expected count twice the ray
        // count.
        mat.setFlashCount(2);
        SceneHelper.setCurrentSceneObject(context, new PlasmaBall(10, 100, 5, mat, context));
        // The preview is built after the scene is stored, so it starts with the plasma renderer
        // for it.
        preview = new previewGLSurfaceView(context, null);
        // one mesh per flash of each of the 5 rays, the sphere, and the fog's two planes
        assertEquals(5 * 2 + 1 + 2, drawnFrame());

        LineRenderer plasma = renderer();
        show(new PlasmaBall(10, 100, 8, mat, context));
        // The same scene type reuses the same renderer instance and only updates its scene: 8 rays
        // now give 8 * 2 + 1 + 2 = 19 meshes.
        assertSame(plasma, renderer());
        assertEquals(8 * 2 + 1 + 2, drawnFrame());

        show(new Spirograph(50, 40, 30, 1, 2, 3, 300, mat, context));
        // Another scene type replaces the line renderer.
        assertTrue(renderer() instanceof SpiroRenderer);
        // The curve draws one mesh per flash, so 2, plus the fog's two planes as for the ball,
        // with no sphere term.
        assertEquals(2 + 2, drawnFrame());
        // the curve ends where it starts, and its drawn ribbon is closed at the seam
        Compound curve = (Compound) TestSupport.field(((SpiroRenderer) renderer()).getSceneObject(), "mySpiro");
        List<Vertex> corners = curve.getCorners();
        Vertex first = corners.get(0), last = corners.get(corners.size() - 1);
        // The 1e-6 tolerance lets floating point error pass where the closing point is computed
        // rather than copied.
        assertEquals(first.x, last.x, 1e-6);
        assertEquals(first.y, last.y, 1e-6);
        assertEquals(first.z, last.z, 1e-6);
        for (Flash flash : curve.getFlashes()) {
            float[] ribbon = (float[]) TestSupport.field(flash, "vertices");
            // The vertices hold two edges of equal length, each a run of xyz triples; the first
            // triple of each edge must match that edge's last one exactly.
            int edge = ribbon.length / 2;
            for (int i = 0; i < 3; i++) {
                assertEquals(ribbon[i], ribbon[edge - 3 + i], 0f);
                assertEquals(ribbon[edge + i], ribbon[ribbon.length - 3 + i], 0f);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void frameRateAndSpeedReachEveryFlashOfTheScene() throws Exception {
        SceneHelper.setCurrentSceneObject(context, new PlasmaBall(10, 100, 5, new Material(), context));
        PlasmaBallRenderer plasma = new PlasmaBallRenderer(context);
        // The frame rate is set before onSurfaceChanged, and each ray of the scene is expected to
        // carry it afterwards.
        plasma.setTargetFPS(30);
        plasma.onSurfaceChanged(stub.gl(), 1024, 512);
        for (PlasmaRay ray : (List<PlasmaRay>) TestSupport.field(plasma.getSceneObject(), "PlasmaFlash"))
            assertEquals(30f, (float) TestSupport.field(ray, "fps"), 0f);

        // a new material builds new flashes, which keep the renderer's frame rate and speed
        SceneHelper.setCurrentSceneObject(context, new Spirograph(context));
        SpiroRenderer spiro = new SpiroRenderer(context);
        spiro.setTargetFPS(30);
        spiro.setGeneralSpeed(2.5f);
        // setMaterial comes after the frame rate and speed, so the flashes it builds have to take
        // both over from the renderer.
        spiro.setMaterial(new Material());
        for (Flash flash : ((Compound) TestSupport.field(spiro.getSceneObject(), "mySpiro")).getFlashes()) {
            assertEquals(30f, (float) TestSupport.field(flash, "FPS"), 0f);
            assertEquals(2.5f, (float) TestSupport.field(flash, "generalSpeed"), 0f);
        }
    }

    @Test
    public void materialJsonRoundTripKeepsTheFieldsUnderItsRules() {
        Material material = new Material();
        material.setDoMoveTexture(true);
        material.setTextureMoveSpeed(7);
        // Comparing JSON text rather than objects also checks that the parse and the write use the
        // same fields.
        assertEquals(material.toJSON(), new Material(material.toJSON()).toJSON());

        // smoothing only with passes, texture speed only with movement, moveTexture never copied
        material.setPostSmoothing(0);
        material.setDoSmoothing(true);
        material.setDoMoveTexture(false);
        material.setMoveTexture(true);
        // The copy comes only from JSON, so each rule below is applied when the JSON is written or
        // read.
        Material copy = new Material(material.toJSON());
        assertFalse(copy.isDoSmoothing());
        assertEquals(0, copy.getTextureMoveSpeed());
        assertFalse(copy.isMoveTexture());
    }
}
