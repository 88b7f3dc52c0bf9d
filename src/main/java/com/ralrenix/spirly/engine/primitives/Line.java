/*
 * Builds a flat ribbon mesh that follows a polyline of corner points, for drawing with OpenGL ES
 * 1.x. generateLine subdivides the corners into evenly spaced points and sizes the vertex,
 * texture, index and colour arrays from the point count. smoothLine optionally relaxes those
 * points in place, and defineMesh offsets each point sideways to fill two rows of vertices.
 * generateMesh, generateTextureCoordinates and generateColorArray then fill indices, UVs and
 * per-vertex colours, all in that two-row layout. Every later step reads the arrays and `size`
 * that generateLine sets, so it has to run first whenever the corners or detail change.
 */
package com.ralrenix.spirly.engine.primitives;

import android.graphics.Bitmap;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Line extends Mesh {

	private static final String TAG = "Line";
	/**
	 * Multiplies the default corners, which puts them at x = -150 and x = 150.
	 */
	private static final Float SCALE_FACTOR = 1.5f;

	/**
	 * Whole-segment deltas for the corner pair being subdivided; the lowercase fields hold the
	 * per-step increment, which is the delta divided by the point count minus one.
	 */
	private double DX;
	private double DY;
	private double DZ;
	private double dx;
	private double dy;
	private double dz;

	/**
	 * Half the ribbon width in path units: defineMesh moves each side lineWidth away from the
	 * centre, so the full width is twice this before the 0.01 output scale.
	 */
	private double lineWidth;
	/**
	 * Points per 1000 units of segment length; generateLine still gives every segment at least 2
	 * points.
	 */
	int detail;
	int divisions;
	double length;
	private int postSmoothing;
	private boolean doSmoothing;
	private DISPLACE_TYPES displaceType;
	protected boolean isClosedPath;
	private boolean pointEnd;
	/**
	 * Width multiplier in defineMesh; it stays 1 unless pointEnd is set.
	 */
	private float pointEndFactor = 1;
	private boolean doMirrorColor;
	private boolean isSeparatePath;

	private boolean moveTexture;
	private int textureMoveDirection;
	private int textureMoveSpeed;

	private MatColor lineMatColor;
	private MatColor lineMatColor2;
	private TEXTURE_FIT textureMode;
	private float textureOffset;
	private float textureScale;
	double textureScaleFactor;


	/**
	 * generalSpeed * 60 / FPS scales texture scrolling, so at 60 FPS and speed 1 the factor is
	 * exactly 1.
	 */
	protected float FPS = 60.0f;
	protected float generalSpeed = 1.0f;
	
	// permanent working variables
	private long currentTimestamp;
	private long lastTimestamp;
	private int oldDivisions = 0;
	/**
	 * Set when generateLine produces a different point count, and cleared again by generateMesh.
	 */
	private boolean definitionChanged = true;
	Vertex tempVertex;

	/**
	 * Two-row layout: entries for point i sit at i in the first row and at size + i in the second,
	 * so vertices hold 6 floats per point, texcoords 4 and colours 8.
	 */
	private float[] vertices = null;
	private float[] texcoords = null;
	private short[] indices = null;
	protected int size;
	float[] colorArray;

	/**
	 * lineCoordinates keeps the unsmoothed points, while the output list holds separate copies
	 * that smoothLine changes in place.
	 */
	protected ArrayList<Vertex> lineCoordinates = new ArrayList<Vertex>(); // actual coordinates
	protected ArrayList<Vertex> lineOutputCoordinates = new ArrayList<Vertex>(); // output coordinates after smoothing

	/**
	 * One entry per generated point, holding that point's segment delta and segment length.
	 */
	protected ArrayList<Slope> slopeArray = new ArrayList<Slope>();

	ArrayList<Vertex> corners;
	public boolean fadeOutColor = false;

	private transient BLEND_MODES blendMode = BLEND_MODES.MULTIPLY;
	
	public void setCorners(ArrayList<Vertex> corners) {
		this.corners = corners;
	}
	Line(){
		
	}
	void initDefaults(){
		corners = new ArrayList<Vertex>();
		corners.add(new Vertex(-100.0f * SCALE_FACTOR, 0, 0));
		corners.add(new Vertex(100.0f * SCALE_FACTOR, 0, 0));

		detail = 100;
		lineWidth = 5;
		doSmoothing = false;
		postSmoothing = 1;
		displaceType = DISPLACE_TYPES.PEN;
		moveTexture = false;
		textureMoveDirection = 1;
		textureMoveSpeed = 0;
		pointEnd = false;
		lineMatColor = new MatColor(1.0f,0.0f,0.0f,0.7f);
		lineMatColor2 = new MatColor(1.0f,0.0f,0.0f,0.7f);
		textureMode = TEXTURE_FIT.REPEAT;

	}
	/**
	 * Fills both rows with the same colour per point. colorArray must already be allocated by
	 * generateLine for the current number of points.
	 */
	protected float[] generateColorArray() {
		int n = 0;
		int size = lineOutputCoordinates.size();
		float half = (float)size / 2.0f;
		float mFactor;
		// Mirror mode runs from the first colour to the second and back. With 30 points the first
		// loop covers i = 0..14 with mFactor = 2i/29, and the second covers 15 more points with
		// mFactor = 2i/28, ending on exactly the first colour.
		if (doMirrorColor) {
			int i = 0;
			int mirrorCount = 0;
			// generate first half
			while (i < half) {
				float factor = (float)i / (size - 1);
				mFactor = 2 * factor;
				colorArray[4 * i] = lineMatColor.r - (lineMatColor.r - lineMatColor2.r) * mFactor;
				colorArray[4 * i + 1] = lineMatColor.g - (lineMatColor.g - lineMatColor2.g) * mFactor;
				colorArray[4 * i + 2] = lineMatColor.b - (lineMatColor.b - lineMatColor2.b) * mFactor;
				colorArray[4 * i + 3] = lineMatColor.a - (lineMatColor.a - lineMatColor2.a) * mFactor;
				colorArray[4 * (size + i)] = lineMatColor.r - (lineMatColor.r - lineMatColor2.r) * mFactor;
				colorArray[4 * (size + i) + 1] = lineMatColor.g - (lineMatColor.g - lineMatColor2.g) * mFactor;
				colorArray[4 * (size + i) + 2] = lineMatColor.b - (lineMatColor.b - lineMatColor2.b) * mFactor;
				colorArray[4 * (size + i) + 3] = lineMatColor.a - (lineMatColor.a - lineMatColor2.a) * mFactor;
				mirrorCount++;
				i++;
				n++;
			}
			i = 0;
			// generate second half (inverted)
			while (i < size - mirrorCount) {
				float factor = (float)i / (size - 2);
				mFactor = 2 * factor;
				colorArray[4 * n] = lineMatColor2.r - (lineMatColor2.r - lineMatColor.r) * mFactor;
				colorArray[4 * n + 1] = lineMatColor2.g - (lineMatColor2.g - lineMatColor.g) * mFactor;
				colorArray[4 * n + 2] = lineMatColor2.b - (lineMatColor2.b - lineMatColor.b) * mFactor;
				colorArray[4 * n + 3] = lineMatColor2.a - (lineMatColor2.a - lineMatColor.a) * mFactor;
				colorArray[4 * (size + n)] = lineMatColor2.r - (lineMatColor2.r - lineMatColor.r) * mFactor;
				colorArray[4 * (size + n) + 1] = lineMatColor2.g - (lineMatColor2.g - lineMatColor.g) * mFactor;
				colorArray[4 * (size + n) + 2] = lineMatColor2.b - (lineMatColor2.b - lineMatColor.b) * mFactor;
				colorArray[4 * (size + n) + 3] = lineMatColor2.a - (lineMatColor2.a - lineMatColor.a) * mFactor;
				i++;
				n++;
			}
		}
		else {
			// Linear gradient: point 0 gets the first colour and point size - 1 the second. With
			// 30 points, point 15 sits 15/29 of the way between them.
			for (int i = 0; i < size; i++) {
				float factor = (float)i / (size - 1);
				colorArray[4 * n] = lineMatColor.r - (lineMatColor.r - lineMatColor2.r) * factor;
				colorArray[4 * n + 1] = lineMatColor.g - (lineMatColor.g - lineMatColor2.g) * factor;
				colorArray[4 * n + 2] = lineMatColor.b - (lineMatColor.b - lineMatColor2.b) * factor;
				colorArray[4 * n + 3] = lineMatColor.a - (lineMatColor.a - lineMatColor2.a) * factor;
				colorArray[4 * (size + n)] = lineMatColor.r - (lineMatColor.r - lineMatColor2.r) * factor;
				colorArray[4 * (size + n) + 1] = lineMatColor.g - (lineMatColor.g - lineMatColor2.g) * factor;
				colorArray[4 * (size + n) + 2] = lineMatColor.b - (lineMatColor.b - lineMatColor2.b) * factor;
				colorArray[4 * (size + n) + 3] = lineMatColor.a - (lineMatColor.a - lineMatColor2.a) * factor;
				n++;
			}
		}
		// n now indexes the last point. Fading zeroes alpha at both ends of both rows, so the
		// ribbon fades at its tips.
		n = n - 1;
		if (fadeOutColor) {
			colorArray[4 * n + 3] = 0.0f;
			colorArray[4 * (size + n) + 3] = 0.0f;
			colorArray[3] = 0.0f;
			colorArray[4 * size + 3] = 0.0f;
		}

		return colorArray;
	}

	/**
	 * Copies the drawing settings from a material. If no corners have been set, it falls back to
	 * the same two default corners as initDefaults.
	 */
	void initFromMaterial(Material material) {

		if (corners == null) {
			corners = new ArrayList<Vertex>();
			corners.add(new Vertex(-100.0f * SCALE_FACTOR, 0, 0));
			corners.add(new Vertex(100.0f * SCALE_FACTOR, 0, 0));
		}

		detail = material.getDetail();
		lineWidth = material.getLineWidth();
		doSmoothing = false;
		postSmoothing = material.getPostSmoothing();
		if (postSmoothing > 0) {
			doSmoothing = true;
		}
		displaceType = material.getDisplaceType();
		moveTexture = material.isDoMoveTexture();
		textureMoveDirection = material.getTextureMoveDirection();
		// A direction of 0 means unspecified and is replaced by a random -1 or 1.
		if (textureMoveDirection==0) textureMoveDirection = (int)(Math.random()*2) == 0 ? -1 : 1 ;
		textureMoveSpeed = material.getTextureMoveSpeed();
		pointEnd = material.isPointEnd();
		lineMatColor = material.getMatColor();
		lineMatColor2 = material.getMatColor2();
		doMirrorColor = material.isDoMirrorColor();
		blendMode = material.getBlendMode();
		textureMode = material.getTextureMode();
		textureOffset = 0.0f;
		// Repeating or moving textures start at a random phase in [0, 1).
		if (textureMode == TEXTURE_FIT.REPEAT || moveTexture) textureOffset = (float) Math.random();

		isClosedPath = material.isClosedPath();
		isSeparatePath = material.isSeparatePath();
	}

	/**
	 * Resets the output points to the unsmoothed positions. Both lists must have the same length,
	 * which holds after generateLine.
	 */
	void updateLine() {

		for (int i = 0; i < lineCoordinates.size(); i++) {
			lineOutputCoordinates.get(i).x = lineCoordinates.get(i).x;
			lineOutputCoordinates.get(i).y = lineCoordinates.get(i).y;
			lineOutputCoordinates.get(i).z = lineCoordinates.get(i).z;
		}

	}

	// ---------------------------------------------------------------------------------------------
	// the CPU based linear distribution
	// instantly regenerate line info from handles
	// ---------------------------------------------------------------------------------------------

	void generateLine() {
		// l counts the points emitted so far and is the list index where the next segment starts.
		int l = 0;
		divisions = 0;
		length = 0;
		lineCoordinates.clear();
		lineOutputCoordinates.clear();
		slopeArray.clear();

		for (int j = 0; j < corners.size() - 1; j++) {
			DX = corners.get(j + 1).x - corners.get(j).x;
			DY = corners.get(j + 1).y - corners.get(j).y;
			DZ = corners.get(j + 1).z - corners.get(j).z;
			if (j==-1) {
				DX = corners.get(j).x - corners.get(j-1).x;
				DY = corners.get(j).y - corners.get(j-1).y;
				DZ = corners.get(j).z - corners.get(j-1).z;
			}

			// segment length
			double dl = Math.sqrt(DX * DX + DY * DY + DZ * DZ);

			// Example: a 300-unit segment at detail 100 gives floor(30) = 30 points, so each step
			// is 300/29, about 10.34 units.
			int d = Math.max( (int) (Math.floor(detail * dl / 1000)), 2);

			// steps in x, y and z
			dx = (DX / (d - 1));
			dy = (DY / (d - 1));
			dz = (DZ / (d - 1));

			int start = 0;
			if (j > 0) start = 1; // prevent doubling first point of each segment
			// Exclusive end index. Each point is the previous one plus one step, so the segment's
			// last point lands on the next corner up to rounding.
			int doubleCount = (l + d - start);
			for (int i = l; i < doubleCount; i++) {
				// first point
				if (i == 0) lineCoordinates.add(new Vertex(
							corners.get(0).x,
							corners.get(0).y,
							corners.get(0).z));
				if (i > 0) {
					tempVertex = lineCoordinates.get(i - 1);
					lineCoordinates.add( new Vertex(
								tempVertex.x + dx, 
								tempVertex.y + dy,
								tempVertex.z + dz)
							);
				}

				lineOutputCoordinates.add(new Vertex(
							lineCoordinates.get(i).x,
							lineCoordinates.get(i).y,
							lineCoordinates.get(i).z));

				// Every point gets its segment's delta and length, so slopeArray stays
				// index-aligned with the coordinate lists.
				slopeArray.add(new Slope(DX, DY, DZ, dl));

			}
			length += dl;
			l += d - start;
		}

		divisions = l;

		if (oldDivisions != divisions) {
			definitionChanged = true;
			oldDivisions = divisions;
		}
		size = lineCoordinates.size();
		// The arrays are sized from the point count: two rows of xyz, two rows of uv, six indices
		// per quad with spare room, and two rows of RGBA.
		vertices = new float[size*6];
		texcoords = new float[size*4];
		indices = new short[size*12];
		colorArray = new float[size*2*4];
	}

	// ---------------------------------------------------------------------------------------------
	// smooth polyline
	// ---------------------------------------------------------------------------------------------

	// reference coordinates
	Vertex prevVertex;
	Vertex curVertex;
	Vertex nextVertex;

	/**
	 * Applies postSmoothing passes of the 1-2-1 weighted average. Updates happen in place, so each
	 * point uses its already-smoothed predecessor within the same pass.
	 */
	void smoothLine() {

		if (doSmoothing) {
			for (int i2 = 0; i2 < postSmoothing; i2++) {
				for (int i = 1; i < lineOutputCoordinates.size() - 2; i++) {
					prevVertex = lineOutputCoordinates.get(i-1);
					curVertex = lineOutputCoordinates.get(i);
					nextVertex = lineOutputCoordinates.get(i + 1);

					curVertex.x = (prevVertex.x + 2 * curVertex.x + nextVertex.x) / 4;
					curVertex.y = (prevVertex.y + 2 * curVertex.y + nextVertex.y) / 4;
					curVertex.z = (prevVertex.z + 2 * curVertex.z + nextVertex.z) / 4;
				}

				// take care of endPoints if closedPath
				if (isClosedPath) {
					// Uses the size field from generateLine rather than the list size, so the two
					// must agree.
					prevVertex = lineOutputCoordinates.get(size - 1);
					curVertex = lineOutputCoordinates.get(0);
					nextVertex = lineOutputCoordinates.get(1);

					curVertex.x = (prevVertex.x + 2 * curVertex.x + nextVertex.x) / 4;
					curVertex.y = (prevVertex.y + 2 * curVertex.y + nextVertex.y) / 4;
					curVertex.z = (prevVertex.z + 2 * curVertex.z + nextVertex.z) / 4;

					prevVertex = lineOutputCoordinates.get(size - 1);
					curVertex.x = (prevVertex.x);
					curVertex.y = (prevVertex.y);
					curVertex.z = (prevVertex.z);

				}
			}
		}

	}

	@Override
	public void loadBitmap(Bitmap bitmap) {
		super.loadBitmap(bitmap);
		// Texture aspect ratio, used in generateTextureCoordinates. That call writes into
		// texcoords, so generateLine must already have run.
		textureScale = getBitmapWidth()/getBitmapHeight();
		generateTextureCoordinates();
	}

	@Override
	public void draw(GL10 gl) {
		currentTimestamp = System.currentTimeMillis();

		// Vertices are pushed every frame because defineMesh may have rewritten the shared array
		// since the last draw.
		setVertices(vertices);

		// NORMAL, MULTIPLY and GLOW each set their own source and destination factors; any other
		// mode uses GL_ONE with one minus source alpha.
		switch (blendMode) {
			case NORMAL :
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_COLOR);
				break;
			case MULTIPLY :
				gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE);
				break;
			case GLOW :
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_COLOR);
				break;
			default :
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				break;
		}

		super.draw(gl);
	}

	void generateTextureCoordinates() {
		// The ratio of the texture's width-scaled size to the point spacing. Example: length 300
		// over 30 points gives a spacing of about 10.34, and with lineWidth 5 and aspect 1 the
		// factor is about 0.967, so u advances about 1.03 per point.
		textureScaleFactor = textureScale * 2 * lineWidth / (this.length / (size - 1));
		if (moveTexture) {
			// The per-call scroll amount depends on speed, direction and frame rate, and shrinks
			// as textureScaleFactor grows. It is subtracted from the offset on every call, so
			// scrolling accumulates.
			double moving = generalSpeed * 60.0f / FPS
					* textureMoveDirection
					* textureMoveSpeed * 0.05f / textureScaleFactor * lineWidth / (4+lineWidth);
			textureOffset = (float) (textureOffset - moving);
		}
		// Repeat mode lets u keep growing along the line so the texture tiles. The first row gets
		// v = 0 and the second v = 1.
		if (textureMode == TEXTURE_FIT.REPEAT) {
			for (int i = 0; i < size; i++) {
				texcoords[2 * i] = (float) (textureOffset + i / textureScaleFactor);
				texcoords[2 * i + 1] = 0.0f;
				texcoords[2 * size + 2 * i] = (float) (textureOffset + i / textureScaleFactor);
				texcoords[2 * size + 2 * i + 1] = 1.0f;
			}

		}
		else {
			// Any other mode stretches one copy of the texture over the whole line, with u going
			// from offset to offset + 1.
			for (int i = 0; i < size; i++) {
				texcoords[2 * i] = textureOffset + ((float) i / (size - 1));
				texcoords[2 * i + 1] = 0.0f;
				texcoords[2 * size + 2 * i] = textureOffset + ((float) i / (size - 1));
				texcoords[2 * size + 2 * i + 1] = 1.0f;
			}
		}
		setTextureCoordinates(texcoords);

	}

	void generateMesh() {

		// Assign indices
		int n = 0;
		// Two triangles per quad link points i and i + 1 in the top row with size + i and size + i
		// + 1 in the bottom row. The highest index, 2 * size - 1, must fit in a short, which
		// limits size to 16384.
		for (int i = 0; i < size-1; i++) {
			indices[n] = (short) i;
			indices[n + 1] = (short) (size + i);
			indices[n + 2] = (short) (i + 1);
			indices[n + 3] = (short) (i + 1);
			indices[n + 4] = (short) (size + i);
			indices[n + 5] = (short) (size + i + 1);
			n = n + 6;

		}

		setIndices(indices);
		setVertices(vertices);
		setColors(generateColorArray());
		definitionChanged = false;
	}

	public void setTextureMode(TEXTURE_FIT textureMode) {
		this.textureMode = textureMode;
	}

	// normal and position for displacement
	void defineMesh() {
		// Turns each output point into two side vertices using the tangent at that point.
		int j = lineOutputCoordinates.size();

		double mx = 0;
		double my = 0;
		double dl = 1;

		int mh = j * 3;
		int n = 0;
		for (int i = 0; i < j; i++) {
			if (isClosedPath) {
				// first point
				if (i == 0) {
					// The tangent is only used divided by dl, so the factor of 2 on the end
					// tangents does not change the result.
					mx = 2 * (lineOutputCoordinates.get(1).x - lineOutputCoordinates.get(j - 2).x); // slope x
					my = 2 * (lineOutputCoordinates.get(1).y - lineOutputCoordinates.get(j - 2).y); // slope y
					double mz = 2 * (lineOutputCoordinates.get(1).z - lineOutputCoordinates.get(j - 2).z); // slope z
					dl = Math.sqrt(mx * mx + my * my + mz * mz); // slope length
				}
				// last point
				if (i == j - 1) {
					mx = 2 * (lineOutputCoordinates.get(0).x - lineOutputCoordinates.get(i - 3).x); // slope x
					my = 2 * (lineOutputCoordinates.get(0).y - lineOutputCoordinates.get(i - 3).y); // slope y
					double mz = 2 * (lineOutputCoordinates.get(0).z - lineOutputCoordinates.get(i - 3).z); // slope z
					dl = Math.sqrt(mx * mx + my * my + mz * mz); // slope length
				}

			}
			else {
				// first point
				if (i == 0) {
					mx = 2 * (lineOutputCoordinates.get(i + 1).x - lineOutputCoordinates.get(i).x); // slope x
					my = 2 * (lineOutputCoordinates.get(i + 1).y - lineOutputCoordinates.get(i).y); // slope y
					double mz = 2 * (lineOutputCoordinates.get(i + 1).z - lineOutputCoordinates.get(i).z); // slope z
					dl = Math.sqrt(mx * mx + my * my + mz * mz); // slope length
				}
				// last point
				if (i == j - 1) {
					mx = 2 * (lineOutputCoordinates.get(i).x - lineOutputCoordinates.get(i - 1).x); // slope x
					my = 2 * (lineOutputCoordinates.get(i).y - lineOutputCoordinates.get(i - 1).y); // slope y
					double mz = 2 * (lineOutputCoordinates.get(i).z - lineOutputCoordinates.get(i - 1).z); // slope z
					dl = Math.sqrt(mx * mx + my * my + mz * mz); // slope length
				}
			} // closedPath
			// Interior points use a central difference between their two neighbours. dl is zero if
			// those neighbours coincide, so they must not.
			if (i > 0 && i < j - 1) {
				mx = lineOutputCoordinates.get(i + 1).x - lineOutputCoordinates.get(i - 1).x; // slope x
				my = lineOutputCoordinates.get(i + 1).y - lineOutputCoordinates.get(i - 1).y; // slope y
				double mz = lineOutputCoordinates.get(i + 1).z - lineOutputCoordinates.get(i - 1).z; // slope z
				dl = Math.sqrt(mx * mx + my * my + mz * mz); // slope length
			}

			// the direction to project the width of the lines
			if (pointEnd) pointEndFactor =  (float) (2*Math.min( Math.sin ( Math.PI*i / (j-1) ) , 0.5f ));
			// The side offset is the tangent turned 90 degrees in the xy plane; z is not offset.
			double ddx = pointEndFactor * lineWidth * (mx / dl);
			double ddy = pointEndFactor * lineWidth * (my / dl);

			// calculate the sides of the triangles to render
			vertices[n] = (float) (lineOutputCoordinates.get(i).x + ddy) * 0.01f;
			vertices[n + 1] = (float) (lineOutputCoordinates.get(i).y - ddx) * 0.01f;
			vertices[n + 2] = (float) (lineOutputCoordinates.get(i).z) * 0.01f;

			vertices[mh + n] = (float) (lineOutputCoordinates.get(i).x - ddy) * 0.01f;
			vertices[mh + n + 1] = (float) (lineOutputCoordinates.get(i).y + ddx) * 0.01f;
			vertices[mh + n + 2] = (float) (lineOutputCoordinates.get(i).z) * 0.01f;

			n = n + 3; 
		}

		// For closed paths the last vertex of each row is copied from the first, so the ribbon's
		// ends meet exactly.
		if (isClosedPath) {
			vertices[n - 3] = vertices[0];
			vertices[n - 2] = vertices[1];
			vertices[n - 1] = vertices[2];
			vertices[mh + n - 3] = vertices[mh];
			vertices[mh + n - 2] = vertices[mh + 1];
			vertices[mh + n - 1] = vertices[mh + 2];
		}

	}
	
	/**
	 * Regenerates colours immediately, so generateLine must already have allocated colorArray.
	 */
	public void setFadeOutColor (boolean fadeOutColor){
		this.fadeOutColor = fadeOutColor;
		this.setColors(generateColorArray());
	}
	public void setClosedPath (boolean isClosedPath){
		this.isClosedPath = isClosedPath;
	}
	public void setGeneralSpeed(float generalSpeed) {
		this.generalSpeed = generalSpeed;
	}

}
