/*
 * Base GL renderer. onSurfaceChanged sets a 39° perspective and linear fog tinted from the
 * background colour. onDrawFrame clears the screen, places the camera and eases the protected
 * actualPosition toward a target that onTouchEvent moves with the finger. setBackgroundColor only
 * rebuilds the fog colour buffer, and onDrawFrame reapplies that buffer every frame. The class
 * also reads and tracks the generalSpeed preference, lowers targetFPS from averaged frame times,
 * and saves a flipped framebuffer Bitmap, announcing it with a local broadcast.
 */
package com.ralrenix.spirly.engine.renderer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;

import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.MatColor;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.primitives.Plane;
import com.ralrenix.spirly.engine.primitives.Vertex;
import com.ralrenix.spirly.utils.FileHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.support.v4.content.LocalBroadcastManager;

/**
 * Implementation of GLSurfaceView.Renderer, all custom renderer inherit from this
 *
 */
public class LineRenderer implements SharedPreferences.OnSharedPreferenceChangeListener, GLSurfaceView.Renderer {

	protected static final String TAG = "LineRenderer";

	// Set in subclass to set the used renderer
	protected RENDER_TYPES renderType;
	// Background stuff
	protected Plane background;
	protected MatColor backgroundColor = new MatColor(0,0,0,1);
	private MatColor fogColor = new MatColor(0,0,0,1);
	/**
	 * Direct, native-order buffer that glFogfv reads; it stays null until onSurfaceChanged or
	 * setBackgroundColor builds it.
	 */
	private FloatBuffer colorBuffer;
	// Basic settings for the renderer
	protected float targetFPS = 60;
	protected float generalSpeed = 1;
	// Helper
	protected long benchStart, benchStop;
	protected int benchcounter = 0;
	protected int lastSecond = -1;
	protected int currentSecond = 0;
	protected long[] benchTimes;

	protected Material mat;

	// Camera Movement & Touch interaction
	private double cameraSpeed = 1.0;
	private float currentX, currentY, lastX = 0, lastY = 0;
	private float screenWidth, screenHeight;
	/**
	 * Camera offset in the [-1, 1] touch space; moveCamera eases it toward targetPosition once per
	 * frame.
	 */
	protected Vertex actualPosition;
	private Vertex targetPosition;

	// Fps limiting
	private long startTime, endTime, dt;

	// Screenshot stuff
	protected boolean doTakeScreenshot = false;
	protected int screenshotFrameCount = 0;

	// context
	protected final Context context;

	protected LineRenderer(Context context)
	{
		backgroundColor = new MatColor(0,0,0,1);

		mat = new Material();
		mat.generateRandom(context);

		this.context = context;

		actualPosition = new Vertex(0,0,0);
		targetPosition = new Vertex(0,0,0);

		benchTimes = new long[50];
	}

	protected void setMat(Material mat)
	{
		this.mat = mat;
	}

	/**
	 * Reads generalSpeed with a default of 1 and replaces benchTimes, so CPUTime only averages
	 * samples written after this call.
	 */
	public void init()
	{
		// preferences stuff
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		generalSpeed = preferences.getFloat("generalSpeed",1);

		benchTimes = new long[50];
	}

	protected void CPUTime()
	{
		long timeSum = 0;
		for (int i = 0; i < benchTimes.length; i++)
			timeSum += benchTimes[i];
		// The sum is divided as a long, so the average is truncated to whole milliseconds. At 60
		// fps the limit is 1000 / 60 - 2 ≈ 14.67 ms, so an average of 15 ms lowers the target to
		// 59; lowering stops once targetFPS reaches 25.
		float cpuTime = timeSum / benchTimes.length;

		// slow down if the renderer is too slow
		if (cpuTime > 1000.0f / targetFPS - 2.0f && targetFPS > 25)
			targetFPS = targetFPS - 1.0f;

		Log.i("targetFPS : ", String.valueOf(targetFPS));
		Log.i("1000.0f / targetFPS : ", String.valueOf(1000.0f / targetFPS));
		Log.i("CPU Time : ", String.valueOf(cpuTime));

	}

	/**
	 * Call this method to make a screenshot
	 */
	public void takeScreenshot(){ doTakeScreenshot = true; }

	@Override
	public void onDrawFrame(GL10 gl) {

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// The clear colour is set after glClear, so it takes effect from the next clear.
		gl.glClearColor(0f, 0f, 0f, 1f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Eye at z = -3.4 looking at the origin, with world -y as screen up.
		GLU.gluLookAt(gl, 0.0f, 0.0f, -3.4f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f);
		// moves camera when moving finger around
		moveCamera();

		// set fog color
		gl.glFogfv(GL10.GL_FOG_COLOR, colorBuffer);

	}

	/**
	 * While x is more than 0.001 from its target, both axes move by cameraSpeed times half the
	 * remaining gap; otherwise both axes snap to the target. At speed 0.05 a gap of 1 closes by
	 * 0.025 per frame, while at speed 2.0 the whole gap closes in one frame.
	 */
	private void moveCamera()
	{
		if (!(actualPosition.x == targetPosition.x && actualPosition.y == targetPosition.y)) // if old position different to current
		{
			if (Math.abs(targetPosition.x - actualPosition.x) > 0.001f) // ease towards the target while still far enough away
			{
				actualPosition.x += cameraSpeed * (targetPosition.x - actualPosition.x) / 2.0f;
				actualPosition.y += cameraSpeed * (targetPosition.y - actualPosition.y) / 2.0f;
			}
			else
			{
				actualPosition.x = targetPosition.x;
				actualPosition.y = targetPosition.y;
			}
		}
	}

	/**
	 * Sleeps so that at least 33 ms separate successive startTime stamps, about 30 fps regardless
	 * of targetFPS; a 20 ms frame sleeps for 13 ms.
	 */
	private void limitFPS()
	{
		endTime = SystemClock.uptimeMillis();
		dt = endTime - startTime;
		long mspf = 33;

		if (dt < mspf) {
			try {
				// milliseconds
				Thread.sleep(mspf - dt);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		startTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width,
								 int height) {

		screenWidth = width;
		screenHeight = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Near plane 2 and far plane 10 bracket the camera's distance of 3.4 to the origin.
		GLU.gluPerspective(gl, 39.0f, (float) width / (float) height, 2.0f, 10f);

		// turns on transparency
		gl.glEnable(GL10.GL_BLEND);

		// Fog colour is 40% of the background. The linear fog runs from eye distance 3 to 4.2,
		// which is 0.4 in front of the origin to 0.8 behind it.
		float[] mFogColor;
		mFogColor = new float[4];
		mFogColor[0] = backgroundColor.r*0.4f;
		mFogColor[1] = backgroundColor.g*0.4f;
		mFogColor[2] = backgroundColor.b*0.4f;
		mFogColor[3] = 1.0f;

		// create a float buffer for glFogfv()
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mFogColor.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		colorBuffer = byteBuffer.asFloatBuffer();
		colorBuffer.put(mFogColor);
		colorBuffer.position(0);


		gl.glFogfv(GL10.GL_FOG_COLOR, colorBuffer);
		gl.glFogf(GL10.GL_FOG_START, 3f); // use with GL10.GL_LINEAR mode
		gl.glFogf(GL10.GL_FOG_END, 4.2f);   // use with GL10.GL_LINEAR mode
		gl.glFogx(GL10.GL_FOG_MODE,GL10.GL_LINEAR);

		// enable
		gl.glEnable(GL10.GL_FOG);


	}

	@Override
	public void onSurfaceCreated(GL10 gl,
								 EGLConfig config) {

		gl.glDisable(GL10.GL_LIGHTING);
	}

	public void onSurfaceDestroyed()
	{

	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// Positions are normalised to [-1, 1] around the screen centre, with x mirrored: on a
		// 1080-pixel-wide screen, x = 270 gives (540 - 270) / 540 = 0.5, and the top edge gives y
		// = -1.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // touch
				// A press puts the target right at the touch point with slow easing; a release
				// eases the target back to the centre.
				cameraSpeed = 0.05f;
				targetPosition.x = (screenWidth / 2.0f - event.getX()) / (screenWidth / 2.0f); targetPosition.y = (event.getY() - screenHeight / 2.0f) / (screenHeight / 2.0f);
				lastX = (screenWidth / 2.0f - event.getX()) / (screenWidth / 2.0f);			 lastY = (event.getY() - screenHeight / 2.0f) / (screenHeight / 2.0f);
				break;
			case MotionEvent.ACTION_UP: // release
				cameraSpeed = 0.05f;
				targetPosition.x = 0;
				targetPosition.y = 0;
				break;
			case MotionEvent.ACTION_MOVE: // moving
				// The finger's movement since the last event, doubled in x and quadrupled in y, is
				// added to the current offset and clamped to [-1, 1]; at speed 2.0, moveCamera
				// reaches it on the next frame.
				cameraSpeed = 2.0f;
				currentX = (screenWidth / 2.0f - event.getX()) / (screenWidth / 2.0f); currentY = (event.getY() - screenHeight / 2.0f) / (screenHeight / 2.0f);
				targetPosition.x = Math.max(Math.min(actualPosition.x + (currentX - lastX) * 2.0f,1),-1);
				targetPosition.y = Math.max(Math.min(actualPosition.y + (currentY - lastY) * 4.0f,1),-1);
				lastX = currentX;
				lastY = currentY;

				break;
		}
		// Every event is reported as consumed, including actions not handled above.
		return true;
	}

	protected void release()
	{

	}

	public float getTargetFPS() {
		return targetFPS;
	}

	public void setTargetFPS(float targetFPS) {
		this.targetFPS = targetFPS;
	}

	public SceneObject getSceneObject() { return null; }


	protected void CreateBitmapFromGLSurface(GL10 gl)
	{
		// Captures at the size from the last onSurfaceChanged, so it needs the GL thread and an
		// existing surface; listeners on "edit-renderer" learn of it through the screenshot-taken
		// extra.
		Bitmap bm = CreateBitmapFromGLSurface((int)screenWidth, (int)screenHeight, gl);

		// screenshot stuff
		FileHelper helper = FileHelper.get(context);
		helper.storeScreenshot(bm);


		Intent intent = new Intent("edit-renderer");
		intent.putExtra("screenshot-taken","");
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.sendBroadcast(intent);
	}

	private Bitmap CreateBitmapFromGLSurface(int w, int h, GL10 gl)
	{
		int bitmapBuffer[] = new int[w * h];
		int bitmapSource[] = new int[w * h];
		IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
		intBuffer.position(0);

		gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
		int offset1, offset2;
		// flip vertically and swap red and blue channels
		for(int i=0; i<h; i++)
		{
			offset1 = i*w;
			// glReadPixels returns the bottom row first, so row i is written to row h - i - 1 of
			// the Bitmap.
			offset2 = (h-i-1)*w;
			for(int j=0; j<w; j++)
			{
				int texturePixel = bitmapBuffer[offset1+j];
				int blue = (texturePixel >> 16) & 0xff;
				int red = (texturePixel << 16) & 0x00ff0000;
				// Keeps bits 8-15 and 24-31, moves bits 16-23 down to 0-7, and moves bits 0-7 up
				// to 16-23.
				int pixel= (texturePixel & 0xff00ff00) | red | blue;
				bitmapSource[offset2+j] = pixel;
			}
		}
		return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
	}

	public void refreshScene(Context context)
	{
		// Listeners on "edit-renderer" receive the scene-loaded extra; the broadcast manager comes
		// from the context argument, not the field.
		Intent intent = new Intent("edit-renderer");
		intent.putExtra("scene-loaded","");
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.sendBroadcast(intent);
	}

	/**
	 * Makes no GL calls; onDrawFrame hands the rebuilt buffer to glFogfv on the next frame. After
	 * this call, fogColor and backgroundColor refer to the same MatColor.
	 */
	protected void setBackgroundColor(MatColor col)
	{
		this.backgroundColor = col;
		this.fogColor = this.backgroundColor;


		float[] mFogColor;
		mFogColor = new float[4];
		mFogColor[0] = backgroundColor.r*0.4f;
		mFogColor[1] = backgroundColor.g*0.4f;
		mFogColor[2] = backgroundColor.b*0.4f;
		mFogColor[3] = 1.0f;
		// create a float buffer for glFogfv()
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mFogColor.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		colorBuffer = byteBuffer.asFloatBuffer();
		colorBuffer.put(mFogColor);
		colorBuffer.position(0);
	}

	public MatColor getBackgroundColor() { return backgroundColor; }

	public RENDER_TYPES getRenderType()
	{
		return renderType;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only generalSpeed is tracked, and a missing value falls back to 1.
		if (key.equals("generalSpeed"))
		{
			generalSpeed = sharedPreferences.getFloat(key,1);
		}
	}

	public void setGeneralSpeed(float value)
	{
		this.generalSpeed = value;
	}
}
