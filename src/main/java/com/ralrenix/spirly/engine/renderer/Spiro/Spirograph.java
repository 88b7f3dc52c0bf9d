/*
 * Builds a 3D curve from `detail` points, each the tip of three chained rotating arms of lengths
 * `R1`, `R2` and `R3`. The curve is wrapped in a textured `Compound` for drawing. The order of
 * steps matters: `generateSpirograph` fills `corners` first, and then `init` calls `setMaterial`,
 * which builds the `Compound` from those corners. `redefine` recomputes the points and hands them
 * to the existing `Compound`. `setFPS` reaches the `Compound`'s flashes; `setGeneralSpeed` reaches
 * the `Compound` itself.
 */
package com.ralrenix.spirly.engine.renderer.Spiro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Keep;

import com.ralrenix.spirly.engine.objects.Compound;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.objects.SceneObjectInterface;
import com.ralrenix.spirly.engine.primitives.MatColor;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.primitives.Vertex;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import com.google.gson.GsonBuilder;


@Keep
public class Spirograph extends SceneObject implements SceneObjectInterface {

    /**
     * Public and non-transient, so these shape values go into `toJSON` output and are read back by
     * the JSON constructor.
     */
    public int R1;
    public int R2;
    public int R3;
    public int R1_speed;
    public int R2_speed;
    public int R3_speed;
    public int detail;
    /**
     * Transient: the points, texture and drawable are rebuilt from the parameters, not serialized.
     */
    private transient ArrayList<Vertex> corners;
    private transient Bitmap mTexture;
    private transient Compound mySpiro;

    public Spirograph(Context context, String spirographJSON) {
        super(spirographJSON);
        this.context = context;
        // Gson parses into a temporary instance, and only the shape, background and blend fields
        // are copied across.
        Spirograph spirograph = new GsonBuilder().create().fromJson(spirographJSON, Spirograph.class);
        this.R1 = spirograph.R1;
        this.R2 = spirograph.R2;
        this.R3 = spirograph.R3;
        this.R1_speed = spirograph.R1_speed;
        this.R2_speed = spirograph.R2_speed;
        this.R3_speed = spirograph.R3_speed;
        this.detail = spirograph.detail;
        this.context = context;
        this.renderType = RENDER_TYPES.SPIROGRAPH;
        this.backgroundColor = spirograph.backgroundColor;
        this.blendBackground = spirograph.blendBackground;

        // Must come before `init`, because `setMaterial` builds the `Compound` from `corners`.
        generateSpirograph();
        init(spirograph.getMat());
    }

    public Spirograph(Context context) {
        // Default shape: arms 50, 40 and 30 turning at speeds 1, 2 and 3, drawn with 300 points.
        this(50, 40, 30, 1, 2, 3, 300, new Material(), context);
    }

    public Spirograph(Context context, Material mat) {
        this(50, 40, 30, 1, 2, 3, 300, mat, context);
    }

    public Spirograph(int R1, int R2, int R3, int R1_speed, int R2_speed, int R3_speed, int detail, Material mat, Context context) {
        this.R1 = R1;
        this.R2 = R2;
        this.R3 = R3;
        this.R1_speed = R1_speed;
        this.R2_speed = R2_speed;
        this.R3_speed = R3_speed;
        this.detail = detail;
        this.context = context;
        this.backgroundColor = new MatColor(0.0f, 0.0f, 0.0f, 1f);
        this.blendBackground = false;
        generateSpirograph();
        init(mat);
        this.renderType = RENDER_TYPES.SPIROGRAPH;
    }

    public void redefine(int R1, int R2, int R3, int R1_speed, int R2_speed, int R3_speed, int detail) {
        this.R1 = R1;
        this.R2 = R2;
        this.R3 = R3;
        this.R1_speed = R1_speed;
        this.R2_speed = R2_speed;
        this.R3_speed = R3_speed;
        this.detail = detail;
        generateSpirograph();
        // Passes the new point list to the current `Compound` instead of building another one, so
        // the material and texture stay as they are.
        mySpiro.setCorners(corners);
    }

    private void generateSpirograph() {
        corners = new ArrayList<>();
        double t = 0.0;
        Vertex temp;
        // `t` steps by 2π/(detail-1), so the last point lands at t = 2π. With integer speeds every
        // sine and cosine is back at its start there, closing the curve. For `detail` 300 the step
        // is about 0.0210. `detail` 0 gives an empty list.
        for (int i = 0; i < detail; i++) {
            double one_x = R1 * Math.cos(R1_speed * t);
            double one_y = R1 * Math.sin(R1_speed * t);
            double two_x = Math.cos(R1_speed * t + R2_speed * t) * R2;
            double two_y = Math.sin(R1_speed * t + R2_speed * t) * R2;
            double three_x = Math.cos(R1_speed * t + R2_speed * t + R3_speed * t) * R3;
            double three_y = Math.sin(R1_speed * t + R2_speed * t + R3_speed * t) * R3;
            // Depth comes from the second and third arms' own speeds, so the flat curve rises and
            // falls.
            double three_z = R2 * Math.sin(R2_speed * t) + Math.sin(R3_speed * t) * R3;
            temp = new Vertex(one_x + two_x + three_x, one_y + two_y + three_y, three_z);
            corners.add(temp);
            t = t + ((2.0 * Math.PI) / (detail - 1));
        }
    }

    @Override
    public void init(Material mat) {
        setMaterial(mat);
    }

    @Override
    public void setMaterial(Material mat) {
        this.mat = mat;
        // The material ends up with closed path false; the `Compound` below is set to closed
        // instead.
        this.mat.setFormFactorType(2);
        this.mat.setClosedPath(true);
        this.mat.setClosedPath(false);
        this.mat.setSeparatePath(false);
        textureID = context.getResources().getIdentifier(mat.getTextureName(), "drawable", context.getPackageName());

        // Frees the previous texture's pixels before decoding the new one.
        if (mTexture != null) {
            mTexture.recycle();
        }
        mTexture = BitmapFactory.decodeResource(context.getResources(), textureID);
        // Both branches build a new `Compound`, so any frame rate or speed set on the old one's
        // flashes is lost.
        if (mySpiro == null)
            mySpiro = new Compound(corners, mat);
        else {
            mySpiro = null;
            mySpiro = new Compound(corners, mat);
        }
        mySpiro.setClosedPath(true);
        mySpiro.loadBitmaps(mTexture);
    }

    @Override
    public void draw(GL10 gl10) {
        gl10.glPushMatrix();
        gl10.glScalef(this.scale, this.scale, this.scale);
        mySpiro.draw(gl10);
        gl10.glPopMatrix();
    }

    @Override
    public void setFPS(float FPS) {
        // The frame rate goes only to the `Compound`'s flashes; the object's own inherited frame
        // rate is left unchanged.
        for (int i = 0; i < mySpiro.getFlashes().size(); i++) {
            mySpiro.getFlashes().get(i).setFPS(FPS);
        }
    }

    @Override
    public void setGeneralSpeed(float generalSpeed) {
        super.setGeneralSpeed(generalSpeed);
        // Unlike `setFPS`, speed is stored on this object as well as passed to the `Compound`.
        mySpiro.setGeneralSpeed(generalSpeed);
    }

    @Override
    public String toJSON() {
        // Writes only the non-transient fields, in the form the JSON constructor parses.
        return new GsonBuilder().create().toJson(this);
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Material getMat() {
        return mat;
    }
}
