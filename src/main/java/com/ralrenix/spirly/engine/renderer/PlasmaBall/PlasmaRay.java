/*
 * One plasma ray: a two-point `Compound` from the inner radius out to `outer` along x. It is drawn
 * rotated about z by an angle that advances every frame and about y by a fixed offset. `setFPS`
 * must run before `draw`, because the angle step divides by the cached `fps`. A nonzero lifetime
 * makes the ray jump to a random angle when it expires.
 */
package com.ralrenix.spirly.engine.renderer.PlasmaBall;

import android.graphics.Bitmap;

import com.ralrenix.spirly.engine.objects.Compound;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.primitives.Vertex;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class PlasmaRay extends Compound {

    private float fps;
    private float _rotationSpeed;
    private int maxLifeTime;
    private int lifetime;
    private final double innerRadius;
    private final double outerRadius;
    private final Vertex pointStart;
    private final Vertex pointEnd;
    private float rotateY;
    private double angle;
    private final ArrayList<Vertex> corners;
    private int _movementDirection;

    public Vertex getPointEnd() {
        return pointEnd;
    }

    public PlasmaRay(double innerRadius, double outer, float rotateY, Material mat, Bitmap texture, int _maxLifeTime) {
        super(mat);

        _rotationSpeed = 0.005f;
        // Overwritten by the constructor argument on the next line.
        maxLifeTime = 300;
        lifetime = 0;
        this.maxLifeTime = _maxLifeTime;
        this.innerRadius = innerRadius;
        // For example, outer 100 with offset 12.5 gives sqrt(10000 - 156.25) ≈ 99.22, and the
        // result is never below 1.
        this.outerRadius = Math.max(Math.sqrt(outer * outer - rotateY * rotateY), 1);
        this.rotateY = rotateY;
        corners = new ArrayList<>();

        // Picks -1 or 1 with even odds; `generateRandom` below picks the direction and speed
        // again.
        _movementDirection = (int) (Math.random() * 2) == 0 ? -1 : 1;
        _rotationSpeed = 0.001f + (float) Math.random() * 0.004f;

        angle = Math.random() * 2 * Math.PI * 360;

        pointStart = new Vertex(innerRadius, 0, 0);
        // The end point uses `outer` as passed, not the reduced radius above.
        pointEnd = new Vertex(outer, 0, 0);
        corners.add(pointStart);
        corners.add(pointEnd);
        this.setCorners(corners);
        loadBitmaps(texture);
        generateRandom();
        this.setFadeOutColor(true);

    }

    public void generateRandom() {
        _movementDirection = (int) (Math.random() * 2) == 0 ? -1 : 1;
        // Speed ranges from 0.001 up to 0.006.
        _rotationSpeed = 0.001f + (float) Math.random() * 0.005f;

    }

    @Override
    public void setFPS(float FPS) {
        super.setFPS(FPS);
        // Cached for `draw`; until this runs, `fps` is 0 and the angle step is a division by zero.
        fps = FPS;
    }

    @Override
    public void setGeneralSpeed(float generalSpeed) {
        super.setGeneralSpeed(generalSpeed);
    }

    @Override
    public void draw(GL10 gl10) {

        // The step is scaled by the frame rate, so speed per second stays the same. Speed 0.003,
        // general speed 1 at 60 fps gives 0.18 degrees per frame, or 10.8 degrees per second.
        angle += (_movementDirection * _rotationSpeed) * generalSpeed * 3600 / fps;

        gl10.glPushMatrix();
        gl10.glRotatef((float) angle, 0.0f, 0.0f, 1.0f);
        gl10.glRotatef(rotateY, 0.0f, 1.0f, 0.0f);
        super.draw(gl10);
        gl10.glPopMatrix();

        // A lifetime of 0 never expires. Otherwise, after more than `maxLifeTime` draws, the ray
        // jumps to a random angle from 0 to 360 and gets a new lifetime of 100 to 250 frames.
        if (maxLifeTime != 0) {
            lifetime++;
            if (lifetime > maxLifeTime) {
                angle = Math.random() * 360;
                lifetime = 0;
                maxLifeTime = (int) Math.round(Math.random() * 150 + 100);
            }
        }
    }
}
