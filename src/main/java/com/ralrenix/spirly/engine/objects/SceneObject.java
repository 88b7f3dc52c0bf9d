/*
 * Holds a scene's settings: placement, material, background color, depth, frame rate, speed,
 * author, title and render type. toJSON writes the instance with Gson, leaving out the transient
 * texture id and context. The JSON constructor parses into a temporary object and copies only
 * position, scale, rotate, background color, the blend flag, author and title. Every other field
 * keeps its initializer value: depth 2, FPS 60 and speed 1, with mat and renderType left null.
 */
package com.ralrenix.spirly.engine.objects;

import android.content.Context;
import android.support.annotation.Keep;

import com.ralrenix.spirly.engine.primitives.MatColor;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.primitives.Vertex;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;

import com.google.gson.GsonBuilder;

/**
 * Keeps the class and its fields from being removed or renamed by code shrinking, since Gson finds
 * fields by reflection.
 */
@Keep
public class SceneObject {
    protected final Vertex position;
    protected final float rotate;
    public float scale;

    protected Material mat;

    protected MatColor backgroundColor = new MatColor(1, 1, 1, 1);
    public boolean blendBackground = false;

    protected float depth = 2F;
    protected float FPS = 60;
    protected float generalSpeed = 1;

    /**
     * Transient, so Gson neither writes nor reads it.
     */
    protected transient int textureID = 0;

    protected String author = "";
    protected String title = "";

    protected RENDER_TYPES renderType;

    protected transient Context context;

    protected SceneObject(Vertex position, float scale, float rotate) {
        this.position = position;
        this.scale = scale;
        this.rotate = rotate;
    }

    protected SceneObject(Vertex position, float scale) {
        this.position = position;
        this.scale = scale;
        this.rotate = 0;
    }

    protected SceneObject(Vertex position) {
        this.position = position;
        this.scale = 1;
        this.rotate = 0;
    }

    protected SceneObject() {
        // Default scene object at the origin with scale 1 and no rotation.
        this(new Vertex(0, 0, 0));
    }

    public SceneObject(String json) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Parsed into a separate instance because position and rotate are final and can only be
        // assigned in a constructor.
        SceneObject so = gsonBuilder.create().fromJson(json, SceneObject.class);

        this.position = so.position;
        this.scale = so.scale;
        this.rotate = so.rotate;
        this.backgroundColor = so.backgroundColor;
        this.blendBackground = so.blendBackground;
        this.author = so.getAuthor();
        this.title = so.getTitle();
    }

    public String toJSON() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        return gsonBuilder.create().toJson(this);
    }

    public float getFPS() {
        return FPS;
    }

    public void setFPS(float FPS) {
        this.FPS = FPS;
    }

    public void setGeneralSpeed(float generalSpeed) {
        this.generalSpeed = generalSpeed;
    }


    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }


    public Material getMat() {
        return mat;
    }

    public void setMat(Material mat) {
        this.mat = mat;
    }

    public MatColor getBackgroundColor() {

        // backgroundColor can be null from JSON deserialization
        if(backgroundColor == null) {
            // The fallback is stored, so later calls return the same object.
            backgroundColor = new MatColor();
        }

        return backgroundColor;
    }

    public void setBackgroundColor(MatColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }


    public RENDER_TYPES getRenderType() {
        return renderType;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
