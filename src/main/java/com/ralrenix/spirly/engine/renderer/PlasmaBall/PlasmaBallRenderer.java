/*
 * Draws the current plasma-ball scene object in front of a fog background, tilted by
 * `actualPosition`. `init` takes the object from `SceneHelper` if none is held, pushes the
 * renderer's frame rate and speed into it, and builds the fog. `refreshScene` always fetches a
 * fresh object and re-applies timing, background color and fog colors. The GL callbacks keep the
 * object's timing in step with the renderer.
 */
package com.ralrenix.spirly.engine.renderer.PlasmaBall;

import android.content.Context;

import com.ralrenix.spirly.engine.backgrounds.BackgroundFog;
import com.ralrenix.spirly.engine.primitives.MatColor;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.renderer.LineRenderer;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;
import com.ralrenix.spirly.utils.SceneHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlasmaBallRenderer extends LineRenderer {

    private static final String TAG = "PlasmaBallRenderer";
    private String[] sPresets;

    private PlasmaBall myPlasmaBall;
    private BackgroundFog bgFog;

    public PlasmaBallRenderer(Context context) {
        super(context);
        init();
    }

    @Override
    public void init() {
        super.init();
        // Only fetches when empty, so a second `init` from `onSurfaceCreated` keeps the current
        // object. `refreshScene` is what replaces it.
        if (myPlasmaBall == null)
            myPlasmaBall = (PlasmaBall) SceneHelper.getCurrentSceneObject(context, RENDER_TYPES.PLASMA_BALL);
        myPlasmaBall.setFPS(targetFPS);
        myPlasmaBall.setGeneralSpeed(generalSpeed);
        // A new fog is made on every `init`, so it is rebuilt whenever the surface is recreated.
        bgFog = new BackgroundFog(context);
        // When blending, the fog runs from the material color to the background color; otherwise
        // both ends are the background color.
        if (myPlasmaBall.blendBackground) {
            bgFog.setColors(myPlasmaBall.getMat().getMatColor(), backgroundColor);
        } else {
            bgFog.setColors(backgroundColor, backgroundColor);
        }
        this.renderType = RENDER_TYPES.PLASMA_BALL;
    }

    @Override
    public void setMat(Material mat) {
        super.setMat(mat);
    }

    @Override
    public void refreshScene(Context context) {
        super.refreshScene(context);

        myPlasmaBall = (PlasmaBall) SceneHelper.getCurrentSceneObject(context, RENDER_TYPES.PLASMA_BALL);
        myPlasmaBall.setFPS(targetFPS);
        myPlasmaBall.setGeneralSpeed(generalSpeed);
        // The background color is taken from the new object first, because the fog colors below
        // read `backgroundColor`.
        setBackgroundColor(myPlasmaBall.getBackgroundColor());
        // If no fog exists yet, the next `init` colors it when it creates it.
        if (bgFog != null) {
            if (myPlasmaBall.blendBackground) {
                bgFog.setColors(myPlasmaBall.getMat().getMatColor(), backgroundColor);
            } else {
                bgFog.setColors(backgroundColor, backgroundColor);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        benchStart = System.currentTimeMillis();
        gl.glPushMatrix();
                // Tilts 25 degrees per unit of position. For example, `actualPosition.x` = 0.4
                // turns the scene 10 degrees about the y axis.
                gl.glRotatef(25f * (float) actualPosition.y, 1f, 0f, 0f);
                gl.glRotatef(25f * (float) actualPosition.x, 0f, 1f, 0f);
                myPlasmaBall.draw(gl);
                // The fog is drawn after the ball, under the same tilt.
                bgFog.draw(gl);
        gl.glPopMatrix();
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_COLOR);

        // If we want to take a Screenshot, wait a few frames first.
        if (doTakeScreenshot) {
            // The counter starts at 0 and the capture happens once it exceeds 10. That is the 12th
            // frame drawn after the flag is set, and the counter is reset for the next request.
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
        myPlasmaBall.setFPS(targetFPS);
        myPlasmaBall.setGeneralSpeed(generalSpeed);
        // The fog's speed is updated only here.
        bgFog.setGeneralSpeed(generalSpeed);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        init();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public PlasmaBall getSceneObject() {
        return myPlasmaBall;
    }

    @Override
    public void setBackgroundColor(MatColor backgroundColor) {
        super.setBackgroundColor(backgroundColor);
    }
}
