/*
 * Draws the current spirograph scene object in front of a fog background, tilted by
 * `actualPosition`, in the same way as the plasma renderer. `init` takes the object from
 * `SceneHelper` if none is held, then applies the renderer's frame rate, speed and fog colors.
 * `setSpiroDefinition` either builds a new spirograph with the renderer's material or reshapes the
 * existing one. `refreshScene` always replaces the object with the current scene's.
 */
package com.ralrenix.spirly.engine.renderer.Spiro;

import android.content.Context;

import com.ralrenix.spirly.engine.backgrounds.BackgroundFog;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.renderer.LineRenderer;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;
import com.ralrenix.spirly.utils.SceneHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SpiroRenderer extends LineRenderer {

    /**
     * Rebuilt by every `init`, so it always matches the current surface.
     */
    protected BackgroundFog background;
    /**
     * Assigned before the constructor calls `init`, which reads it to fetch the scene object and
     * build the fog.
     */
    private final Context context;
    /**
     * These record the last values passed to `setSpiroDefinition`.
     */
    public int R1;
    public int R2;
    public int R3;
    public int R1_speed;
    public int R2_speed;
    public int R3_speed;
    public int detail;

    public SpiroRenderer(Context context) {
        super(context);
        this.context = context;
        init();
    }

    // get the Scene-Object of this renderer
    @Override
    public Spirograph getSceneObject() {
        return mySpirograph;
    }

    public void initFromPreset(int NumberOfPreset) {
        // Runs `init` whatever preset number is given.
        init();
    }

    @Override
    public void init() {
        super.init();
        // Only fetches when empty, so repeated `init` calls keep the object set by
        // `setSpiroDefinition` or `refreshScene`.
        if (mySpirograph == null)
            mySpirograph = (Spirograph) SceneHelper.getCurrentSceneObject(context, RENDER_TYPES.SPIROGRAPH);
        mySpirograph.setFPS(targetFPS);
        mySpirograph.setGeneralSpeed(generalSpeed);

        background = new BackgroundFog(context);
        // When blending, the fog runs from the material color to the background color; otherwise
        // it is a single background color.
        if (mySpirograph.blendBackground) {
            background.setColors(mySpirograph.getMat().getMatColor(), backgroundColor);
        } else {
            background.setColors(backgroundColor, backgroundColor);
        }
        this.renderType = RENDER_TYPES.SPIROGRAPH;
    }

    private Spirograph mySpirograph;

    public void setSpiroDefinition(int r1, int r2, int r3, int r1_speed, int r2_speed, int r3_speed, int detail) {
        this.R1 = r1;
        this.R2 = r2;
        this.R3 = r3;
        this.R1_speed = r1_speed;
        this.R2_speed = r2_speed;
        this.R3_speed = r3_speed;
        this.detail = detail;

        // The first definition builds a spirograph with the renderer's `mat`. Later ones reshape
        // the existing curve and keep its material.
        if (mySpirograph == null)
            mySpirograph = new Spirograph(R1, R2, R3, R1_speed, R2_speed, R3_speed, detail, mat, context);
        else
            mySpirograph.redefine(r1, r2, r3, r1_speed, r2_speed, r3_speed, detail);
    }

    public void setMaterial(Material mat) {
        // Needs mySpirograph, which the constructor's init call sets. The new Compound's flashes
        // get the renderer's frame rate and speed.
        mySpirograph.setMaterial(mat);
        mySpirograph.setFPS(targetFPS);
        mySpirograph.setGeneralSpeed(generalSpeed);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        benchStart = System.currentTimeMillis();
        gl.glPushMatrix();
                // 25 degrees per unit of position: y tilts about the x axis, x turns about the y
                // axis.
                gl.glRotatef(25f * (float) actualPosition.y, 1f, 0f, 0f);
                gl.glRotatef(25f * (float) actualPosition.x, 0f, 1f, 0f);
                mySpirograph.draw(gl);
                // The fog is drawn after the curve, under the same tilt.
                background.draw(gl);
	    gl.glPopMatrix();
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_COLOR);

        // If we want to take a Screenshot, wait a few frames first.
        if (doTakeScreenshot) {
            // The capture happens on the 12th frame after the flag is set, once the counter passes
            // 10.
            if (screenshotFrameCount > 10) {
                CreateBitmapFromGLSurface(gl);
                doTakeScreenshot = false;
                screenshotFrameCount = 0;
            } else
                screenshotFrameCount++;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        mySpirograph.setFPS(targetFPS);
        mySpirograph.setGeneralSpeed(generalSpeed);
        // The fog's speed is set only here.
        background.setGeneralSpeed(generalSpeed);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Rebuilds the fog for the new surface through `init`.
        initFromPreset(3);
    }

    @Override
    public void refreshScene(Context context) {
        super.refreshScene(context);

        // Always replaces the held object, unlike `init`.
        mySpirograph = (Spirograph) SceneHelper.getCurrentSceneObject(context, RENDER_TYPES.SPIROGRAPH);
        mySpirograph.setFPS(targetFPS);
        mySpirograph.setGeneralSpeed(generalSpeed);
        // Set before the fog colors below, which read `backgroundColor`.
        setBackgroundColor(mySpirograph.getBackgroundColor());
        if (background != null) {
            if (mySpirograph.blendBackground) {
                background.setColors(mySpirograph.getMat().getMatColor(), backgroundColor);
            } else {
                background.setColors(backgroundColor, backgroundColor);
            }
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
