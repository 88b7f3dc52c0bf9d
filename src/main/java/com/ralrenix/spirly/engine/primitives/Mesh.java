/*
 * Wraps an indexed triangle mesh for OpenGL ES 1.x fixed-function drawing. Protected setters copy
 * vertex, index, per-vertex colour and texture-coordinate arrays into direct native-order buffers,
 * and draw hands these to GL on each call. A bitmap given to loadBitmap is only remembered; its GL
 * texture is created on the next draw, when a context is current, replacing any earlier one. Wrap
 * modes from setTextureMode apply at that upload. setIndices and setVertices must run before draw,
 * since numOfIndices stays -1 and verticesBuffer null until then.
 */
package com.ralrenix.spirly.engine.primitives;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Mesh {

    // Buffers
    ByteBuffer vbb, ibb, cbb;

    // Texture Mode
    private int textureModeX = GL10.GL_REPEAT;
    private int textureModeY = GL10.GL_REPEAT;
    private float[] textureCoordinates = null;

    // Our vertices.
    private FloatBuffer verticesBuffer = null;
    /**
     * When non-null, per-vertex colours from this buffer replace the flat rgba colour.
     */
    public FloatBuffer colorBuffer = null;
    private ShortBuffer indicesBuffer = null;
    /**
     * Stays -1 until setIndices runs; every glDrawElements call uses this count.
     */
    private int numOfIndices = -1;

    // COLORS
    private final float[] rgba = { 1.0f, 1.0f, 1.0f, 1.0f };

    // TEXTURES
    ByteBuffer byteBuf;
    private FloatBuffer mTextureBuffer;// buffer holding the texture coordinates
    /**
     * -1 means no GL texture has been created yet.
     */
    private int mTextureId = -1;
    private Bitmap mBitmap;
    /**
     * Set by loadBitmap and cleared in draw once the upload is done.
     */
    private boolean mShouldLoadTexture = false;

    // DRAWING OPTIONS
    private boolean drawPoints = false;
    private boolean drawLines = false;

    // Position
    public final float x = 0;
    public final float y = 0;
    /**
     * z is the only position value that can change; draw translates by it.
     */
    public float z = 0;
    public final float rx = 0;
    public final float ry = 0;
    public final float rz = 0;

    // Blend Mode
    public int blendMode = 0;

    /**
     * Each constant maps to a pair of S/T wrap modes in setTextureMode.
     */
    public enum TextureMode {
        CLAMP_ALL,
        CLAMP_X_REPEATY,
        CLAMP_Y_REPEAT_X,
        REPEAT_ALL,
    }

    public void draw(GL10 gl) {
        gl.glFrontFace(GL10.GL_CCW);

        gl.glColor4f(rgba[0], rgba[1], rgba[2], rgba[3]);

        if (colorBuffer != null) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        }

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);

        // Deferred until draw because texture calls need a current GL context, which draw has.
        if (mShouldLoadTexture) {
            loadGLTexture(gl);
            mShouldLoadTexture = false;
        }

        // Texturing is turned on only when both a texture and coordinates exist; otherwise the
        // mesh is drawn untextured.
        if (mTextureId != -1 && mTextureBuffer != null) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }

        // z indicates the depth
        gl.glTranslatef(0, 0, z);
        gl.glRotatef(0, 1f, 0, 0);
        gl.glRotatef(0, 0, 1f, 0);
        gl.glRotatef(0, 0, 0, 1f);

        gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);

        // Disabled unconditionally so meshes drawn afterwards do not inherit this texture state.
        gl.glDisable(GL10.GL_TEXTURE_2D);

        if (mTextureId != -1 && mTextureBuffer != null) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }

        // Draw lines for control
        if (drawLines) {
            gl.glPointSize(5);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            gl.glDrawElements(GL10.GL_LINES, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
        }

        //Draw points
        if (drawPoints) {
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            gl.glDrawElements(GL10.GL_POINTS, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
        }

        // Client states are turned off again so the next mesh starts without stale arrays.
        if (colorBuffer != null)
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_CULL_FACE);
    }

    // Method which is used to set vertices.
    protected void setVertices(float[] vertices) {
        if (verticesBuffer == null) {
            vbb = ByteBuffer.allocateDirect(vertices.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            verticesBuffer = vbb.asFloatBuffer();
        }
        verticesBuffer.put(vertices);
        verticesBuffer.position(0);
    }

    // Method which is used to set again vertices.
    protected void setVerticesAgain(float[] vertices) {
        verticesBuffer.put(vertices);
        verticesBuffer.position(0);

    }

    // Method which is used to set indices.
    protected void setIndices(short[] indices) {
        ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indicesBuffer = ibb.asShortBuffer();
        indicesBuffer.put(indices);
        indicesBuffer.position(0);

        numOfIndices = indices.length;
    }

    public void setColor(float r, float g, float b, float a) {
        rgba[0] = r;
        rgba[1] = g;
        rgba[2] = b;
        rgba[3] = a;
    }

    /**
     * Changes only the flat colour's alpha; a colour array, if set, is unaffected.
     */
    protected void setAlpha(float a) {
        rgba[3] = a;
    }

    /**
     * Expects 4 floats per vertex to match glColorPointer(4, …); a fresh buffer is made on each
     * call.
     */
    protected void setColors(float[] colors) {
        cbb = ByteBuffer.allocateDirect(colors.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        colorBuffer = cbb.asFloatBuffer();
        colorBuffer.put(colors);
        colorBuffer.position(0);
    }

    /**
     * The same first-size rule applies here as for setVertices.
     */
    protected void setTextureCoordinates(float[] textureCoords) {
        // float is 4 bytes, therefore we multiply the number of
        // coordinates with 4.
        if (mTextureBuffer == null) {
            byteBuf = ByteBuffer.allocateDirect(textureCoords.length * 4);
            byteBuf.order(ByteOrder.nativeOrder());
            mTextureBuffer = byteBuf.asFloatBuffer();
        }
        mTextureBuffer.put(textureCoords);
        mTextureBuffer.position(0);
    }

    /**
     * A null bitmap only cancels a pending upload; the existing texture and stored bitmap stay in
     * place.
     */
    public void loadBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            mShouldLoadTexture = false;
        } else {
            this.mBitmap = bitmap;
            mShouldLoadTexture = true;
        }
    }

    /**
     * Returns 0 when no bitmap has been given.
     */
    protected int getBitmapWidth() {
        return mBitmap != null ? mBitmap.getWidth() : 0;
    }

    protected int getBitmapHeight() {
        return mBitmap != null ? mBitmap.getHeight() : 0;
    }

    public void setDrawPoints(boolean drawPoints) {
        this.drawPoints = drawPoints;
    }

    public void setDrawLines(boolean drawLines) {
        this.drawLines = drawLines;
    }

    /**
     * Deletes the previous texture name first, so repeated loads do not pile up textures. If the
     * bitmap has been recycled, the new texture stays bound but gets no image.
     */
    private void loadGLTexture(GL10 gl) {
        // loading texture, in place of the one loaded before
        if (mTextureId != -1)
            gl.glDeleteTextures(1, new int[]{mTextureId}, 0);
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, textureModeX);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, textureModeY);

        if (!mBitmap.isRecycled()) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
        }
    }

    /**
     * Takes effect at the next upload, so a texture that is already uploaded keeps its old wrap
     * modes until loadBitmap is called again.
     */
    public void setTextureMode(TextureMode mode) {
        switch (mode) {
            case CLAMP_ALL:
                textureModeX = GL10.GL_CLAMP_TO_EDGE;
                textureModeY = GL10.GL_CLAMP_TO_EDGE;
                break;
            case REPEAT_ALL:
                textureModeX = GL10.GL_REPEAT;
                textureModeY = GL10.GL_REPEAT;
                break;
            case CLAMP_X_REPEATY:
                textureModeX = GL10.GL_CLAMP_TO_EDGE;
                textureModeY = GL10.GL_REPEAT;
                break;
            case CLAMP_Y_REPEAT_X:
                textureModeX = GL10.GL_REPEAT;
                textureModeY = GL10.GL_CLAMP_TO_EDGE;
        }

    }

    /**
     * The same as repeating with zero offset.
     */
    public void setTextureRepeat(float repeatX, float repeatY) {
        setTextureRepeat(repeatX, repeatY, 0, 0);
    }

    /**
     * Fills 8 UV pairs. The vertices at y = -0.5 get v = repeatY and those at y = +0.5 get v = 0,
     * so bitmap row 0 lies along the top edge. For example, repeatX = 2 spans u from 0 to 2,
     * tiling twice under GL_REPEAT; translateX = 0.25 shifts that to 0.25..2.25.
     */
    public void setTextureRepeat(float repeatX, float repeatY, float translateX, float translateY) {
        if (textureCoordinates == null) {
            textureCoordinates = new float[]{
                    0.0f + translateX, repeatY + translateY,
                    repeatX + translateX, repeatY + translateY,
                    0.0f + translateX, 0.0f + translateY,
                    repeatX + translateX, 0.0f + translateY,
                    0.0f + translateX, repeatY + translateY,
                    repeatX + translateX, repeatY + translateY,
                    0.0f + translateX, 0.0f + translateY,
                    repeatX + translateX, 0.0f + translateY
            };
        } else {
            // Updates the existing array in place, so setTextureCoordinates also reuses the same
            // direct buffer.
            textureCoordinates[0] = 0.0f + translateX;
            textureCoordinates[1] = repeatY + translateY;
            textureCoordinates[2] = repeatX + translateX;
            textureCoordinates[3] = repeatY + translateY;
            textureCoordinates[4] = 0.0f + translateX;
            textureCoordinates[5] = 0.0f + translateY;
            textureCoordinates[6] = repeatX + translateX;
            textureCoordinates[7] = 0.0f + translateY;
            textureCoordinates[8] = 0.0f + translateX;
            textureCoordinates[9] = repeatY + translateY;
            textureCoordinates[10] = repeatX + translateX;
            textureCoordinates[11] = repeatY + translateY;
            textureCoordinates[12] = 0.0f + translateX;
            textureCoordinates[13] = 0.0f + translateY;
            textureCoordinates[14] = repeatX + translateX;
            textureCoordinates[15] = 0.0f + translateY;
        }
        setTextureCoordinates(textureCoordinates);
    }
}
