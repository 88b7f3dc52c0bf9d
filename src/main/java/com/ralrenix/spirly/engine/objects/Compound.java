/*
 * Builds Flash primitives from a corner path and a material, then passes every setting and draw
 * call on to all of them. For a separate-path material each pair of neighbouring corners, plus
 * last-to-first when the path is closed, gets getFlashCount flashes. Otherwise every flash shares
 * the whole corner list. draw applies the shared translate around each flash.
 */
package com.ralrenix.spirly.engine.objects;

import android.graphics.Bitmap;

import com.ralrenix.spirly.engine.primitives.Flash;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.primitives.Vertex;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Compounds organize the Flash primitives. They can be used to group related paths into one structure.
 */
public class Compound {
    private final ArrayList<Flash> flashes;
    private final Material mat;
    private boolean isSeparatePaths;
    protected float generalSpeed = 1;
    private Vertex translate;

    public ArrayList<Vertex> getCorners() {
        return corners;
    }

    /**
     * Only set in the non-separate branch of the constructor, so it stays null for separate-path
     * materials.
     */
    private ArrayList<Vertex> corners;

    public Compound(ArrayList<Vertex> corners, Material mat) {
        translate = new Vertex(0, 0, 0);
        flashes = new ArrayList<>();

        this.mat = mat;

        if(mat.isSeparatePath()) {
            // Example: 4 corners with a flash count of 2 give 3 segments times 2, so 6 flashes,
            // and a closed path adds 2 more for 8.
            for (int i = 0; i < corners.size() - 1; i++) {
                ArrayList<Vertex> c = new ArrayList<>();
                c.add(corners.get(i));
                c.add(corners.get(i + 1));
                for (int f = 0; f < this.mat.getFlashCount(); f++) {
                    // All flashes of one segment get the same two-corner list object.
                    flashes.add(new Flash(c, this.mat));
                }
            }

            if (mat.isClosedPath()) {
                ArrayList<Vertex> c = new ArrayList<>();
                c.add(corners.get(corners.size() - 1));
                c.add(corners.get(0));
                for (int i = 0; i < this.mat.getFlashCount(); i++) {
                    flashes.add(new Flash(c, this.mat));
                }
            }
        } else {
            // The caller's list is stored rather than copied, so appending the first corner below
            // also changes the caller's list.
            this.corners = corners;

            if(mat.isClosedPath()) {
                // Repeating the first corner at the end makes the single path return to its start.
                this.corners.add(corners.get(0));
            }

            for (int i = 0; i < this.mat.getFlashCount(); i++) {
                flashes.add(new Flash(corners, this.mat));
            }
        }
    }

    public ArrayList<Flash> getFlashes() {
        return flashes;
    }

    public Vertex getTranslate() {
        return translate;
    }

    public void setTranslate(Vertex translate) {
        this.translate = translate;
    }

    /**
     * corners is null here, so the main constructor gets past its corner handling only when the
     * material is neither separate-path nor closed-path.
     */
    protected Compound(Material mat) {
        this(null, mat);
    }

    public void setFPS(float FPS) {
        for(int i = 0; i < flashes.size(); i++) {
            flashes.get(i).setFPS(FPS);
        }
    }

    /**
     * Every flash gets the same full list, even in separate-path mode, and the stored corners
     * field is left unchanged.
     */
    public void setCorners(ArrayList<Vertex> corners) {
        for(int i = 0; i < flashes.size(); i++) {
            flashes.get(i).setCorners(corners);
        }
    }

    public void loadBitmaps(Bitmap texture) {
        for(int i = 0; i < flashes.size(); i++) {
            flashes.get(i).loadBitmap(texture);
        }
    }

    public void draw(GL10 gl) {
        for(int i = 0; i < flashes.size(); i++) {
            // The translate is pushed and popped around each flash so it never stacks across
            // flashes or reaches later drawing.
            gl.glPushMatrix();
            gl.glTranslatef((float)translate.x, (float)translate.y, (float)translate.z);
            flashes.get(i).draw(gl);
            gl.glPopMatrix();
        }

    }

    public void setFadeOutColor(boolean doFadeOutColor) {
        for(int i = 0; i < flashes.size(); i++) {
            flashes.get(i).setFadeOutColor(doFadeOutColor);
        }
    }

    public void setClosedPath(boolean doClosedPath) {
        for(int i = 0; i < flashes.size(); i++) {
            flashes.get(i).setClosedPath(doClosedPath);
        }
    }

    public void setGeneralSpeed(float generalSpeed) {
        // Stored here and passed to every flash so they all animate at the same rate.
        this.generalSpeed = generalSpeed;
        for(int i = 0; i < flashes.size(); i++) {
            flashes.get(i).setGeneralSpeed(generalSpeed);
        }
    }
}
