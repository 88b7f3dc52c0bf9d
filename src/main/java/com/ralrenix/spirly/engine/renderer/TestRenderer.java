/*
 * Test renderer that draws one Flash, built from three fixed points and a hand-set Material, after
 * the base class's per-frame setup. init runs in the constructor and again in onSurfaceCreated, so
 * the Flash is rebuilt and generalSpeed re-read each time the GL surface is created.
 */
package com.ralrenix.spirly.engine.renderer;

import android.content.Context;

import com.ralrenix.spirly.engine.primitives.Flash;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.primitives.Vertex;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TestRenderer extends LineRenderer {

	private static final String TAG = "TestRendererFragment";

	private Flash flash;


	public TestRenderer(Context context) {
		super(context);
		init();
	}

	@Override
	public void init() {
		super.init();

		ArrayList<Vertex>points = new ArrayList<Vertex>();
		points.add(new Vertex(-100,0,0));
		points.add(new Vertex(0,0,0));
		points.add(new Vertex(10,50,0));
		Material m = new Material();
		m.setDoDeform(false);
		m.setDoOverlay(false);
		m.setLineWidth(10);
		m.setDetail(100);
		m.setDoSmoothing(false);
		m.setPostSmoothing(2);
		m.setDeformSmoothing(0);

		flash = new Flash(points, m);
		flash.setDrawLines(true);
		flash.setDrawPoints(true);
	}

	/**
	 * Overriding setMat makes it public; it only delegates to the base class.
	 */
	@Override
	public void setMat(Material mat)
	{
		super.setMat(mat);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		super.onDrawFrame(gl);

		// Taken after the base frame setup, so a timing measured from here covers only the Flash
		// drawing.
		benchStart = System.currentTimeMillis();

		gl.glPushMatrix();
		flash.draw(gl);
		gl.glPopMatrix();
	}


	@Override
	public void onSurfaceChanged(GL10 gl, int width,
								 int height) {
		super.onSurfaceChanged(gl,width,height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl,
								 EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		// Some one-time OpenGL initialization can be made here
		// probably based on features of this particular context
		init();

	}

	@Override
	public void release() {
		super.release();
	}
};
