/*
 * Builds and draws a textured ribbon along a polyline of corner points. Settings come from
 * initDefaults or initFromMaterial. generateLine splits each segment into evenly spaced points,
 * and smoothLine can average them in place. generateMesh allocates the buffers and writes triangle
 * indices, texture coordinates and colours, then defineMesh fills the vertex array with two offset
 * rows of points. The vertex array is shared state: defineMesh writes into the array generateMesh
 * allocated, and draw hands that same array to the mesh on every frame before it picks a blend
 * function.
 */
package com.ralrenix.spirly.engine.primitives;

import android.graphics.Bitmap;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Line_Backup extends Mesh {

    private static final String TAG = "Line";

    /**
     * Default corners sit at x = -100 * 1.5 and x = 100 * 1.5, so the default path is 300 units
     * long.
     */
    private static final Float SCALE_FACTOR = 1.5f;

    /**
     * The upper-case values hold the current segment's full delta and the lower-case ones the step
     * between its consecutive points; generateLine overwrites both for each segment.
     */
    private double DX, DY, DZ, dx, dy, dz;
    double length;

    /**
     * Points per 1000 units of segment length; generateLine floors the product and keeps at least
     * 2 points per segment.
     */
    int detail;

    int divisions;

    ArrayList<Vertex> lineCoordinates;
    /**
     * Holds the same Vertex objects as lineCoordinates, so smoothing these points also moves
     * those.
     */
    ArrayList<Vertex> lineOutputCoordinates;
    protected ArrayList<Vertex> lineSmoothOutputCoordinates;
    /**
     * One entry per generated point, carrying the delta and length of the segment that point
     * belongs to.
     */
    ArrayList<Slope> slopeArray;
    ArrayList<Vertex> corners;

    private long currentTimestamp;
    private long lastTimestamp;

    private boolean moveTexture;
    private int textureMoveDirection;
    private int textureMoveSpeed;
    private float textureOffset;
    private boolean isClosedPath;
    private boolean isSeparatePath;
    private boolean pointEnd;
    private float pointEndFactor = 1.0f;
    float FPS = 40;
    private int oldDivisions = 0;
    /**
     * Set when generateLine produces a different point count than the previous call, and cleared
     * at the end of generateMesh.
     */
    private boolean definitionChanged = true;

    private float[] vertices = null;

    private float[] texcoords = null;

    private short[] indices = null;

    private MatColor lineMatColor, lineMatColor2;

    private boolean fadeOutColor = false;
    private boolean doSmoothing;
    private int postSmoothing;
    private double lineWidth;

    private transient BLEND_MODES blendMode = BLEND_MODES.MULTIPLY;
    private TEXTURE_FIT textureMode;
    private float textureScale;
    private boolean doMirrorColor;
    private DISPLACE_TYPES displaceType;

    public void setCorners(ArrayList<Vertex> corners) {
        this.corners = corners;
    }

    Line_Backup() {}

    void initDefaults() {
        corners = new ArrayList<>();
        corners.add(new Vertex(-100f * SCALE_FACTOR, 0d, 0d));
        corners.add(new Vertex(100f * SCALE_FACTOR, 0d, 0d));
        detail = 100;
        lineWidth = 5;
        doSmoothing = false;
        postSmoothing = 1;
        displaceType = DISPLACE_TYPES.PEN;
        moveTexture = false;
        textureMoveDirection = 1;
        textureMoveSpeed = 0;
        pointEnd = false;
        lineMatColor = new MatColor(1f, 0f, 0f, 0.7f);
        lineMatColor2 = new MatColor(1f, 0f, 0f, 0.7f);
        textureMode = TEXTURE_FIT.REPEAT;
    }

    /**
     * Returns two rows of vCount RGBA values, the second row starting at 4 * vCount to match the
     * two vertex rows. Each channel is blended as first - f * (first - second), so f = 0 gives
     * lineMatColor and f = 1 gives lineMatColor2.
     */
    private float [] generateColorArray () {
        int pos=0;
        int vCount = lineOutputCoordinates.size();
        float colors[] =new float[vCount*2*4];
        float cut  = vCount/2f;
        if (doMirrorColor) {
            int i = 0, count = 0;
            // First half: i runs while it is below vCount / 2, with f = 2i / (vCount - 1). With
            // vCount = 5, i = 0, 1, 2 gives f = 0, 0.5, 1, so the middle point reaches the second
            // colour.
            while (i < cut) {
                float f = (float) i / (vCount - 1) * 2f;
                colors[pos] = lineMatColor.r - f * (lineMatColor.r - lineMatColor2.r);
                colors[pos + 1] = lineMatColor.g - f * (lineMatColor.g - lineMatColor2.g);
                colors[pos + 2] = lineMatColor.b - f * (lineMatColor.b - lineMatColor2.b);
                colors[pos + 3] = lineMatColor.a - f * (lineMatColor.a - lineMatColor2.a);

                colors[4 * vCount + pos] = lineMatColor.r - f * (lineMatColor.r - lineMatColor2.r);
                colors[4 * vCount + pos + 1] = lineMatColor.g - f * (lineMatColor.g - lineMatColor2.g);
                colors[4 * vCount + pos + 2] = lineMatColor.b - f * (lineMatColor.b - lineMatColor2.b);
                colors[4 * vCount + pos + 3] = lineMatColor.a - f * (lineMatColor.a - lineMatColor2.a);
                count++;
                pos += 4;
                i++;
            }
            // second half fades back from the second color to the first
            int back = 0;
            // Writes the remaining vCount - count entries, continuing from where the first loop
            // left pos; with vCount = 5 that is back = 0 and 1, giving f = 0 and 2/3.
            while (back < (vCount - count)) {
                float f = (float) back / (vCount - 2) * 2f;
                colors[pos] = lineMatColor2.r - f * (lineMatColor2.r - lineMatColor.r);
                colors[pos + 1] = lineMatColor2.g - f * (lineMatColor2.g - lineMatColor.g);
                colors[pos + 2] = lineMatColor2.b - f * (lineMatColor2.b - lineMatColor.b);
                colors[pos + 3] = lineMatColor2.a - f * (lineMatColor2.a - lineMatColor.a);

                colors[4 * vCount + pos] = lineMatColor2.r - f * (lineMatColor2.r - lineMatColor.r);
                colors[4 * vCount + pos + 1] = lineMatColor2.g - f * (lineMatColor2.g - lineMatColor.g);
                colors[4 * vCount + pos + 2] = lineMatColor2.b - f * (lineMatColor2.b - lineMatColor.b);
                colors[4 * vCount + pos + 3] = lineMatColor2.a - f * (lineMatColor2.a - lineMatColor.a);
                back++;
                pos += 4;
            }

        }
        else {
            for (int i = 0; i < vCount; i++) {
                // f goes from 0 at the first point to 1 at the last; with vCount = 5 it takes 0,
                // 0.25, 0.5, 0.75, 1.
                float f = (float) i / (vCount - 1);
                colors[pos] = lineMatColor.r - f * (lineMatColor.r - lineMatColor2.r);
                colors[pos + 1] = lineMatColor.g - f * (lineMatColor.g - lineMatColor2.g);
                colors[pos + 2] = lineMatColor.b - f * (lineMatColor.b - lineMatColor2.b);
                colors[pos + 3] = lineMatColor.a - f * (lineMatColor.a - lineMatColor2.a);

                colors[4 * vCount + pos] = lineMatColor.r - f * (lineMatColor.r - lineMatColor2.r);
                colors[4 * vCount + pos + 1] = lineMatColor.g - f * (lineMatColor.g - lineMatColor2.g);
                colors[4 * vCount + pos + 2] = lineMatColor.b - f * (lineMatColor.b - lineMatColor2.b);
                colors[4 * vCount + pos + 3] = lineMatColor.a - f * (lineMatColor.a - lineMatColor2.a);
                pos += 4;
            }
        }
        //Just to be sure that the last vertices return to a zero alpha
        pos -= 4;
        // pos now points at the last RGBA group of the first row, and adding 4 * vCount reaches
        // the matching group of the second row.
        if(fadeOutColor) {
            colors[pos + 3] = 0;
            colors[pos + 4 * vCount + 3] = 0;
        }
        return colors;
    }

    /** initializes the mesh by using the given {@link Material} */
     void initFromMaterial (Material material) {
        // Corners that are already present, for example from setCorners, are kept; only a missing
        // list gets the default two-point path.
        if (corners==null) {
            corners = new ArrayList<>();
            corners.add(new Vertex(-100f * SCALE_FACTOR, 0d, 0d));
            corners.add(new Vertex(100f * SCALE_FACTOR, 0d, 0d));
        }
        detail = material.getDetail();
        lineWidth = material.getLineWidth();
        doSmoothing = false;
        postSmoothing = material.getPostSmoothing();
        // Any positive pass count turns smoothing on; zero or a negative count leaves it off.
        if (postSmoothing>0) {
            doSmoothing = true;
        }
        displaceType = material.getDisplaceType();
        moveTexture = material.isDoMoveTexture();
        textureMoveDirection = material.getTextureMoveDirection();
        // A direction of 0 is replaced by a random -1 or 1, so a moving texture always moves one
        // way or the other.
        if (textureMoveDirection == 0)  textureMoveDirection=((int)((Math.random()*2))==0?-1:1);
        textureMoveSpeed = material.getTextureMoveSpeed();
        pointEnd = material.isPointEnd();
        lineMatColor = material.getMatColor();
        lineMatColor2 = material.getMatColor2();
        doMirrorColor = material.isDoMirrorColor();
        blendMode = material.getBlendMode();
        textureMode = material.getTextureMode();
        textureOffset = 0f;
        // Repeating or moving textures start at a random u offset in [0, 1); a stretched, still
        // texture starts at 0.
        if (textureMode==TEXTURE_FIT.REPEAT || moveTexture) {
            textureOffset = (float)Math.random();
        }
        isClosedPath = material.isClosedPath();
        isSeparatePath = material.isSeparatePath();
    }

    /** Generate the points that represent the path */
     void generateLine() {
        // Each call rebuilds all lists from corners, so no points from a previous call carry over.
        lineCoordinates = new ArrayList<Vertex>();
        lineOutputCoordinates = new ArrayList<Vertex>();
        slopeArray = new ArrayList<Slope>();
        divisions = 0;
        length = 0;
        int len = 0;
        for (int t = 0; t < corners.size() - 1; t++) {
            DX = corners.get(t + 1).x - corners.get(t).x;
            DY = corners.get(t + 1).y - corners.get(t).y;
            DZ = corners.get(t + 1).z - corners.get(t).z;
            if (t == -1) {
                DX = corners.get(t).x - corners.get(t - 1).x;
                DY = corners.get(t).y - corners.get(t - 1).y;
                DZ = corners.get(t).z - corners.get(t - 1).z;
            }

            double l = Math.sqrt(DX * DX + DY * DY + DZ * DZ);
            // With the default corners and a detail of 100, l = 300 and floor(100 * 300 / 1000) =
            // 30 points. They are spaced 300 / 29 apart, so the first and last points land on the
            // corners.
            int divcount = Math.max((int) Math.floor(detail * l / 1000), 2);
            dx = DX / (divcount - 1);
            dy = DY / (divcount - 1);
            dz = DZ / (divcount - 1);
            // Segments after the first add one point fewer because they reuse the previous
            // segment's end point. A second segment of 20 points takes len from 30 to 49 and fills
            // indices 30 to 48.
            len+=divcount+(t>0?-1:0);
            for (int i = len - divcount+(t>0?1:0); i < len; i++) {
                // Only the very first point is copied from a corner. Every later point is the
                // previous point plus this segment's step, so each later segment starts from the
                // accumulated end of the one before it.
                if (i==0) lineCoordinates.add(new Vertex(corners.get(0).x, corners.get(0).y, corners.get(0).z));
                if (i>0) {
                    Vertex o = lineCoordinates.get(i-1);
                    lineCoordinates.add(new Vertex(o.x + dx,
                            o.y + dy,
                            o.z + dz));

                }
                lineOutputCoordinates.add(lineCoordinates.get(i));
                slopeArray.add(new Slope(DX, DY, DZ, l));
            }
            length=length+l;
        }
        divisions = len;
        if (oldDivisions!=divisions) {
            definitionChanged = true;
            oldDivisions = divisions;
        }
    }

     void smoothLine() {
        if (doSmoothing) {
            // Each pass replaces point t with (previous + 2 * point + next) / 4 in place, for t
            // from 1 up to size - 3. Each point is therefore averaged against its already-updated
            // predecessor, and the first point and the last two are left as they are.
            for (int smoothCount = 0; smoothCount<postSmoothing; smoothCount++) {
                Vertex p1,p2,p3;
                for (int t=1; t<lineOutputCoordinates.size()-2; t++) {
                    p1 = lineOutputCoordinates.get(t-1);
                    p2 = lineOutputCoordinates.get(t);
                    p3 = lineOutputCoordinates.get(t+1);
                    p2.x = (p1.x+2*p2.x+p3.x)/4;
                    p2.y = (p1.y+2*p2.y+p3.y)/4;
                    p2.z = (p1.z+2*p2.z+p3.z)/4;
                }
            }
        }
    }

    @Override
    public void loadBitmap(Bitmap bitmap) {
        super.loadBitmap(bitmap);
        // Width-to-height ratio of the bitmap; generateMesh uses it to size one texture repeat
        // relative to the line width.
        textureScale = getBitmapWidth()/getBitmapHeight();
    }

    @Override
    public void draw(GL10 gl) {

        currentTimestamp = System.currentTimeMillis();

        // Pushes the vertex array again on every frame, so values that defineMesh writes after
        // generateMesh still reach the mesh.
        setVertices(vertices);
        // Picks the source and destination blend factors from the material's mode; any other mode
        // uses ONE and ONE_MINUS_SRC_ALPHA, the usual premultiplied-alpha blending.
        switch (blendMode) {
            case NORMAL:
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_COLOR);
                break;
            case MULTIPLY:
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                break;
            case GLOW:
                gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_COLOR);
                break;
            default:
                gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
                break;

        }
        super.draw(gl);
    }

    /**
     * Needs generateLine to have run first, because vCount and length come from its output. The
     * vertices array is allocated here but filled by defineMesh, which has to run after this.
     */
    void generateMesh() {
        int pos=0;
        int tri=0;
        int vCount = lineOutputCoordinates.size();

        vertices = new float[vCount*6];
        texcoords = new float[vCount*4];
        indices = new short[vCount*12];

        // Each segment i becomes two triangles spanning the two rows: (i, i+n, i+1) and (i+1, i+n,
        // i+n+1). With n = 30, segment 0 gives 0,30,1 and 1,30,31. The indices are shorts, so 2 *
        // n must stay at most 32767.
        for (int i = 0; i < vCount - 1; i++) {
            indices[tri] = (short) (i);
            indices[tri + 1] = (short) (i + vCount);
            indices[tri + 2] = (short) (i + 1);
            indices[tri + 3] = (short) (i + 1);
            indices[tri + 4] = (short) (i + vCount);
            indices[tri + 5] = (short) (i + vCount + 1);
            tri += 6;
        }

        pos=0;
        final double amountPerDivision = (length / (vCount - 1));
        // Number of path steps one texture repeat covers. With length 300, 30 points, textureScale
        // 1 and lineWidth 5, a step is 300 / 29 ≈ 10.34 and this value is 10 / 10.34 ≈ 0.97. So u
        // rises about 1.03 per point, and one repeat spans about 2 * lineWidth.
        double textureScalePerWidth =  (textureScale * 2 * lineWidth) / amountPerDivision ;
        final double RATIO = 5 * 0.01f / textureScalePerWidth * (lineWidth) / (4.0+lineWidth);
        if (moveTexture) {
            // Shifts the offset once per call, with its sign following textureMoveDirection; with
            // FPS at 40 the frame factor 40 / FPS is 1.
            textureOffset -= ( 40f / FPS) * textureMoveDirection * textureMoveSpeed  * RATIO;
        }
        if (textureMode==TEXTURE_FIT.REPEAT) {
            for (int i = 0; i < vCount; i++) {
                texcoords[pos] = (float) (textureOffset + (i)/textureScalePerWidth);
                // In both modes v is 0 along one row and 1 along the other, so the texture's
                // height spans the width of the ribbon.
                texcoords[pos + 1] = 0.0f;

                texcoords[vCount * 2 + pos] = (float) (textureOffset + (i)/textureScalePerWidth);
                texcoords[vCount * 2 + pos + 1] = 1.0f;

                pos += 2;
            }
        } else {
            // Stretch mode: u runs from textureOffset to textureOffset + 1 across the whole line,
            // whatever its length.
            for (int i = 0; i < vCount; i++) {
                texcoords[pos] = textureOffset + (i)/(float)(vCount-1);
                texcoords[pos + 1] = 0.0f;

                texcoords[vCount * 2 + pos] = textureOffset + (i)/(float)(vCount-1);
                texcoords[vCount * 2 + pos + 1] = 1.0f;

                pos += 2;
            }
        }

        setIndices(indices);
        setVertices(vertices);
        setTextureCoordinates(texcoords);
        setColors(generateColorArray());

        definitionChanged = false;
    }

    public void setTextureMode(TEXTURE_FIT textureMode) {
        this.textureMode = textureMode;
    }

    /**
     * For each point it takes a direction. That is the doubled forward difference at the first
     * point, the doubled backward difference at the last, and next minus previous in between. Only
     * the ratio to sl is used, so the doubling does not change the offset.
     */
    void defineMesh() {
        int vCount = lineOutputCoordinates.size();
        double slx=0, sly=0, scx=0, scy = 0, sl=1, x, y;
        int pos=0;
        for (int i = 0; i<vCount; i++) {

            if (i==0) {
                slx = (lineOutputCoordinates.get(i+1).x-lineOutputCoordinates.get(i).x)*2;
                sly = (lineOutputCoordinates.get(i+1).y-lineOutputCoordinates.get(i).y)*2;
                double slz = (lineOutputCoordinates.get(i+1).z-lineOutputCoordinates.get(i).z)*2;
                sl = Math.sqrt(slx*slx + sly*sly + slz*slz);
            }
            if (i==vCount-1) {
                scx = (lineOutputCoordinates.get(i).x-lineOutputCoordinates.get(i-1).x)*2;
                scy = (lineOutputCoordinates.get(i).y-lineOutputCoordinates.get(i-1).y)*2;
                double scz = (lineOutputCoordinates.get(i).z-lineOutputCoordinates.get(i-1).z)*2;
                sl = Math.sqrt(scx*scx + scy*scy + scz*scz);
                slx = scx;
                sly = scy;
            }
            if ((i>0) && (i<(vCount-1))) {
                scx = lineOutputCoordinates.get(i+1).x-lineOutputCoordinates.get(i-1).x;
                scy = lineOutputCoordinates.get(i+1).y-lineOutputCoordinates.get(i-1).y;
                double scz = lineOutputCoordinates.get(i+1).z-lineOutputCoordinates.get(i-1).z;
                sl = Math.sqrt(scx*scx + scy*scy + scz*scz);
                slx = scx;
                sly = scy;

            }
            // With pointEnd the factor is 2 * min(sin(pi * i / (n - 1)), 0.5): 0 at both ends,
            // rising to 1 where the sine reaches 0.5, that is, over the first and last sixth of
            // the points. Without pointEnd the factor keeps its last value, 1 by default.
            if (pointEnd) {
                pointEndFactor = (float) (2 * Math.min(Math.sin(Math.PI * i / (vCount - 1)), 0.5));
            }
            // (y, -x) is the direction turned 90 degrees in the xy plane and scaled to lineWidth.
            // For a line along +x, the first row lands at y - lineWidth and the second at y +
            // lineWidth, so the ribbon is 2 * lineWidth wide. The direction's z part only enters
            // sl.
            x = pointEndFactor * lineWidth * (slx / sl);
            y = pointEndFactor * lineWidth * (sly / sl);
            vertices[pos] = (float) ((lineOutputCoordinates.get(i)).x + y);
            vertices[pos + 1] = (float) ((lineOutputCoordinates.get(i)).y - x);
            vertices[pos + 2] = (float) (lineOutputCoordinates.get(i)).z;
            vertices[vCount * 3 + pos] = (float) ((lineOutputCoordinates.get(i)).x - y);
            vertices[vCount * 3 + pos + 1] = (float) ((lineOutputCoordinates.get(i)).y + x);
            vertices[vCount * 3 + pos + 2] = (float) (lineOutputCoordinates.get(i)).z;


            pos+=3;

        }
        // Scales every coordinate by 0.01, so the default 300-unit path becomes 3 units and a
        // lineWidth of 5 gives a strip 0.1 wide.
        for (int i = 0; i<vertices.length; i++) {
            vertices[i] *= 0.01f;
        }
    }

}
