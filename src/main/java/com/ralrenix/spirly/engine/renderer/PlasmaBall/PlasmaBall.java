/*
 * Builds a plasma-ball scene: a stack of rotating rays spread across `depth`, with an opaque
 * sphere drawn in the middle of the stack. The constructors set the radii, density and depth
 * first. `init` then calls `setMaterial`, which decodes the material's drawable texture and
 * rebuilds both the ray list and the sphere from those values. `setFPS` and `setGeneralSpeed` pass
 * timing to every ray. `draw` renders the whole stack inside one scale transform.
 */
package com.ralrenix.spirly.engine.renderer.PlasmaBall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Keep;

import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.MatColor;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.primitives.Sphere;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import com.google.gson.GsonBuilder;


@Keep
public class PlasmaBall extends SceneObject {

    /**
     * Marked transient, like the ray list, sphere and bitmap below, so Gson leaves these out of
     * `toJSON` and skips them when parsing.
     */
    private static final transient String TAG = "PlasmaBall";
    private float _innerRadius;
    private float _outerRadius;
    private int _density;
    /**
     * After `setMaterial` this holds exactly `_density` rays. `setFPS` and `setGeneralSpeed` index
     * it up to `_density`, so the list must have at least that many entries.
     */
    private transient ArrayList<PlasmaRay> PlasmaFlash;
    private transient Sphere mySphere;
    private transient Bitmap plasma;

    public PlasmaBall(Context context, String plasmaBall_JSON){
        super(plasmaBall_JSON);
        this.context = context;
        // Gson fills a temporary instance with only the non-transient fields, and the needed ones
        // are copied across. `depth` is copied before `init` because `setMaterial` spreads the
        // rays over it.
        PlasmaBall temp = new GsonBuilder().create().fromJson(plasmaBall_JSON, PlasmaBall.class);
        this._density = temp._density;
        this._innerRadius = temp._innerRadius;
        this._outerRadius = temp._outerRadius;
        this.depth = temp.depth;
        init(temp.getMat());
        this.backgroundColor = temp.backgroundColor;
        this.blendBackground = temp.blendBackground;
    }

    public PlasmaBall(Context context, Material mat) {
        // Defaults: inner radius 10, outer radius 100, 40 rays.
        this(10f, 100f, 40, mat, context);
    }

    public PlasmaBall(float innerRadius, float outerRadius, int density, Material mat, Context context) {
        this.context = context;
        this._innerRadius = innerRadius;
        this._outerRadius = outerRadius;
        this._density = density;
        // With 40 rays, a depth of 25 gives ray offsets from -12.5 up to 11.875 in steps of 0.625.
        this.depth = 25f;
        this.scale = 1f;
        this.backgroundColor = new MatColor(0.0f, 0.0f, 0.0f, 1f);
        this.blendBackground = false;
        init(mat);
    }

    public void init(Material mat) {
        // Resolves the material's texture name to a drawable id in this app's package.
        textureID = context.getResources().getIdentifier(mat.getTextureName(), "drawable", context.getPackageName());
        setMaterial(mat);
        this.renderType = RENDER_TYPES.PLASMA_BALL;
    }

    public void setMaterial(Material mat){
        this.mat = mat;
        textureID = context.getResources().getIdentifier(mat.getTextureName(), "drawable", context.getPackageName());

        // Frees the previous bitmap's pixels before a new one is decoded over it.
        if(plasma != null) {
            plasma.recycle();
        }
        plasma = null;
        plasma = BitmapFactory.decodeResource(context.getResources(), textureID);
        PlasmaFlash = new ArrayList<>();

        for (int i = 0; i < _density; i++) {
            // The offset for ray i is -depth/2 + i/_density*depth. For example, i=20 of 40 with
            // depth 25 gives 0. The last argument, 0, makes each ray keep its angle forever
            // instead of respawning.
            PlasmaFlash.add(new PlasmaRay(_innerRadius, _outerRadius, -depth / 2 + (((float) i / _density) * depth), mat, plasma, 0));
            // New rays take the object's current frame rate and speed, so a material change does
            // not reset their timing.
            PlasmaFlash.get(i).setFPS(FPS);
            PlasmaFlash.get(i).setGeneralSpeed(generalSpeed);
        }

        mySphere = new Sphere(_innerRadius, mat.getMatColor(), 3);
    }

    public void draw(GL10 gl10) {
        // `GL_ALWAYS` lets every fragment pass, so draw order alone decides what ends up on top.
        gl10.glEnable(GL10.GL_DEPTH_TEST);
        gl10.glDepthFunc(GL10.GL_ALWAYS);
        gl10.glPushMatrix();
                gl10.glScalef(scale, scale, scale);
                for (int i = 0; i < PlasmaFlash.size(); i++) {
                    PlasmaFlash.get(i).draw(gl10);
                    // The sphere goes right after the ray at index `size/2` (index 20 of 40). This
                    // lets later rays paint over it. Blending is off while the sphere draws so it
                    // stays opaque; culling is left enabled afterwards.
                    if (i == (PlasmaFlash.size() / 2)) {
                        gl10.glPushMatrix();
                            gl10.glDisable(GL10.GL_BLEND);
                            gl10.glEnable(GL10.GL_CULL_FACE);
                            mySphere.draw(gl10);
                        gl10.glPopMatrix();
                        gl10.glEnable(GL10.GL_BLEND);
                    }
                }
        gl10.glPopMatrix();
    }

    public void set_scale(float scale) {
        this.scale = scale;
    }

    public float get_innerRadius() {
        return _innerRadius;
    }

    public void set_innerRadius(float _innerRadius) {
        this._innerRadius = _innerRadius;
    }

    public float get_outerRadius() {
        return _outerRadius;
    }

    public void set_outerRadius(float _outerRadius) {
        this._outerRadius = _outerRadius;
    }

    @Override
    public void setFPS(float FPS) {
        super.setFPS(FPS);

        for (int i = 0; i < _density; i++) {
            PlasmaFlash.get(i).setFPS(this.FPS);
        }
    }

    @Override
    public void setGeneralSpeed(float generalSpeed) {
        super.setGeneralSpeed(generalSpeed);

        for (int i = 0; i < _density; i++) {
            PlasmaFlash.get(i).setGeneralSpeed(this.generalSpeed);
        }
    }

    public int get_density() {
        return _density;
    }

    public void set_density(int _density) {
        // Only stores the value; the ray list changes size only on the next `setMaterial`.
        this._density = _density;
    }

    @Override
    public String toJSON(){
        // Writes only the non-transient fields, which is the form the JSON constructor reads back.
        return new GsonBuilder().create().toJson(this);
    }
}
