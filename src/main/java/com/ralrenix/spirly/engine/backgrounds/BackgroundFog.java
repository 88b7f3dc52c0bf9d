/*
 * Draws the fog from two textured planes, a near one and a twice-as-large far one, both loaded
 * with the same fog drawable. Each draw call advances shared texture offsets scaled by
 * generalSpeed and gives them to both planes with different repeat counts and swapped, negated
 * axes, so the layers drift against each other. The color setters forward to both planes.
 */
package com.ralrenix.spirly.engine.backgrounds;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.engine.primitives.MatColor;
import com.ralrenix.spirly.engine.primitives.Plane;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws Background Fog which consists of multiple overlays with moved textures.
 */
public class BackgroundFog extends Plane{


    private final Plane planeNear, planeFar;
    private float textureOffsetX, textureOffsetY;
    private float generalSpeed = 1;
    private BackgroundFog(float width, float height, Context context) {
        // The public constructor passes 1 by 1, so the near plane is 10 by 10 and the far plane 20
        // by 20.
        final float planeScaleFactor = 10;

        width *= planeScaleFactor;
        height *= planeScaleFactor;

        planeNear = new Plane(width, height);
        planeFar = new Plane(width*2, height*2);

        planeFar.z = 0.9f;
        planeNear.z = -0.1f;



        planeNear.loadBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.texture_overlay_fog1));
        planeFar.loadBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.texture_overlay_fog1));


    }

    public BackgroundFog(Context context) {
        this(1, 1, context);
    }

    @Override
    public void draw(GL10 gl) {

        // Offsets grow once per frame: at speed 1, X moves 0.002 per frame, 0.12 after 60 frames,
        // so drift speed follows the frame rate.
        textureOffsetX += 0.002f * generalSpeed;
        textureOffsetY += 0.0005f * generalSpeed;
        planeFar.setTextureRepeat(5, 5, textureOffsetX, textureOffsetY);
        // The near layer takes the Y offset as its X and the X offset as its Y, negated and 5%
        // larger, so it moves against the far layer.
        planeNear.setTextureRepeat(4, 4, -textureOffsetY*1.05f, -textureOffsetX*1.05f);

        // Push and pop keep any matrix change a plane makes from reaching the other plane or later
        // drawing.
        gl.glPushMatrix();
        planeNear.draw(gl);
        gl.glPopMatrix();

        gl.glPushMatrix();
        planeFar.draw(gl);
        gl.glPopMatrix();
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        planeNear.setColors(r, g, b, a);
        planeFar.setColors(r, g, b, a);
    }

    public void setColors(MatColor colorNear, MatColor colorFar) {
        // Alpha is fixed at 0.7 near and 0.9 far; the alpha of the passed colors is not used.
        planeNear.setColors(colorNear.r, colorNear.g, colorNear.b, 0.7f);
        planeFar.setColors(colorFar.r, colorFar.g, colorFar.b, 0.9f);
    }

    public void setGeneralSpeed(float generalSpeed) {
        this.generalSpeed = generalSpeed;
    }

}
